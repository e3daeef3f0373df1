package com.zalrevio.common.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.zalrevio.common.MySoftCommonDataManager;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's shared HTTP client (one loopj AsyncHttpClient).
 *
 * Server envelope of every V3 API answer (plain JSON, not encrypted):
 * <pre>
 *   {"errcode": 0, "errmsg": "", "data": {...}}
 * </pre>
 * errcode 0 is success and data holds the answer; any other errcode is a failure described by
 * errmsg. Request bodies are the JSON encrypted by MysoftAesCrypt; query parameters (access_token)
 * travel in the URL.
 */
public class NewHttpUtil {

    public enum HTTP_ERROR_TYPE {
        /** errcode 0 */
        HTTP_ERROR_OK,
        /** the server answered with an errcode other than 0 */
        HTTP_ERROR_SERVER,
        /** the answer is not the envelope */
        HTTP_ERROR_PARSE,
        /** no answer (network failure or an HTTP error status) */
        HTTP_ERROR_NET
    }

    /**
     * One answer: type, errcode as code, errmsg as message, data as jsonObject (never null when OK).
     */
    public static class BASE_RESPONSE {
        public HTTP_ERROR_TYPE type;
        public int code;
        public String message = "";
        public JSONObject jsonObject;
    }

    private static NewHttpUtil instance;

    private final AsyncHttpClient client = new AsyncHttpClient();

    private NewHttpUtil() {
    }

    public static synchronized NewHttpUtil getInstance() {
        if (instance == null) {
            instance = new NewHttpUtil();
        }
        return instance;
    }

    /**
     * POSTs entity as the body, with params in the query string. With checkNetwork true and no
     * network, nothing is sent and false is returned; otherwise the request is started and true
     * is returned.
     */
    public boolean post(Context context, String url, RequestParams params, HttpEntity entity,
                        ResponseHandlerInterface responseHandler, boolean checkNetwork) {
        if (checkNetwork && !isNetworkAvailable(context)) {
            return false;
        }
        client.post(context, AsyncHttpClient.getUrlWithQueryString(true, url, params), entity, null, responseHandler);
        return true;
    }

    public void post(Context context, String url, RequestParams params, HttpEntity entity,
                     ResponseHandlerInterface responseHandler) {
        post(context, url, params, entity, responseHandler, false);
    }

    /**
     * GET of url; checkNetwork as in post.
     */
    public boolean get(String url, ResponseHandlerInterface responseHandler, boolean checkNetwork) {
        if (checkNetwork && !isNetworkAvailable(MySoftCommonDataManager.getInstance().getContext())) {
            return false;
        }
        client.get(url, responseHandler);
        return true;
    }

    /**
     * Parses the server envelope.
     */
    public static BASE_RESPONSE preProcessResponse(String responseString) {
        BASE_RESPONSE response = new BASE_RESPONSE();
        try {
            JSONObject envelope = new JSONObject(responseString);
            if (!envelope.has("errcode")) {
                throw new JSONException("no errcode");
            }
            response.code = envelope.optInt("errcode", -1);
            response.message = envelope.optString("errmsg", "");
            if (response.code == 0) {
                response.type = HTTP_ERROR_TYPE.HTTP_ERROR_OK;
                JSONObject data = envelope.optJSONObject("data");
                response.jsonObject = data != null ? data : new JSONObject();
            } else {
                response.type = HTTP_ERROR_TYPE.HTTP_ERROR_SERVER;
            }
        } catch (Exception e) {
            response.type = HTTP_ERROR_TYPE.HTTP_ERROR_PARSE;
            response.code = -1;
            response.message = "服务器返回数据格式错误";
        }
        return response;
    }

    /**
     * An https URL turned into http; any other URL is returned as it is (null as "").
     */
    public static String forceHttp(String url) {
        if (url == null) {
            return "";
        }
        if (url.regionMatches(true, 0, "https://", 0, 8)) {
            return "http://" + url.substring(8);
        }
        return url;
    }

    /**
     * The fields every POST body starts with: the platform (2 is Android) and the time of the request.
     */
    public static JSONObject defaultPost() {
        JSONObject json = new JSONObject();
        try {
            json.put("platform", 2);
            json.put("timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    static boolean isNetworkAvailable(Context context) {
        return context != null && NetWorkUtil.getNetType(context) != NetWorkUtil.NetType.NONE;
    }
}
