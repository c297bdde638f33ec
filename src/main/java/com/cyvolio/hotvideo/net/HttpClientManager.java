/*
 * One process-wide HTTP client, set up once in the constructor: a pooled thread-safe connection
 * manager, timeouts, HTTP/1.1, a user agent, and https through TrustAllSocketFactory. get and post
 * build a request, add the optional headers, and run it on the shared client and context. They
 * then pass the response to readBody, which reads the body as UTF-8 text and returns null when the
 * checker rejects the status. postForResponse returns the raw response instead. The request and
 * response interceptors receive this instance, and addHeader fills the package-visible
 * customHeaders map.
 */
package com.cyvolio.hotvideo.net;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;
import org.apache.http.util.EntityUtils;

import com.cyvolio.hotvideo.util.CommonUtils;

/**
 * HTTP GET and POST.
 * 
 */
public class HttpClientManager {

	private static final int MAX_TOTAL_CONNECTIONS = 10;
	private static final int TIMEOUT_MS = 20000;
	private static final int BUFFER_SIZE = 8192;
	private static final String ACCEPT_ENCODING = "Accept-Encoding";
	private static final String GZIP_ENCODING = "gzip";

	/**
	 * Read only in the constructor. Changing it after the singleton exists does not resize the
	 * pool.
	 */
	private static int MAX_CONN_PER_ROUTE = 10;

	/**
	 * Used at construction for the pool-wait, read and connect timeouts. setTimeout changes the
	 * live client's parameters but does not update this field.
	 */
	private static int socketTimeout = TIMEOUT_MS;

	/**
	 * The singleton is built during class initialization. MAX_CONN_PER_ROUTE and socketTimeout are
	 * declared earlier, so they already hold their values. If this line moved above them, the
	 * client would be built with zeros.
	 */
	private static HttpClientManager instance = new HttpClientManager();

	public static HttpClientManager getInstance() {
		return instance;
	}

	/**
	 * Shared {@link DefaultHttpClient} and {@link HttpContext}. This class supplies all the
	 * requests.
	 */
	private final HttpContext httpContext;
	private final DefaultHttpClient httpClient;
	private ResponseChecker defaultChecker;

	/**
	 * Each thread will retrieve the connection from this {@link ThreadSafeClientConnManager}.
	 */
	private HttpClientManager() {
		final HttpParams httpParams = new BasicHttpParams();

		// The connection-manager timeout is how long a request waits for a pooled connection. Here
		// it uses the same 20000 ms as the connect and read timeouts.
		ConnManagerParams.setTimeout(httpParams, socketTimeout);
		ConnManagerParams.setMaxConnectionsPerRoute(httpParams, new ConnPerRouteBean(
				MAX_CONN_PER_ROUTE));
		ConnManagerParams.setMaxTotalConnections(httpParams, MAX_TOTAL_CONNECTIONS);

		HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);
		HttpConnectionParams.setConnectionTimeout(httpParams, socketTimeout);
		HttpConnectionParams.setTcpNoDelay(httpParams, true);
		HttpConnectionParams.setSocketBufferSize(httpParams, BUFFER_SIZE);

		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setUserAgent(httpParams, "hotvideo");

		final SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		// https on port 443 goes through the shared TrustAllSocketFactory. setSocketFactory can
		// replace this later.
		schemeRegistry.register(new Scheme("https", TrustAllSocketFactory.getInstance(), 443));

		final ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(httpParams,
				schemeRegistry);

		// One synchronized context is shared by every request. Attributes stored in it by one
		// request are visible to later and concurrent ones.
		httpContext = new SyncBasicHttpContext(new BasicHttpContext());
		httpClient = new DefaultHttpClient(manager, httpParams);

		// Both interceptors get this instance as their owner.
		httpClient.addRequestInterceptor(new ClientRequestInterceptor(this));
		httpClient.addResponseInterceptor(new ClientResponseInterceptor(this));
		defaultChecker = new DefaultStatusChecker(this);
		customHeaders = new HashMap<String, String>();
	}

	public HttpClient getHttpClient() {
		return httpClient;
	}

	public HttpContext getHttpContext() {
		return httpContext;
	}

	public void setUserAgent(String agent) {
		HttpProtocolParams.setUserAgent(httpClient.getParams(), agent);
	}

	/**
	 * Applies to requests made after the call. It sets the same value for waiting on the pool,
	 * reading, and connecting.
	 */
	public void setTimeout(int timeout) {
		HttpParams httpParams = httpClient.getParams();
		ConnManagerParams.setTimeout(httpParams, timeout);
		HttpConnectionParams.setSoTimeout(httpParams, timeout);
		HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
	}

	/**
	 * Registering under the name "https" replaces the earlier scheme, so new https connections use
	 * the given factory.
	 */
	public void setSocketFactory(SSLSocketFactory sslSocketFactory) {
		httpClient.getConnectionManager().getSchemeRegistry()
				.register(new Scheme("https", sslSocketFactory, 443));
	}

	final Map<String, String> customHeaders;

	public void addHeader(String key, String value) {
		customHeaders.put(key, value);
	}

	/**
	 * Sends a GET request with the params appended to the url.
	 * 
	 * @return the response body, or null if there is no response or the checker rejects the status
	 * @throws IOException
	 */
	public String get(String url, Header[] headers, RequestParams params, ResponseChecker checker)
			throws IOException {
		// Unlike post, get passes the checker on unchanged. A null checker therefore returns the
		// body for any status code.
		url = appendParams(url, params);
		HttpGet request = new HttpGet(url);
		if (headers != null) {
			request.setHeaders(headers);
		}

		String responseBody = null;
		try {
			HttpResponse response = httpClient.execute(request, httpContext);
			if (response != null) {
				responseBody = readBody(response, checker);
			}
		} catch (IOException e) {
			CommonUtils.logDebug(e.toString());
			throw e;
		}
		return responseBody;
	}

	public String post(String url, Header[] headers, HttpEntity entity, ResponseChecker checker) throws IOException {
		HttpPost httpPost = new HttpPost(url);
		HttpEntityEnclosingRequestBase request = attachEntity(httpPost, entity);
		if (headers != null) {
			request.setHeaders(headers);
		}

		String responseBody = null;
		try {
			HttpResponse response = httpClient.execute(request, httpContext);
			if (response != null) {
				// A null checker falls back to defaultChecker, so only status 200 returns a body.
				responseBody = readBody(response, checker == null ? defaultChecker : checker);
			}
		} catch (IOException e) {
			CommonUtils.logDebug(e.toString());
			throw e;
		}
		return responseBody;
	}

	public String postParams(String url, Header[] headers, RequestParams params, ResponseChecker checker) throws IOException {
		// Null params attach no entity, so the POST is sent with an empty body.
		return post(url, headers, toEntity(params), checker);
	}

	public HttpResponse postForResponse(String url, Header[] headers, HttpEntity entity) throws IOException {
		HttpPost httpPost = new HttpPost(url);
		HttpEntityEnclosingRequestBase request = attachEntity(httpPost, entity);
		if (headers != null) {
			request.setHeaders(headers);
		}
		// This sets a parameter on the shared client, so it stays in effect for every later
		// request, not just this one. The caller owns the returned response and its entity.
		httpClient.getParams().setParameter("http.protocol.allow-circular-redirects", true);
		HttpResponse response = httpClient.execute(request, httpContext);
		return response;
	}

	/**
	 * Wraps an entity so that reading it gunzips the content. It reports a length of -1 because
	 * the decompressed size is not known in advance.
	 */
	static class GzipEntity extends HttpEntityWrapper {

		public GzipEntity(final HttpEntity wrapped) {
			super(wrapped);
		}

		@Override
		public InputStream getContent() throws IOException {
			return new GZIPInputStream(wrappedEntity.getContent());
		}

		@Override
		public long getContentLength() {
			return -1;
		}
	}

	/**
	 * The body is read before the status is checked, so the log always shows it. A read error
	 * leaves the body null. A rejected status returns null even when a body was read.
	 */
	private String readBody(HttpResponse response, ResponseChecker checker) {
		StatusLine status = response.getStatusLine();
		String body = null;
		try {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				// BufferedHttpEntity reads the whole content into memory before it is decoded as
				// UTF-8.
				entity = new BufferedHttpEntity(entity);
				body = EntityUtils.toString(entity, "UTF-8");
			}
		} catch (IOException e) {
			CommonUtils.logDebug(e.toString());
		}

		CommonUtils.logDebug("response statusCode = " + status.getStatusCode()
				+ ", body = " + body);
		if (checker != null && !checker.accept(status.getStatusCode())) {
			return null;
		}
		return body;
	}

	public static String appendParams(String url, RequestParams params) {
		if (params != null) {
			String paramString = params.toUrlEncoded();
			if (url.indexOf("?") == -1) {
				url = url + "?" + paramString;
			} else {
				url = url + "&" + paramString;
			}
		}
		return url;
	}

	private HttpEntity toEntity(RequestParams params) {
		return params != null ? params.toHttpEntity() : null;
	}

	private HttpEntityEnclosingRequestBase attachEntity(HttpEntityEnclosingRequestBase request,
			HttpEntity entity) {
		if (entity != null) request.setEntity(entity);
		return request;
	}
}
