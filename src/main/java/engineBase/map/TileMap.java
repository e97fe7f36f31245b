/*
 * Keeps a scrolling view (mapX, mapY) over a MapRes that is streamed in as a window of cells, plus
 * a bit-packed copy of per-tile flags for getTileBit. Each scroll call moves and clamps the view
 * inside the loaded window, then picks the window edge the view is drifting towards. It collects
 * the cells on that edge that are missing from mapData.loadedKeys, and the caller takes them
 * through takePendingRegions; commitPending later asks MapRes to load around the view.
 * paintViewport draws through one static, wrapping cache image and repaints only the cell strip
 * that scrolled in. That cache state is shared by all instances.
 */
package engineBase.map;

import engineBase.core.Screen;
import engineBase.graphics.Display;
import engineBase.graphics.GameEngine;
import engineBase.graphics.Graphics;
import engineBase.res.MapRes;
import engineBase.res.Res;
import engineBase.res.ResManager;
import engineBase.util.MathUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TileMap {

	public static final int  tileSize = 32;

	public MapRes mapData;

	/**
	 * Set when a window shift is committed or a map is loaded; scroll adds one to its status and
	 * clears it.
	 */
	boolean scrolled;

	/**
	 * Cell size of the paint cache, separate from the MapRes streaming cell size.
	 */
	static int cellW = 32;

	static int cellH = 32;

	public int mapX;

	public int mapY;

	/**
	 * Tile flags packed eight per byte, with tileCols bytes per tile row, stored row by row.
	 */
	byte[] tileBits;

	byte[] rawData;

	private int pendingDir;

	/**
	 * commitPending fires only while this is true. It is set after immediate parsing, or when
	 * every edge cell is already loaded.
	 */
	public boolean dirty;

	private short[][] pendingRegions;

	private boolean loaded;

	/**
	 * Time of the last collected region batch; after 60 s without one, scroll drops any pending
	 * shift.
	 */
	private long lastLoadTime;

	int tileCols;

	int tileRows;

	/**
	 * Number of tiles in the last byte of each row, from 1 to 8.
	 */
	private byte tailBits = 8;

	/**
	 * Edge (0 to 3) of a requested window shift, or -1 when there is none; while it is set,
	 * collectEdgeRegions collects nothing.
	 */
	private int pendingSide = -1;

	int tileW;

	int tileH;

	int mapWidth;

	int mapHeight;

	/**
	 * Cache column and row last shown at the view's top-left, compared each paint to find the
	 * strip to repaint.
	 */
	int lastCellX;

	int lastCellY;

	/**
	 * Map position matching cache cell 0; it moves back by one cache span when the view goes left
	 * of it or above it.
	 */
	int cacheOriginX;

	int cacheOriginY;

	int cacheOffsetX;

	int cacheOffsetY;

	/**
	 * Last painted source position; a jump of more than one cell from it rebuilds the cache.
	 */
	int viewX;

	int viewY;

	private static boolean needsInit;

	public static Graphics cacheGraphics;



	public TileMap( final MapRes map ) {

		mapData = map;
		mapWidth = mapData.width;
		mapHeight = mapData.height;
		tileW = mapData.tileSource.getCellWidth();
		tileH = mapData.tileSource.getCellHeight();
		tileCols = mapWidth / tileW;
		tileCols += ( mapWidth % tileW != 0 ) ? 1 : 0;
		// Example: mapWidth 640 and tileW 32 give 20 tiles, so 3 bytes per row, and tailBits
		// becomes 20 % 8 = 4.
		tileCols = tileCols / 8 + ( ( tileCols % 8 != 0 ) ? 1 : 0 );
		tileRows = ( mapHeight / tileH ) + ( ( mapHeight % tileH != 0 ) ? 1 : 0 );
		tileBits = new byte[ tileCols * tileRows ];
		for ( int i = 0; i < tileRows; i++ ) {
			for ( int j = 0; j < tileCols; j++ ) {
				this.tileBits[ j + i * tileCols ] = this.packTileBits( i, j );
			}
		}

		this.tailBits = (byte) ( ( this.mapWidth / this.tileW + ( ( this.mapWidth % this.tileW == 0 ) ? 0 : 1 ) ) % 8 );
		this.tailBits = this.tailBits == 0 ? 8 : this.tailBits;
		this.reset();
	}

	public TileMap() {
	}

	/**
	 * Raw data is used once: immediate parses it here and sets dirty, otherwise this map and the
	 * bytes go to ResManager's static buffer fields.
	 */
	private void applyRawData( final boolean immediate ) {
		if ( rawData != null ) {
			if ( immediate ) {
				this.readMapData( rawData );
				rawData = null;
				dirty = true;
			}
			else {
				ResManager.bufferMap = this;
				ResManager.bufferMapData = rawData;
				rawData = null;
			}
		}
	}

	/**
	 * Returns null if direction is -1, the map is not loaded, a shift is already pending, the view
	 * centre has not passed the window's middle on that side, the window already meets the map
	 * edge there, or every edge cell is loaded.
	 */
	private short[][] collectEdgeRegions( int direction ) {

		short[][] regions = null;

		if ( ( direction == -1 ) || !isLoaded() || hasPending() ) {

			return regions;
		}

		final int viewCenterX = mapX + Screen.width / 2;
		final int viewCenterY = mapY + Screen.height / 2;
		// startCol is scaled by cellHeight and startRow by cellWidth elsewhere, so centerCell is
		// the view centre's vertical cell index and centerRow its horizontal one.
		final int centerCell = viewCenterY / MapRes.cellHeight;
		final int centerRow = viewCenterX / MapRes.cellWidth;
		final int windowHalfX = mapData.startCol + MapRes.windowCols / 2;
		final int windowHalfY = mapData.startRow + MapRes.windowRows / 2;

		switch ( direction ) {
		// Side 0 is the strip left of the window (startRow - 1), 1 the strip right of it, 2 the
		// strip above (startCol - 1) and 3 the strip below; each entry holds a startCol-axis
		// index, then a startRow-axis index.
		case 0:
			if ( mapData.startRow > 0 && centerRow < windowHalfY ) {
				pendingSide = direction;
				pendingDir = 1;
				regions = new short[ MapRes.windowCols ][ 2 ];
				for ( int i = 0; i < regions.length; i++ ) {
					regions[ i ][ 0 ] = (short) ( mapData.startCol + i );
					regions[ i ][ 1 ] = (short) ( mapData.startRow - 1 );
				}
				break;
			}
			else {
				break;
			}

		case 1:
			if ( mapData.startRow + MapRes.windowRows < ( mapWidth / MapRes.cellWidth ) + ( ( mapWidth % MapRes.cellWidth == 0 ) ? 0 : 1 ) && windowHalfY < centerRow ) {
				pendingSide = direction;
				pendingDir = 1;
				regions = new short[ MapRes.windowCols ][ 2 ];
				for ( int i = 0; i < regions.length; i++ ) {
					regions[ i ][ 0 ] = (short) ( mapData.startCol + i );
					regions[ i ][ 1 ] = (short) ( mapData.startRow + MapRes.windowRows );
				}
				break;
			}
			else {
				break;
			}

		case 2:
			if ( mapData.startCol > 0 && centerCell < windowHalfX ) {
				pendingSide = direction;
				pendingDir = 1;
				regions = new short[ MapRes.windowRows ][ 2 ];
				for ( int i = 0; i < regions.length; i++ ) {
					regions[ i ][ 0 ] = (short) ( mapData.startCol - 1 );
					regions[ i ][ 1 ] = (short) ( mapData.startRow + i );
				}
				break;
			}
			else {
				break;
			}

		case 3:
			if ( mapData.startCol + MapRes.windowCols < ( mapHeight / MapRes.cellHeight ) + ( ( mapHeight % MapRes.cellHeight == 0 ) ? 0 : 1 ) && windowHalfX < centerCell ) {
				pendingSide = direction;
				pendingDir = 1;
				regions = new short[ MapRes.windowRows ][ 2 ];
				for ( int i = 0; i < regions.length; i++ ) {
					regions[ i ][ 0 ] = (short) ( mapData.startCol + MapRes.windowCols );
					regions[ i ][ 1 ] = (short) ( mapData.startRow + i );
				}
				break;
			}
			else {
				break;
			}
		}

		// dirty is cleared on every pass that reaches here, so a commit needs it set again.
		dirty = false;

		if ( regions != null ) {
			boolean allCached = true;
			for ( int i = 0; i < regions.length; i++ ) {
				// key packs the two cell coordinates into one int
				final int key = ( ( regions[ i ][ 0 ] << 16 ) & 0xffff0000 ) + ( regions[ i ][ 1 ] & 0xffff );
				final Integer mapKey = new Integer( key );
				if ( mapData.loadedKeys.contains( mapKey ) ) {
					// Loaded cells are marked -1, -1 in place, so whoever takes the batch must
					// skip them.
					regions[ i ][ 0 ] = -1;
					regions[ i ][ 1 ] = -1;
					continue;
				}
				else {
					allCached = false;
				}
			}
			// With nothing to fetch, the shift is committed at once: dirty is set so commitPending
			// passes its check, and null is returned.
			if ( allCached ) {
				regions = null;
				dirty = true;
				commitPending();
			}
		}
		return regions;
	}

	// packs up to eight tile flags of one row into a byte, first tile in the highest bit
	private byte packTileBits( final int row, final int col ) {

		byte dst = 0;
		// A byte holding fewer than eight tiles is not shifted left, so its flags sit in the low
		// bits; getTileBit reads them using tailBits.
		for ( int i = col * 8; i < ( ( col + 1 ) * 8 < mapData.tileSource.cells[ 0 ].length ? ( col + 1 ) * 8 : mapData.tileSource.cells[ 0 ].length ); i++ ) {
			dst = (byte) ( dst << 1 | mapData.tileSource.cells[ row ][ i ] );
		}

		return dst;
	}

	private static GameEngine cacheImage = null;

	/**
	 * Sizes the cache the way paintViewport does: the screen rounded up to whole cells, plus one
	 * spare cell; a width of 240 gives 8 cells, so 256 + 32 = 288.
	 */
	public static GameEngine getCacheImage() {
		if ( cacheImage == null ) {
			final int cw = MathUtil.ceilDiv( Screen.width, cellW ) * cellW + cellW;
			final int ch = MathUtil.ceilDiv( Screen.height, cellH ) * cellH + cellH;
			cacheImage = GameEngine.create( cw, ch, false );
		}
		return cacheImage;
	}

	private void clearPending() {
		pendingSide = -1;
		pendingDir = -1;
		dirty = false;
	}

	private boolean hasPending() {
		return pendingSide != -1;
	}

	/**
	 * Asks MapRes to load around the view centre's cell, then clears the pending side and dirty
	 * and sets scrolled; it returns whether the request was made.
	 */
	private boolean commitPending() {
		boolean flag = true;
		if ( mapData != null && isLoaded() && dirty && pendingSide != -1 ) {
			final int viewY = mapY + Screen.height / 2;
			final int viewX = mapX + Screen.width / 2;
			final int row = viewY / MapRes.cellHeight;
			final int col = viewX / MapRes.cellWidth;
			mapData.requestLoad( row, col, pendingSide, pendingDir );
			clearPending();
			scrolled = true;
		}
		else {
			flag = false;
		}
		return flag;
	}

	/**
	 * Picks the side the view centre is furthest from the window middle on, comparing vertical and
	 * horizontal cell gaps; if the window already meets the map edge on that side, it uses the
	 * other axis. It returns only 0 to 3.
	 */
	private int computeDirection() {
		int direction = 1;
		final int viewCenterX = mapX + Screen.width / 2;
		final int viewCenterY = mapY + Screen.height / 2;
		final int viewRow = viewCenterY / MapRes.cellHeight;
		final int viewCol = viewCenterX / MapRes.cellWidth;
		final int midRow = mapData.startCol + MapRes.windowCols / 2;
		final int midCol = mapData.startRow + MapRes.windowRows / 2;
		if ( Math.abs( viewRow - midRow ) > Math.abs( viewCol - midCol ) ) {
			if ( viewRow > midRow ) {
				// Example: viewRow 10 against midRow 8 and viewCol 9 against midCol 9 give a
				// vertical gap of 2 that wins, so the side is 3 unless the window already reaches
				// the bottom.
				if ( mapData.startCol + MapRes.windowCols >= ( mapHeight / MapRes.cellHeight ) + ( ( mapHeight % MapRes.cellHeight == 0 ) ? 0 : 1 ) ) {
					direction = viewCol > midCol ? 1 : 0;
				}
				else {
					direction = 3;
				}
			}
			else if ( mapData.startCol == 0 ) {
				direction = viewCol > midCol ? 1 : 0;
			}
			else {
				direction = 2;
			}
		}
		else if ( viewCol > midCol ) {
			if ( mapData.startRow + MapRes.windowRows >= ( mapWidth / MapRes.cellWidth ) + ( ( mapWidth % MapRes.cellWidth != 0 ) ? 1 : 0 ) ) {
				direction = viewRow > midRow ? 3 : 2;
			}
			else {
				direction = 1;
			}
		}
		else {
			direction = mapData.startRow == 0 ? ( viewRow > midRow ? 3 : 2 ) : 0;
		}
		return direction;
	}

	/**
	 * Takes pixel coordinates, column first; any point outside the map reads as 1.
	 */
	public byte getTileBit( final int col, final int row ) {
		byte bit = 1;
		if ( col >= 0 && row >= 0 && col < mapWidth && row < mapHeight ) {
			final int tileCol = col / tileW;
			final int tileRow = row / tileH;
			final int bitIndex = tileCol % 8;
			final int byteCol = tileCol / 8;
			int clampedCol;
			if ( byteCol < 0 ) {
				clampedCol = 0;
			}
			else {
				clampedCol = byteCol >= tileCols ? tileCols - 1 : byteCol;
			}
			final int clampedRow;
			if ( tileRow < 0 ) {
				clampedRow = 0;
			}
			else {
				clampedRow = tileRow >= tileRows ? tileRows - 1 : tileRow;
			}

			// With tailBits 4, tile 17 is in byte 2 with bitIndex 1, so the shift is 4 - 1 - 1 =
			// 2, matching tiles 16 to 19 held in bits 3 to 0.
			if ( ( clampedCol == tileCols - 1 ) && ( tailBits != 8 ) ) {

				bit = (byte) ( ( tileBits[ clampedRow * tileCols + clampedCol ] >>> ( tailBits - 1 - bitIndex ) ) & 1 );
			}
			else {
				bit = (byte) ( ( tileBits[ clampedRow * tileCols + clampedCol ] >>> ( 7 - bitIndex ) ) & 1 );
			}
		}
		return bit;
	}

	public int getMapWidth() {
		return this.mapData.width;
	}

	// direction bits: 1 left, 2 right, 4 up, 8 down
	public int scroll( int directions, final int dx, final int dy ) {
		// Buffered raw data is handed to ResManager and any ready shift is committed before the
		// view moves.
		this.applyRawData( false );
		this.commitPending();
		int status = 0;


		if ( ( directions & 0x1 ) == 1 ) {
			this.mapX -= dx;

			// The view is clamped to stay one cell plus 32 pixels inside the loaded window, unless
			// the window meets the map edge on that side. Status 2 reports that the clamp was hit.
			final int limitLeft = this.mapData.startRow * MapRes.cellWidth;
			// With a limitLeft of 320 the bound is 320 + 32 + 32 = 384, so a mapX of 350 becomes
			// 384 with status 2; a negative mapX goes to 0 with no status.
			final int leftBound = limitLeft + ( ( limitLeft == 0 ) ? 0 : ( TileMap.cellW + 32 ) );
			if ( this.mapX < 0 ) {
				this.mapX = 0;
			}
			else if ( this.mapX < leftBound ) {
				status = 2;
				this.mapX = leftBound;
			}
		}


		if ( ( directions & 0x2 ) == 2 ) {
			this.mapX += dx;
			final int limitRight = ( this.mapData.startRow + MapRes.windowRows ) * MapRes.cellWidth;
			// Mirror of the left clamp: the map's right edge is checked before the window bound.
			final int rightBound = limitRight - ( ( limitRight >= this.mapWidth ) ? 0 : ( TileMap.cellW + 32 ) );
			if ( this.mapX + Screen.width > this.mapWidth ) {
				this.mapX = this.mapWidth - Screen.width;
			}
			else if ( this.mapX + Screen.width > rightBound ) {
				status = 2;
				this.mapX = rightBound - Screen.width;
			}
		}


		if ( ( directions & 0x4 ) == 4 ) {
			this.mapY -= dy;

			int limitTop = this.mapData.startCol * MapRes.cellHeight;
			final int topBound = limitTop + ( ( limitTop == 0 ) ? 0 : ( TileMap.cellH + 32 ) );
			if ( this.mapY < 0 ) {
				this.mapY = 0;
			}
			else if ( this.mapY < topBound ) {
				status = 2;
				this.mapY = topBound;
			}
		}


		if ( ( directions & 0x8 ) == 8 ) {
			this.mapY += dy;
			int limitBottom = ( this.mapData.startCol + MapRes.windowCols ) * MapRes.cellHeight;
			int bottomBound = limitBottom - ( ( limitBottom >= this.mapHeight ) ? 0 : ( TileMap.cellH + 32 ) );
			if ( this.mapY + Screen.height > this.mapHeight ) {
				this.mapY = this.mapHeight - Screen.height;
			}
			else if ( this.mapY + Screen.height > bottomBound ) {
				status = 2;
				this.mapY = bottomBound - Screen.height;
			}
		}
		// The batch waits in pendingRegions until takePendingRegions hands it out.
		this.pendingRegions = this.collectEdgeRegions( this.computeDirection() );
		final long now = System.currentTimeMillis();
		if ( this.pendingRegions != null ) {
			this.lastLoadTime = now;
		}
		else if ( now - this.lastLoadTime > 60000L ) {
			this.clearPending();
			this.lastLoadTime = now;
		}
		// Status is 0 or 2 from the clamps, plus 1 when a shift was committed or a map was loaded
		// since the last call.
		if ( scrolled ) {
			status++;
			scrolled = false;
		}
		return status;
	}

	/**
	 * loaded is set first because readMapData, reached through applyRawData, parses only for a
	 * loaded map.
	 */
	public void load( final int mapX, final int mapY, final byte[] rawData ) {
		this.loaded = true;
		this.mapData = new MapRes();
		this.mapX = mapX;
		this.mapY = mapY;
		this.rawData = rawData;
		this.applyRawData( true );
		this.mapWidth = this.mapData.width;
		this.mapHeight = this.mapData.height;
		short[] start = this.mapData.getStartCell();
		int startCol = start[0];
		int startRow = start[1];
		int maxStartCol = (this.mapHeight / MapRes.cellHeight + ( ( this.mapHeight % MapRes.cellHeight == 0 ) ? 0 : 1 ));
		int maxStartRow = (this.mapWidth / MapRes.cellWidth + ( ( this.mapWidth % MapRes.cellWidth == 0 ) ? 0 : 1 ));
		if (startCol < 0) {
			startCol = 0;
		}
		if (startRow < 0) {
			startRow = 0;
		}
		// Keeps the whole window inside the map: with 10 cells, windowCols 4 and a start of 8, 10
		// - 8 = 2 < 4, so the start moves to 6; a map smaller than the window gives 0.
		if ((maxStartCol - startCol) < MapRes.windowCols) {
			startCol = maxStartCol - MapRes.windowCols;
		}
		if ((maxStartRow - startRow) < MapRes.windowRows) {
			startRow = maxStartRow - MapRes.windowRows;
		}
		startCol = startCol < 0 ? 0 : startCol;
		startRow = startRow < 0 ? 0 : startRow;
		this.mapData.setStartCell( startCol,startRow );
		// clearPending also clears dirty, and scrolled makes the next scroll report the load.
		this.clearPending();
		this.scrolled = true;
	}

	/**
	 * Display mode 0 draws through the wrapping cache; other modes draw the map directly.
	 */
	public void paint( final Graphics g ) {
		if ( Display.getMode() == 0 ) {
			this.paintViewport( g, 0, 0, this.mapX, this.mapY, Screen.width, Screen.height );
		}
		else {
			this.mapData.drawMap( g, 0, 0, this.mapX, this.mapY, Screen.width, Screen.height );
		}
	}

	public void paintAt( final Graphics g, final int x, final int y, final int deltaTime ) {
		this.mapData.drawAt( g, x, y, deltaTime );
	}

	// draws through a wrapping cache image, redrawing only the cell strips that scrolled in
	public void paintViewport( final Graphics g, final int dstX, final int dstY, final int srcX, final int srcY, final int width, final int height ) {
		// One repainted strip per axis cannot cover a jump of more than one cell, so the cache is
		// rebuilt.
		if ( Math.abs( srcX - this.viewX ) > TileMap.cellW || Math.abs( srcY - this.viewY ) > TileMap.cellH ) {
			this.reset();
		}

		this.viewX = srcX;
		this.viewY = srcY;
		final int cacheWidth = MathUtil.ceilDiv( width, TileMap.cellW ) * TileMap.cellW + TileMap.cellW;
		final int cacheHeight = MathUtil.ceilDiv( height, TileMap.cellH ) * TileMap.cellH + TileMap.cellH;

		if ( TileMap.needsInit ) {
			TileMap.needsInit = false;

			// The image is created once, at the size of the first build, and kept in a static
			// field.
			if ( TileMap.cacheImage == null ) {
				TileMap.cacheImage = GameEngine.create( cacheWidth, cacheHeight, false );
			}

			TileMap.cacheGraphics = TileMap.cacheImage.getGraphics();
			this.cacheOriginX = srcX;
			this.cacheOriginY = srcY;
			this.cacheOffsetX = srcX % TileMap.cellW;
			this.cacheOffsetY = srcY % TileMap.cellH;
			this.lastCellX = 0;
			this.lastCellY = 0;
			TileMap.cacheGraphics.begin();
			this.mapData.drawMap( TileMap.cacheGraphics, 0, 0, srcX, srcY, cacheWidth, cacheHeight );
		}
		else {
			TileMap.cacheGraphics.begin();
		}
		// ox and oy are map coordinates of the grid line at or before the source, on a grid
		// shifted by cacheOffsetX; an offset of 10 and a srcX of 75 give 64 + 10 = 74. The step
		// below corrects division rounding towards zero when the difference is negative.
		int ox = ( srcX - this.cacheOffsetX ) / TileMap.cellW * TileMap.cellW + this.cacheOffsetX;
		int oy = ( srcY - this.cacheOffsetY ) / TileMap.cellH * TileMap.cellH + this.cacheOffsetY;
		if ( srcX < this.cacheOffsetX ) {
			ox -= TileMap.cellW;
		}
		if ( srcY < this.cacheOffsetY ) {
			oy -= TileMap.cellH;
		}
		if ( srcX < this.cacheOriginX ) {
			this.cacheOriginX = this.cacheOriginX - cacheWidth;
		}
		if ( srcY < this.cacheOriginY ) {
			this.cacheOriginY = this.cacheOriginY - cacheHeight;
		}

		// cellX and cellY are the cache column and row that show the view's top-left; the
		// remainder wraps the position onto the cache, and negative values are raised by one cache
		// span.
		int cellX = (srcX - this.cacheOriginX) % cacheWidth / TileMap.cellW;
		int cellY = (srcY - this.cacheOriginY) % cacheHeight / TileMap.cellH;
		if ( cellX < 0 ) {
			cellX += cacheWidth / TileMap.cellW;
		}
		if ( cellY < 0 ) {
			cellY += cacheHeight / TileMap.cellH;
		}
		if ( TileMap.cacheImage != null ) {
			if ( cellX != this.lastCellX ) {
				// By default the map column just past the cache's right side is written into the
				// column the view has just left. A step left by one, or a wrap from column 0,
				// writes the view's new left column at its own cache position instead.
				int edgeX = ( cacheWidth / TileMap.cellW - 1 ) * TileMap.cellW + ox;
				if ( ( this.lastCellX == 0 && Math.abs( cellX - this.lastCellX ) != 1 ) || ( cellX < this.lastCellX && Math.abs( cellX - this.lastCellX ) == 1 ) ) {
					this.lastCellX = cellX;
					edgeX = ox;
				}
				int sx = this.lastCellX * TileMap.cellW;
				int sy = cellY * TileMap.cellH;
				int sh = TileMap.cacheImage.getHeight() - sy;
				// The strip is written in two pieces, from cache row cellY to the bottom and then
				// from the top down to cellY, following the wrap.
				this.mapData.drawMap( TileMap.cacheGraphics, sx, sy, edgeX, oy, TileMap.cellW, sh );
				this.mapData.drawMap( TileMap.cacheGraphics, sx, 0, edgeX, oy + sh, TileMap.cellW, sy );
				this.lastCellX = cellX;
			}
			if ( cellY != this.lastCellY ) {
				// Same choice as for columns; in the default case oy moves to the map row just
				// past the cache's bottom.
				int edgeY = ( cacheHeight / TileMap.cellH - 1 ) * TileMap.cellH + oy;
				if ( ( this.lastCellY == 0 && Math.abs( cellY - this.lastCellY ) != 1 ) || ( cellY < this.lastCellY && Math.abs( cellY - this.lastCellY ) == 1 ) ) {
					this.lastCellY = cellY;
				}
				else {
					oy = edgeY;
				}
				int sy = this.lastCellY * TileMap.cellH;
				int sx = cellX * TileMap.cellW;
				int sw = TileMap.cacheImage.getWidth() - sx;
				this.mapData.drawMap( TileMap.cacheGraphics, sx, sy, ox, oy, sw, TileMap.cellH );
				this.mapData.drawMap( TileMap.cacheGraphics, 0, sy, ox + sw, oy, sx, TileMap.cellH );
				this.lastCellY = cellY;
			}
			TileMap.cacheGraphics.end();
			final int _ox = srcX - this.cacheOriginX;
			final int _oy = srcY - this.cacheOriginY;

			// The clip limits output to the destination rectangle, since the unwrapped cache
			// reaches a spare cell past it.
			g.setClip(dstX,dstY,width,height);
			// The four draws unwrap the cache into the part from (cellX, cellY) to the far corner
			// and the pieces wrapped below, to the right and diagonally, all shifted by the view's
			// sub-cell offset.
			Res.drawRegion( g, TileMap.cacheImage, cellX * TileMap.cellW, cellY * TileMap.cellH, cacheWidth - TileMap.cellW * cellX, cacheHeight - TileMap.cellH * cellY, 0, dstX - _ox % TileMap.cellW, dstY - _oy % TileMap.cellH, 0 );
			Res.drawRegion( g, TileMap.cacheImage, cellX * TileMap.cellW, 0, cacheWidth - TileMap.cellW * cellX, cellY * TileMap.cellH, 0, dstX - _ox % TileMap.cellW, dstY - _oy % TileMap.cellH + ( cacheHeight - TileMap.cellH * cellY ), 0 );
			Res.drawRegion( g, TileMap.cacheImage, 0, cellY * TileMap.cellH, cellX * TileMap.cellW, cacheHeight - TileMap.cellH * cellY, 0, dstX - _ox % TileMap.cellW + ( cacheWidth - TileMap.cellW * cellX ), dstY - _oy % TileMap.cellH, 0 );
			Res.drawRegion( g, TileMap.cacheImage, 0, 0, TileMap.cellW * cellX, TileMap.cellH * cellY, 0, dstX - _ox % TileMap.cellW + ( cacheWidth - TileMap.cellW * cellX ), dstY - _oy % TileMap.cellH + ( cacheHeight - TileMap.cellH * cellY ), 0 );
		}
	}

	/**
	 * The data is handed to ResManager at the start of the next scroll.
	 */
	public void setRawData( final byte[] data ) {
		this.rawData = data;
	}

	public int getMapHeight() {
		return this.mapData.height;
	}

	/**
	 * Parses only for a loaded map; read errors are printed and not rethrown.
	 */
	public void readMapData( byte[] raw ) {
		if ( this.isLoaded() )
		{
			if ( this.mapData == null )
			{
				this.mapData = new MapRes();
			}
			final ByteArrayInputStream is = new ByteArrayInputStream(raw);
			final DataInputStream ds = new DataInputStream(is);
			try {
				this.mapData.readFrom(ds);
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			try {
				is.close();
				ds.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * needsInit is static, so this makes the next paintViewport of any instance rebuild the shared
	 * cache.
	 */
	public void reset() {
		TileMap.needsInit = true;
		this.lastCellX = 0;
		this.lastCellY = 0;
		this.cacheOriginX = 0;
		this.cacheOriginY = 0;
		this.cacheOffsetX = 0;
		this.cacheOffsetY = 0;
	}

	public void release() {
		if ( this.mapData != null ) {
			this.mapData.unload();
			ResManager.clearRes( this.mapData.id );
		}
	}

	public boolean isLoaded() {
		return this.loaded;
	}

	/**
	 * Hands out the last collected batch once; entries of -1 are cells that were already loaded.
	 */
	public short[][] takePendingRegions() {
		final short[][] regions = this.pendingRegions;
		this.pendingRegions = null;
		return regions;
	}

	static {
		// Starting with needsInit set makes the first paintViewport create and fill the cache.
		TileMap.needsInit = true;
		TileMap.cacheGraphics = null;
	}
}
