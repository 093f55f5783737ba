package com.lansabex.sdk.data;

/** 서비스 결과 코드 */
public class PaaSResultCode
{
}
