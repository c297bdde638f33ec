/*
 * Default status checker for HttpClientManager.post. It accepts only 200, so any other code,
 * including other 2xx codes, makes post return null.
 */
package com.cyvolio.hotvideo.net;

import org.apache.http.HttpStatus;

class DefaultStatusChecker implements ResponseChecker {

	final HttpClientManager owner;

	DefaultStatusChecker(HttpClientManager owner) {
		this.owner = owner;
	}

	@Override
	public boolean accept(int statusCode) {
		return statusCode == HttpStatus.SC_OK;
	}

}
