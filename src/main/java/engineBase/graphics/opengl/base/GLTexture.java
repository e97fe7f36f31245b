package engineBase.graphics.opengl.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLUtils;

import engineBase.graphics.opengl.base.util.TextureFilter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Wraps one bitmap as a GL texture that is uploaded lazily on first use; the bitmap is recycled
 * after the upload, so it cannot be uploaded again.
 */
public class GLTexture {

    /**
     * Maximum size of a Texture (across native textures).
     */
    public static final int MAX_SIZE = 2048;
    /**
     * Current memory-usage among the sum of all existing textures.
     */
    private static int memoryUsage = 0;
    /**
     * Current default filter mode
     */
    private static TextureFilter defaultFilter =
            new TextureFilter(GL10.GL_NEAREST, GL10.GL_NEAREST, GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
    /**
     * Holds the filter stored by saveFilter; restoreFilter before any saveFilter sets the default
     * filter to null.
     */
    private static TextureFilter savedFilter;
    /**
     * Indicates if texture has an alpha channel
     */
    private boolean hasAlpha;
    /**
     * Texture coordinates
     */
    private FloatBuffer texCoordBuffer;
    /**
     * Four corners with two shorts each; filled by drawRegion and reused while the destination
     * rectangle stays the same.
     */
    private ShortBuffer vertexBuffer;
    private int[] textureIds = new int[1];
    /**
     * Scale of the texture
     */
    private float scaleX, scaleY;
    /**
     * Bitmap data
     */
    private Bitmap bitmap;
    /**
     * Size of the bitmap
     */
    private int width, height;
    /**
     * Size of the scaled bitmap (Texture may have been downscaled to fit in memory)
     */
    private engineBase.graphics.opengl.base.util.Size bounds;
    /**
     * Automatically generated texture filter
     */
    private TextureFilter filter;
    /**
     * Flag indicates if bitmap has been uploaded to GPU
     */
    private boolean uploaded;
    /**
     * OpenGl handle
     */
    private GL10 gl;
    private boolean linearFilter = false;
    /**
     * Corner order is top-left, top-right, bottom-left, bottom-right, which matches the
     * GL_TRIANGLE_STRIP draw of four vertices.
     */
    private short[] vertexCoords = new short[8];
    private float[] texCoords = new float[8];

    /**
     * The cached values start at zero, so a first draw whose rectangle or region is all zeros
     * skips filling the buffers.
     */
    private int cachedDstX;
    private int cachedDstY;
    private int cachedDstWidth;
    private int cachedDstHeight;
    private int cachedSrcX;
    private int cachedSrcY;
    private int cachedSrcWidth;
    private int cachedSrcHeight;
    private int cachedRotation;

    /**
     * Creates a texture from a bitmap, placed on power-of-two bounds
     *
     * @param bitmap a bitmap to be rendered with OpenGl
     */
    public GLTexture(Bitmap bitmap) {
        // Size is changed below, so it must be a fresh instance for each texture.
        engineBase.graphics.opengl.base.util.Size size = engineBase.graphics.opengl.base.util.Size.create(bitmap.getWidth(), bitmap.getHeight());
        engineBase.graphics.opengl.base.util.Transform transform = engineBase.graphics.opengl.base.util.Transform.identity();

        // Calculate the size of the resulting texture
        final int textureWidth = nextPowerOfTwo((int) size.width);
        final int textureHeight = nextPowerOfTwo((int) size.height);

        // Limit the size of the texture
        int width = textureWidth;
        int height = textureHeight;
        // Halves both sides together so the aspect ratio is kept; e.g. 3000x1000 pads to 4096x1024
        // and ends at 2048x512.
        while (width > MAX_SIZE || height > MAX_SIZE) {
            width /= 2;
            height /= 2;
            // Scale transform
            transform = transform.scale(0.5, 0.5);
            // The position of each row and column is changed as well, so we scale the result
            size.width *= 0.5f;
            size.height *= 0.5f;

        }

        // Resize bitmap
        if (size.width != width || size.height != height) {
            // Create a new bitmap and draw the original
            Bitmap scaledBitmap = Bitmap.createBitmap(width, height, bitmap.hasAlpha() ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas scaledCanvas = new Canvas();
            scaledCanvas.setBitmap(scaledBitmap);

            // Draws the original scaled by the transform, so a halved bitmap is kept whole.
            scaledCanvas.scale((float) transform.scaleX, (float) transform.scaleY);
            scaledCanvas.drawBitmap(bitmap, 0, 0, null);

            // Clean bitmap, replace it with the scaled version
            bitmap.recycle();
            bitmap = scaledBitmap;
        }

        // Set bitmap and its properties and prepare texture
        setBitmap(bitmap, size);
    }

    /**
     * Creates a texture by copying a bitmap into a new bitmap of the given bounds
     *
     * @param bitmap the source bitmap, recycled afterwards
     * @param bounds the size of the new bitmap
     */
    public GLTexture(Bitmap bitmap, engineBase.graphics.opengl.base.util.Size bounds) {
        // Always ARGB_8888, so the copy reports an alpha channel even if the source had none.
        Bitmap.Config conf = Bitmap.Config.ARGB_8888; // see other conf types
        Bitmap bmp = Bitmap.createBitmap((int) bounds.width, (int) bounds.height, conf); // this creates a MUTABLE bitmap
        Canvas canvas = new Canvas(bmp);
        canvas.drawBitmap(bitmap, 0, 0, new Paint());
        bitmap.recycle();
        // Set bitmap and its properties and prepare texture
        setBitmap(bmp, bounds);
    }

    /**
     * Constructor for Text creation
     *
     * @param text
     * @param size
     * @param align 0 center, 1 right, 2 left
     */
    public GLTexture(String text, engineBase.graphics.opengl.base.util.Size size, int align, String fontName, float textSize, int color) {

        // Align values: 0 center, 1 right, 2 left; any other value centers the text.
        Typeface fontTypeface = Typeface.create(fontName, Typeface.NORMAL);
        // Create an PaintBrush
        Paint textPaint = new Paint();
        textPaint.setTypeface(fontTypeface);
        textPaint.setTextSize(textSize);
        // Get text bounds
        int textAscent = (int) Math.ceil(-textPaint.ascent());
        int textDescent = (int) Math.ceil(textPaint.descent());
        int textWidth = (int) Math.ceil(textPaint.measureText(text));

        // Get bitmap bounds (pow2)
        width = nextPowerOfTwo((int) size.width);
        height = nextPowerOfTwo((int) size.height);
        // Counts width*height pixels, not bytes, and no other path shown here adds usage.
        addMemoryUsage(width * height);

        // Create a bitmap that matches power of two bounds;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Calculate text coordinates
        int coordY = ((int) size.height - (textDescent + textAscent)) / 2;
        int coordX;
        switch (align) {
            case 0: //center
                coordX = ((int) size.width - textWidth) / 2;
                break;
            case 1: //right
                coordX = (int) size.width - textWidth;
                break;
            case 2: //left
                coordX = 0;
                break;
            default:
                coordX = ((int) size.width - textWidth) / 2;
                break;
        }

        // Set text style
        textPaint.setAntiAlias(true);
        // Adding 0xFF000000 makes an RGB colour opaque only when its alpha byte is zero; a colour
        // that already has alpha overflows into another value.
        textPaint.setColor(color + 0xFF000000);
        // Draw text
        canvas.drawText(text, coordX, coordY + textAscent, textPaint);

        // Set bitmap and its properties and prepare texture
        setBitmap(bitmap, size);
    }

    /**
     * Left-aligned text in a box that is exactly as big as the measured text.
     */
    public GLTexture(String text, String fontName, float fontSize, int color) {
        this(text, measureSize(text, fontName, fontSize), 2, fontName, fontSize, color);
    }

    private static engineBase.graphics.opengl.base.util.Size measureSize(String text, String fontName, float fontSize) {
        Typeface fontTypeface = Typeface.create(fontName, Typeface.NORMAL);
        // Create an PaintBrush
        Paint textPaint = new Paint();
        textPaint.setTypeface(fontTypeface);
        textPaint.setTextSize(fontSize);
        // Get text bounds
        int textAscent = (int) Math.ceil(-textPaint.ascent());
        int textDescent = (int) Math.ceil(textPaint.descent());
        return engineBase.graphics.opengl.base.util.Size.create(
                (int) Math.ceil(textPaint.measureText(text) + 4.0f), //Extra margin.
                textAscent + textDescent);
    }

    /**
     * Adds or subtracts an amount to the memory usage registry, keeping credit of the sum of all memory expended by existing textures.
     */
    public static void addMemoryUsage(final int value) {
        // The total is clamped at zero so that over-subtracting cannot make it negative.
        memoryUsage += value;
        if (memoryUsage < 0) {
            memoryUsage = 0;
        }
    }

    /**
     * Process and assigns a new bitmap to the texture
     *
     * @param bitmap
     */
    private void setBitmap(Bitmap bitmap, engineBase.graphics.opengl.base.util.Size bounds) {
        this.bitmap = bitmap;
        // Check if texture has alpha channel
        hasAlpha = bitmap.hasAlpha();
        // Get size of bitmap
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        this.bounds = bounds;
        // Compute scale with respect to the requested bounds
        scaleX = this.bounds.width / width;
        scaleY = this.bounds.height / height;

        //Assign filter
        filter = defaultFilter; //as a default.

        //Generate vertex buffers with max size of a rectangle

        ByteBuffer vbb = ByteBuffer.allocateDirect(48);
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asShortBuffer();

        // Generate texture coordinate vertex buffer
        ByteBuffer brr = ByteBuffer.allocateDirect(48);
        brr.order(ByteOrder.nativeOrder());
        texCoordBuffer = brr.asFloatBuffer();
    }

    /**
     * Changes default {@link TextureFilter} of the texture
     *
     * @param filter
     */
    public static void setDefaultFilter(TextureFilter filter) {
        defaultFilter = filter;
    }

    /**
     * Gets the closest power of 2 higher or equal to a value.
     *
     * @param value the value to evaluate.
     * @return the closest power of two higher or equal to the given value.
     */
    private static int nextPowerOfTwo(int value) {
        // Powers of two, and also 0 and negative values, come back unchanged; e.g. 100 becomes 128
        // and 64 stays 64.
        if (value != 1 && ((value - 1) & value) != 0) {
            int power = 1;
            while (power < value) {
                power *= 2;
            }
            return power;
        }

        return value;
    }

    /**
     * Gets the current memory usage among the sum of all existing instances.
     *
     * @return a value representing the current memory usage of all instances added.
     */
    public static int getMemoryUsage() {
        return memoryUsage;
    }

    public static TextureFilter getDefaultFilter() {
        return defaultFilter;
    }

    /**
     * Restores default filter
     */
    public static void restoreFilter() {
        defaultFilter = savedFilter;
    }

    /**
     * Store default filter to temporary hold
     */
    public static void saveFilter() {
        // A copy, so that later changes to the default filter made in place do not change the
        // saved one.
        savedFilter = defaultFilter.copy();
    }

    /**
     * Sets NEAREST as the default Texture filter.
     */
    public static void setNearestFilter() {
        // This changes the shared default object in place, so it affects every texture that still
        // points at it.
        defaultFilter.minFilter = GL10.GL_NEAREST;
        defaultFilter.magFilter = GL10.GL_NEAREST;
    }

    /**
     * Sets LINEAR for both MAG and MIN filters as the default Texture filter.
     */
    public static void setLinearFilterAll() {
        defaultFilter.minFilter = GL10.GL_LINEAR;
        defaultFilter.magFilter = GL10.GL_LINEAR;
    }

    /**
     * Get the width of the underlying bitmap data.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Releases the texture from the GPU
     */
    public void release(GL10 gl) {
        // The upload flag is cleared, but the bitmap was already recycled, so a released texture
        // cannot be uploaded again.
        if (uploaded) {
            gl.glDeleteTextures(textureIds.length, textureIds, 0);
            textureIds[0] = 0;
            uploaded = false;
        }
    }

    /**
     * Gets the height of the underlying bitmap data.
     */
    public int getHeight() {
        return height;
    }

    public float getBoundsWidth() {
        return bounds.width;
    }

    public float getBoundsHeight() {
        return bounds.height;
    }

    /**
     * Uploads the texture if needed and returns its id
     */
    public int getTextureId() {
        // Falls back to the GL handle from the renderer; before a surface exists this returns 0
        // and uploads nothing.
        if (gl == null) {
            gl = GLRenderer.gl;
        }

        if (gl != null) {
            upload(gl);
        }

        return textureIds[0];
    }

    /**
     * Uploads image data to the GPU.
     */
    public void upload(GL10 gl) {
        if (!uploaded && bitmap != null) {

            // Create id for the texture
            gl.glGenTextures(1, textureIds, 0);

            // Apply filter to this texture
            applyFilter(gl);

            // Create the texture
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

            // Note: Bitmap data is not longer needed, free its memory
            bitmap.recycle();
            bitmap = null;

            uploaded = true;
        }
    }

    public void applyFilter(GL10 gl) {
        // Bind texture to draw
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);

        // The linear flag per texture takes priority over the filter's min and mag values, but
        // wrap modes always come from the filter.
        if (linearFilter) {

            // Adjust texture mapping based of distance, use linear interpolation
            gl.glTexParameterx(GL10.GL_TEXTURE_2D,
                    GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterx(GL10.GL_TEXTURE_2D,
                    GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

        } else {

            // Adjust texture mapping based of distance
            gl.glTexParameterx(GL10.GL_TEXTURE_2D,
                    GL10.GL_TEXTURE_MIN_FILTER, filter.minFilter);
            gl.glTexParameterx(GL10.GL_TEXTURE_2D,
                    GL10.GL_TEXTURE_MAG_FILTER, filter.magFilter);

        }

        gl.glTexParameterx(GL10.GL_TEXTURE_2D,
                GL10.GL_TEXTURE_WRAP_S, filter.wrapS);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D,
                GL10.GL_TEXTURE_WRAP_T, filter.wrapT);
    }

    /**
     * Enables mipmap generation and uploads the bitmap data to the GPU.
     */
    public void uploadMipmap(final GL10 gl) {
        // Mipmap drawables only support textures with power-of-two sized textures
        assert width == nextPowerOfTwo(width) && height == nextPowerOfTwo(height) :
                "Mimpap texture only works in POT textures";

        // Bind texture to draw
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);

        // Adjust texture map level
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, 1.0f); // Just works in power of two textures

        // Create mipmaps
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
    }

    /**
     * Draws the whole texture into the given destination rectangle
     */
    public void draw(GL10 gl, int dx, int dy, int dw, int dh, int rotation) {
        // The source region is the logical bounds, not the padded bitmap, so the padding is never
        // sampled.
        drawRegion(gl, dx, dy, dw, dh, 0, 0, (int) bounds.width, (int) bounds.height, rotation);
    }

    /**
     * Draws a region of the texture at its own size
     */
    public void draw(GL10 gl, int dx, int dy, int sx, int sy, int sw, int sh, int rotation) {
        drawRegion(gl, dx, dy, sw, sh, sx, sy, sw, sh, rotation);
    }

    /**
     * The order of the Vertex and TexCoordinates is like this:
     * Vertex[0] -- Vertex[1]
     * |             |
     * Vertex[2] -- Vertex[3]
     * <p/>
     * TexCoord[0] -- TexCoord[1]
     * |             |
     * TexCoord[2] -- TexCoord[3]
     * <p/>
     * Rotation 1 flips the region vertically, 2 horizontally and 3 both ways.
     */
    public void drawRegion(GL10 gl, int dx, int dy, int dw, int dh, int sx, int sy, int sw, int sh, int rotation) {

        // Check texture has been properly uploaded
        // If not, upload it
        if (!uploaded) {
            // Returns without drawing when the bitmap is already gone, for example after release.
            upload(gl);
            if (!uploaded) {
                return;
            }
        }

        // Vertex coordinates
        if (dx != cachedDstX || dy != cachedDstY || dw != cachedDstWidth || dh != cachedDstHeight) {

            // A short cast wraps coordinates outside -32768..32767.
            vertexCoords[0] = (short) dx;
            vertexCoords[1] = (short) dy;
            vertexCoords[2] = (short) (dx + dw);
            vertexCoords[3] = (short) dy;
            vertexCoords[4] = (short) dx;
            vertexCoords[5] = (short) (dy + dh);
            vertexCoords[6] = (short) (dx + dw);
            vertexCoords[7] = (short) (dy + dh);

            // Put the vertex of the sprite on the buffer
            vertexBuffer.put(vertexCoords);
            vertexBuffer.position(0);

            cachedDstX = dx;
            cachedDstY = dy;
            cachedDstWidth = dw;
            cachedDstHeight = dh;
        }

        // Texture coordinates, modifying texture coordinates to draw part of the image
        if (sx != cachedSrcX || sy != cachedSrcY || sw != cachedSrcWidth || sh != cachedSrcHeight || rotation != cachedRotation) {

            // Generate texture coordinates to crop the image
            float textureVertexLeft = (float) sx / getWidth();
            float textureVertexRight = (float) (sx + sw) / getWidth();
            float textureVertexTop = (float) sy / getHeight();
            float textureVertexBottom = (float) (sy + sh) / getHeight();

            // Any rotation other than 0 to 3 leaves the previous texCoords in place.
            if (rotation == 0) {
                texCoords[0] = textureVertexLeft;
                texCoords[1] = textureVertexTop;
                texCoords[2] = textureVertexRight;
                texCoords[3] = textureVertexTop;
                texCoords[4] = textureVertexLeft;
                texCoords[5] = textureVertexBottom;
                texCoords[6] = textureVertexRight;
                texCoords[7] = textureVertexBottom;
            } else if (rotation == 2) {
                // Flipped horizontally
                texCoords[0] = textureVertexRight;
                texCoords[1] = textureVertexTop;
                texCoords[2] = textureVertexLeft;
                texCoords[3] = textureVertexTop;
                texCoords[4] = textureVertexRight;
                texCoords[5] = textureVertexBottom;
                texCoords[6] = textureVertexLeft;
                texCoords[7] = textureVertexBottom;
            } else if (rotation == 1) {
                // Flipped vertically
                texCoords[0] = textureVertexLeft;
                texCoords[1] = textureVertexBottom;
                texCoords[2] = textureVertexRight;
                texCoords[3] = textureVertexBottom;
                texCoords[4] = textureVertexLeft;
                texCoords[5] = textureVertexTop;
                texCoords[6] = textureVertexRight;
                texCoords[7] = textureVertexTop;
            } else if (rotation == 3) {
                // Flipped both ways
                texCoords[0] = textureVertexRight;
                texCoords[1] = textureVertexBottom;
                texCoords[2] = textureVertexLeft;
                texCoords[3] = textureVertexBottom;
                texCoords[4] = textureVertexRight;
                texCoords[5] = textureVertexTop;
                texCoords[6] = textureVertexLeft;
                texCoords[7] = textureVertexTop;
            }


            texCoordBuffer.put(texCoords);
            texCoordBuffer.position(0);

            cachedSrcX = sx;
            cachedSrcY = sy;
            cachedSrcWidth = sw;
            cachedSrcHeight = sh;
            cachedRotation = rotation;
        }
        // Set texture draw modes
        gl.glBlendFunc(hasAlpha ? GL10.GL_ONE : GL10.GL_SRC_ALPHA,
                GL10.GL_ONE_MINUS_SRC_ALPHA);

        // Bind texture to draw
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);

        // Enable vertex buffer
        gl.glVertexPointer(2, GL10.GL_SHORT, 0, vertexBuffer);

        // Enable coordinates buffer
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);


        // Draw the texture
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }

    public final engineBase.graphics.opengl.base.util.Size getSize() {
        return bounds;
    }

    /**
     * Applies a linear filter to the texture when scaled
     *
     * @param yes set to true to use a linear filter. False otherwise.
     */
    public void setLinearFilter(boolean yes) {
        linearFilter = yes;
    }

    /**
     * Returns a flag to determine if texture is a placeholder
     *
     * @return always false for this class
     */
    public boolean isPlaceholder() {
        return false;
    }

    /**
     * Defines the x-axis scale of the texture
     *
     * @return scale in x-axis
     */
    public float getScaleX() {
        return scaleX;
    }

    /**
     * Defines the y-axis scale of the texture
     *
     * @return scale in y-axis
     */
    public float getScaleY() {
        return scaleY;
    }
}
