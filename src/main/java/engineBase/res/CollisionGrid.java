/*
 * Holds a grid of collision cell types decoded from a run-length stream, and can paint it as
 * colored rectangles. readGrid must run before paint, because paint walks cells and reads each
 * row's length. The cell size comes from the stream and is 8 by 8 until then.
 */
package engineBase.res;

import engineBase.graphics.Graphics;
import java.io.DataInputStream;
import java.io.IOException;

public class CollisionGrid extends Res {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_RED = 1;
    public static final int TYPE_BLUE = 2;
    public static final int TYPE_CYAN = 3;
    public static final int TYPE_GRAY = 4;
    public static final int TYPE_DARK_RED = 5;
    public static final int TYPE_WHITE = 6;
    /**
     * Indexed [row][col]. Each byte is a TYPE constant, and TYPE_NONE cells are left unpainted.
     */
    public byte[][] cells;
    int cellWidth = 8;
    int cellHeight = 8;

    @Override
    public void release() {
        this.cells = null;
    }

    @Override
    public void paint(Graphics g, int x, int y, int anchor) {
        for (int row = 0; row < this.cells.length; ++row) {
            for (int col = 0; col < this.cells[row].length; ++col) {
                // The color stays set on g between cells, so a nonzero value with no case here is
                // filled with the color of the last matched cell.
                switch (this.cells[row][col]) {
                    case TYPE_RED:
                        g.setColor(255, 0, 0);
                        break;
                    case TYPE_BLUE:
                        g.setColor(0, 0, 255);
                        break;
                    case TYPE_CYAN:
                        g.setColor(0, 255, 255);
                        break;
                    case TYPE_GRAY:
                        g.setColor(128, 128, 128);
                        break;
                    case TYPE_DARK_RED:
                        g.setColor(128, 0, 0);
                        break;
                    case TYPE_WHITE:
                        g.setColor(255, 255, 255);
                }

                if (this.cells[row][col] != TYPE_NONE) {
                    // Cell (col, row) lands at (x + col * cellWidth, y + row * cellHeight); anchor
                    // is not used.
                    g.fillRect(this.cellWidth * col + x, this.cellHeight * row + y, this.cellWidth, this.cellHeight);
                }
            }
        }

    }

    @Override
    public void paint(Graphics g, int x, int y, int viewX, int viewY, int width, int height) {
    }

    protected final void readGrid(DataInputStream dataInputStream) throws IOException {
        this.cellWidth = dataInputStream.readShort();
        this.cellHeight = dataInputStream.readShort();
        short rows = dataInputStream.readShort();
        short cols = dataInputStream.readShort();
        this.cells = new byte[rows][cols];

        for (int row = 0; row < rows; ++row) {
            int col = 0;
            // Number of run bytes for this row, read signed. They come as (length, value) pairs,
            // so 4 means two runs.
            byte runBytes = dataInputStream.readByte();

            // 每段由长度和值两个字节组成
            for (int i = 0; i < runBytes; i += 2) {
                int runLength = dataInputStream.readByte();
                byte value = dataInputStream.readByte();

                // col carries on across runs. For example, runs (3,1) then (5,0) fill cols 0-2
                // with TYPE_RED and cols 3-7 with TYPE_NONE.
                for (int k = 0; k < runLength; ++k) {
                    this.cells[row][col] = value;
                    ++col;
                }
            }
        }

    }

    public int getCellWidth() {
        return this.cellWidth;
    }

    public int getCellHeight() {
        return this.cellHeight;
    }
}
