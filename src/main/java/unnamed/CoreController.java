package unnamed;

import android.graphics.Canvas;
import android.text.TextUtils;


import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the drawing objects of a screen share (own and remote), with undo and redo, and renders
 * them into BackgroundCache's bitmap for the presenter's drawing view.
 */
public final class CoreController {

    private static final CoreController INSTANCE = new CoreController();

    private final List<DrawObject> mDrawList = new ArrayList<>();

    /** own objects, newest last, that canUndo may take back */
    private final LinkedList<DrawObject> mLocalList = new LinkedList<>();

    /** objects taken back by undo, newest last */
    private final LinkedList<DrawObject> mRedoList = new LinkedList<>();

    /** objects of other participants hidden by their undo, newest last */
    private final LinkedList<DrawObject> mRemoteRedoList = new LinkedList<>();

    private long mLastId = 0;

    private static String sLogTag = "";

    private CoreController() {
    }

    public static CoreController getInstance() {
        return INSTANCE;
    }

    public synchronized long nextId() {
        long id = System.currentTimeMillis();
        if (id <= mLastId) {
            id = mLastId + 1;
        }
        mLastId = id;
        return id;
    }

    /**
     * Adds an object drawn on this device.
     */
    public synchronized void addDrawData(DrawObject object) {
        mDrawList.add(object);
        mLocalList.add(object);
        mRedoList.clear();
    }

    /**
     * Adds objects that another participant drew.
     */
    public synchronized void addDrawList(List<DrawObject> objects) {
        mDrawList.addAll(objects);
    }

    /**
     * Takes back the last object drawn on this device.
     *
     * @return true if there was one
     */
    public synchronized boolean canUndo() {
        if (mLocalList.isEmpty()) {
            return false;
        }
        DrawObject object = mLocalList.removeLast();
        mDrawList.remove(object);
        mRedoList.add(object);
        return true;
    }

    /**
     * Restores the last object that canUndo took back.
     *
     * @return true if there was one
     */
    public synchronized boolean canRedo() {
        if (mRedoList.isEmpty()) {
            return false;
        }
        DrawObject object = mRedoList.removeLast();
        mDrawList.add(object);
        mLocalList.add(object);
        return true;
    }

    /**
     * A remote participant's undo: hides that participant's object with the given id.
     */
    public synchronized void undo(long undoId, String actorId) {
        Iterator<DrawObject> it = mDrawList.iterator();
        while (it.hasNext()) {
            DrawObject object = it.next();
            if (object.getObjId() == undoId && TextUtils.equals(object.getRawActorId(), actorId)) {
                it.remove();
                mRemoteRedoList.add(object);
                return;
            }
        }
    }

    /**
     * A remote participant's redo: shows again that participant's object with the given id.
     */
    public synchronized void redo(long redoId, String actorId) {
        Iterator<DrawObject> it = mRemoteRedoList.iterator();
        while (it.hasNext()) {
            DrawObject object = it.next();
            if (object.getObjId() == redoId && TextUtils.equals(object.getRawActorId(), actorId)) {
                it.remove();
                mDrawList.add(object);
                return;
            }
        }
    }

    /**
     * Moves the participant's objects to the top, so that the newest strokes draw over older ones.
     */
    public synchronized void refreshActor(String actorId) {
        List<DrawObject> actorObjects = new ArrayList<>();
        Iterator<DrawObject> it = mDrawList.iterator();
        while (it.hasNext()) {
            DrawObject object = it.next();
            if (TextUtils.equals(object.getRawActorId(), actorId)) {
                actorObjects.add(object);
                it.remove();
            }
        }
        mDrawList.addAll(actorObjects);
    }

    /**
     * @return the number of objects of the participant that were removed
     */
    public synchronized int removeActorDraws(String actorId) {
        int removed = 0;
        Iterator<DrawObject> it = mDrawList.iterator();
        while (it.hasNext()) {
            if (TextUtils.equals(it.next().getRawActorId(), actorId)) {
                it.remove();
                removed++;
            }
        }
        return removed;
    }

    public synchronized void clear() {
        mDrawList.clear();
        mLocalList.clear();
        mRedoList.clear();
        mRemoteRedoList.clear();
    }

    /**
     * Drops every drawing when the core is released at the end of a conference.
     */
    public synchronized void release() {
        Logger.logInfo("release() - " + mDrawList.size() + " draws", sLogTag + "[CoreController]");
        clear();
        mLastId = 0;
    }

    public static void setLogTag(String tag) {
        sLogTag = tag == null ? "" : tag;
    }

    public synchronized boolean isBlank() {
        return mDrawList.isEmpty();
    }

    /**
     * Redraws every object into BackgroundCache's bitmap for a view of the given size; an object
     * drawn on a screen of another width is scaled to this one.
     */
    public synchronized void refresh(int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        Canvas canvas = new Canvas(BackgroundCache.obtain(width, height));
        for (DrawObject object : mDrawList) {
            float scale = 1.0f;
            if (object.getScreenWidth() > 0) {
                scale = (float) width / object.getScreenWidth();
            }
            object.drawing(canvas, scale);
        }
    }
}
