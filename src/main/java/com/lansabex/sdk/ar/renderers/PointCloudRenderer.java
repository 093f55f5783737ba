/*
 * update runs on the GL thread with each frame's point cloud. It writes the points into one vertex
 * buffer object and records how many there are. draw then reads that buffer using only the view
 * and projection matrices, because the points are already in world space. Colour and size are
 * plain fields read at each draw, so setColor and setSize take effect on the next frame.
 */
package com.lansabex.sdk.ar.renderers;

import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.google.ar.core.PointCloud;
import com.lansabex.sdk.ar.renderers.util.ShaderUtil;

import java.nio.FloatBuffer;

/**
 * Draws the feature points that ARCore tracks (x, y, z, confidence per point) as square points of
 * one colour and size. update copies the frame's points into a GL buffer; a point cloud that
 * ARCore hands out again (same timestamp) is not copied twice.
 */
public class PointCloudRenderer {
    /**
     * The fourth float of each point is dropped and w is forced to 1. gl_PointSize takes
     * u_PointSize in pixels.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 u_ModelViewProjection;\n"
            + "uniform float u_PointSize;\n"
            + "attribute vec4 a_Position;\n"
            + "void main() {\n"
            + "   gl_Position = u_ModelViewProjection * vec4(a_Position.xyz, 1.0);\n"
            + "   gl_PointSize = u_PointSize;\n"
            + "}\n";

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "uniform vec4 u_Color;\n"
            + "void main() {\n"
            + "    gl_FragColor = u_Color;\n"
            + "}\n";

    private static final int FLOATS_PER_POINT = 4;
    /**
     * 16 bytes per point, so the initial buffer of 1000 points is 16000 bytes.
     */
    private static final int BYTES_PER_POINT = FLOATS_PER_POINT * Float.SIZE / Byte.SIZE;
    private static final int INITIAL_BUFFER_POINTS = 1000;

    private int vbo;
    private int vboSize;
    private int program;
    private int positionAttrib;
    private int mvpUniform;
    private int colorUniform;
    private int pointSizeUniform;

    private int numPoints = 0;
    private long lastTimestamp = 0;

    /**
     * RGBA components in the range 0 to 1, as u_Color expects.
     */
    private final float[] color = new float[]{31.0f / 255.0f, 188.0f / 255.0f, 210.0f / 255.0f, 1.0f};
    private float pointSize = 5.0f;

    private final float[] modelViewProjection = new float[16];

    public void init() {
        int[] buffers = new int[1];
        GLES20.glGenBuffers(1, buffers, 0);
        vbo = buffers[0];
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo);
        vboSize = INITIAL_BUFFER_POINTS * BYTES_PER_POINT;
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vboSize, null, GLES20.GL_DYNAMIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        program = ShaderUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        positionAttrib = GLES20.glGetAttribLocation(program, "a_Position");
        mvpUniform = GLES20.glGetUniformLocation(program, "u_ModelViewProjection");
        colorUniform = GLES20.glGetUniformLocation(program, "u_Color");
        pointSizeUniform = GLES20.glGetUniformLocation(program, "u_PointSize");
    }

    /**
     * Unpacks an ARGB colour int into components from 0 to 1. For example, 0x80FF0000 gives (1, 0,
     * 0, about 0.5).
     */
    public void setColor(int value) {
        color[0] = Color.red(value) / 255.0f;
        color[1] = Color.green(value) / 255.0f;
        color[2] = Color.blue(value) / 255.0f;
        color[3] = Color.alpha(value) / 255.0f;
    }

    public void setSize(float value) {
        pointSize = value;
    }

    public void update(PointCloud cloud) {
        // The same timestamp means the same cloud as last time, so the buffer already holds it.
        if (cloud.getTimestamp() == lastTimestamp) {
            return;
        }
        lastTimestamp = cloud.getTimestamp();
        FloatBuffer points = cloud.getPoints();
        // Counts the floats left in the buffer, four per point.
        numPoints = points.remaining() / FLOATS_PER_POINT;

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo);
        // The buffer only grows, doubling until the cloud fits.
        if (vboSize < numPoints * BYTES_PER_POINT) {
            // Example: 1500 points need 24000 bytes, so 16000 doubles once to 32000. glBufferData
            // with null reallocates the buffer without keeping its old contents, which works here
            // because the whole cloud is written right after.
            while (vboSize < numPoints * BYTES_PER_POINT) {
                vboSize *= 2;
            }
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vboSize, null, GLES20.GL_DYNAMIC_DRAW);
        }
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, 0, numPoints * BYTES_PER_POINT, points);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    public void draw(float[] cameraView, float[] cameraPerspective) {
        // Nothing is drawn until update has stored a cloud with at least one point.
        if (numPoints == 0) {
            return;
        }
        Matrix.multiplyMM(modelViewProjection, 0, cameraPerspective, 0, cameraView, 0);

        GLES20.glUseProgram(program);
        GLES20.glEnableVertexAttribArray(positionAttrib);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo);
        // Reads with a 16-byte stride from offset 0 of the bound buffer object. Because a buffer
        // is bound, the last argument is an offset, not a client array.
        GLES20.glVertexAttribPointer(positionAttrib, FLOATS_PER_POINT, GLES20.GL_FLOAT, false, BYTES_PER_POINT, 0);
        GLES20.glUniform4fv(colorUniform, 1, color, 0);
        GLES20.glUniformMatrix4fv(mvpUniform, 1, false, modelViewProjection, 0);
        GLES20.glUniform1f(pointSizeUniform, pointSize);
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, numPoints);
        GLES20.glDisableVertexAttribArray(positionAttrib);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }
}
