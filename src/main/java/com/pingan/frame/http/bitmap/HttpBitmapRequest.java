/*
 * Gives an image request as a decoded Bitmap, first trying the local cache and only then
 * downloading through HttpDownloadRequest. onPreExecute looks up a cached file by mCacheXmlUrl and
 * then by getFileName(), decodes it within the max size, and returns state 0 on a hit without
 * going to the network. When the download finishes, the executeContent overloads decode the bytes
 * or the temporary file. If a save path is set, they write a copy there and record it under
 * mCacheXmlUrl, so the next onPreExecute finds it on its first lookup. Results are state 0 with a
 * usable bitmap, 1 when there is no file name, and 2 when decoding fails.
 */
package com.pingan.frame.http.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.pingan.frame.http.HttpRequest;
import com.pingan.frame.http.HttpResponse;
import com.pingan.frame.http.download.HttpDownloadRequest;
import com.pingan.frame.http.listener.TokenCallback;
import com.pingan.frame.util.AppLog;
import com.pingan.frame.util.BitmapUtils;
import com.pingan.frame.util.DownloadFileSaveUtil;
import com.pingan.frame.util.FileUtil;
import com.pingan.frame.util.Tools;

/**
 * 获取网络图片,以及图片压缩选择
 */
public class HttpBitmapRequest extends HttpDownloadRequest {
	private final String			TAG							= "HttpBitmapRequest";
	public static final int			DEFAULT_MEASURE_WIDTH		= 960;
	public static final int			DEFAULT_MEASURE_HEIGHT		= 960;

	public static final String		STYLE_NAME_IMAGE_SMALL			= "small";			// 小图
	public static final String		STYLE_NAME_IMAGE_SMALL_160		= "small160";		// 小图
	public static final String		STYLE_NAME_IMAGE_SMALL_360		= "small360";		// 小图
	public static final String		STYLE_NAME_IMAGE_SMALL_480		= "small480";		// 小图
	public static final String		STYLE_NAME_IMAGE_SMALL_600		= "small600";		// 小图
	public static final String		STYLE_NAME_IMAGE_SMALL_810		= "small810";		// 小图
	public static final String		STYLE_NAME_CLIP_IMAGE_SMALL_80  	= "smallj80";	// 裁剪图
	public static final String		STYLE_NAME_CLIP_IMAGE_SMALL_120 	= "smallj120";	// 裁剪图
	public static final String		STYLE_NAME_CLIP_IMAGE_SMALL_160 	= "smallj160";	// 裁剪图
	public static final String		STYLE_NAME_CLIP_IMAGE_SMALL_200 	= "smallj200";	// 裁剪图
	public static final String		STYLE_NAME_CLIP_IMAGE_SMALL_270 	= "smallj270";	// 裁剪图
	public static final String		STYLE_NAME_VIDEO_IMAGE_SMALL  = "vset_small";	// 视频压缩图

	private boolean					isNeedCache					= true;

	/**
	 * -1 means unset; a custom size is used only when both width and height are positive,
	 * otherwise 960x960 is used.
	 */
	private int						mMaxMeasureHeight			= -1;
	private int						mMaxMeasureWidth			= -1;
	/**
	 * Passed unchanged to every BitmapUtils decode call and may stay null.
	 */
	private BitmapFactory.Options	mOptions					= null;

	/**
	 * Passes a null save path and callback, so a download made by this request writes no lasting
	 * copy.
	 */
	public HttpBitmapRequest(Context context, String type, String url) {
		super(context, type, null, null);
		setRequestMethod(url);
	}

	public HttpBitmapRequest(Context context, String type, String savePath, TokenCallback callback) {
		super(context, type, savePath, callback);
	}

	public HttpBitmapRequest(Context context, String type, String style, String savePath, TokenCallback callback) {
		super(context, type, savePath, style, callback);
	}

	public void setOptions(BitmapFactory.Options options) {
		mOptions = options;
	}

	@Override
	public HttpResponse onPreExecute() throws Exception {
		String cachePath = DownloadFileSaveUtil.getUsableCachePath(mContext, mCacheXmlUrl);
		boolean getBigBitmap = false;
		if (TextUtils.isEmpty(cachePath)) {
			// Marks that the hit came from the full-image key rather than the styled key.
			getBigBitmap = true;
			cachePath = DownloadFileSaveUtil.getUsableCachePath(mContext, getFileName());
			AppLog.i(TAG, "httpFrame  threadName:" + Thread.currentThread().getName() + " 拿不到缩略图  尝试获取大图  filePath:"
					+ cachePath);
		}
		try {
			Bitmap bitmap = null;
			if (!TextUtils.isEmpty(cachePath)) {
				// Example: setMaxMeasureSize(200, 0) leaves the height at 0, so this branch is
				// skipped and the image is decoded within 960x960.
				if (mMaxMeasureHeight > 0 && mMaxMeasureWidth > 0) {
					bitmap = BitmapUtils.getBitmap(cachePath, mMaxMeasureWidth, mMaxMeasureHeight, mOptions);
				} else {
					bitmap = BitmapUtils.getBitmap(cachePath, DEFAULT_MEASURE_WIDTH, DEFAULT_MEASURE_HEIGHT, mOptions);
				}
				if (bitmap != null && !bitmap.isRecycled()) { // 不为空
					// A full image found under the file-name key is saved again under the save
					// path and recorded under mCacheXmlUrl, so later lookups hit the first key.
					if (getBigBitmap && !Tools.isEmpty(getSavePath())) {
						String savePath = saveImageFile(FileUtil.getExtensionName(cachePath), bitmap, 10086, 10086);
						if (!Tools.isEmpty(savePath)) {
							cachePath = savePath;
						}
					}
					AppLog.i(TAG, "httpFrame  threadName:" + Thread.currentThread().getName() + " 已经从内存卡中获取到相应的图片  mFilePath:"
							+ cachePath);
					return new HttpBitmapResponse(0, this, bitmap, cachePath);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.w(TAG, "httpFrame  threadName:" + Thread.currentThread().getName() + " 图片转换失败   路径不是可用的一张图片  mFilePath:"+cachePath);
		}
		// After a cache miss or a decode error, an empty file name gives state 1 without any
		// download.
		if (TextUtils.isEmpty(getFileName())) {
			AppLog.e(TAG, "httpFrame  threadName:" + Thread.currentThread().getName() + " 没有在sdcard中找到相应的图片  mFilePath:"+cachePath);
			return new HttpBitmapResponse(1, this);
		} else {
			return super.onPreExecute();
		}
	}

	@Override
	public HttpResponse executeContent(byte[] content, String filePath, long fileLenth) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(content, 0, content.length);
		if (mMaxMeasureHeight > 0 && mMaxMeasureWidth > 0) {
			bitmap = BitmapUtils.getBitmap(content, mMaxMeasureWidth, mMaxMeasureHeight, mOptions);
		} else {
			bitmap = BitmapUtils.getBitmap(content, DEFAULT_MEASURE_WIDTH, DEFAULT_MEASURE_HEIGHT, mOptions);
		}
		// No copy is saved on this path, so the response carries a null image path.
		return excuteBitmap(bitmap, null, filePath);
	}

	@Override
	protected HttpResponse executeContent(String filePath, String extentName, long fileLenth) {
		Bitmap bitmap = null;
		Bitmap bitmapSave = null;
		// With a custom size and a save path, a second decode at 960x960 is saved, so the stored
		// file is not limited to the smaller display size.
		if (mMaxMeasureHeight > 0 && mMaxMeasureWidth > 0) { // 直接用宽和高计算
			bitmap = BitmapUtils.getBitmap(filePath, mMaxMeasureWidth, mMaxMeasureHeight, mOptions);
			if (!Tools.isEmpty(getSavePath())) { // 有需要保存文件的路径
				bitmapSave = BitmapUtils.getBitmap(filePath, DEFAULT_MEASURE_WIDTH, DEFAULT_MEASURE_HEIGHT, mOptions); // 获取默认的最大的图片
			}
		} else {
			bitmap = BitmapUtils.getBitmap(filePath, DEFAULT_MEASURE_WIDTH, DEFAULT_MEASURE_HEIGHT, mOptions);
			if (!Tools.isEmpty(getSavePath())) {
				bitmapSave = bitmap;
			}
		}
		String savePath = null;
		if (bitmapSave != null) { // 合法的图片
			savePath = saveImageFile(extentName, bitmapSave, fileLenth, mContentLength);
		}
		// The downloaded temporary file is deleted after decoding; only the copy under savePath
		// remains.
		if (filePath != null) {
			FileUtil.deleteFile(filePath);
		}
		return excuteBitmap(bitmap, savePath, extentName);
	}

	private HttpResponse excuteBitmap(Bitmap bitmap, String savePath, String type) {
		if (bitmap != null && !bitmap.isRecycled()) {
			return new HttpBitmapResponse(0, this, bitmap, savePath);
		}
		return new HttpBitmapResponse(2, this, null, null);
	}

	// 保存文件
	private String saveImageFile(String type, Bitmap bitmap, long fileLenth, long contentLength) {
		String savePath = null;
		// Only the extension "jpg" (any case) gives JPEG, so "jpeg" or "png" are both written as
		// PNG.
		Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
		if ("jpg".equalsIgnoreCase(type)) {
			compressFormat = Bitmap.CompressFormat.JPEG;
		}
		if (!Tools.isEmpty(getSavePath())) {
			savePath = FileUtil.saveBitmap(getSavePath(), bitmap, compressFormat, type);
			if (!Tools.isEmpty(savePath)) { // 缓存的文件的路径
				// This records the new file under mCacheXmlUrl, the key that onPreExecute checks
				// first.
				DownloadFileSaveUtil.saveFile(mContext, mCacheXmlUrl, new DownloadFileSaveUtil.DownloadFileSave(savePath));
			}
		}
		return savePath;
	}

	/**
	 * 给图片加载进来 做一层最大识别度优化
	 */
	public void setMaxMeasureSize(int width, int height) {
		mMaxMeasureWidth = width;
		mMaxMeasureHeight = height;
	}

	@Override
	public HttpResponse createErrorResponse(int state, HttpRequest request) {
		return new HttpBitmapResponse(state, request);
	}

	public void changeIsCache(boolean flag) {
		isNeedCache = flag;
	}

	/**
	 * Only the file name is checked here, not the URL.
	 */
	public boolean isComplete() {
		if (Tools.isEmpty(getFileName())) {
			AppLog.e(TAG, "httpFrame 图片下载时  下载地址  不能为null");
			return false;
		}
		return true;
	}

	/**
	 * Requests whose file name plus style name differ are never equal; when these match, or o is
	 * not an HttpBitmapRequest, the result comes from super.equals.
	 */
	public boolean equals(Object o) {
		if (o instanceof HttpBitmapRequest) {
			HttpBitmapRequest temp = (HttpBitmapRequest) o;
			String filePath = getFileName() + getStyleName();
			String temPath = temp.getFileName() + temp.getStyleName();
			if (!Tools.equals(filePath, temPath)) {
				return false;
			}
		}
		return super.equals(o);
	}

	public String getBitmapCacheUrl() {
		// The key is the cache key followed by the two sizes, e.g. width 200 and height 300 append
		// "200300", and unset sizes append "-1-1".
		String temp = mCacheXmlUrl + mMaxMeasureWidth + mMaxMeasureHeight;
		return temp;
	}
}
