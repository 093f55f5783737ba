/*
 * Sends DELETE, PUT and several custom request types through one Apache HttpClient built in the
 * constructor. The constructor first creates a preemptive Basic-auth interceptor. It then builds
 * the client with HTTP and HTTPS schemes, a thread-safe connection manager, fixed protocol params
 * and a proxy-selector route planner. Finally init registers the interceptor and stores the
 * credentials. Every request passes through execute, which shares one HttpContext and aborts the
 * request on any IOException before rethrowing. The query methods return the response element's
 * text as a one-element list.
 */
package unnamed;

import java.io.IOException;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.NTCredentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class HttpWebClient implements DavClient {
    /**
     * One logger shared by all instances.
     */
    public static SardineLogger log = new SardineLogger();
    public AbstractHttpClient httpClient;
    public HttpRequestInterceptor authInterceptor;
    /**
     * A single context reused by every request of this client, so attributes one request stores in
     * it are still there for the next.
     */
    public HttpContext httpContext = new BasicHttpContext();

    public HttpWebClient(String user, String pass, ProxySelector proxy) {
        // Sends Basic credentials preemptively when no auth scheme is chosen yet
        this.authInterceptor = (request, context) -> {
            // The three lookups use HttpClient's standard context attribute names for the target
            // auth state, the credentials provider and the target host.
            AuthState authState = (AuthState)context.getAttribute("http.auth.target-scope");
            CredentialsProvider credsProvider = (CredentialsProvider)context.getAttribute("http.auth.credentials-provider");
            HttpHost targetHost = (HttpHost)context.getAttribute("http.target_host");
            // Only when no scheme has been picked yet are credentials looked up for the target
            // host and port. When none match, the request goes out without credentials and the
            // server's challenge decides what follows.
            if (authState.getAuthScheme() == null) {
                Credentials creds = credsProvider.getCredentials(new AuthScope(targetHost.getHostName(), targetHost.getPort()));
                if (null != creds) {
                    authState.setAuthScheme(new BasicScheme());
                    authState.setCredentials(creds);
                }
            }
        };
        // Must run after authInterceptor is assigned above, because init registers that field with
        // the client.
        AbstractHttpClient client = this.createClient(proxy);
        this.init(client, user, pass);
    }

    @Override
    public void clear(String domainUrl, String id) throws IOException {
        HttpDelete httpDelete = new HttpDelete(domainUrl);
        httpDelete.setHeader("Authorization", id);
        this.execute(httpDelete, new VoidResponseHandler());
    }

    @Override
    public List<String> queryList(String domainUrl, int depth, String query, String id) throws IOException {
        log.logInfo("list");
        WebDavReportRequest call = new WebDavReportRequest(domainUrl);
        call.setDepth(Integer.toString(depth));
        call.setEntity(new StringEntity(query, "UTF-8"));
        call.setHeader("Authorization", id);
        ResponseHandler<XmlTextElement> handler = new CalendarResponseHandler();
        XmlTextElement mXml = this.execute(call, handler);
        log.logInfo("list - 1");
        List<String> mlist = new ArrayList();
        mlist.add(mXml.getText());
        log.logInfo("list - 2");
        return mlist;
    }

    @Override
    public List<String> queryItems(String domainUrl, int depth, String query, String id) throws IOException {
        log.logInfo("list");
        PropFindRequest propFindProps = new PropFindRequest(domainUrl);
        propFindProps.setDepth(Integer.toString(depth));
        propFindProps.setHeader("Authorization", id);
        propFindProps.setEntity(new StringEntity(query, "UTF-8"));
        ResponseHandler<XmlTextElement> handler = new CalendarResponseHandler();
        XmlTextElement mXml = this.execute(propFindProps, handler);
        log.logInfo("list - 1");
        List<String> mlist = new ArrayList();
        mlist.add(mXml.getText());
        log.logInfo("list - 2");
        return mlist;
    }

    @Override
    public void save(String domainUrl, byte[] payload, Map<String, String> headers) throws IOException {
        ByteArrayEntity entity = new ByteArrayEntity(payload);
        this.putFile(domainUrl, entity, headers);
    }

    @Override
    public List<String> find(String domainUrl, String query, String id) throws IOException {
        log.logInfo("renameDirectory");
        PropPatchRequest httpPatch = new PropPatchRequest(domainUrl);
        httpPatch.setHeader("Authorization", id);
        httpPatch.setEntity(new StringEntity(query, "UTF-8"));
        ResponseHandler<XmlTextElement> handler = new CalendarResponseHandler();
        XmlTextElement mXml = this.execute(httpPatch, handler);
        log.logInfo("renameDirectory - 1");
        List<String> mlist = new ArrayList();
        mlist.add(mXml.getText());
        log.logInfo("renameDirectory - 2");
        return mlist;
    }

    @Override
    public void update(String domainUrl, String query, String id) throws IOException {
        WebDavUpdateRequest put = new WebDavUpdateRequest(domainUrl);
        put.setHeader("Authorization", id);
        put.setEntity(new StringEntity(query, "UTF-8"));
        this.execute(put, new VoidResponseHandler());
    }

    /**
     * One registry feeds both the connection manager and the route planner, so both resolve "http"
     * and "https" the same way.
     */
    public AbstractHttpClient createClient(ProxySelector proxy) {
        SchemeRegistry registry = this.createSchemeRegistry();
        ClientConnectionManager connectionManager = this.createConnectionManager(registry);
        HttpParams params = this.createParams();
        AbstractHttpClient client = new DefaultHttpClient(connectionManager, params);
        client.setRoutePlanner(this.createRoutePlanner(registry, proxy));
        return client;
    }

    public ClientConnectionManager createConnectionManager(SchemeRegistry registry) {
        // A thread-safe pool lets one client serve calls from several threads; it gets its own
        // params object from a second createParams call.
        return new ThreadSafeClientConnManager(this.createParams(), registry);
    }

    /**
     * Expect-continue is off, so PUT bodies go out without waiting for 100 Continue; an Expect
     * header only appears if a caller passes one in putFile's headers. Connect and socket-read
     * timeouts are 30000 ms each, Nagle is disabled and socket buffers are 8192 bytes.
     */
    public HttpParams createParams() {
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        PackageVersion.getSpecVersion();
        HttpProtocolParams.setUserAgent(params, "KnoxMessenger" + "/" + "1.0.1612.1313");
        HttpProtocolParams.setUseExpectContinue(params, false);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
        HttpConnectionParams.setConnectionTimeout(params, 30000);
        HttpConnectionParams.setSoTimeout(params, 30000);
        HttpConnectionParams.setTcpNoDelay(params, true);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        return params;
    }

    public HttpRoutePlanner createRoutePlanner(SchemeRegistry registry, ProxySelector proxy) {
        // The proxy is chosen per request by asking the given ProxySelector about the target URI.
        return new ProxySelectorRoutePlanner(registry, proxy);
    }

    public SchemeRegistry createSchemeRegistry() {
        SchemeRegistry registry = new SchemeRegistry();
        // URLs without a port use 80 with plain sockets for http and 443 with the default SSL
        // factory for https.
        registry.register(new Scheme("http", this.createPlainSocketFactory(), 80));
        registry.register(new Scheme("https", this.createSslSocketFactory(), 443));
        return registry;
    }

    public SSLSocketFactory createSslSocketFactory() {
        return SSLSocketFactory.getSocketFactory();
    }

    public PlainSocketFactory createPlainSocketFactory() {
        return PlainSocketFactory.getSocketFactory();
    }

    /**
     * IOException includes HttpResponseException raised by handlers. On it the request is aborted
     * so its connection is released, and the same exception is rethrown.
     */
    public <T> T execute(HttpRequestBase request, ResponseHandler<T> responseHandler) throws IOException {
        try {
            return this.httpClient.execute(request, responseHandler, this.httpContext);
        } catch (IOException e) {
            request.abort();
            throw e;
        }
    }

    /**
     * The interceptor goes in at index 0 so it runs before the client's other request
     * interceptors; credentials are stored after that.
     */
    public final void init(AbstractHttpClient httpClient, String username, String password) {
        this.httpClient = httpClient;
        httpClient.addRequestInterceptor(this.authInterceptor, 0);
        this.login(username, password);
        log.logInfo("init");
    }

    /**
     * Caller headers are appended in map iteration order, and Content-Type falls back to
     * application/octet-stream only when the caller gave none. Status 417 is the only one retried,
     * and only once; a failing retry propagates.
     */
    public void putFile(String domainUrl, HttpEntity entity, Map<String, String> headers) throws IOException {
        HttpPut put = new HttpPut(domainUrl);
        put.setEntity(entity);
        Iterator headerNames = headers.keySet().iterator();

        while(headerNames.hasNext()) {
            String name = (String)headerNames.next();
            put.addHeader(name, headers.get(name));
        }

        if (!put.containsHeader("Content-Type")) {
            put.addHeader("Content-Type", "application/octet-stream");
        }

        try {
            this.execute(put, new VoidResponseHandler());
        } catch (HttpResponseException e) {
            if (e.getStatusCode() != 417) {
                throw e;
            }

            // 417 Expectation Failed: retry once without the Expect header
            put.removeHeaders("Expect");
            // A non-repeatable entity was consumed by the first attempt and cannot be sent again,
            // so the original 417 error is rethrown.
            if (!entity.isRepeatable()) {
                throw e;
            }

            // A new HttpPut is needed because execute aborted the first one; it copies that
            // request's headers, which no longer include Expect.
            HttpPut retry = new HttpPut(domainUrl);
            retry.setHeaders(put.getAllHeaders());
            retry.setEntity(entity);
            this.execute(retry, new VoidResponseHandler());
        }

    }

    public void login(String username, String password) {
        this.applyCredentials(username, password, "", "");
    }

    /**
     * A null username stores nothing, so the interceptor finds no credentials. Otherwise the same
     * user and password are stored for NTLM, Basic and Digest under any host, port and realm,
     * replacing entries already held for those scopes. login passes an empty domain and
     * workstation, which only the NTLM entry carries.
     */
    public void applyCredentials(String username, String password, String domain, String workstation) {
        if (null != username) {
            this.httpClient.getCredentialsProvider().setCredentials(new AuthScope(AuthScope.ANY_HOST, -1, AuthScope.ANY_REALM, "NTLM"), new NTCredentials(username, password, workstation, domain));
            this.httpClient.getCredentialsProvider().setCredentials(new AuthScope(AuthScope.ANY_HOST, -1, AuthScope.ANY_REALM, "Basic"), new UsernamePasswordCredentials(username, password));
            this.httpClient.getCredentialsProvider().setCredentials(new AuthScope(AuthScope.ANY_HOST, -1, AuthScope.ANY_REALM, "Digest"), new UsernamePasswordCredentials(username, password));
        }

    }
}
