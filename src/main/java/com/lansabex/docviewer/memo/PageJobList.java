package com.lansabex.docviewer.memo;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/** 페이지별 메모 리스트 */
public class PageJobList {

    /** HashMap */
    private HashMap<Integer, MemoJob> mDocJobList = null;

    /** Set */
    private Set<Integer> mIntSet = null;

    /** Iterator */
    private Iterator<Integer> mIntItor = null;

    /**
     * 생성자. HashMap 초기화
     */
    @SuppressLint("UseSparseArrays")
    public PageJobList() {
        mDocJobList = new HashMap<Integer, MemoJob>();
    }

    /**
     * 페이지별 리스트 초기화.
     */
    public void clear() {
        if (mIntSet != null)
            mIntSet.clear();

        if (mDocJobList != null) {
            // Each job's actions are cleared before the map is emptied, so MemoJob references held
            // elsewhere also become empty.
            for (int idx : mDocJobList.keySet()) {
                mDocJobList.get(idx).clear();
            }
            mDocJobList.clear();
        }
    }

    /** 객체 소멸 */
    @Override
    public void finalize() throws Throwable {
        clear();

        mDocJobList = null;
        mIntSet = null;
        mIntItor = null;

        super.finalize();
    }

    /**
     * 지정된 페이지의 메모 객체 반환
     * @param idx 페이지 인덱스
     * @return MemoJob
     */
    public MemoJob getMemoJob(int idx) {
        // Returns null for a page with no job.
        return mDocJobList.get(idx);
    }

    /**
     * 다음 객체가 있는 지 판단
     * @return 있으면 true, 없으면 false
     */
    public boolean hasNext() {
        // False until initKeySet() has been called.
        return mIntItor != null && mIntItor.hasNext();
    }

    /** Set, Iterator 초기화 */
    public void initKeySet() {
        // The key set is a live view, and iteration follows HashMap order, not page order. Calling
        // setMemoJob or removeMemoJob during iteration makes next() throw
        // ConcurrentModificationException.
        mIntSet = mDocJobList.keySet();
        mIntItor = mIntSet.iterator();
    }

    /**
     * 다음 페이지 인덱스 반환
     * @return 페이지 인덱스
     */
    public int next() {
        return mIntItor.next();
    }

    /**
     * 메모된 페이지 갯수 반환
     * @return 페이지 갯수
     */
    public int numPages() {
        // Resets the shared iterator, so calling this while H_run() is iterating restarts that
        // iteration. Only pages with at least one action are counted.
        initKeySet();
        int cnt = 0;

        while(hasNext()) {
            int pageNo = next();
            MemoJob job = getMemoJob(pageNo);

            if(job.getActionList().size() == 0)
                continue;

            cnt++;
        }
        return cnt;
    }

    /**
     * 지정된 페이지의 메모 객체 제거
     * @param idx 페이지 인덱스
     */
    public void removeMemoJob(int idx) {
        mDocJobList.remove(idx);
    }

    /**
     * 지정된 인덱스에 해당하는 메모정보 지정
     * @param idx 페이지 인덱스
     * @param job MemoJob
     */
    public void setMemoJob(int idx, MemoJob job) {
        mDocJobList.put(idx, job);
    }
}
