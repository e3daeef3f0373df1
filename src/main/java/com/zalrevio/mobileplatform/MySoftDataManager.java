package com.zalrevio.mobileplatform;

import android.content.Context;
import android.text.TextUtils;

import com.zalrevio.common.util.SpfUtil;
import com.zalrevio.db.entity.ImUserInfo;
import com.zalrevio.mobileplatform.im.entity.ImMessage;
import com.zalrevio.mobileplatform.work.entity.MessageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide state of the app: the application context, the V3 cloud address, the message
 * lists, the tenant's IM users and the share content of the open web page.
 */
public class MySoftDataManager {
    /** Preference key of the V3 cloud address. */
    public static final String KEY_MYSOFT_CLOUD_URL = "mysoft_cloud_url";
    /** The V3 cloud address used until another one is set. */
    public static final String DEFAULT_MYSOFT_CLOUD_URL = "https://cloud.zalrevio.com";

    private static final MySoftDataManager INSTANCE = new MySoftDataManager();

    private Context context;
    private final ArrayList<MessageItem> msgList = new ArrayList<>();
    private final ArrayList<ImMessage> imMsgList = new ArrayList<>();
    private final List<ImUserInfo> tenantImUser = new ArrayList<>();
    private final ShareBean shareBean = new ShareBean();
    /** The WeChat API handle of a running share. Never set in this code; WebAppActivity clears it when it leaves the page. */
    private Object iwxapi;
    /** The QQ listener of a running share. Never set in this code; WebAppActivity clears it when it leaves the page. */
    private Object baseUiListener;

    private MySoftDataManager() {
    }

    public static MySoftDataManager getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Set once by the application when the process starts.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Stores the V3 cloud address (kept across starts); null or "" goes back to the default.
     */
    public void setMySoftCloudUrl(String url) {
        SpfUtil.setValue(KEY_MYSOFT_CLOUD_URL, url == null ? "" : url);
    }

    public String getMySoftCloudUrl() {
        String url = (String) SpfUtil.getValue(KEY_MYSOFT_CLOUD_URL, "");
        return TextUtils.isEmpty(url) ? DEFAULT_MYSOFT_CLOUD_URL : url;
    }

    public ArrayList<MessageItem> getMsgList() {
        return msgList;
    }

    public ArrayList<ImMessage> getImMsgList() {
        return imMsgList;
    }

    public List<ImUserInfo> getTenantImUser() {
        return tenantImUser;
    }

    public ShareBean getShareBean() {
        return shareBean;
    }

    public Object getIwxapi() {
        return iwxapi;
    }

    public void setIwxapi(Object iwxapi) {
        this.iwxapi = iwxapi;
    }

    public Object getBaseUiListener() {
        return baseUiListener;
    }

    public void setBaseUiListener(Object baseUiListener) {
        this.baseUiListener = baseUiListener;
    }
}
