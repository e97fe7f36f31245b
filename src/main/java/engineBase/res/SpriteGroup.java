/*
 * Draws a group of sprite frames as one composite, each placed at an offset inside a w by h box,
 * with optional mirroring of the whole group. readSprites fills five parallel arrays with one slot
 * per sprite, packing transform, y, default frame and palette into shorts. drawAll decodes these
 * per sprite and mirrors positions through transformPosition.
 */
package engineBase.res;

import engineBase.graphics.Graphics;
import java.io.DataInputStream;
import java.io.IOException;

final class SpriteGroup {
    Res[] sprites;
    short[] ids;
    short[] xs;
    /**
     * Example: 0x4064 decodes to transform 2 (the bits from 13 up) and y 100 (the low 13 bits).
     */
    short[] frameBits; //高三位表示变换
    /**
     * The low byte is the default frame, where 63 means -1. The high byte is the palette value
     * passed to getFrameRect and drawFrame.
     */
    short[] extras;

    SpriteGroup(Resource resource) {
    }

    // 按翻转模式换算坐标和变换
    private static int[] transformPosition(short[] ss, int x, int y, int w, int h, int transform, int mode) {
        int[] result = new int[3];
        short spriteW = ss[2];
        short spriteH = ss[3];

        // Mode 2 mirrors across the box horizontally, mode 1 vertically and mode 3 both ways. For
        // transforms 0-3 the result equals transform XOR mode. Example: w 100, x 10 and frame
        // width 20 under mode 2 give x 70. Any other mode returns the input unchanged.
        if (mode == 2) {
            if (transform == 0) {
                transform = 2;
            } else if (transform == 2) {
                transform = 0;
            } else if (transform == 1) {
                transform = 3;
            } else if (transform == 3) {
                transform = 1;
            }

            x = w - x - spriteW;
        } else if (mode == 1) {
            if (transform == 0) {
                transform = 1;
            } else if (transform == 1) {
                transform = 0;
            } else if (transform == 2) {
                transform = 3;
            } else if (transform == 3) {
                transform = 2;
            }

            y = h - y - spriteH;
        } else if (mode == 3) {
            if (transform == 0) {
                transform = 3;
            } else if (transform == 1) {
                transform = 2;
            } else if (transform == 2) {
                transform = 1;
            } else if (transform == 3) {
                transform = 0;
            }

            x = w - x - spriteW;
            y = h - y - spriteH;
        }

        result[0] = x;
        result[1] = y;
        result[2] = transform;
        return result;
    }

    private int getTransform(int i) {
        // This is an arithmetic shift, so a set top bit gives a negative transform. No mode branch
        // remaps a negative transform, though the position is still mirrored.
        return this.frameBits[i] >> 13;
    }

    private int getX(int i) {
        return this.xs[i];
    }

    private int getY(int i) {
        return this.frameBits[i] & 8191;
    }

    private int getDefaultFrame(int i) {
        short frameByte = (short) (this.extras[i] & 255);
        int frame;
        if (frameByte == 63) {
            frame = -1;
        } else {
            frame = frameByte;
        }

        return frame;
    }

    private int getPalette(int i) {
        return this.extras[i] >> 8;
    }

    public final int getId(int index) {
        return ids[index];
    }

    public final void drawAll(Graphics g, int x, int y, int w, int h, int frameOverride, int transform) {
        for (int i = 0; i < sprites.length; i++) {
            if (sprites[i] == null) {
                // Sprites that did not load in readSprites are looked up again on each draw.
                sprites[i] = Res.getRes(getId(i));
            }
            if (sprites[i] == null || !(sprites[i] instanceof PngRes)) {
                continue;
            }
            int defaultFrame = getDefaultFrame(i);
            // A caller's frame replaces the stored frame only for a PNG sheet, and only when it is
            // not -1 and is at most maxFrame.
            int frame = ((((PngRes) sprites[i]).type == Res.TYPE_PNG_SHEET && (frameOverride != -1 && frameOverride <= ((PngRes) sprites[i]).maxFrame)) ? frameOverride : defaultFrame);
            short[] ss = ((PngRes) sprites[i]).getFrameRect(getPalette(i));
            // All three calls take the same arguments and return the same triple; each one keeps a
            // single element.
            int x2 = transformPosition(ss, getX(i), getY(i), w, h, getTransform(i), transform)[0];
            int y2 = transformPosition(ss, getX(i), getY(i), w, h, getTransform(i), transform)[1];
            int transform2 = transformPosition(ss, getX(i), getY(i), w, h, getTransform(i), transform)[2];
            ((PngRes) sprites[i]).drawFrame(g, x + x2, y + y2, frame, getPalette(i), transform2, true);
        }
    }

    public final void readSprites(DataInputStream dataInputStream) throws IOException {
        // A leading short is skipped. The count is one unsigned byte, so there are at most 255
        // sprites.
        dataInputStream.readShort();
        int count = dataInputStream.read();
        sprites = new Res[count];
        ids = new short[count];
        xs = new short[count];
        frameBits = new short[count];
        extras = new short[count];

        for (int i = 0; i < count; ++i) {
            this.ids[i] = dataInputStream.readShort();
            this.xs[i] = dataInputStream.readShort(); //X.  出图坐标
            this.frameBits[i] = dataInputStream.readShort();
            this.extras[i] = dataInputStream.readShort();

            sprites[i] = Res.getRes(getId(i));
        }
    }
}
