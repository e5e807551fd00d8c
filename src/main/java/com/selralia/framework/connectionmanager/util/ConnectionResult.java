/*
 * Mutable holder filled in stages: the constructor fixes the URL and creation time, and code,
 * message, elapsed time and body are set afterward, so a fresh instance reads code 0 with null
 * message and body.
 */
package com.selralia.framework.connectionmanager.util;

/**
 * One HTTP answer as ConnectionManager caches it: status code, reason phrase and body text. The
 * birth timestamp (milliseconds) tells the cache how old the answer is.
 */
public class ConnectionResult {

	private String url;
	private long birthTimestamp;
	/**
	 * Stays 0 until setCode is called.
	 */
	private int code;
	private String message;
	/**
	 * Nanoseconds from the start of the request to the status line.
	 */
	private long elapsedTime;
	/**
	 * Body text; null unless the status was 200.
	 */
	private String result;

	public ConnectionResult(String url, long birthTimestamp) {
		this.url = url;
		this.birthTimestamp = birthTimestamp;
	}

	public long getBirthTimestamp() {
		return birthTimestamp;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setElapsedTime(long elapsedTime) {
		this.elapsedTime = elapsedTime;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
