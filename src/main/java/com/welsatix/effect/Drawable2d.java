package com.welsatix.effect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A shape to draw with GL_TRIANGLE_STRIP: two floats per vertex, and a texture coordinate for
 * each. RECTANGLE is the unit square around the origin (a sprite's shape), its texture rows
 * running from the top, as image data is stored; FULL_RECTANGLE covers clip space, its texture
 * rows running from the bottom, as GL draws them.
 */
public class Drawable2d {
    private static final int SIZEOF_FLOAT = 4;
    private static final float[] RECTANGLE_COORDS = {-0.5f, -0.5f, 0.5f, -0.5f, -0.5f, 0.5f, 0.5f, 0.5f};
    private static final float[] FULL_RECTANGLE_COORDS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] RECTANGLE_TEX_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};
    private static final float[] FULL_RECTANGLE_TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    public enum Prefab {
        RECTANGLE, FULL_RECTANGLE
    }

    private final FloatBuffer mVertexArray;
    private final FloatBuffer mTexCoordArray;

    public Drawable2d(Prefab shape) {
        boolean rectangle = shape == Prefab.RECTANGLE;
        mVertexArray = createFloatBuffer(rectangle ? RECTANGLE_COORDS : FULL_RECTANGLE_COORDS);
        mTexCoordArray = createFloatBuffer(rectangle ? RECTANGLE_TEX_COORDS : FULL_RECTANGLE_TEX_COORDS);
    }

    private static FloatBuffer createFloatBuffer(float[] coords) {
        FloatBuffer fb = ByteBuffer.allocateDirect(coords.length * SIZEOF_FLOAT)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(coords).position(0);
        return fb;
    }

    public FloatBuffer getVertexArray() {
        return mVertexArray;
    }

    public FloatBuffer getTexCoordArray() {
        return mTexCoordArray;
    }

    public int getVertexCount() {
        return mVertexArray.capacity() / 2;
    }
}
