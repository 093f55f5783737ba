package unnamed;

import java.io.IOException;
import java.net.ProtocolException;

import okhttp3.internal.http2.StreamResetException;

/**
 * HTTP(S) 교환 코덱 인터페이스.
 *
 * 요청 전송과 응답 수신 작업을 추상화합니다.
 */
public interface ExchangeCodec {

    /**
     * 요청 본문을 위한 싱크를 생성합니다.
     *
     * @param request 요청 메시지 명세
     * @param contentLength 예상 콘텐츠 길이
     * @return 요청 본문 데이터 싱크
     */
    DataSink createRequestBody(MessageEntity request, long contentLength);

    /**
     * 요청 전송을 완료합니다.
     */
    void finishRequest() throws IOException;

    /**
     * 요청 헤더를 전송합니다.
     *
     * @param request 요청 메시지 명세
     */
    void writeRequest(MessageEntity request) throws IOException;

    /**
     * 출력 스트림을 플러시합니다.
     */
    void flushRequest() throws IOException;

    /**
     * 서버 응답의 헤더를 읽습니다.
     *
     * @param expectContinue 100 Continue 기대 여부
     * @return 응답 빌더
     */
    ChatItem.ResponseBuilder readResponseHeaders(boolean expectContinue) throws ProtocolException, StreamResetException;

    /**
     * 응답 본문 접근을 위한 객체를 반환합니다.
     *
     * @param response 파싱된 응답
     * @return 응답 본문 접근 객체
     */
    ResponseBody openResponseBody(ChatItem response);

    /**
     * 현재 HTTP 교환을 취소합니다.
     */
    void cancel();
}
