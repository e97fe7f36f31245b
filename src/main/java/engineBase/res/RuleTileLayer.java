/*
 * Draws a tile layer built from several tile sets, in one of two forms: a whole-map grid read by
 * readRuleData, or a window of map cells assembled by readCellEntry and updateCache. readTileSets
 * or readRuleData fill tileIndices with resource ids and tileRes with the loaded resources, and
 * both forms index tiles through these tables. In the streamed form each map cell has a key with x
 * in the high 16 bits and y in the low 16. drawLayer uses ruleData when it is set, and otherwise
 * uses the layerData window with offsetGrid.
 */
package engineBase.res;

import engineBase.graphics.Graphics;
import engineBase.util.MathUtil;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Vector;

public class RuleTileLayer extends Res {
    private int cellWidth; // 格子宽度
    private int cellHeight; // 格子高度
    private int rowCount; // 行数
    private int colCount; // 列数
    private short[][] tileIndices; // 图块索引
    private Res[][] tileRes; // 图块资源
    /**
     * Each byte is a tile number within that set, or negative for no tile. readRuleData fills it
     * set by set.
     */
    private byte[][][] ruleData; // [图块集合][行][列]
    /**
     * Slot [m][n] holds cell (anchorX + m, anchorY + n) as per-layer tile grids from
     * readCellEntry, where -1 marks an empty tile.
     */
    private byte[][][][][] layerData; // [cellX][cellY][layer][row][col]
    /**
     * Packed tile offset of each window cell. The high 16 bits come from the first offset short
     * and the low 16 bits from the second.
     */
    private int[][] offsetGrid; // 当前cell对应的坐标

    public short anchorX = -1;    // 缓存区域起点X
    public short anchorY = -1;    // 缓存区域起点Y

    /**
     * cellKeys, offsetCache and cellData are parallel: index i in each describes the same cell, so
     * every add or remove must touch all three. They are ordered oldest first.
     */
    private Vector cellKeys = new Vector(); //当前已经缓存的cell列表
    private Vector offsetCache = new Vector();// 缓存cell对应的坐标
    private Vector cellData = new Vector(); //缓存直接读取的layerData格式的数据

    /**
     * Moves the window to start at cell (x, y). Cells that overlap the old window at (oldX, oldY)
     * are reused, the rest are taken out of the cache, and cells leaving the window are pushed
     * into the cache. It assumes the old window had the same width and height, since it indexes
     * layerData[cellX - oldX][cellY - oldY].
     */
    protected final Vector updateCache(int x, int y, int oldX, int oldY, int width, int height) {
        // A negative oldX or oldY skips all reuse, so on the first call these arrays are never
        // read.
        if (layerData == null) {
            layerData = new byte[width][height][tileIndices.length][][];
            offsetGrid = new int[width][height];
        }
        // Slots are filled by reference, not copied; the per-layer grids stay null until assigned.
        byte[][][][][] newLayerData = (byte[][][][][]) Array.newInstance(byte[][].class, new int[]{width, height, tileIndices.length});
        int[][] newOffsetGrid = (int[][]) Array.newInstance(int.class, new int[]{width, height});
        // Marks, by old position, the old slots that were carried over, so the second pass can
        // find the cells that left.
        byte[][] usedGrid = (byte[][])Array.newInstance(byte.class, new int[]{width, height});
        for (int m = 0; m < width; m++) {
            for (int n = 0; n < height; n++) {
                int cellX = x + m;
                int cellY = y + n;

                // Example: the old window is at x 2 and the new one at x 3, width 2. New m=0 is
                // cell 3, which lies in [2, 4), so it takes old slot 1. m=1 is cell 4 and comes
                // from the cache. Old slot 0 (cell 2) stays unmarked.
                if (oldX >= 0 && oldY >= 0 && cellX >= oldX && cellX < oldX + width && cellY >= oldY && cellY < oldY + height) { //保留缓存区的数据
                    newLayerData[m][n] = layerData[cellX - oldX][cellY - oldY];
                    newOffsetGrid[m][n] = offsetGrid[cellX - oldX][cellY - oldY];
                    usedGrid[cellX - oldX][cellY - oldY] = 1;
                } else { //从缓存中取出
                    // Cell (2, 3) packs to 0x00020003, which is 131075. The mask stops a negative
                    // y from spilling into the x half.
                    Integer k = new Integer((cellX << 16 & -65536) + (cellY & '\uffff'));

                    if (cellKeys.contains(k)) {
                        int index = cellKeys.indexOf(k);
                        newLayerData[m][n] = (byte[][][]) cellData.elementAt(index);
                        newOffsetGrid[m][n] = ((Integer) offsetCache.elementAt(index)).intValue();
                        // A cell brought back into the window is dropped from the cache, so it is
                        // never held in both places.
                        cellKeys.removeElementAt(index);
                        offsetCache.removeElementAt(index);
                        cellData.removeElementAt(index);
                    } else {
                        // The cell was neither in the old window nor cached, so it should have
                        // been read by readCellEntry first. newLayerData[m][n] is left null.
                        System.out.println("规则层刷新缓冲去错误");
                    }
                }
            }
        }

        if (oldX >= 0 && oldY >= 0) {
            for (int m = 0; m < width; m++) {
                for (int n = 0; n < height; n++) {
                    // Only cells that left the window are cached. Any older entry with the same
                    // key is removed first, so keys stay unique and the cell moves to the newest
                    // end.
                    if (usedGrid[m][n] == 0) {
                        Integer k = new Integer((oldX + m << 16 & -65536) + (oldY + n & '\uffff'));
                        int index = cellKeys.indexOf(k);

                        if (index >= 0) {
                            cellKeys.removeElementAt(index);
                            offsetCache.removeElementAt(index);
                            cellData.removeElementAt(index);
                        }

                        cellKeys.addElement(k);
                        offsetCache.addElement(new Integer(offsetGrid[m][n]));
                        cellData.addElement(layerData[m][n]);
                    }
                }
            }
        }

        // 超出缓存上限时移除最早的cell
        for (int cacheSize = MapRes.cellCacheSize; cellKeys.size() > cacheSize; cellData.removeElementAt(0)) {
            // New entries are appended, so index 0 is the oldest. The loop's update clause removes
            // the matching cellData element, which keeps the three vectors aligned.
            cellKeys.removeElementAt(0);
            offsetCache.removeElementAt(0);
        }

        layerData = null;
        offsetGrid = null;
        layerData = newLayerData;
        offsetGrid = newOffsetGrid;
        // drawLayer uses the new origin to find each window cell's map boundary.
        anchorX = (short) x;
        anchorY = (short) y;

        return cellKeys;
    }


    /**
     * 读取一个cell内容
     * 把cell的坐标写入到cellKeys，偏移写入到offsetCache，数据按照layerData写入到cellData
     *
     * @param cellX    cell的x坐标
     * @param cellY    cell的y坐标
     * @param dataStream 数据流
     * @return cellKeys
     */
    protected final Vector readCellEntry(DataInputStream dataStream, int cellX, int cellY) throws IOException {
        // Header order is x offset (short), row count (byte), y offset (short), column count
        // (byte).
        int cellXOffset = dataStream.readShort();
        int[] dims = new int[3];
        int rows = dataStream.readByte();
        int cellYOffset = dataStream.readShort();
        int cols = dataStream.readByte();
        // The layer count is the number of tile sets, so readTileSets or readRuleData must run
        // before this.
        int layerCount = this.tileIndices.length;
        dims[0] = layerCount;
        dims[1] = rows;
        dims[2] = cols;

        byte[][][] cells = (byte[][][]) Array.newInstance(byte.class, dims);

        if (layerCount > 0) {
            for (int m = 0; m < rows; m++) {
                for (int n = 0; n < cols; n++) {
                    for (int layer = 0; layer < layerCount; layer++) {
                        cells[layer][m][n] = -1;
                    }
                }
            }

            for (int m = 0; m < rows; m++) {
                for (int n = 0; n < cols; n++) {
                    // Each tile position gives a count of tiles, then one byte per tile.
                    int count = dataStream.readByte();

                    for (int k = 0; k < count; k++) {
                        byte tileInfo = dataStream.readByte();
                        // The top three bits pick the layer (0-7) and the low five bits pick the
                        // tile (0-31). For example, 0x45 gives layer 2, tile 5, and a negative
                        // 0xFF gives layer 7, tile 31.
                        cells[(tileInfo >> 5 & 7)][m][n] = (byte) (tileInfo & 31);
                    }
                }
            }
        }

        // The cell enters the newest end of the cache, where updateCache later finds it by key.
        cellKeys.addElement(new Integer((cellX << 16 & -65536) + (cellY & '\uffff')));
        offsetCache.addElement(new Integer((cellXOffset << 16 & -65536) + (cellYOffset & '\uffff')));
        cellData.addElement(cells);

        return cellKeys;
    }

    @Override
    public void release() {
    }

    public void setCellWidth(int cellWidth) {
        this.cellWidth = cellWidth;
    }

    @Override
    public void paint(Graphics g, int x, int y, int anchor) {
    }

    @Override
    public void paint(Graphics g, int x, int y, int viewX, int viewY, int width, int height) {
    }

    /**
     * The first call builds both tables. Later calls only read past the same bytes so the stream
     * stays aligned, while the cell size is still taken each time.
     */
    protected final void readTileSets(DataInputStream dataInputStream) throws IOException {
        this.cellWidth = dataInputStream.readShort();
        this.cellHeight = dataInputStream.readShort();
        int setCount = dataInputStream.readByte();
        if (this.tileIndices == null) {
            this.tileIndices = new short[setCount][];
            tileRes = new Res[setCount][];

            for (int m = 0; m < setCount; m++) {
                int n = dataInputStream.readByte();
                this.tileIndices[m] = new short[n];
                this.tileRes[m] = new Res[n];

                for (int q = 0; q < n; q++) {
                    this.tileIndices[m][q] = dataInputStream.readShort();
                    // A negative id leaves the tileRes slot null, which drawLayer checks before
                    // drawing.
                    if (this.tileIndices[m][q] >= 0) {
                        this.tileRes[m][q] = ResManager.getRes(this.tileIndices[m][q], true);
                    }
                }
            }
        } else {
            for (int m = 0; m < setCount; m++) {
                int n = dataInputStream.readByte();

                for (int q = 0; q < n; q++) {
                    dataInputStream.readShort();
                }
            }
        }
    }

    public void setTileIndices(short[][] tileIndices) {
        this.tileIndices = tileIndices;
    }

    public void setLayerData(byte[][][][][] layerData) {
        this.layerData = layerData;
    }

    public int getCellWidth() {
        return this.cellWidth;
    }

    public void setCellHeight(int cellHeight) {
        this.cellHeight = cellHeight;
    }

    /**
     * Draws the part of the layer inside the view rectangle at screen position (x, y), then resets
     * the clip to the whole surface.
     */
    protected final void drawLayer(Graphics g, int x, int y, int viewX, int viewY, int width, int height) {
        g.setClip(x, y, width, height);
        if (this.ruleData != null) {
            // Example: viewX 20, cellWidth 16 and width 32 give startCol 1 and endCol 1 + 2 = 3.
            // Tiles shift left by 20 % 16 = 4 pixels, and the end is clamped to the last column.
            int startCol = viewX / this.cellWidth;
            int startRow = viewY / this.cellHeight;
            int endCol = MathUtil.ceilDiv(width, this.cellWidth) + startCol;
            int endRow = MathUtil.ceilDiv(height, this.cellHeight) + startRow;
            if (startCol < 0) {
                startCol = 0;
            }

            if (startRow < 0) {
                startRow = 0;
            }

            // The grid size is read from set 0, so ruleData needs at least one set.
            if (endCol >= this.ruleData[0][0].length) {
                endCol = this.ruleData[0][0].length - 1;
            }

            if (endRow >= this.ruleData[0].length) {
                endRow = this.ruleData[0].length - 1;
            }

            for (int l = 0; l < this.tileIndices.length; ++l) {
                for (int row = startRow; row <= endRow; ++row) {
                    for (int col = startCol; col <= endCol; ++col) {
                        byte tile = this.ruleData[l][row][col];
                        // The same byte picks the resource in tileRes and, further down, the frame
                        // inside that resource's image.
                        if (tile >= 0 && this.tileRes[l][tile] != null) {
                            int tileX = (col - startCol) * this.cellWidth + x - viewX % this.cellWidth;
                            int tileY = (row - startRow) * this.cellHeight + y - viewY % this.cellHeight;
                            // clipX to clipH intersect the tile rectangle with the view, so a
                            // partly visible tile at the edge draws only its visible part.
                            int clipX;
                            if (tileX > x) {
                                clipX = tileX;
                            } else {
                                clipX = x;
                            }

                            int clipY;
                            if (tileY > y) {
                                clipY = tileY;
                            } else {
                                clipY = y;
                            }

                            int clipW;
                            if (this.cellWidth + tileX < x + width) {
                                clipW = this.cellWidth - (clipX - tileX);
                            } else {
                                clipW = x + width - clipX;
                            }

                            int clipH;
                            if (this.cellHeight + tileY < y + height) {
                                clipH = this.cellHeight - (clipY - tileY);
                            } else {
                                clipH = y + height - clipY;
                            }

                            g.setClip(clipX, clipY, clipW, clipH);

                            int imageWidth = Res.getWidth(this.tileRes[l][tile], 0);
                            int tilesPerRow = imageWidth / this.cellWidth + (imageWidth % this.cellWidth == 0 ? 0 : 1);
                            int srcCol = this.ruleData[l][row][col] % tilesPerRow;
                            int srcX = srcCol * this.cellWidth;
                            int srcRow = this.ruleData[l][row][col] / tilesPerRow;
                            int srcY = srcRow * this.cellHeight;
                            // The whole image is drawn shifted by (srcX, srcY) so the chosen frame
                            // lands on the tile. With 4 tiles per row and 16-pixel cells, tile 6
                            // is column 2, row 1, so the shift is (32, 16).
                            Res.draw(g, this.tileRes[l][tile], tileX - srcX, tileY - srcY, 0);
                        }
                    }
                }
            }

        } else {
            for (int m = 0; m < this.layerData.length; ++m) {
                for (int n = 0; n < this.layerData[m].length; ++n) {
                    for (int layer = 0; layer < this.layerData[m][n].length; ++layer) {
                        for (int row = 0; row < this.layerData[m][n][layer].length; ++row) {
                            for (int col = 0; col < this.layerData[m][n][layer][row].length; ++col) {
                                if (this.layerData[m][n][layer][row][col] >= 0) {
                                    int tile = this.layerData[m][n][layer][row][col];
                                    // The high half of the cell offset, scaled by cellHeight, sets
                                    // the vertical origin. The low half, scaled by cellWidth, sets
                                    // the horizontal origin.
                                    int tileY = this.cellHeight * row + (this.offsetGrid[m][n] >>> 16 & '\uffff') * this.cellHeight;
                                    int tileX = this.cellWidth * col + (this.offsetGrid[m][n] & '\uffff') * this.cellWidth;
                                    int relation = MathUtil.rectRelation(tileX, tileY, this.cellWidth, this.cellHeight, viewX, viewY, width, height);
                                    if (relation == MathUtil.RECT_OVERLAP || relation == MathUtil.RECT_INSIDE) {
                                        // Here tileIndices supplies the resource id that Res.draw
                                        // receives; negative ids are skipped.
                                        if ((this.tileIndices[layer][tile]) >= 0) {
                                            byte visible = 1;
                                            // visible drops to 0 when cellWidth + tileX passes
                                            // (anchorY + n + 1) * MapRes.mapCellWidth, or when
                                            // cellHeight + tileY passes (anchorX + m + 1) *
                                            // MapRes.mapCellHeight. The last window index in each
                                            // direction is exempt from its check.
                                            if (n < this.layerData[m].length - 1 && this.cellWidth + tileX > (this.anchorY + n + 1) * MapRes.mapCellWidth) {
                                                visible = 0;
                                            }

                                            if (m < this.layerData.length - 1 && this.cellHeight + tileY > (this.anchorX + m + 1) * MapRes.mapCellHeight) {
                                                visible = 0;
                                            }

                                            if (visible != 0) {
                                                Res.draw(g, (this.tileIndices[layer][tile]), tileX + x - viewX, tileY + y - viewY, 0);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
        g.setClip(0, 0, 32767, 32767);
    }

    /**
     * Reads a whole-map layer: cell size, then row and column counts, then the tile sets (always
     * replaced), then setCount * rowCount * colCount tile bytes. Once set, ruleData makes
     * drawLayer use this grid.
     */
    protected final void readRuleData(DataInputStream dataInputStream) throws IOException {
        this.cellWidth = dataInputStream.readShort();
        this.cellHeight = dataInputStream.readShort();
        this.rowCount = dataInputStream.readShort();
        this.colCount = dataInputStream.readShort();
        int setCount = dataInputStream.readByte();
        this.tileIndices = new short[setCount][];
        tileRes = new Res[setCount][];

        for (int m = 0; m < setCount; ++m) {
            int n = dataInputStream.readByte();
            this.tileIndices[m] = new short[n];
            this.tileRes[m] = new Res[n];

            for (int q = 0; q < n; ++q) {
                this.tileIndices[m][q] = dataInputStream.readShort();
                if ((this.tileIndices[m][q]) >= 0) {
                    this.tileRes[m][q] = ResManager.getRes((this.tileIndices[m][q]), true);
                }
            }
        }

        int[] dims = new int[3];
        dims[0] = setCount;
        dims[1] = this.rowCount;
        dims[2] = this.colCount;

        this.ruleData = (byte[][][]) Array.newInstance(byte.class, dims);

        for (int m = 0; m < setCount; ++m) {
            for (int n = 0; n < this.rowCount; ++n) {
                for (int q = 0; q < this.colCount; ++q) {
                    this.ruleData[m][n][q] = dataInputStream.readByte();
                }
            }
        }

    }

    public int getCellHeight() {
        return this.cellHeight;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public int getRowCount() {
        return this.rowCount;
    }

    public void setColCount(int colCount) {
        this.colCount = colCount;
    }

    public int getColCount() {
        return this.colCount;
    }

    public short[][] getTileIndices() {
        return this.tileIndices;
    }

    public byte[][][][][] getLayerData() {
        return this.layerData;
    }
}
