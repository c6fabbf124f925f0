/*
 * Single-method listener that is handed an HttpResult to act on.
 */
package com.galnovan.http;

public interface HttpCallback {
	public void httpResult(HttpResult result);
}
