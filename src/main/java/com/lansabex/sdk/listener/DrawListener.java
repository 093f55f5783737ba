package com.lansabex.sdk.listener;

/**
 * Listener for application receives draw mode related events.
 */
public interface DrawListener {
    /**
     * Notify this method when draw request failed.
     */
    void onDrawRequestFailed();

    /**
     * Notify this method when entering draw Mode.
     */
    void onPresenterEnterDraw();

    /**
     * Notify this method when participant entering draw Mode.
     */
    void onParticipantEnterDraw();

    /**
     * Notify this method when exiting draw Mode.
     */
    void onPresenterExitDraw();

    /**
     * Notify this method when participant exiting draw Mode.
     */
    void onParticipantExitDraw();

    /**
     * 그리기 데이터의 legnth가 exceed 되었을 때 전달된다.<p>
     * -> 데이터 길이는 초과 되었지만 기존 데이터를 삭제하지 않는다.<p>
     * -> Undo / Redo / Web All Clear / Cancel Draw / Exiting Draw 등을 통해 데이터를 삭제해야 한다.<p>
     * 해당 이벤트 발생시 UI레이어에서 제약을 걸어주는 방식으로 처리하도록 한다.
     */
    void onDrawLengthExceed();

    /**
     * 현재 draw count를 전달한다.
     *
     * @param count        - 현재 시점에 발생되는 draw의 count
     * @param max_count    - 최대 허용가능한 count값
     */
    void onDrawCountChanged(int count, int max_count);
}
