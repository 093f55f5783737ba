package com.lansabex.docviewer.image;

import android.util.Log;

import java.util.concurrent.BlockingQueue;

/** 디코드 쓰레드 */
public class RegionDecodeWorker extends Thread {
    /** TAG */
    private static final String TAG = RegionDecodeWorker.class.getSimpleName();

    /** 디코드 Queue */
    private final BlockingQueue<ImageTile> mDecodeQueue;
    /** LRU 캐시 */
    private final BitmapLruCache mBitmapLruCache;

    /** 쓰레드 중단 */
    private boolean isTerminate = false;

    /**
     * 생성자
     *
     * @param mDecodeQueue
     * @param mBitmapLruCache
     */
    public RegionDecodeWorker(final BlockingQueue<ImageTile> mDecodeQueue, final BitmapLruCache mBitmapLruCache) {
        // The thread name appears in thread dumps and logs, so all decode workers show up under
        // one name.
        super("RegionDecodeWorker");
        this.mDecodeQueue = mDecodeQueue;
        this.mBitmapLruCache = mBitmapLruCache;
    }

    /**
     * 디코딩 (Queue)
     */
    @Override
    public void run() {
        Log.d(TAG, "RegionDecodeWorker run() start : " + hashCode());

        // The loop ends only after terminate(); while blocked in take(), the interrupt from
        // terminate() is what wakes it.
        while (!isTerminate) {
            ImageTile itile = null;

            // 큐에서 타일 정보 읽기
            try {
                itile = mDecodeQueue.take();
            } catch (Exception e) {
                // An interrupted take() lands here with no tile, and the loop re-checks the stop
                // flag.
                continue;
            }

            // 현재 페이지와 디코드 큐에 있는 타일의 pageNo 비교하고 캐시에 해당키값이 있는지 확인
            if (itile.getCurrentPage() == itile.getPageNo()
                    && mBitmapLruCache.get(itile.getKey()) == null) {
                // Decodes only tiles for the page still current and not already cached, so stale
                // or repeated queue entries cost no decode.
                itile.decode();
                mBitmapLruCache.put(itile.getKey(), itile);
            }
        }

        // 큐 비우기
        mDecodeQueue.clear();

        Log.d(TAG, "RegionDecodeWorker run() end : " + hashCode());
    }

    /**
     * 디코딩 쓰레드 중단
     */
    public void terminate() {
        Log.d(TAG, "RegionDecodeWorker terminated() : " + hashCode());
        isTerminate = true;
        interrupt();
    }
}
