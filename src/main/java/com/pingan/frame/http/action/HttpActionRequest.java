/*
 * Turns the body of an HTTP response into an HttpActionResponse, choosing how to read it from
 * mResultType. Mode 300 unzips the bytes to the length in the "ucLength" header, then
 * 3DES-decrypts them with a key built from mFriendSession. Mode 100 returns the body as a plain
 * string. Any other mode tries JSON first, then a PADataHandler map, then falls back to the raw
 * string. isComplete blocks mode 300 until a friend session has been given, so setResultType(int,
 * String) must be called before running a request in that mode.
 */
package com.pingan.frame.http.action;

import com.pingan.frame.datahandle.PADataHandler;
import com.pingan.frame.http.HttpRequest;
import com.pingan.frame.http.HttpResponse;
import com.pingan.frame.util.AppLog;
import com.pingan.frame.util.JZlibUtil;
import com.pingan.frame.util.PA3DesCoder;
import com.pingan.frame.util.PAHashMap;
import com.pingan.frame.util.Tools;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONObject;

public class HttpActionRequest extends HttpRequest {
	private final String				TAG						= "HttpActionRequest";
	/**
	 * 不限制类型，正常返回值是JSONObject,异常是字符串
	 */
	public static final int				RESULT_TYLE_NORMAL				= 200;
	/**
	 * 只有返回字符串
	 */
	public static final int				RESULT_TYLE_STRING				= 100;
	public static final int				RESULT_TYPE_UNCOMPRESS_STRING	= 300;

	/**
	 * Any value other than 300 or 100 takes the JSON/XML path in onDoingExecute, just as the
	 * default 200 does.
	 */
	private int							mResultType				= RESULT_TYLE_NORMAL;// 返回类型
	private String						mFriendSession			= null;
	/**
	 * Holds whichever JSONObject or HashMap was set last, because each setter replaces the value
	 * set by the other.
	 */
	private Object						mParamData;								// 参数

	public HttpActionRequest(String type, String url) {
		super(type, url);
	}

	/**
	 * 设置参数
	 */
	public void setParamData(JSONObject json) {
		mParamData = json;
	}

	/**
	 * 设置参数
	 */
	public void setParamData(HashMap<String, String> map) {
		mParamData = map;
	}

	/**
	 * 获取参数
	 */
	public Object getParamData() {
		return mParamData;
	}

	@Override
	public HttpResponse onDoingExecute(HttpURLConnection httpUrlConnection) throws Exception {
		HttpResponse response = null;
		String resultS = null;
		JSONObject resultJsonObj = null;
		Object obj = null;
		InputStream inputStream = httpUrlConnection.getInputStream();
		if (mResultType == RESULT_TYPE_UNCOMPRESS_STRING) {
			// If this header is missing, Integer.parseInt throws and the exception leaves
			// onDoingExecute.
			String length = httpUrlConnection.getHeaderField("ucLength");
			byte[] bytes = JZlibUtil.uncompressfile(Tools.inputStream2ByteArrary(inputStream),
					Integer.parseInt(length));
			resultS = PA3DesCoder.decryptThreeDESECB(bytes, Tools.buildSessionKey(mFriendSession)); // 字符串
			response = new HttpActionResponse(0, this, resultS);
			return response;
		} else if (mResultType == RESULT_TYLE_STRING) {
			resultS = Tools.inputStream2String(inputStream); // 字符串
			response = new HttpActionResponse(0, this, resultS);
			return response;
		}
		// The default path reads the whole body as a string before trying any parser.
		resultS = Tools.inputStream2String(inputStream);
		try {
			resultJsonObj = new JSONObject(resultS); // json对象
			obj = resultJsonObj;
		} catch (Exception e) {
			AppLog.w(TAG, "httpFrame  threadName:" + Thread.currentThread().getName() + "  服务器返回的不是json数据");
			e.printStackTrace();
			// The XML parse only runs when the body is not JSON; a null map keeps the raw string.
			try {
				PADataHandler xmlhandler = new PADataHandler();
				xmlhandler.parseData(resultS.getBytes());
				PAHashMap<String, Object> map = xmlhandler.getObjectMap();
				if (map != null) {
					obj = map;
				} else {
					obj = resultS;
				}
			} catch (Exception e2) {
				e2.printStackTrace();
				AppLog.w(TAG, "httpFrame  threadName:" + Thread.currentThread().getName() + "  服务器返回的不是XML数据");
				obj = resultS;
			}
		}
		// The state is 0 even when obj is only the raw string, so callers have to check the type
		// of getResponseData().
		response = new HttpActionResponse(0, this, obj);
		return response;
	}

	/**
	 * 返回错误型结果
	 */
	public HttpResponse createErrorResponse(int state, HttpRequest request) {
		return new HttpActionResponse(state, request);
	}

	@Override
	public void onPreExecute(HttpURLConnection httpUrlConnection) throws Exception {

	}

	@Override
	public int getFirstLevel() {
		return 2;
	}

	@Override
	public int getRequestType() {
		return 1;
	}

	@Override
	public long getConnectTimeout() {
		return 40000L;
	}

	@Override
	public long getReadTimeout() {
		return 40000L;
	}

	@Override
	public void onPostExecute(boolean tag) {
	}

	@Override
	public boolean isComplete() {
		// An empty URL always fails, and mode 300 fails without a session, because its decryption
		// key comes from that session.
		if (Tools.isEmpty(getUrl())) {
			AppLog.e(TAG, "httpFrame 访问的地址不能为空");
			return false;
		} else if (mResultType == RESULT_TYPE_UNCOMPRESS_STRING && Tools.isEmpty(mFriendSession)) {
			AppLog.e(TAG, "httpFrame 没有传递friendSession无法做网络请求操作");
			return false;
		} else {
			return true;
		}
	}

	public void setResultType(int type) {
		mResultType = type;
	}
	
	public void setResultType(int type, String friendSession) {
		mResultType = type;
		mFriendSession = friendSession;
	}

	@Override
	public HttpResponse onPreExecute() throws Exception {
		return null;
	}
}
