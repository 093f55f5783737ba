package com.lansabex.docviewer.util;

public class Const {
    public static enum ErrorCode {
        PDF_OPEN_FAIL
    }

    /*whiteboard 관련 상수*/
    public static final int ZERO = 0;
    public static final int ONE = 1;
    public static final int THIN_PEN_THICK = 3;             // 가는펜 thick
    public static final int THICK_PEN_THICK = 7;            // 굵은 thick
    /**
     * The highlighter uses the same thickness as the thick pen.
     */
    public static final int HIGHLIGHTER_PEN_THICK = 7;      //형광펜 thick
    public static final int STRAIGHT_LINE_THICK = 3;        //직선 thick
    /**
     * Caps how many drawing steps can be undone.
     */
    public static final int MAX_UNDO_COUNT = 20;            //최대 undo count수
    public static final int MAX_DRAW_COUNT = 500;           //draw의 최대 수
    public static final int MAX_DRAW_MILLISECONDS = 10000;  //draw의 최대 시간(ms)

    /**
     * The whiteboard is limited to a 1280 by 1280 area.
     */
    public final static int sMaxWhiteBoardWidth = 1280;     //whiteboard 최대 폭
    public final static int sMaxWhiteBoardHeight = 1280;    //whiteboard 최대 높이

    // 페이지 회전 각도
    public final static int CONTENTS_PAGE_ROTATION_0 = 0;
    public final static int CONTENTS_PAGE_ROTATION_90 = 90;
    public final static int CONTENTS_PAGE_ROTATION_180 = 180;
    public final static int CONTENTS_PAGE_ROTATION_270 = 270;
    /**
     * Negative angles are distinct values, so -90 and 270 never compare equal unless normalised
     * first.
     */
    public final static int CONTENTS_PAGE_ROTATION_M90 = -90;
    public final static int CONTENTS_PAGE_ROTATION_M180 = -180;
    public final static int CONTENTS_PAGE_ROTATION_M270 = -270;
}
