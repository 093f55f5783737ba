/*
 * Static helpers for AR drawing on ARCore frames: they turn screen touches into world rays and
 * points, hit-test frames near a touch, and project an object's bounds to the screen for touch
 * selection. They also measure distances and produce random colors and a heading angle.
 * calculatePositionAndDirection does the unprojection used by getScreenPoint and
 * findDirectionRate. Matrices are 16-float column-major arrays, as android.opengl.Matrix expects,
 * and the helpers write their results into the arrays passed to them.
 */
package com.lansabex.sdk.view.util;

import android.opengl.Matrix;

import com.google.ar.core.Frame;
import com.google.ar.core.HitResult;
import com.google.ar.core.Pose;
import com.lansabex.sdk.ar.ArDrawingObject;
import com.lansabex.sdk.ar.ArSelectable;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;

import unnamed.UiEventBus;

public class ArShareUtil {

    private static float MIN_DISTANCE = 0.001f;
    /**
     * Event filter holding a single event id, for use with UiEventBus.
     */
    public static final UiEventBus.EventIdList mEventFilter = new UiEventBus.EventIdList(Arrays.asList(new Integer[]{70020}));

    private ArShareUtil() {

    }

    /**
     * Unprojects a touch into a world point and a unit direction, and writes both into the two
     * output arrays.
     */
    private static void calculatePositionAndDirection(float tx, float ty, float screenWidth, float screenHeight,
                                                     float[] viewmtx, float[] projmtx, float[] zeroPoint, float[] wfDirection) {
        // Maps pixels to normalized device coordinates, with y flipped, so (0,0) becomes (-1,+1),
        // the top-left corner.
        float x = 2.0f * tx / screenWidth - 1.0f;
        float y = 2.0f * (screenHeight - ty) / screenHeight - 1.0f;
        float[] vpmtx = new float[16];
        Matrix.multiplyMM(vpmtx, 0, projmtx, 0, viewmtx, 0);
        float[] invmtx = new float[16];
        Matrix.setIdentityM(invmtx, 0);
        // Inverting projection*view maps clip space back to world space; if the matrix cannot be
        // inverted, invmtx keeps its identity value.
        Matrix.invertM(invmtx, 0, vpmtx, 0);
        float[] nearvec = new float[]{x, y, 1, 1};
        float[] farvec = new float[]{x, y, -1, 1};
        float[] nearWorld = new float[4];
        float[] farWorld = new float[4];
        Matrix.multiplyMV(farWorld, 0, invmtx, 0, farvec, 0);
        Matrix.multiplyMV(nearWorld, 0, invmtx, 0, nearvec, 0);
        // The perspective divide by w turns each homogeneous point into a 3D point.
        float invW = farWorld[3];
        farWorld[0] = farWorld[0] / invW;
        farWorld[1] = farWorld[1] / invW;
        farWorld[2] = farWorld[2] / invW;
        invW = nearWorld[3];
        nearWorld[0] = nearWorld[0] / invW;
        nearWorld[1] = nearWorld[1] / invW;
        nearWorld[2] = nearWorld[2] / invW;
        // The point taken from depth -1 becomes the ray origin, and the direction runs from it
        // toward the depth +1 point.
        zeroPoint[0] = farWorld[0];
        zeroPoint[1] = farWorld[1];
        zeroPoint[2] = farWorld[2];
        wfDirection[0] = nearWorld[0] - farWorld[0];
        wfDirection[1] = nearWorld[1] - farWorld[1];
        wfDirection[2] = nearWorld[2] - farWorld[2];
        normalize(wfDirection);
    }

    private static void normalize(float[] vec) {
        // A zero vector gives a magnitude of 0, which makes every component NaN.
        double mag = vec[0] * vec[0] + vec[1] * vec[1] + vec[2] * vec[2];
        mag = Math.sqrt(mag);
        vec[0] = (float) (vec[0] / mag);
        vec[1] = (float) (vec[1] / mag);
        vec[2] = (float) (vec[2] / mag);
    }

    /**
     * Gives a 4x4 matrix that only translates by (x,y,z).
     */
    public static float[] createMatrix(float x, float y, float z) {
        float[] mat = new float[16];
        Matrix.setIdentityM(mat, 0);
        Matrix.translateM(mat, 0, x, y, z);
        return mat;
    }

    /**
     * Copies the first three entries of the second argument into the first.
     */
    public static void outVector(float[] src, float[] dst) {
        src[0] = dst[0];
        src[1] = dst[1];
        src[2] = dst[2];
    }

    public static int getRandomColor() {
        SecureRandom rand = new SecureRandom();
        // Java remainder keeps the sign, so nextInt() % 128 lies in -127..127 and each channel
        // ends up in 1..255.
        int r = (rand.nextInt() % 128) + 128;
        int g = (rand.nextInt() % 128) + 128;
        int b = (rand.nextInt() % 128) + 128;
        int alpha = 0xCC;
        // Packs ARGB with alpha 0xCC; shifting 0xCC by 24 sets the sign bit, which is normal for
        // an Android color int.
        int color = (alpha << 24) + (r << 16) + (g << 8) + b;
        return color;
    }

    public static float eulerDegreeFromQuaternion(float x, float y, float z, float w){
        float heading;

        float sqw = w * w;
        float sqx = x * x;
        float sqy = y * y;
        float sqz = z * z;

        double test = x * y + z * w;
        // When 0.499 times the squared norm is exceeded, the rotation is close to +90 or -90
        // degrees about the singular axis, so heading is taken from x and w only.
        if (test > 0.499 * (sqx + sqy + sqz + sqw)) {
            heading = 2 * (float) Math.atan2(x, w);
            return heading * 180 / (float) Math.PI;
        }
        if (test < -0.499 * (sqx + sqy + sqz + sqw)) {
            heading = -2 * (float) Math.atan2(x, w);
            return heading * 180 / (float) Math.PI;
        }

        heading = (float)Math.atan2(2 * y * w - 2 * x * z, sqx - sqy - sqz + sqw);

        return heading * 180 / (float) Math.PI;
    }

    // touch point to world coordination
    public static void getWorldPositionWithNeighborhood(float x, float y, float[] position, Frame frame) {
        // Uses the first hit's translation if the exact touch hits anything.
        List<HitResult> result = frame.hitTest(x, y);
        if(!result.isEmpty()) {
            outVector(position, result.get(0).getHitPose().getTranslation());
            return;
        }
        // if no hit then check neighborhood positions
        SecureRandom rand = new SecureRandom();
        for(int i = 0; i < 10 ; i++) {

            // Up to 10 random offsets in -19..19 pixels on each axis are tried; if all of them
            // miss, position keeps its earlier contents.
            List<HitResult> resultRnd = frame.hitTest(rand.nextInt() % 20 + x, rand.nextInt() % 20 + y);
            if(resultRnd.isEmpty()){
                continue;
            } else {
                outVector(position, resultRnd.get(0).getHitPose().getTranslation());
                return;
            }
        }
        return;
    }

    public static void getScreenPoint(float tx, float ty, float screenWidth, float screenHeight,
                                               float[] viewmtx, float[] projmtx, float scale, float[] zeroPoint) {
        float[] wfDirection = new float[3];
        calculatePositionAndDirection(tx, ty, screenWidth, screenHeight, viewmtx, projmtx, zeroPoint, wfDirection);
        // Moves the ray origin by scale units along the unit direction, so scale is a distance in
        // world units.
        zeroPoint[0] = zeroPoint[0] + wfDirection[0] * scale;
        zeroPoint[1] = zeroPoint[1] + wfDirection[1] * scale;
        zeroPoint[2] = zeroPoint[2] + wfDirection[2] * scale;
    }

    public static boolean checkTooClose(float[] anchor, float[] point) {
        float dx = anchor[0] - point[0];
        float dy = anchor[1] - point[1];
        float dz = anchor[2] - point[2];
        float dist = (float) Math.sqrt(dx*dx + dy*dy + dz*dz);
        // Points 0.001 or closer count as too close; the bound is inclusive.
        if(dist <= MIN_DISTANCE){
            return true;
        }
        return false;
    }


    public static boolean isIntersect(float tx, float ty, ArDrawingObject obj, int screenWidth, int screenHeight,
                                      float[] viewmtx, float[] projmtx) {
        // Only unselected ArSelectable objects can be hit.
        if(obj instanceof ArSelectable) {
            if(((ArSelectable)obj).isSelected()) {
                return false;
            }
        }  else {
            return false;
        }
        // The min and max corners are shrunk to 70% about the model origin, on the z=0 plane,
        // which makes the hit box smaller than the drawn bounds.
        float[] modelVec = new float[] {obj.mMinX * 0.7f, obj.mMinY* 0.7f , 0.0f, 1.0f};
        float[] modelVec2 = new float[] {obj.mMaxX * 0.7f, obj.mMaxY* 0.7f , 0.0f, 1.0f};
        float[] clipVec = new float[4];
        float[] clipVec2 = new float[4];
        float[] modelViewMtx = new float[16];
        float[] mtx = new float[16];
        Matrix.multiplyMM(modelViewMtx, 0, viewmtx, 0, obj.mModelMatrix, 0);
        Matrix.multiplyMM(mtx, 0, projmtx, 0, modelViewMtx, 0);
        Matrix.multiplyMV(clipVec, 0, mtx, 0, modelVec, 0);
        Matrix.multiplyMV(clipVec2, 0, mtx, 0, modelVec2, 0);

        float ndcX = clipVec[0]/clipVec[3];
        float ndcY = clipVec[1]/clipVec[3];
        float ndcX2 = clipVec2[0]/clipVec2[3];
        float ndcY2 = clipVec2[1]/clipVec2[3];
        // Converts NDC to pixels with y flipped; for width 1000, ndcX = 0 gives 500.
        float screenX = ((ndcX + 1) * screenWidth) / 2.0f;
        float screenY = screenHeight - ((ndcY + 1) * screenHeight) / 2.0f;
        float screenX2 = ((ndcX2 + 1) * screenWidth) / 2.0f;
        float screenY2 = screenHeight - ((ndcY2 + 1) * screenHeight) / 2.0f;
        float minScreenX = Math.min(screenX, screenX2);
        float maxScreenX = Math.max(screenX, screenX2);
        float minScreenY = Math.min(screenY, screenY2);
        float maxScreenY = Math.max(screenY, screenY2);

            // A strict comparison, so a touch exactly on an edge misses.
            if(tx > minScreenX && tx < maxScreenX && ty > minScreenY && ty < maxScreenY) {
                return true;
        } else {
            return false;
        }
    }

    public static float getDistance(Pose pose1, ArDrawingObject anchor2) {
        // Entries 12, 13 and 14 of a column-major matrix hold its translation.
        float dx = anchor2.mModelMatrix[12] - pose1.tx();
        float dy = anchor2.mModelMatrix[13] - pose1.ty();
        float dz = anchor2.mModelMatrix[14] - pose1.tz();
        return (float)Math.sqrt(dx*dx + dy*dy + dz*dz);
    }

    /**
     * Walks along the touch ray in steps of 0.02 and returns the distance at which the ray comes
     * closest to touchPoint.
     */
    public static float findDirectionRate(float x, float y, float screenWidth, float screenHeight,
                                   float[] viewmtx, float[] projmtx, float[] touchPoint) {
        float[] zeroPoint = new float[3];
        float[] wfDirection = new float[3];
        calculatePositionAndDirection(x, y, screenWidth, screenHeight, viewmtx, projmtx, zeroPoint, wfDirection);

        float min = 1000;
        float delta = 0.02f;
        float ret = 0.0f;
        float search = 0.0f;
        float dist = 0.0f;
        while(true) {
            search += delta;
            float dx = zeroPoint[0] + wfDirection[0] * search - touchPoint[0];
            float dy = zeroPoint[1] + wfDirection[1] * search - touchPoint[1];
            float dz = zeroPoint[2] + wfDirection[2] * search - touchPoint[2];
            dist = (float) Math.sqrt(dx*dx + dy*dy + dz*dz);
            // When the distance starts to grow, the previous step was the closest one, so that
            // step is returned.
            if(min < dist) {
                ret = search - delta;
                break;
            } else if(dist >= delta) {
                min = dist;
            } else {
                ret = search;
                break;
            }
        }

        return ret;
    }
}
