package engineBase.res;

import engineBase.graphics.Graphics;
import engineBase.util.MathUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A map: short width and height in pixels, short start cell (vertical, horizontal) of the window,
 * the walk grid (CollisionGrid body), the ground (TileLayer body), then a byte that is non-zero
 * when a RuleTileLayer body follows. The whole map is held in memory; TileMap scrolls a window of
 * windowCols x windowRows cells over it.
 */
public class MapRes extends Res {
	/**
	 * Cell size in pixels; readFrom divides the map size by these to count cells.
	 */
	public static int cellWidth = 256;
	public static int cellHeight = 256;
	/**
	 * Cells of the window: windowCols vertically (startCol), windowRows horizontally (startRow).
	 */
	public static int windowCols = 4;
	public static int windowRows = 4;
	public static int mapCellWidth = cellWidth;
	public static int mapCellHeight = cellHeight;
	public static int cellCacheSize = 32;

	public int width;
	public int height;
	public int startCol;
	public int startRow;
	/**
	 * Cells held in memory, as Integer (vertical &lt;&lt; 16 | horizontal).
	 */
	public Vector loadedKeys = new Vector();
	public CollisionGrid tileSource;
	TileLayer ground;
	RuleTileLayer rules;

	public void readFrom(DataInputStream dis) throws IOException {
		width = dis.readShort();
		height = dis.readShort();
		startCol = dis.readShort();
		startRow = dis.readShort();
		tileSource = new CollisionGrid();
		tileSource.readGrid(dis);
		ground = new TileLayer();
		ground.readLayer(dis);
		// The flag byte is always read. When it is 0, rules stays null and drawMap skips it.
		if (dis.readByte() != 0) {
			rules = new RuleTileLayer();
			rules.readRuleData(dis);
		}
		// Every cell is in memory, and so are the empty ones of a window larger than the map.
		loadedKeys.removeAllElements();
		// Cell counts round up: a 600-pixel-high map with 256-pixel cells has ceilDiv(600, 256) =
		// 3 rows, raised to windowCols (4).
		for (int v = 0; v < Math.max(MathUtil.ceilDiv(height, cellHeight), windowCols); v++) {
			for (int h = 0; h < Math.max(MathUtil.ceilDiv(width, cellWidth), windowRows); h++) {
				// Vertical index in the high 16 bits, horizontal in the low 16: cell (2, 3) is
				// 0x20003.
				loadedKeys.addElement(new Integer((v << 16) + h));
			}
		}
	}

	/**
	 * A new array on each call, with both values narrowed to short.
	 */
	public short[] getStartCell() {
		return new short[] { (short) startCol, (short) startRow };
	}

	public void setStartCell(int col, int row) {
		startCol = col;
		startRow = row;
	}

	/**
	 * Moves the window dir cells towards side: 0 left, 1 right, 2 up, 3 down.
	 */
	public void requestLoad(int row, int col, int side, int dir) {
		// Sides 0 and 1 move startRow (horizontal), 2 and 3 move startCol (vertical); any other
		// side changes nothing.
		switch (side) {
		case 0:
			startRow -= dir;
			break;
		case 1:
			startRow += dir;
			break;
		case 2:
			startCol -= dir;
			break;
		case 3:
			startCol += dir;
			break;
		}
	}

	/**
	 * Draws the map area (sx, sy, w, h) at (dx, dy).
	 */
	public void drawMap(Graphics g, int dx, int dy, int sx, int sy, int w, int h) {
		if (w <= 0 || h <= 0) {
			return;
		}
		ground.drawLayer(g, dx, dy, sx, sy, w, h);
		// Rules draw after the ground, so they show on top of it.
		if (rules != null) {
			rules.drawLayer(g, dx, dy, sx, sy, w, h);
		}
	}

	public void drawAt(Graphics g, int x, int y, int deltaTime) {
		drawMap(g, x, y, 0, 0, width, height);
	}

	public void unload() {
		ground.release();
		tileSource.release();
	}

	@Override
	public void release() {
		unload();
	}

	@Override
	public void paint(Graphics g, int x, int y, int anchor) {
		drawAt(g, x, y, 0);
	}

	@Override
	public void paint(Graphics g, int x, int y, int viewX, int viewY, int width, int height) {
		drawMap(g, x, y, viewX, viewY, width, height);
	}
}
