/*
 * Adds Accept-Encoding: gzip when the request has none, then copies each of the owner's
 * customHeaders onto the request. setHeader replaces a header of the same name, so a custom value
 * overrides one set earlier.
 */
package com.cyvolio.hotvideo.net;

import java.util.Map;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Asks for gzip replies and adds the manager's custom headers to every request.
 */
class ClientRequestInterceptor implements HttpRequestInterceptor {

	final HttpClientManager owner;

	ClientRequestInterceptor(HttpClientManager owner) {
		this.owner = owner;
	}

	@Override
	public void process(HttpRequest request, HttpContext context) {
		if (!request.containsHeader("Accept-Encoding")) {
			request.addHeader("Accept-Encoding", "gzip");
		}
		for (Map.Entry<String, String> header : owner.customHeaders.entrySet()) {
			request.setHeader(header.getKey(), header.getValue());
		}
	}
}
