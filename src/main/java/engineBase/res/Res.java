/*
 * Reads resources from a stream: getRes(DataInputStream) reads the id and type header, builds the
 * subclass for that type, lets it read its own body, then sets the id. The int overloads and the
 * draw helpers go through ResManager without blocking and skip a null result, so a resource that
 * is still loading is simply not drawn yet.
 */
package engineBase.res;

import engineBase.core.Screen;
import engineBase.graphics.GameEngine;
import engineBase.graphics.Graphics;
import engineBase.util.MathUtil;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A resource file data/&lt;id&gt;.dat: a header of unsigned short id and byte type, then the body
 * that the type's reader reads.
 */
public abstract class Res {
	public static final byte TYPE_PNG = 1;
	public static final byte TYPE_SPRITE = 2;
	public static final byte TYPE_MAP = 3;
	public static final byte TYPE_TILE_LAYER = 4;
	public static final byte TYPE_RULE_LAYER = 5;
	public static final byte TYPE_GRID = 6;
	public static final byte TYPE_PNG_SHEET = 13;

	/**
	 * Set only after the body is read, so a subclass reader cannot use it while reading.
	 */
	public int id;
	public boolean local;

	public abstract void release();

	public abstract void paint(Graphics g, int x, int y, int anchor);

	public abstract void paint(Graphics g, int x, int y, int viewX, int viewY, int width, int height);

	public static Res getRes(DataInputStream dis) throws IOException {
		int id = dis.readUnsignedShort();
		byte type = dis.readByte();
		Res res;
		switch (type) {
		case TYPE_PNG:
		// Types 1 and 13 share the PNG reader; only the stored type tells them apart.
		case TYPE_PNG_SHEET:
			PngRes png = new PngRes();
			png.type = type;
			png.readPng(dis);
			res = png;
			break;
		case TYPE_SPRITE:
			Resource sprite = new Resource();
			sprite.readSequences(dis);
			res = sprite;
			break;
		case TYPE_MAP:
			MapRes map = new MapRes();
			map.readFrom(dis);
			res = map;
			break;
		case TYPE_TILE_LAYER:
			TileLayer layer = new TileLayer();
			layer.readLayer(dis);
			res = layer;
			break;
		case TYPE_RULE_LAYER:
			RuleTileLayer rules = new RuleTileLayer();
			rules.readRuleData(dis);
			res = rules;
			break;
		case TYPE_GRID:
			CollisionGrid grid = new CollisionGrid();
			grid.readGrid(dis);
			res = grid;
			break;
		// An unknown type stops the read, since the header gives no body length to skip by.
		default:
			throw new IOException("unknown resource type " + type + " of " + id);
		}
		res.id = id;
		return res;
	}

	/**
	 * Non-vital: null while the resource is still loading; callers ask again later.
	 */
	public static Res getRes(int id) {
		return ResManager.getRes(id, false);
	}

	public static PngRes getPng(int id) {
		return ResManager.getPng(id, false);
	}

	public static void draw(Graphics g, Res res, int x, int y, int anchor) {
		if (res != null) {
			res.paint(g, x, y, anchor);
		}
	}

	public static void draw(Graphics g, int id, int x, int y, int anchor) {
		draw(g, getRes(id), x, y, anchor);
	}

	/**
	 * Only a PngRes has a width here: w of the given frame, or of the whole image when the frame
	 * is outside its table; any other resource, or null, gives 0.
	 */
	public static int getWidth(Res res, int frame) {
		return res instanceof PngRes ? ((PngRes) res).getFrameRect(frame)[2] : 0;
	}

	/**
	 * Whether the rect (x, y, w, h) of a layer drawn with its origin at (-viewX, -viewY) shows on
	 * the screen.
	 */
	protected static boolean inField(int viewX, int viewY, int x, int y, int w, int h) {
		// Moves the rect into screen coordinates and tests it against (0, 0, Screen.width,
		// Screen.height); a rect only touching an edge, e.g. x - viewX == Screen.width, counts as
		// off screen.
		return MathUtil.rectRelation(x - viewX, y - viewY, w, h, 0, 0, Screen.width, Screen.height) != MathUtil.RECT_DISJOINT;
	}

	public static void drawRegion(Graphics g, GameEngine img, int sx, int sy, int w, int h, int transform, int dx, int dy, int anchor) {
		g.drawRegion(img, sx, sy, w, h, transform, dx, dy, anchor);
	}
}
