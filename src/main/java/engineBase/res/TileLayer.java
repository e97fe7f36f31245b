/*
 * Draws a tile map from one image. Each tileIndices byte selects a tile-sized region of the PNG,
 * and regions are numbered row by row across the image. readLayer loads the image id and the grid.
 * paint draws the whole grid clipped tile by tile, while drawLayer draws only the tiles inside a
 * view rectangle and loads the image on first use if it is missing.
 */
package engineBase.res;

import engineBase.graphics.Graphics;
import engineBase.util.MathUtil;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Vector;

public class TileLayer extends Res {
    public static final byte MODE_TILED = 0;
    public static final byte MODE_FLAT = 1;
    PngRes png;
    short pngId;
    byte paletteIndex;
    byte[][] tileIndices;
    byte mode = 0;
    int tileWidth = 16;
    int tileHeight = 16;

    @Override
    public void release() {
        // The PNG is released and dropped from ResManager by id; tileIndices is kept.
        if (this.png != null) {
            this.png.release();
            ResManager.clearRes(this.png.id);
        }
    }

    @Override
    public void paint(Graphics g, int x, int y, int anchor) {
        if (this.png != null) {
            // Tiles per image row, rounded up: a 70-pixel image with 16-pixel tiles gives 4 + 1 =
            // 5.
            int tilesPerRow = this.png.imageWidth() / this.tileWidth + (this.png.imageWidth() % this.tileWidth == 0 ? 0 : 1);

            for (int row = 0; row < this.tileIndices.length; ++row) {
                for (int col = 0; col < this.tileIndices[row].length; ++col) {
                    // The grid is placed at (-x, -y), and only tiles for which inField holds are
                    // drawn; anchor is not used.
                    if (inField(x, y, col * this.tileWidth, row * this.tileHeight, this.tileWidth, this.tileHeight)) {
                        g.setClip(this.tileWidth * col - x, this.tileHeight * row - y, this.tileWidth, this.tileHeight);
                        int srcCol = (this.tileIndices[row][col] & 0xFF) % tilesPerRow;
                        int srcX = this.tileWidth * srcCol;
                        int srcRow = (this.tileIndices[row][col] & 0xFF) / tilesPerRow;
                        int srcY = this.tileHeight * srcRow;
                        // The image is drawn shifted so that the chosen tile falls inside the clip
                        // set above.
                        this.png.drawFrame(g, this.tileWidth * col - srcX - x, this.tileHeight * row - srcY - y, this.paletteIndex, -1, 0, true);
                    }
                }
            }
            g.setClip(0, 0, 32767, 32767);
        }

    }

    @Override
    public void paint(Graphics g, int x, int y, int viewX, int viewY, int width, int height) {
    }

    public void paint(Graphics g, int x, int y, int anchor, Vector vector) {
    }

    protected final void readLayer(DataInputStream dataInputStream) throws IOException {
        this.pngId = dataInputStream.readShort();
        this.paletteIndex = dataInputStream.readByte();
        // A negative id leaves png null. drawLayer then tries ResManager.getPng, and draws nothing
        // if that also yields null.
        if (this.pngId >= 0) {
            this.png = Res.getPng(this.pngId);
        } else {
            this.png = null;
        }

        short rows = dataInputStream.readShort();
        short cols = dataInputStream.readShort();
        this.tileWidth = dataInputStream.readShort();
        this.tileHeight = dataInputStream.readShort();
        this.mode = dataInputStream.readByte();
        // In MODE_FLAT the grid is neither allocated nor read, so tileIndices keeps its previous
        // value.
        if (this.mode != MODE_FLAT) {
            int[] dims = new int[2];
            dims[0] = rows;
            dims[1] = cols;
            this.tileIndices = (byte[][]) Array.newInstance(byte.class, dims);

            for (int row = 0; row < rows; ++row) {
                for (int col = 0; col < cols; ++col) {
                    // Values 128 to 255 are stored as negative bytes and read back unsigned
                    // with & 0xFF where they are used.
                    this.tileIndices[row][col] = (byte) dataInputStream.readUnsignedByte();
                }
            }
        }

    }

    public int getTileWidth() {
        return this.tileWidth;
    }

    protected final void drawLayer(Graphics g, int x, int y, int viewX, int viewY, int width, int height) {
        if (this.png == null) {
            this.png = ResManager.getPng(this.pngId, false);
            if (this.png == null) {
                return;
            }
        }

        int tilesPerRow = this.png.imageWidth() / this.tileWidth + (this.png.imageWidth() % this.tileWidth == 0 ? 0 : 1);
        int startCol = viewX / this.tileWidth;
        int startRow = viewY / this.tileHeight;
        // Example: viewY 40, tileHeight 16 and height 48 give startRow 2 and endRow 2 + 3 = 5,
        // clamped to the last row. Tiles shift up by 40 % 16 = 8 pixels.
        int endCol = MathUtil.ceilDiv(width, this.tileWidth) + startCol;
        int endRow = MathUtil.ceilDiv(height, this.tileHeight) + startRow;
        if (startCol < 0) {
            startCol = 0;
        }

        if (startRow < 0) {
            startRow = 0;
        }

        if (endCol >= this.tileIndices[0].length) {
            endCol = this.tileIndices[0].length - 1;
        }

        if (endRow >= this.tileIndices.length) {
            endRow = this.tileIndices.length - 1;
        }

        for (int row = startRow; row <= endRow; ++row) {
            for (int col = startCol; col <= endCol; ++col) {
                int tileX = (col - startCol) * this.tileWidth + x - viewX % this.tileWidth;
                int tileY = (row - startRow) * this.tileHeight + y - viewY % this.tileHeight;
                // Example: a stored -56 reads as 200, which with 8 tiles per row is column 0, row
                // 25.
                int srcCol = (this.tileIndices[row][col] & 0xFF) % tilesPerRow;
                int srcX = this.tileWidth * srcCol;
                int srcRow = (this.tileIndices[row][col] & 0xFF) / tilesPerRow;
                int srcY = this.tileHeight * srcRow;
                // drawRegion copies only the one tile region, so unlike paint this loop sets no
                // clip per tile.
                Res.drawRegion(g, this.png.getImage(false), srcX, srcY, this.tileWidth, this.tileHeight, 0, tileX, tileY, 0);
            }
        }

        g.setClip(0, 0, 32767, 32767);
    }

    public int getTileHeight() {
        return this.tileHeight;
    }

    public int getRowCount() {
        // Both counts need a loaded grid, and getColCount also needs at least one row.
        return this.tileIndices.length;
    }

    public int getColCount() {
        return this.tileIndices[0].length;
    }
}
