/*
 * Each update rebuilds the list of plane shapes from ARCore's planes and the camera pose, copying
 * each kept plane's centre pose and boundary polygon; draw renders that list with one shared
 * pattern texture. A pattern passes from setPlanePattern through pendingPattern, under the
 * object's lock, to loadPattern inside draw, so only the GL thread touches the texture. init must
 * run first, because it creates the texture that loadPattern writes to.
 */
package com.lansabex.sdk.ar.renderers;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.google.ar.core.Plane;
import com.google.ar.core.Pose;
import com.google.ar.core.TrackingState;
import com.lansabex.sdk.ar.renderers.util.ShaderUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Draws the planes that ARCore detects, each as its boundary polygon filled with a repeating
 * pattern (one pattern tile per PATTERN_METERS of the plane). Planes that are not tracked any
 * more, merged into another plane, or facing away from the camera are left out.
 */
public class PlaneRenderer {
    /**
     * Polygon points are (x, z) pairs in the plane's local frame at y = 0. Multiplying them by 4
     * (that is, 1 / 0.25) gives texture coordinates, so a point 0.5 m from the centre samples
     * coordinate 2, two tiles across.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 u_ModelViewProjection;\n"
            + "attribute vec2 a_XZ;\n"
            + "varying vec2 v_TexCoord;\n"
            + "void main() {\n"
            + "   v_TexCoord = a_XZ * " + (1.0f / 0.25f) + ";\n"
            + "   gl_Position = u_ModelViewProjection * vec4(a_XZ.x, 0.0, a_XZ.y, 1.0);\n"
            + "}\n";

    /**
     * The pattern's own alpha is scaled to 60%, so planes stay see-through over the camera image.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "uniform sampler2D u_Texture;\n"
            + "varying vec2 v_TexCoord;\n"
            + "void main() {\n"
            + "    vec4 c = texture2D(u_Texture, v_TexCoord);\n"
            + "    gl_FragColor = vec4(c.rgb, c.a * 0.6);\n"
            + "}\n";

    /** Size of one pattern tile on the plane, in metres (the 0.25 in the vertex shader). */
    public static final float PATTERN_METERS = 0.25f;

    /**
     * A snapshot of one plane taken in update: its centre pose as a model matrix, and its polygon
     * copied into a direct, native-order buffer that draw can pass to glVertexAttribPointer.
     */
    private static final class PlaneShape {
        final float[] modelMatrix = new float[16];
        final FloatBuffer polygon;
        final int vertexCount;

        PlaneShape(Pose centerPose, FloatBuffer source) {
            centerPose.toMatrix(modelMatrix, 0);
            // Rewound so that remaining covers the whole polygon. vertexCount is half the float
            // count; for example, 12 floats give 6 vertices.
            source.rewind();
            vertexCount = source.remaining() / 2;
            polygon = ByteBuffer.allocateDirect(source.remaining() * Float.SIZE / Byte.SIZE)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            polygon.put(source);
            polygon.position(0);
        }
    }

    private final List<PlaneShape> shapes = new ArrayList<>();
    private final float[] modelView = new float[16];
    private final float[] modelViewProjection = new float[16];

    private int program;
    private int xzAttrib;
    private int mvpUniform;
    private int textureUniform;
    private int textureId = 0;
    private Bitmap pendingPattern;

    public void init(Bitmap pattern) {
        program = ShaderUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        xzAttrib = GLES20.glGetAttribLocation(program, "a_XZ");
        mvpUniform = GLES20.glGetUniformLocation(program, "u_ModelViewProjection");
        textureUniform = GLES20.glGetUniformLocation(program, "u_Texture");

        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        loadPattern(pattern);
    }

    /**
     * A new pattern may come from any thread; it is uploaded on the GL thread at the next draw.
     */
    public synchronized void setPlanePattern(Bitmap pattern) {
        pendingPattern = pattern;
    }

    private void loadPattern(Bitmap pattern) {
        // A null pattern leaves the current texture as it is. While textureId is 0, before init,
        // the bitmap is dropped.
        if (pattern == null || textureId == 0) {
            return;
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // GL_REPEAT tiles the pattern across the plane. Under OpenGL ES 2.0, repeat wrapping needs
        // a bitmap whose sides are powers of two.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, pattern, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public void update(Collection<Plane> planes, Pose cameraPose) {
        // Cleared on every call, so draw shows only the planes from the latest update.
        shapes.clear();
        float[] cameraPosition = cameraPose.getTranslation();
        for (Plane plane : planes) {
            if (plane.getTrackingState() != TrackingState.TRACKING || plane.getSubsumedBy() != null) {
                continue;
            }
            Pose center = plane.getCenterPose();
            // The plane's normal is its local +Y axis; a camera below an upward plane (or above a
            // downward one) sees its back.
            float[] normal = center.getTransformedAxis(1, 1.0f);
            // Signed distance of the camera from the plane along its normal. Example: an upward
            // plane at y = 0 with the camera at y = 1.5 gives 1.5 and is kept; with the camera at
            // y = -0.2 the result is -0.2 and the plane is skipped.
            float distance = (cameraPosition[0] - center.tx()) * normal[0]
                    + (cameraPosition[1] - center.ty()) * normal[1]
                    + (cameraPosition[2] - center.tz()) * normal[2];
            if (distance < 0) {
                continue;
            }
            FloatBuffer polygon = plane.getPolygon();
            // Fewer than 6 floats means fewer than three vertices, too few for a triangle fan.
            if (polygon == null || polygon.limit() < 6) {
                continue;
            }
            shapes.add(new PlaneShape(center, polygon));
        }
    }

    public void draw(float[] cameraView, float[] cameraPerspective) {
        Bitmap pattern;
        // The bitmap is taken and cleared under the lock, but uploaded outside it, so other
        // threads are not held during the GL upload.
        synchronized (this) {
            pattern = pendingPattern;
            pendingPattern = null;
        }
        if (pattern != null) {
            loadPattern(pattern);
        }
        if (shapes.isEmpty()) {
            return;
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // Planes do not write depth, so they never hide what is drawn after them.
        GLES20.glDepthMask(false);

        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureUniform, 0);
        GLES20.glEnableVertexAttribArray(xzAttrib);
        for (PlaneShape shape : shapes) {
            Matrix.multiplyMM(modelView, 0, cameraView, 0, shape.modelMatrix, 0);
            Matrix.multiplyMM(modelViewProjection, 0, cameraPerspective, 0, modelView, 0);
            GLES20.glUniformMatrix4fv(mvpUniform, 1, false, modelViewProjection, 0);
            shape.polygon.position(0);
            GLES20.glVertexAttribPointer(xzAttrib, 2, GLES20.GL_FLOAT, false, 0, shape.polygon);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, shape.vertexCount);
        }
        GLES20.glDisableVertexAttribArray(xzAttrib);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glDepthMask(true);
        GLES20.glDisable(GLES20.GL_BLEND);
    }
}
