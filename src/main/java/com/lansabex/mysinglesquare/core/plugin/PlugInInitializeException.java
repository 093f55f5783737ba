package com.lansabex.mysinglesquare.core.plugin;

/**
 * 플로그인 초기화 예외를 정의하고 있습니다.
 */
public class PlugInInitializeException extends PlugInException {
	/**
	 * Fixed serial version, so serialized form ignores compiler-generated identifiers.
	 */
	private static final long serialVersionUID = 5485631781852776607L;
}
