package com.lansabex.mysinglesquare.core.module.messaging;

/**
 * Kind of event received. Constant order fixes each ordinal value.
 */
public enum PushEventType
{
    UNKNOWN,              // 아직 값을 받지 않은 기본값.
    REAL_PUSH_RECEIVED,       // 실제 push 수신
    ALTERNATIVE_PUSH_RECEIVED, // 대체 push 수신
    NOTIFICATION_RECEIVED,    // 알림 수신
    MAIN_ACTIVITY_ACTIVATED, // 메인 화면 활성화
}
