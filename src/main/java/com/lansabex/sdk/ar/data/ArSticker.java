/*
 * Builds a selectable, movable sticker from one of three kinds of mesh: a textured unit quad,
 * geometry supplied by the caller, or geometry with a second mesh. The mesh is held in
 * native-order direct buffers together with a colour, a half-transparent red border colour and a
 * model matrix. Each public constructor fills the buffers, resets the matrix to identity (scaled
 * for textured stickers), sets the bounds and then calls makeBorder, which needs vertices and
 * bounds already in place. move, rotate and scale change mModelMatrix in place, and setModelMatrix
 * replaces it while re-applying the accumulated scale.
 */
package com.lansabex.sdk.ar.data;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.Matrix;

import com.lansabex.sdk.ar.ArDrawingObject;
import com.lansabex.sdk.ar.ArMovable;
import com.lansabex.sdk.ar.ArSelectable;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class ArSticker extends ArDrawingObject implements ArSelectable, ArMovable
{
    /**
     * Quad spanning -1..1 in X and Y at z=0, in this order: top-left, top-right, bottom-left,
     * bottom-right.
     */
    private static final float VERTICES[] = {-1, 1, 0, 1, 1, 0, -1, -1, 0, 1, -1, 0};
    /**
     * Two triangles, 0-2-1 and 2-3-1, that together cover the quad.
     */
    private static final short INDICES[] = {0, 2, 1, 2, 3, 1};
    /**
     * v is 0 at the top vertices, so the first bitmap row maps to the quad's upper edge.
     */
    private static final float TEX_COORDS[] = {0, 0, 1, 0, 0, 1, 1, 1};
    /**
     * Stays -1 for stickers built only from geometry with a colour.
     */
    private int mTextureId = -1;
    /**
     * Accumulated scale, kept so that setModelMatrix can re-apply it on top of a new pose.
     */
    private float mScale = 1;
    public Bitmap mBitmap;
    public FloatBuffer mVertices, mVertices2, mTexCoords, mBorderVertices, mTexCoords2, mNormals;
    public ShortBuffer mIndices, mIndices2;
    public boolean mIs3D = false;
    private boolean mSelected = false;
    public float[] mBorderColor;

    /**
     * Only clone uses this constructor; clone fills every field it copies itself.
     */
    private ArSticker()
    {
    }

    /**
     * duplicate gives the clone its own position and limit but shares buffer contents with s.
     * Colour, border colour and model matrix are copied element by element. Requires s.mColor and
     * s.mBorderColor to have four entries and s.mBorderVertices to be set, which every public
     * constructor does through makeBorder.
     */
    public static ArSticker clone(ArSticker s)
    {
        ArSticker ret = new ArSticker();
        ret.mVertices = s.mVertices.duplicate();
        ret.mTexCoords = s.mTexCoords.duplicate();
        ret.mIndices = s.mIndices.duplicate();
        ret.mBorderVertices = s.mBorderVertices.duplicate();
        if (s.mVertices2 != null)
        {
            ret.mVertices2 = s.mVertices2.duplicate();
        }
        if (s.mTexCoords2 != null)
        {
            ret.mTexCoords2 = s.mTexCoords2.duplicate();
        }
        if (s.mIndices2 != null)
        {
            ret.mIndices2 = s.mIndices2.duplicate();
        }
        ret.mTextureId = s.mTextureId;
        ret.mScale = s.mScale;
        ret.mColor = new float[4];
        ret.mBorderColor = new float[4];
        ret.mIs3D = s.mIs3D;

        System.arraycopy(s.mColor, 0, ret.mColor, 0, 4);
        System.arraycopy(s.mBorderColor, 0, ret.mBorderColor, 0, 4);
        System.arraycopy(s.mModelMatrix, 0, ret.mModelMatrix, 0, 16);

        ret.mMinX = s.mMinX;
        ret.mMinY = s.mMinY;
        ret.mMaxX = s.mMaxX;
        ret.mMaxY = s.mMaxY;
        return ret;
    }

    private void init(float vertices[], short indices[])
    {
        // The size is in bytes, four per float, so 12 vertex floats need 48 bytes.
        mVertices = ByteBuffer.allocateDirect(vertices.length * Float.SIZE / Byte.SIZE)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mVertices.put(vertices);
        ((Buffer) mVertices).position(0);

        // Texture coordinates get one float per vertex float and are left zero-filled, because
        // allocateDirect zeroes new buffers.
        mTexCoords = ByteBuffer.allocateDirect(vertices.length * Float.SIZE / Byte.SIZE)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        ((Buffer) mTexCoords).position(0);

        mIndices = ByteBuffer.allocateDirect(indices.length * Short.SIZE / Byte.SIZE)
                .order(ByteOrder.nativeOrder())
                .asShortBuffer();
        mIndices.put(indices);
        ((Buffer) mIndices).position(0);
    }

    private void initXY(float vertices[])
    {
        // Reads vertices as xyz triples, so the length must be a multiple of 3. It only widens the
        // bounds and never shrinks them.
        for (int i = 0; i < vertices.length; i += 3)
        {
            float x = vertices[i];
            float y = vertices[i + 1];
            float z = vertices[i + 2];
            if (mMinX > x)
            {
                mMinX = x;
            }
            if (mMinY > y)
            {
                mMinY = y;
            }
            if (mMaxX < x)
            {
                mMaxX = x;
            }
            if (mMaxY < y)
            {
                mMaxY = y;
            }
            if (mMinZ > z)
            {
                mMinZ = z;
            }
            if (mMaxZ < z)
            {
                mMaxZ = z;
            }
        }
    }

    private void makeBorder()
    {
        // The offset is 10% of the X extent; a mesh spanning -1..1 moves out by 0.2.
        float offsetScale = (mMaxX - mMinX) * 0.1f;
        if (mNormals != null)
        {
            // Pushes each vertex out along its own normal. Normals must have at least as many
            // floats as vertices.
            int bufSize = mVertices.limit();
            int size = mNormals.limit();
            float[] vertices = new float[bufSize];
            // get advances the position, so it is reset to 0 for later readers and draw calls.
            mVertices.get(vertices);
            ((Buffer) mVertices).position(0);
            float[] normals = new float[size];
            mNormals.get(normals);
            ((Buffer) mNormals).position(0);
            for (int i = 0; i < bufSize; i += 3)
            {
                vertices[i] += normals[i] * offsetScale;
                vertices[i + 1] += normals[i + 1] * offsetScale;
                vertices[i + 2] += normals[i + 2] * offsetScale;
            }
            mBorderVertices = ByteBuffer.allocateDirect(vertices.length * Float.SIZE / Byte.SIZE)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            mBorderVertices.put(vertices);
            ((Buffer) mBorderVertices).position(0);
        }
        else
        {
            // Without normals, the border is the mesh scaled by 1.2 about its bounds centre. With
            // x bounds [2,4], the centre is 3, so x=4 becomes (4-3)*1.2+3 = 4.2.
            float meanX = (mMaxX + mMinX) / 2.0f;
            float meanY = (mMaxY + mMinY) / 2.0f;
            float meanZ = (mMaxZ + mMinZ) / 2.0f;
            float scale = 1.2f;
            int bufSize = mVertices.limit();

            float[] vertices = new float[bufSize];
            mVertices.get(vertices);
            ((Buffer) mVertices).position(0);

            for (int i = 0; i < bufSize; i += 3)
            {
                vertices[i] = (vertices[i] - meanX) * scale + meanX;
                vertices[i + 1] = (vertices[i + 1] - meanY) * scale + meanY;
                vertices[i + 2] = (vertices[i + 2] - meanZ) * scale + meanZ;
            }

            mBorderVertices = ByteBuffer.allocateDirect(vertices.length * Float.SIZE / Byte.SIZE)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            mBorderVertices.put(vertices);
            ((Buffer) mBorderVertices).position(0);
        }
    }

    @Override
    public void cancel()
    {
        // Clears the flag set by select; nothing else changes.
        mSelected = false;
    }

    public int getTextureId()
    {
        return mTextureId;
    }

    @Override
    public boolean isSelected()
    {
        return mSelected;
    }

    @Override
    public void move(float x, float y, float z)
    {
        // Pre-multiplies a translation, so the offset is applied in world axes and is not rotated
        // or scaled by the current matrix.
        float[] temp = new float[16];
        Matrix.setIdentityM(temp, 0);
        Matrix.translateM(temp, 0, x, y, z);
        Matrix.multiplyMM(mModelMatrix, 0, temp, 0, mModelMatrix, 0);
    }

    @Override
    public void rotate(float d, float x, float y, float z)
    {
        // With the translation column cleared, rotateM post-multiplies and turns the object about
        // its own axes. Restoring the column afterwards keeps its position unchanged.
        float x_temp = mModelMatrix[12];
        float y_temp = mModelMatrix[13];
        float z_temp = mModelMatrix[14];
        mModelMatrix[12] = 0;
        mModelMatrix[13] = 0;
        mModelMatrix[14] = 0;
        Matrix.rotateM(mModelMatrix, 0, d, x, y, z);
        mModelMatrix[12] = x_temp;
        mModelMatrix[13] = y_temp;
        mModelMatrix[14] = z_temp;
    }

    @Override
    public void scale(float ratio)
    {
        // Post-multiplies, so the scaling is applied in the object's local axes. mScale stays in
        // sync: a sticker built with scale 2 has mScale 1, and scale(1.5) makes it 1.5.
        mScale *= ratio;
        Matrix.scaleM(mModelMatrix, 0, ratio, ratio, ratio);
    }

    @Override
    public void select()
    {
        mSelected = true;
    }

    public void setBorderColor(int color)
    {
        mBorderColor = new float[]{Color.red(color) / 255.0f, Color.green(color) / 255.0f,
                Color.blue(color) / 255.0f, Color.alpha(color) / 255.0f};
    }

    public void setModelMatrix(float[] matrix)
    {
        // Everything except the stored scale, including earlier move and rotate results, is
        // replaced by matrix.
        System.arraycopy(matrix, 0, mModelMatrix, 0, 16);
        Matrix.scaleM(mModelMatrix, 0, mScale, mScale, mScale);
    }

    public ArSticker(float[] vertices, short[] indices, float[] vertices2, short[] indices2, int color, boolean is3D)
    {
        initColor(color);
        mBorderColor = new float[]{1.0f, 0, 0, 0.5f};
        init(vertices, indices);
        // The second mesh has its own buffers, but bounds and border are taken from the first mesh
        // only.
        mVertices2 = ByteBuffer.allocateDirect(vertices2.length * Float.SIZE / Byte.SIZE)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mVertices2.put(vertices2);
        ((Buffer) mVertices2).position(0);
        mIndices2 = ByteBuffer.allocateDirect(indices2.length * Short.SIZE / Byte.SIZE)
                .order(ByteOrder.nativeOrder())
                .asShortBuffer();
        mIndices2.put(indices2);
        ((Buffer) mIndices2).position(0);
        // Allocated like mTexCoords in init and left zero-filled.
        mTexCoords2 = ByteBuffer.allocateDirect(vertices2.length * Float.SIZE / Byte.SIZE)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        ((Buffer) mTexCoords2).position(0);
        Matrix.setIdentityM(mModelMatrix, 0);
        mIs3D = is3D;
        initXY(vertices);
        makeBorder();
    }

    public ArSticker(float[] vertices, short[] indices, int color, boolean is3D)
    {
        initColor(color);
        mBorderColor = new float[]{1.0f, 0, 0, 0.5f};
        init(vertices, indices);
        Matrix.setIdentityM(mModelMatrix, 0);
        mIs3D = is3D;
        initXY(vertices);
        // mNormals is unset, so makeBorder takes its scaling branch.
        makeBorder();
    }

    public ArSticker(int textureId, float scale, Bitmap bitmap)
    {
        mTextureId = textureId;
        // Opaque white, so the colour does not change the texture.
        mColor = new float[]{1.0f, 1.0f, 1.0f, 1.0f};
        mBorderColor = new float[]{1.0f, 0, 0, 0.5f};
        // The quad spans 2 units, so halving turns scale into the edge length: a scale of 0.5
        // gives mScale 0.25 and a quad 0.5 units wide.
        mScale = scale / 2.0f;
        mVertices = ByteBuffer.allocateDirect(VERTICES.length * Float.SIZE / Byte.SIZE)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mVertices.put(VERTICES);
        ((Buffer) mVertices).position(0);

        mTexCoords = ByteBuffer.allocateDirect(TEX_COORDS.length * Float.SIZE / Byte.SIZE)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mTexCoords.put(TEX_COORDS);
        ((Buffer) mTexCoords).position(0);

        mIndices = ByteBuffer.allocateDirect(INDICES.length * Short.SIZE / Byte.SIZE)
                .order(ByteOrder.nativeOrder())
                .asShortBuffer();
        mIndices.put(INDICES);
        ((Buffer) mIndices).position(0);
        mBitmap = bitmap;
        Matrix.setIdentityM(mModelMatrix, 0);
        Matrix.scaleM(mModelMatrix, 0, mScale, mScale, mScale);
        mIs3D = false;
        // Bounds are set to the fixed quad directly instead of through initXY, and makeBorder then
        // uses them.
        mMinX = -1;
        mMinY = -1;
        mMaxX = 1;
        mMaxY = 1;
        mMinZ = 0;
        mMaxZ = 0;
        makeBorder();
    }

    public ArSticker(int textureId, float scale, float vertices[], short indices[], float texCoords[], int color, Bitmap bitmap, boolean is3D)
    {
        // Passes null normals, so the border is built by scaling about the centre.
        this(textureId, scale, vertices, null, indices, texCoords, color, bitmap, is3D);
    }

    public ArSticker(int textureId, float scale, float vertices[], float normals[], short indices[], float texCoords[], int color, Bitmap bitmap, boolean is3D)
    {
        mTextureId = textureId;
        initColor(color);
        mBorderColor = new float[]{1.0f, 0, 0, 0.5f};
        mScale = scale / 2.0f;
        mVertices = ByteBuffer.allocateDirect(vertices.length * Float.SIZE / Byte.SIZE)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mVertices.put(vertices);
        ((Buffer) mVertices).position(0);
        // Normals are optional; when given, they select the outward-offset border in makeBorder.
        if (normals != null)
        {
            mNormals = ByteBuffer.allocateDirect(normals.length * Float.SIZE / Byte.SIZE)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            mNormals.put(normals);
            ((Buffer) mNormals).position(0);
        }

        mTexCoords = ByteBuffer.allocateDirect(texCoords.length * Float.SIZE / Byte.SIZE)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mTexCoords.put(texCoords);
        ((Buffer) mTexCoords).position(0);

        mIndices = ByteBuffer.allocateDirect(indices.length * Short.SIZE / Byte.SIZE)
                .order(ByteOrder.nativeOrder())
                .asShortBuffer();
        mIndices.put(indices);
        ((Buffer) mIndices).position(0);
        mBitmap = bitmap;
        Matrix.setIdentityM(mModelMatrix, 0);
        // Starts from identity with the halved scale, matching the quad constructor.
        Matrix.scaleM(mModelMatrix, 0, mScale, mScale, mScale);
        mIs3D = is3D;
        initXY(vertices);
        makeBorder();
    }
}
