/*
 * Carries the outcome of an HTTP call: two message strings, a code string, a status, an arbitrary
 * result object, an error number and the callback that receives it.
 */
package com.galnovan.http;

public class HttpResult {
	public static final int MSG_HTTP_RESULT = 0x392055;
	
	/**
	 * Values for mErrorNo: zero means success, and each negative value names one kind of failure.
	 */
	public static final int HTTP_OK = 0;
	public static final int HTTP_TIME_OUT = -1;
	public static final int HTTP_NO_NET = -2;
	public static final int HTTP_JSON_ERROR = -3;
	public static final int HTTP_SEVER_ERROR = -4;
	public static final int HTTP_DOWNLOAD_ERROR = -5;
	
	private String msg1;
	private String msg2;
	private String code;
	private Object object;
	private int status;
	
	/**
	 * Starts at HTTP_OK, so a result counts as successful unless an error number is written.
	 */
	public int mErrorNo = HTTP_OK;
	public HttpCallback mHttpCallback;
	public HttpResult(){
		
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public Object getObject() {
		return object;
	}
	public String getMsg1() {
		return msg1;
	}
	public void setMsg1(String msg1) {
		this.msg1 = msg1;
	}
	public String getMsg2() {
		return msg2;
	}
	public void setMsg2(String msg2) {
		this.msg2 = msg2;
	}
	/**
	 * Setter paired with getObject despite the different name; it stores the given reference as
	 * is.
	 */
	public void setResultObject(Object object) {
		this.object = object;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
}
