/*
 * Loads resources by id through ResManager from bundled assets, the resource record store and an
 * HTTP server, then runs the TileMap and Sprite that draw a PNG sheet. start resets the manager
 * with a fresh activity, clears its buffers, picks render mode 0 and a 320x160 screen, and
 * registers sheet 40 in allRes so map and sprite data can refer to it by id. Resources are built
 * as byte arrays through bytes and a Writer lambda, then parsed with Res.getRes or readFrom, and
 * pixel colours read back from drawn bitmaps show which frame or tile was painted.
 */
package engineBase.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import engineBase.graphics.Display;
import engineBase.graphics.Graphics;
import engineBase.io.HttpLoader;
import engineBase.io.Rms;
import engineBase.map.Sprite;
import engineBase.map.TileMap;
import engineBase.screen.ScreenInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/**
 * Resources by id from the three sources, and the map and sprite that draw them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResourceJobsTest {
	/**
	 * The map and sprite data below name the sheet by this id as the byte 40.
	 */
	static final int SHEET = 40;

	@Before
	public void start() throws IOException {
		Activity activity = Robolectric.setupActivity(Activity.class);
		ResManager.setActivity(activity);
		Rms.setContext(activity);
		ResManager.init();
		// Clears what earlier tests left in the manager's static buffers.
		ResManager.clearAllBuffer(true);
		Display.setRenderMode(0);
		ScreenInfo.width = 320;
		ScreenInfo.height = 160;
		ResManager.allRes.put(SHEET, read(bytes(out -> {
			out.writeShort(SHEET);
			out.writeByte(Res.TYPE_PNG_SHEET);
			sheetBody(out);
		})));
	}

	/** A 64x32 sheet, red left frame 0 and blue right frame 1. */
	static void sheetBody(DataOutputStream out) throws IOException {
		Bitmap sheet = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
		sheet.eraseColor(Color.BLUE);
		// The left 32x32 half is red and the right half blue, so a pixel's colour tells which
		// frame was drawn.
		new Canvas(sheet).drawRect(0, 0, 32, 32, paint(Color.RED));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect.
		sheet.compress(Bitmap.CompressFormat.PNG, 100, png);
		out.writeByte(2);
		out.write(new byte[] {0, 0, 0, 0, 0, 32, 0, 32, 0, 32, 0, 0, 0, 32, 0, 32});
		// The PNG bytes follow their length as a 4-byte int.
		out.writeInt(png.size());
		out.write(png.toByteArray());
	}

	interface Writer {
		void write(DataOutputStream out) throws IOException;
	}

	static byte[] bytes(Writer writer) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		writer.write(new DataOutputStream(bytes));
		return bytes.toByteArray();
	}

	static Res read(byte[] data) throws IOException {
		return Res.getRes(new DataInputStream(new ByteArrayInputStream(data)));
	}

	static Paint paint(int color) {
		Paint paint = new Paint();
		paint.setColor(color);
		return paint;
	}

	@Test
	public void loadsByIdFromAssetRecordStoreAndServer() throws Exception {
		// Id 7 comes from the application's assets, which sets local.
		CollisionGrid asset = (CollisionGrid) ResManager.getRes(7, true);
		assertTrue(asset.local);
		assertEquals(4, asset.cells[1][2]);

		byte[] grid = bytes(out -> {
			out.writeShort(8);
			out.writeByte(Res.TYPE_GRID);
			out.write(new byte[] {0, 4, 0, 4, 0, 1, 0, 1, 2, 1, 5});
		});
		// Record index 8 in the resource record store holds the grid, so the lookup of id 8 finds
		// it there.
		new Rms(RmsResChannel.RES_RMS_NAME).writeRecord(8, grid);
		assertEquals(5, ((CollisionGrid) ResManager.getRes(8, true)).cells[0][0]);

		File dir = Files.createTempDirectory("standin").toFile();
		new File(dir, "res").mkdir();
		Files.write(new File(dir, "res/9.dat").toPath(), bytes(out -> {
			out.writeShort(9);
			out.writeByte(Res.TYPE_PNG);
			sheetBody(out);
		}));
		StandInServer server = new StandInServer(0, dir);
		// Points the manager at the server's res/ path, where 9.dat is served; the proxy is turned
		// off for the loopback request.
		ResManager.RES_SERVER_URL = server.url("res/");
		HttpLoader.useProxy = false;
		PngRes png = ResManager.getPng(9, true);
		// The server stops right after getPng, so the checks below use only what was loaded.
		server.stop();
		assertEquals(64, png.imageWidth());
		assertTrue(!png.local);
		// (40,5) lies in the blue right half of the sheet.
		assertEquals(Color.BLUE, png.getImage(true).getBitmap().getPixel(40, 5));
	}

	@Test
	public void tileMapScrollsItsWindowAndPaints() throws Exception {
		byte[] raw = bytes(out -> {
			out.write(new byte[] {5, 0, 1, 64, 0, 0, 0, 0, 0, 32, 0, 32, 0, 10, 0, 40});
			for (int row = 0; row < 10; row++) {
				out.write(new byte[] {4, 39, 0, 1, 1});
			}
			out.write(new byte[] {0, SHEET, 0, 0, 10, 0, 40, 0, 32, 0, 32, 0});
			for (int tile = 0; tile < 400; tile++) {
				out.writeByte(tile % 2);
			}
			out.writeByte(0);
		});
		TileMap map = new TileMap();
		map.load(0, 0, raw);
		Bitmap screen = Bitmap.createBitmap(320, 160, Bitmap.Config.ARGB_8888);
		Graphics g = Graphics.create();
		g.setCanvas(new Canvas(screen));
		for (int step = 0; step < 60; step++) {
			// Sixty scrolls of 16 pixels move the window 60 x 16 = 960 pixels, which the asserts
			// below check along with the first row.
			map.scroll(2, 16, 0);
			map.paint(g);
		}
		assertEquals(960, map.mapX);
		assertEquals(1, map.mapData.startRow);
		assertEquals(Color.RED, screen.getPixel(5, 5));
		// Pixels of the 320x160 screen show which sheet half each painted tile used.
		assertEquals(Color.BLUE, screen.getPixel(40, 150));
		MapRes walk = new MapRes();
		walk.readFrom(new DataInputStream(new ByteArrayInputStream(raw)));
		// A separate TileMap built from a MapRes of the same bytes answers tile bits, untouched by
		// the scrolling above.
		TileMap walkable = new TileMap(walk);
		assertEquals(1, walkable.getTileBit(1270, 300));
		assertEquals(0, walkable.getTileBit(1240, 300));
		assertEquals(1, walkable.getTileBit(1280, 0));
	}

	@Test
	public void spritePlaysItsCyclesThenStops() throws Exception {
		Resource walk = (Resource) read(bytes(out -> {
			out.write(new byte[] {0, 41, Res.TYPE_SPRITE, 0, 16, 1, 2});
			for (int frame = 0; frame < 2; frame++) {
				out.write(new byte[] {0, 0, 1, 0, SHEET, 0, 0, 0, 0, 0, (byte) frame});
			}
		}));
		Sprite sprite = new Sprite(walk, 10, 10);
		Bitmap screen = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		Graphics g = Graphics.create();
		g.setCanvas(new Canvas(screen));
		sprite.play(0, 1);
		// At 10,10 the 32x32 frame covers (20,20), so the first paint shows red frame 0.
		sprite.paint(g, 0);
		assertEquals(Color.RED, screen.getPixel(20, 20));
		sprite.update();
		// One update moves on to the blue frame 1.
		sprite.paint(g, 0);
		assertEquals(Color.BLUE, screen.getPixel(20, 20));
		// Three more updates 40 ms apart end the cycle: animating is false and the frame is back
		// to 0.
		for (int tick = 0; tick < 3; tick++) {
			Thread.sleep(40);
			sprite.update();
		}
		assertTrue(!sprite.animating);
		assertEquals(0, sprite.getFrame());
	}

	@Test
	public void recordStoreRefusesResourcesOverItsSize() {
		RmsResChannel channel = new RmsResChannel();
		channel.open("limit", 4);
		// A channel opened with size 4 refuses a 5-byte resource, sets the static isSpaceFull
		// flag, which later tests also see, and stores nothing under id 3.
		assertTrue(!channel.saveRes(3, new byte[5]));
		assertTrue(RmsResChannel.isSpaceFull);
		assertNull(channel.getRes(3));
	}
}
