/*
 * Splits text on a delimiter and breaks text into display lines by measured glyph width. wrap
 * reads widths from the static font, so setFont must be called before any wrap call. split uses no
 * shared state.
 */
package scriptAPI.extAPI;

import java.util.Vector;

import engineBase.graphics.Font;

/**
 * 文字的换行整理、分行处理等类
 * 
 */

public class TextWrapper
{

  private static Font font = null;

  public static void setFont(final Font font) {
      TextWrapper.font = font;
  }  
  
  public static final String[] split(String originalText, String delimiter)
  {
    return splitFiltered(originalText, delimiter, true);
  }
  
  /** splitFiltered under the name the recharge screen calls. */
  public static final String[] split(String originalText, String delimiter, boolean filter)
  {
    return splitFiltered(originalText, delimiter, filter);
  }

  /**
   * Walks from match to match, adding the piece before each delimiter and then the tail after the
   * last one. For example, "a,,b," on "," gives "a", "", "b", "", or just "a", "b" when filter is
   * true. Text with no match gives one element, the whole text.
   */
  public static final String[] splitFiltered(String originalText, String delimiter, boolean filter)
  {
    Vector results = new Vector();
    boolean done = false;
    int nextPos = 0;
    while (!done) {
      int searchPos = originalText.indexOf(delimiter, nextPos);
      if (searchPos == -1) {
        searchPos = originalText.length();
        done = true;
      }
      results.addElement(originalText.substring(nextPos, searchPos));
      nextPos = searchPos + delimiter.length();
    }
    if (filter) {
      // 删除后索引回退，避免跳过相邻的空串
      for (int i = 0; i < results.size(); i++)
        if (((String) results.elementAt(i)).length() == 0)
          results.removeElementAt(i--);
    }
    String[] returnArray = new String[results.size()];
    results.copyInto(returnArray);
    return returnArray;
  }
  
  /**
   * 换行处理
   */
  public static final String[] wrap(String strInput, int maxLineLen, int lineLen)
  {
    // lineLen is the width already used on the first line and is reset to 0 after every break.
    if (strInput == null) { return (null); }

    String[] arrayLines;
    // Raising the limit to the width of one full-width character lets a line hold at least one
    // such glyph.
    if (maxLineLen < font.charWidth('哈')) {
    	maxLineLen = font.charWidth('哈');
    }
  
    Vector v = new Vector();
  
    int p = 0;

    while (strInput.length() > p) {
    	char ch = strInput.charAt(p);
    	switch (ch) {
    	case 8:
    		// 删除退格所在的字符
    		StringBuffer withoutBackspace = new StringBuffer(strInput);
    		withoutBackspace.deleteCharAt(p);
    		strInput = withoutBackspace.toString();
    		continue;
    	case 9:
    		// 替换表格从tab变成2个全角空格（4个半角空格）
    		StringBuffer tabExpanded = new StringBuffer(strInput);
    		tabExpanded.deleteCharAt(p);
    		tabExpanded.insert(p, "　　");
    		strInput = tabExpanded.toString();
    		continue;
    	case '\n':
    		// 键入回车分行
    		v.addElement(strInput.substring(0, p));
    		// The newline itself is dropped. Because the remainder is always added at the end,
    		// text ending in "\n" yields an empty last line.
    		strInput = strInput.substring(p + 1);
    		p = 0;
    		lineLen = 0;
    		continue;
    	case 12:
    		// 删除换页符并加入翻页提示
    		StringBuffer withoutFormFeed = new StringBuffer(strInput);
    		withoutFormFeed.deleteCharAt(p);
    		strInput = withoutFormFeed.toString();
    		v.addElement("下一页");
    		continue;
    	// Dropping carriage returns makes a "\r\n" pair produce a single break at the "\n".
    	case 13:
    		// 删除回车符
    		StringBuffer withoutReturn = new StringBuffer(strInput);
    		withoutReturn.deleteCharAt(p);
    		strInput = withoutReturn.toString();
    		continue;
    	}
  
    	// 在此处判断如果自动换行的话
    	int nCharLen = font.charWidth(ch);
    	// When the next char would overflow, the text before it becomes a line and that char
    	// starts the next one. With widths of 10, a limit of 25 and lineLen 0, "abc" gives "ab"
    	// then "c".
    	if (lineLen + nCharLen > maxLineLen) {
    		v.addElement(strInput.substring(0, p));
    		strInput = strInput.substring(p);
    		p = 0;
    		lineLen = 0;
    		continue;
    	}
    	p++;
    	lineLen += nCharLen;
    }
    // 添加处理不换行的文字的逻辑处理
    v.addElement(strInput);
  
    // 取出结果
    arrayLines = new String[v.size()];
    v.copyInto(arrayLines);
  
    return (arrayLines);
  }
}
