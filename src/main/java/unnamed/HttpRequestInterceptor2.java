/*
 * Interceptor that opens a codec on the chain's current exchange and passes the request on with
 * that exchange, the codec and the exchange's connection.
 */
package unnamed;

import java.io.IOException;

public final class HttpRequestInterceptor2 implements Interceptor {
    public final HttpClient httpClient;

    public HttpRequestInterceptor2(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    public ChatItem intercept(Interceptor.Chain chain) throws IOException {
        // The cast assumes the chain is a RealChain; any other Chain would throw
        // ClassCastException.
        RealChain realChain = (RealChain) chain;
        MessageEntity request = realChain.request();
        Exchange exchange = realChain.exchange();
        // Only non-GET requests ask for extensive health checks, so a POST gets true and a GET
        // gets false.
        boolean doExtensiveHealthChecks = !request.method().equals("GET");
        Exchange.ExchangeCodec2 codec = exchange.newCodec(this.httpClient, doExtensiveHealthChecks);
        RealConnection connection = exchange.connection();

        return realChain.proceed(request, exchange, codec, connection);
    }
}
