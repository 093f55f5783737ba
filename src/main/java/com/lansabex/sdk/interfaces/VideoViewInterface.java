package com.lansabex.sdk.interfaces;

import android.widget.FrameLayout;

/**
 * VideoViewInterface 는 VideoViewInterface를 구현하는 ViewGroup 계열 클래스의 메서드를 추상화한 클래스입니다.
 */
public interface VideoViewInterface {

    /**
     * Surface Id를 반환합니다.
     *
     * @return Surface Id
     */
    long getSurfaceId();

    /**
     * 화면 비율을 설정한다.
     */
    void setAspectRatio();

    /**
     * Set remote video resolution.
     *
     * @param resolution Remote video resolution.
     * @return result code
     */
    int setRemoteVideoResolution(int resolution);


    /**
     * 프로젝션 영역을 반환합니다.
     *
     * @return 프로젝션 영역
     */
    FrameLayout getSurfaceArea();


    /**
     * 비디오 인덱스를 반환합니다.
     *
     * @return 비디오 인덱스
     */
    VideoIndex getVideoIndex();
}
