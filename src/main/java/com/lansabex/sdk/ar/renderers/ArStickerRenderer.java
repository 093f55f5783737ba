/*
 * Stickers are kept in a list that addObject, removeObject and clearObject edit, and are drawn on
 * the GL thread. Each frame, update refreshes every sticker's distance to the camera and sorts the
 * list, then draw renders it; init must run first on each new surface. Bitmaps from
 * generateTexture wait in pendingTextures until draw uploads them, and they stay there so a later
 * init can upload them again. One program serves every mesh, and its fragment shader multiplies an
 * optional texture sample by a colour uniform.
 */
package com.lansabex.sdk.ar.renderers;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.google.ar.core.Pose;
import com.lansabex.sdk.ar.ArDrawingObject;
import com.lansabex.sdk.ar.data.ArSticker;
import com.lansabex.sdk.ar.renderers.util.ShaderUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Draws the AR stickers: each sticker's mesh with the texture registered for its type (or in its
 * colour alone when its type has no texture), and, for a selected sticker, its outline in the
 * owner's border colour behind it. Stickers are drawn farthest first so that their transparent
 * parts blend over the nearer ones correctly.
 */
public class ArStickerRenderer {
    private static final String VERTEX_SHADER =
            "uniform mat4 u_ModelViewProjection;\n"
            + "attribute vec4 a_Position;\n"
            + "attribute vec2 a_TexCoord;\n"
            + "varying vec2 v_TexCoord;\n"
            + "void main() {\n"
            + "   v_TexCoord = a_TexCoord;\n"
            + "   gl_Position = u_ModelViewProjection * vec4(a_Position.xyz, 1.0);\n"
            + "}\n";

    /**
     * When u_UseTexture is above 0.5, the texel is tinted by u_Color. Otherwise the sample is
     * white and u_Color shows alone, so a colour of (1, 1, 1, 1) shows a texture unchanged.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "uniform sampler2D u_Texture;\n"
            + "uniform vec4 u_Color;\n"
            + "uniform float u_UseTexture;\n"
            + "varying vec2 v_TexCoord;\n"
            + "void main() {\n"
            + "    vec4 t = u_UseTexture > 0.5 ? texture2D(u_Texture, v_TexCoord) : vec4(1.0);\n"
            + "    gl_FragColor = t * u_Color;\n"
            + "}\n";

    /**
     * This is the draw order. update sorts it in place, and addObject keeps each sticker in it at
     * most once, judged by equals.
     */
    private final List<ArSticker> stickers = new ArrayList<>();
    /** Sticker type -> GL texture name. */
    private final SparseIntArray textures = new SparseIntArray();
    /** Bitmaps registered before the GL surface existed, uploaded on the GL thread. */
    private final SparseArray<Bitmap> pendingTextures = new SparseArray<>();

    private final float[] modelView = new float[16];
    private final float[] modelViewProjection = new float[16];

    private int program;
    private int positionAttrib;
    private int texCoordAttrib;
    private int mvpUniform;
    private int colorUniform;
    private int textureUniform;
    private int useTextureUniform;
    private boolean initialized = false;

    public void init(Context context) {
        program = ShaderUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        positionAttrib = GLES20.glGetAttribLocation(program, "a_Position");
        texCoordAttrib = GLES20.glGetAttribLocation(program, "a_TexCoord");
        mvpUniform = GLES20.glGetUniformLocation(program, "u_ModelViewProjection");
        colorUniform = GLES20.glGetUniformLocation(program, "u_Color");
        textureUniform = GLES20.glGetUniformLocation(program, "u_Texture");
        useTextureUniform = GLES20.glGetUniformLocation(program, "u_UseTexture");
        // A new surface has new GL names, so every texture is uploaded again.
        textures.clear();
        initialized = true;
    }

    /**
     * Keeps the bitmap of a sticker type; the texture is made on the GL thread before the next
     * draw.
     */
    public synchronized void generateTexture(int type, Bitmap bitmap) {
        // A later bitmap for the same type replaces the pending one, but uploadPendingTextures
        // skips any type that already has a texture on the current surface.
        pendingTextures.put(type, bitmap);
    }

    private synchronized void uploadPendingTextures() {
        for (int i = 0; i < pendingTextures.size(); i++) {
            int type = pendingTextures.keyAt(i);
            // Types already uploaded on this surface are skipped. Because init clears textures,
            // every pending bitmap is uploaded again after init.
            if (textures.indexOfKey(type) >= 0) {
                continue;
            }
            int[] names = new int[1];
            GLES20.glGenTextures(1, names, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, names[0]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, pendingTextures.valueAt(i), 0);
            textures.put(type, names[0]);
        }
        // Kept for the next surface: a texture is bound to the GL context that made it.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public void addObject(ArDrawingObject object) {
        if (object instanceof ArSticker && !stickers.contains(object)) {
            stickers.add((ArSticker) object);
        }
    }

    public void removeObject(ArDrawingObject object) {
        stickers.remove(object);
    }

    public void clearObject() {
        stickers.clear();
    }

    /**
     * Each sticker's distance is that of its model origin to the camera.
     */
    public void update(Pose cameraPose) {
        float[] camera = cameraPose.getTranslation();
        for (ArSticker sticker : stickers) {
            // Indices 12, 13 and 14 hold the translation of a column-major model matrix. Example:
            // a sticker at (1, 2, 2) with the camera at the origin gets distance 3.
            float dx = sticker.mModelMatrix[12] - camera[0];
            float dy = sticker.mModelMatrix[13] - camera[1];
            float dz = sticker.mModelMatrix[14] - camera[2];
            sticker.mDistance = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        }
        // Sorts with the reverse of ArSticker's own compareTo, so ArSticker must be Comparable.
        // The sort runs only after the loop has refreshed every distance.
        Collections.sort(stickers, Collections.reverseOrder());
    }

    public void draw(float[] cameraView, float[] cameraPerspective) {
        if (!initialized) {
            return;
        }
        // Quick test for new types: pendingTextures holds every registered type, and textures
        // holds only those uploaded on this surface. Example: after init with three bitmaps
        // pending, 0 < 3 uploads all three; a fourth type added later gives 3 < 4.
        if (textures.size() < pendingTextures.size()) {
            uploadPendingTextures();
        }
        if (stickers.isEmpty()) {
            return;
        }
        GLES20.glUseProgram(program);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1i(textureUniform, 0);
        GLES20.glEnableVertexAttribArray(positionAttrib);
        for (ArSticker sticker : stickers) {
            Matrix.multiplyMM(modelView, 0, cameraView, 0, sticker.mModelMatrix, 0);
            Matrix.multiplyMM(modelViewProjection, 0, cameraPerspective, 0, modelView, 0);
            GLES20.glUniformMatrix4fv(mvpUniform, 1, false, modelViewProjection, 0);

            // The border reuses the sticker's mIndices with its own vertices and does not write
            // depth. That way the sticker mesh drawn right after is not rejected by the border's
            // depth values.
            if (sticker.isSelected() && sticker.mBorderVertices != null) {
                GLES20.glDepthMask(false);
                drawMesh(sticker.mBorderVertices, null, sticker.mIndices, sticker.mBorderColor, 0);
                GLES20.glDepthMask(true);
            }
            // A type with no uploaded texture gives 0, which drawMesh treats as colour only.
            int texture = textures.get(sticker.getTextureId(), 0);
            drawMesh(sticker.mVertices, sticker.mTexCoords, sticker.mIndices, sticker.mColor, texture);
            // The second mesh is drawn untextured in the sticker's colour, and only when both its
            // vertices and its indices exist.
            if (sticker.mVertices2 != null && sticker.mIndices2 != null) {
                drawMesh(sticker.mVertices2, sticker.mTexCoords2, sticker.mIndices2, sticker.mColor, 0);
            }
        }
        GLES20.glDisableVertexAttribArray(positionAttrib);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Texture 0 or missing texture coordinates select the untextured path. Positions are read as
     * three floats per vertex, and the index count is the buffer's limit, read as unsigned shorts.
     */
    private void drawMesh(java.nio.FloatBuffer vertices, java.nio.FloatBuffer texCoords, java.nio.ShortBuffer indices, float[] color, int texture) {
        // GL reads client-side buffers from their current position, so each buffer is rewound
        // before use.
        vertices.position(0);
        indices.position(0);
        GLES20.glVertexAttribPointer(positionAttrib, 3, GLES20.GL_FLOAT, false, 0, vertices);
        boolean textured = texture != 0 && texCoords != null;
        if (textured) {
            texCoords.position(0);
            GLES20.glEnableVertexAttribArray(texCoordAttrib);
            GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, texCoords);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        } else {
            // Disabling the array stops GL from reading the previous mesh's texture coordinates.
            // The shader ignores the value anyway, because u_UseTexture is 0.
            GLES20.glDisableVertexAttribArray(texCoordAttrib);
        }
        GLES20.glUniform1f(useTextureUniform, textured ? 1.0f : 0.0f);
        GLES20.glUniform4fv(colorUniform, 1, color, 0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.limit(), GLES20.GL_UNSIGNED_SHORT, indices);
    }
}
