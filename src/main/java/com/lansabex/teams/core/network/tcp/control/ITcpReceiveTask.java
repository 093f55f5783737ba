package com.lansabex.teams.core.network.tcp.control;

/**
 * ITcpReceiveTask 는 메시지 서버로부터의 요청을 담당하는 작업을 하는 Task에 대한 interface 정의입니다.
 */
public interface ITcpReceiveTask {
}
