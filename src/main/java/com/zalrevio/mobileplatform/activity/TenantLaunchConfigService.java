/*
 * Fetches the tenant's launch configuration from the server, stores it, and caches the configured
 * picture. getLaunchConfig posts an AES-encrypted JSON body and, on an OK response, hands the
 * parsed object to parseLaunchConfig. parseLaunchConfig writes the whole object to the tenant
 * config file, then calls downloadPic when no file exists yet for the picture's md5. downloadPic
 * saves into that md5-named file and deletes it if the download fails.
 */
package com.zalrevio.mobileplatform.activity;

import android.content.Context;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zalrevio.common.MySoftCommonDataManager;
import com.zalrevio.common.aes.MysoftAesCrypt;
import com.zalrevio.common.http.Constant;
import com.zalrevio.common.http.NewHttpUtil;
import com.zalrevio.common.util.LogUtil;
import com.zalrevio.common.util.SpfUtil;
import com.zalrevio.common.util.StringUtils;
import com.zalrevio.mobileplatform.workbench.util.MyAppUtil;
import com.zalrevio.util.FileUtil;
import com.zalrevio.util.UriCodecUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launch启动配置
 */
public class TenantLaunchConfigService {
    public static final String TAG = "TenantLaunchConfigService";

    /**
     * The Boolean returned is whatever NewHttpUtil.post returns, not the outcome of the request.
     * The response is handled later in the handler. The access token goes in the request params,
     * and the user and tenant ids (default "") go in the body.
     */
    public static Boolean getLaunchConfig(final Context context) {
        RequestParams params = new RequestParams();
        params.put("access_token", MySoftCommonDataManager.getInstance().getAccessToken());

        StringEntity entity = null;
        JSONObject object = new JSONObject();
        try {
            object.put("wzs_user_id", SpfUtil.getValue("wzs_user_id", ""));
            object.put("tenant_id", SpfUtil.getValue("tenant_id", ""));
            object.put("platform", 2);
            object.put("version_name", MyAppUtil.getVersionName());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // The whole JSON text is encrypted as one string before it is wrapped in the entity.
        String encryptedBody = MysoftAesCrypt.encrypt(object.toString());
        try {
            entity = new StringEntity(encryptedBody, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return NewHttpUtil.getInstance().post(context, Constant.getV3AddressURL("/api/wzs/get-launch-config"), params, entity, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Only a 200 with a non-empty body is processed, and only when preProcessResponse
                // reports HTTP_ERROR_OK. Any other result, like onFailure, leaves the stored
                // config unchanged.
                if (statusCode == 200 && !StringUtils.isNull(responseString)) {
                    NewHttpUtil.BASE_RESPONSE base_response = NewHttpUtil.preProcessResponse(responseString);
                    if (base_response.type == NewHttpUtil.HTTP_ERROR_TYPE.HTTP_ERROR_OK) {
                        parseLaunchConfig(context, base_response.jsonObject);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        }, false);
    }


    public static void parseLaunchConfig(Context context, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        // The full response object is stored, not just its "config" part.
        String contentString = jsonObject.toString();

        //保存默认 企业配置信息
        FileUtil.writeFileInStorage(context, SplashActivity.getTenantConfigFilePath(), contentString.getBytes());

        //下载默认图片
        JSONObject configJsonObject = jsonObject.optJSONObject("config");
        if (configJsonObject != null) {
            String pic_url = StringUtils.optString(configJsonObject, "pic_url");
            // The URL is passed through UriCodecUtil.dealUrl before it is used for the download.
            pic_url = UriCodecUtil.dealUrl(pic_url);
            String md5 = StringUtils.optString(configJsonObject, "md5");

            // The md5 names the cached file, so a picture is fetched only when no file exists for
            // its md5. A new md5 from the server therefore triggers a new download.
            byte[] bytes = FileUtil.readFileFromStorage(context, SplashActivity.getTenantPicFilePath(md5));
            if (bytes == null) {
                // Errors raised while starting the download, including AssertionError, are
                // swallowed so they do not escape parseLaunchConfig after the config has been
                // saved.
                try {
                    downloadPic(pic_url, new File(FileUtil.getStoragePath(context) + "/" + SplashActivity.getTenantPicFilePath(md5)));
                } catch (AssertionError assertionError) {

                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * picFile must be non-null, since its path is logged before any check. Returns the Boolean
     * from NewHttpUtil.get; the download itself completes asynchronously.
     */
    public static Boolean downloadPic(String url, final File picFile) {
        LogUtil.i(TAG, "准备下载 图片文件" + picFile.getPath());
        return NewHttpUtil.getInstance().get(url, new FileAsyncHttpResponseHandler(picFile, false, false) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                // A non-200 status or a missing file deletes picFile. Without this, a partial file
                // would pass the md5 existence check in parseLaunchConfig and never be downloaded
                // again.
                if (statusCode != 200 || file == null) {
                    if (picFile != null && picFile.exists()) {
                        picFile.delete();
                    }
                } else {
                    LogUtil.i("file", "fileLength=" + file.length());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                if (picFile != null && picFile.exists()) {
                    picFile.delete();
                }
            }
        }, false);

    }
}
