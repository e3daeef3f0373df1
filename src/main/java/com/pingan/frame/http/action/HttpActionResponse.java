package com.pingan.frame.http.action;

import com.pingan.frame.http.HttpRequest;
import com.pingan.frame.http.HttpResponse;

public class HttpActionResponse extends HttpResponse {
	private Object					mResponseData;								// 返回结果

	/**
	 * Construction a network fail result call callback interface
	 */
	protected HttpActionResponse(int state, HttpRequest request) {
		super(state, request);
	}

	/**
	 * Construction a network success result call callback interface
	 */
	protected HttpActionResponse(int state, HttpRequest request, Object responseData) {
		super(state, request);
		mResponseData = responseData;
	}

	public Object getResponseData() {
		return mResponseData;
	}

	@Override
	public String toString() {
		if (getStateCode() == 0) {
			return "接口请求成功     接口返回数据为:" + mResponseData;
		}
		return "接口请求失败";
	}

	@Override
	public HttpResponse createSameResponse(HttpRequest request) {
		return null;
	}
}
