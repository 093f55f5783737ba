/*
 * Builds a ribbon-shaped line from a stream of points. Each point after the first is offset by
 * half the width to both sides, perpendicular in XY to the step from the previous point, and the
 * two offset vertices are appended to mPoints. mPointsCnt counts accepted points, and mPool
 * remembers the last one so that exact repeats are skipped.
 */
package com.lansabex.sdk.ar.data;

import android.opengl.Matrix;

import java.util.Arrays;

import com.lansabex.sdk.ar.ArDrawingObject;

public class ArLine extends ArDrawingObject
{
    public static final int TRIANGLE_PER_LINE = 2;
    public static final int VERTEX_PER_POINT = 3;
    public static final int MAX_LINE_POINTS = 1024;
    public static final int POINT_PER_LINE = 2;

    public ArLine(float width, int color)
    {
        mWidth = width;
        initColor(color);
        // The initial capacity is 1024 * 2 * 3 = 6144 floats, which is room for 1024 vertex pairs.
        mPoints = new float[MAX_LINE_POINTS * POINT_PER_LINE * VERTEX_PER_POINT];
        mPointsCnt = 0;
        Matrix.setIdentityM(mModelMatrix, 0);
    }

    /**
     * Scratch matrix reused by findPoint to avoid a new allocation on each call.
     */
    private float[] matrix = new float[16];

    // Returns the two points offset from p by half the width on either side,
    // perpendicular to the segment c -> p in the XY plane.
    private float[] findPoint(Vector3 p, Vector3 c, float width)
    {
        // A rotation of +90 degrees about Z turns o into (-o.y, o.x), and -90 degrees turns it
        // into (o.y, -o.x). For c=(0,0,0), p=(3,0,5) and width 2, o is (1,0,0), so the result is
        // (3,1,5) and (3,-1,5).
        float[] ret = new float[6];
        Vector3 o = new Vector3(p.x - c.x, p.y - c.y, 0);
        o.normalize();
        Matrix.setIdentityM(matrix, 0);
        Matrix.rotateM(matrix, 0, 90, 0, 0, 1);
        float[] tmp = new float[]{o.x, o.y, o.z, 1};
        Matrix.multiplyMV(tmp, 0, matrix, 0, tmp, 0);

        Matrix.setIdentityM(matrix, 0);
        Matrix.rotateM(matrix, 0, -90, 0, 0, 1);
        float[] tmp2 = new float[]{o.x, o.y, o.z, 1};
        Matrix.multiplyMV(tmp2, 0, matrix, 0, tmp2, 0);

        Vector3 bottomLeft = new Vector3(tmp[0], tmp[1], tmp[2]);
        Vector3 bottomRight = new Vector3(tmp2[0], tmp2[1], tmp2[2]);
        bottomLeft.mult(width / 2.0f);
        bottomRight.mult(width / 2.0f);
        ret[0] = p.x + bottomLeft.x;
        ret[1] = p.y + bottomLeft.y;
        ret[2] = p.z + bottomLeft.z;

        ret[3] = p.x + bottomRight.x;
        ret[4] = p.y + bottomRight.y;
        ret[5] = p.z + bottomRight.z;
        return ret;
    }

    /**
     * Last accepted point. It starts at (0,0,0), so a first point exactly at the origin matches it
     * and is ignored.
     */
    private float[] mPool = new float[3];

    public void updatePoint(float x, float y, float z)
    {
        // Grows mPoints by another 6144 floats once six times the point count exceeds the current
        // length.
        if (mPointsCnt * POINT_PER_LINE * VERTEX_PER_POINT > mPoints.length)
        {
            mPoints = Arrays.copyOf(mPoints, mPoints.length + MAX_LINE_POINTS * POINT_PER_LINE * VERTEX_PER_POINT);
        }

        if (mPool[0] == x && mPool[1] == y && mPool[2] == z)
            return;
        // The first point only seeds mPool, because a direction needs two points, so no vertices
        // are written yet.
        if (mPointsCnt == 0)
        {
            mPool[0] = x;
            mPool[1] = y;
            mPool[2] = z;
            mPointsCnt++;
            return;
        }
        // Each point after the first writes one pair of vertices (6 floats): the second point
        // writes at offset 0 and the third at offset 6.
        int offset = (mPointsCnt - 1) * VERTEX_PER_POINT * POINT_PER_LINE;
        Vector3 p = new Vector3(x, y, z);
        Vector3 c = new Vector3(mPool[0], mPool[1], mPool[2]);

        float[] points = findPoint(p, c, mWidth);
        mPoints[offset] = points[0];
        mPoints[offset + 1] = points[1];
        mPoints[offset + 2] = points[2];
        mPoints[offset + 3] = points[3];
        mPoints[offset + 4] = points[4];
        mPoints[offset + 5] = points[5];
        mPool[0] = x;
        mPool[1] = y;
        mPool[2] = z;

        mPointsCnt++;
    }

    public float mWidth;
    public float[] mPoints;
    public int mPointsCnt;

    public static class Vector3
    {
        public Vector3(float x, float y, float z)
        {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        public void mult(float m)
        {
            x *= m;
            y *= m;
            z *= m;
        }

        /**
         * A vector with zero length divides by zero here and yields NaN components. This happens
         * when p and c differ only in z.
         */
        public void normalize()
        {
            float len = x * x + y * y + z * z;
            double norm = Math.sqrt(len);
            x /= norm;
            y /= norm;
            z /= norm;
        }

        public float x;
        public float y;
        public float z;
    }
}
