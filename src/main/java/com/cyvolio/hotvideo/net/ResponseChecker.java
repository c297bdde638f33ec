/*
 * Decides from the HTTP status code alone whether HttpClientManager returns the response body.
 * false makes the request method return null.
 */
package com.cyvolio.hotvideo.net;

/*
 * 验证response 的代码是否接受，如 200
 */
public interface ResponseChecker {

	boolean accept(int statusCode);
}
