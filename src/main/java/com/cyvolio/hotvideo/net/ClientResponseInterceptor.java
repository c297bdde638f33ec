/*
 * Wraps the response entity in HttpClientManager.GzipEntity when its Content-Encoding lists gzip
 * in any letter case. Other responses pass through unchanged.
 */
package com.cyvolio.hotvideo.net;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Unwraps gzip-encoded replies, so callers always read the plain body.
 */
class ClientResponseInterceptor implements HttpResponseInterceptor {

	final HttpClientManager owner;

	ClientResponseInterceptor(HttpClientManager owner) {
		this.owner = owner;
	}

	@Override
	public void process(HttpResponse response, HttpContext context) {
		HttpEntity entity = response.getEntity();
		// A response with no entity, or with no Content-Encoding header, is left as it is.
		Header encoding = entity == null ? null : entity.getContentEncoding();
		if (encoding != null) {
			for (HeaderElement element : encoding.getElements()) {
				if ("gzip".equalsIgnoreCase(element.getName())) {
					response.setEntity(new HttpClientManager.GzipEntity(entity));
					// Stopping here wraps the entity once, even if gzip is listed more than once.
					break;
				}
			}
		}
	}
}
