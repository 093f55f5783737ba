package com.lansabex.common.entry.messaging;

/**
 * OpenGraph 예외 목록 Entry
 * OpenGraph를 지원하지 않는 Link Preview 들을 제외시켜 줘야 하는 항목을 목록화한 리스트.
 */
public class TeamsOpenGraphExceptionUrlList {
    /**
     * A bare host name, with no scheme or path.
     */
    public static final String EXCEPTION_LIST_1 = "mpay.samsung.com";   //samsungpay openGraph
}
