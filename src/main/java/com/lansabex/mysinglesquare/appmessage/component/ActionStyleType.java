package com.lansabex.mysinglesquare.appmessage.component;

/**
 * The two arrow styles make Action.getText put "< " before the text or " >" after it.
 */
public enum ActionStyleType {
    //예를들어  < 보기 , 더보기 > , 참여하기, 라는 텍스트
    highlight, disable, text_left_arrow, text_right_arrow,
}
