package valneRen.data;

/** Another name of TextTable. */
public class TextRes extends TextTable {
}
