/*
 * Keeps a list of ArLine objects and, each frame, draws every line long enough to form a quad as a
 * flat-coloured triangle strip with alpha blending. init must run with a current GL context before
 * draw, since it builds the program and looks up the attribute and uniform locations draw uses.
 * For each line, its vertices are copied into one shared direct buffer and its model matrix is
 * combined with the camera view and projection into a single matrix.
 */
package com.lansabex.sdk.ar.renderers;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.lansabex.sdk.ar.ArDrawingObject;
import com.lansabex.sdk.ar.data.ArLine;
import com.lansabex.sdk.ar.renderers.util.ShaderUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws the AR pen lines. Each ArLine keeps its stroke as a triangle strip (two vertices, one on
 * each side of the pen, per point after the first); it is drawn in its colour with its model
 * matrix. Objects are added and removed on the GL thread (ArShareView queues those changes).
 */
public class ArLineRenderer {
    /**
     * Only x, y and z of each vertex are used and w is forced to 1, so line data needs three
     * coordinates per vertex.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 u_ModelViewProjection;\n"
            + "attribute vec4 a_Position;\n"
            + "void main() {\n"
            + "   gl_Position = u_ModelViewProjection * vec4(a_Position.xyz, 1.0);\n"
            + "}\n";

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "uniform vec4 u_Color;\n"
            + "void main() {\n"
            + "    gl_FragColor = u_Color;\n"
            + "}\n";

    private final List<ArLine> lines = new ArrayList<>();
    private final float[] modelView = new float[16];
    private final float[] modelViewProjection = new float[16];

    /**
     * Sized for the largest line ArLine allows: MAX_LINE_POINTS times POINT_PER_LINE vertices
     * times VERTEX_PER_POINT floats; one buffer is shared by all lines and rewritten for each.
     */
    private FloatBuffer vertexBuffer = allocate(ArLine.MAX_LINE_POINTS * ArLine.POINT_PER_LINE * ArLine.VERTEX_PER_POINT);

    private int program;
    private int positionAttrib;
    private int mvpUniform;
    private int colorUniform;

    private static FloatBuffer allocate(int floats) {
        // Float.SIZE / Byte.SIZE is 32 / 8, so each float takes 4 bytes; 300 floats need 1200
        // bytes of native-order direct memory, which GL can read from.
        return ByteBuffer.allocateDirect(floats * Float.SIZE / Byte.SIZE).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public void init(Context context) {
        program = ShaderUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        positionAttrib = GLES20.glGetAttribLocation(program, "a_Position");
        mvpUniform = GLES20.glGetUniformLocation(program, "u_ModelViewProjection");
        colorUniform = GLES20.glGetUniformLocation(program, "u_Color");
    }

    public void addObject(ArDrawingObject object) {
        // Non-line objects are ignored, and the contains check keeps a line added twice from being
        // drawn twice.
        if (object instanceof ArLine && !lines.contains(object)) {
            lines.add((ArLine) object);
        }
    }

    public void removeObject(ArDrawingObject object) {
        lines.remove(object);
    }

    public void clearObject() {
        lines.clear();
    }

    public void draw(float[] cameraView, float[] cameraPerspective) {
        if (lines.isEmpty()) {
            return;
        }
        GLES20.glUseProgram(program);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glEnableVertexAttribArray(positionAttrib);
        for (ArLine line : lines) {
            // The first point only starts the stroke; each later point adds two vertices.
            int vertexCount = (line.mPointsCnt - 1) * ArLine.POINT_PER_LINE;
            // Strokes shorter than one full quad of two triangles are skipped; a line with 0 or 1
            // point gives a count of zero or less and lands here too.
            if (vertexCount < 4) {
                continue;
            }
            int floats = vertexCount * ArLine.VERTEX_PER_POINT;
            // Grows the shared buffer when one line holds more floats than it; the larger buffer
            // is kept for later lines and frames.
            if (vertexBuffer.capacity() < floats) {
                vertexBuffer = allocate(floats);
            }
            // clear resets position and limit before the copy, and the rewind after put makes GL
            // read from the first vertex.
            vertexBuffer.clear();
            vertexBuffer.put(line.mPoints, 0, floats);
            vertexBuffer.position(0);

            // View times model first, then projection times that result, so the model transform
            // applies to the vertices before the camera's.
            Matrix.multiplyMM(modelView, 0, cameraView, 0, line.mModelMatrix, 0);
            Matrix.multiplyMM(modelViewProjection, 0, cameraPerspective, 0, modelView, 0);
            GLES20.glUniformMatrix4fv(mvpUniform, 1, false, modelViewProjection, 0);
            GLES20.glUniform4fv(colorUniform, 1, line.mColor, 0);
            GLES20.glVertexAttribPointer(positionAttrib, ArLine.VERTEX_PER_POINT, GLES20.GL_FLOAT, false, 0, vertexBuffer);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        }
        // Blending and the attribute array are switched off again so that drawing done after this
        // renderer does not inherit them.
        GLES20.glDisableVertexAttribArray(positionAttrib);
        GLES20.glDisable(GLES20.GL_BLEND);
    }
}
