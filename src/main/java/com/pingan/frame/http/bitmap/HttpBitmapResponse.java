/*
 * Carries the result of an image request: the decoded Bitmap and the local path of a saved copy,
 * together with the state code kept by the base class. The two-argument constructor builds failure
 * results and leaves both fields null.
 */
package com.pingan.frame.http.bitmap;

import android.graphics.Bitmap;

import com.pingan.frame.http.HttpRequest;
import com.pingan.frame.http.HttpResponse;

public class HttpBitmapResponse extends HttpResponse {
	public static final String		STYLE_NAME_VIDEO_HIGHT					= "android_high";					// 高清
	public static final String		STYLE_NAME_VIDEO_NORMAL					= "android";						// 普清
	public static final String		STYLE_NAME_VIDEO_LOW					= "android_low";

	private Bitmap					mBitmap;									// 网络图片
	private String					mImagePath;									// 本地文件的路径

	/**
	 * Construction a network fail result call callback interface
	 */
	protected HttpBitmapResponse(int state, HttpRequest request) {
		super(state, request);
	}

	/**
	 * Construction a network success result call callback interface
	 */
	protected HttpBitmapResponse(int state, HttpRequest request, Bitmap bitmap, String imagePath) {
		super(state, request);
		mBitmap = bitmap;
		mImagePath = imagePath;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public String getImageLocalPath() {
		return mImagePath;
	}

	@Override
	public String toString() {
		if (getStateCode() == 0) {
			return "图片下载成功     保存到地址:" + mImagePath;
		}
		return "图片下载失败";
	}

	@Override
	public HttpResponse createSameResponse(HttpRequest request) {
		// The new response refers to the same Bitmap object as this one, so recycling one bitmap
		// affects both responses.
		return new HttpBitmapResponse(getStateCode(), request,mBitmap,mImagePath);
	}

}
