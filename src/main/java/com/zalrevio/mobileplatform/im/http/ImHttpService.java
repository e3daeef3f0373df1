/*
 * Calls the app backend to create discussion groups and add members to them, and reports the
 * resulting group id through a callback. Both public methods build a JSON body on top of
 * NewHttpUtil.defaultPost, with null strings and arrays turned into empty values. They then hand
 * the body to post, which encrypts it and sends it with the access token. The success or failure
 * outcome reaches the callback asynchronously from the HTTP handler. Any exception while building
 * or sending the request is caught and reported as a failure instead.
 */
package com.zalrevio.mobileplatform.im.http;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zalrevio.common.MySoftCommonDataManager;
import com.zalrevio.common.aes.MysoftAesCrypt;
import com.zalrevio.common.http.Constant;
import com.zalrevio.common.http.NewHttpUtil;
import com.zalrevio.common.util.StringUtils;
import com.zalrevio.mobileplatform.im.entity.DiscussGroupInfo;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 讨论组的服务端接口: 由应用后台在IM服务上建群、加人, 应答中带回群id
 */
public class ImHttpService {
    /**
     * Paths relative to the V3 address; post resolves them through Constant.getV3AddressURL.
     */
    public static final String CREATE_DISCUSSION_GROUP = "/api/im/create-discussion-group";
    public static final String ADD_DISCUSSION_GROUP_MEMBERS = "/api/im/add-discussion-group-members";

    /**
     * 讨论组操作的结果
     */
    public interface DiscussGroupCallBack {
        void onSuccess(String groupId);

        void onFailure(String message);
    }

    /**
     * 创建讨论组; 成员为创建人之外的IM id
     */
    public static void createDiscussionGroup(Context context, final DiscussGroupInfo groupInfo, final String[] memberIds,
                                             final DiscussGroupCallBack callBack) {
        // A null groupInfo still sends a request, with an empty name and an empty creator.
        final String name = groupInfo == null ? "" : StringUtils.getNoneNullString(groupInfo.name);
        final String creator = groupInfo == null ? "" : StringUtils.getNoneNullString(groupInfo.creator);
        try {
            JSONObject json = NewHttpUtil.defaultPost();
            json.put("group_name", name);
            json.put("creator", creator);
            json.put("member_ids", toJsonArray(memberIds));
            // The failure text passed here is what the callback gets whenever the backend gives no
            // message of its own.
            post(context, CREATE_DISCUSSION_GROUP, json, "创建讨论组失败", callBack);
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onFailure("创建讨论组失败");
            }
        }
    }

    /**
     * 向讨论组加入成员
     */
    public static void addMembersToDiscussionGroup(Context context, final String groupId, final String[] memberIds,
                                                   final DiscussGroupCallBack callBack) {
        try {
            JSONObject json = NewHttpUtil.defaultPost();
            json.put("group_id", StringUtils.getNoneNullString(groupId));
            json.put("member_ids", toJsonArray(memberIds));
            post(context, ADD_DISCUSSION_GROUP_MEMBERS, json, "添加成员失败", callBack);
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onFailure("添加成员失败");
            }
        }
    }

    /**
     * A null array gives an empty JSON array, so member_ids is always present in the body.
     */
    private static JSONArray toJsonArray(String[] ids) {
        JSONArray array = new JSONArray();
        if (ids != null) {
            for (String id : ids) {
                array.put(StringUtils.getNoneNullString(id));
            }
        }
        return array;
    }

    /**
     * 加密的请求体发往后台(由它在IM服务上建群、加人); 应答成功且带有 group_id 时回调 onSuccess(group_id), 否则 onFailure
     */
    private static void post(Context context, String path, JSONObject json, final String failMessage,
                             final DiscussGroupCallBack callBack) throws Exception {
        RequestParams params = new RequestParams();
        // The token goes as a request parameter, while the JSON body itself is AES-encrypted in
        // the entity below.
        params.put("access_token", MySoftCommonDataManager.getInstance().getAccessToken());
        StringEntity entity = new StringEntity(MysoftAesCrypt.encrypt(json.toString()), "utf-8");
        NewHttpUtil.getInstance().post(context, Constant.getV3AddressURL(path), params, entity, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Without a callback the response is read but ignored.
                if (callBack == null) {
                    return;
                }
                // The result counts as success only with HTTP 200, a non-empty body, an OK
                // preprocessed type, a data object and a non-empty group_id.
                if (statusCode == 200 && !StringUtils.isNull(responseString)) {
                    NewHttpUtil.BASE_RESPONSE response = NewHttpUtil.preProcessResponse(responseString);
                    if (response.type == NewHttpUtil.HTTP_ERROR_TYPE.HTTP_ERROR_OK && response.jsonObject != null) {
                        // optString defaults to "", so a missing group_id falls through to
                        // onFailure like a failed response.
                        String groupId = response.jsonObject.optString("group_id", "");
                        if (!groupId.isEmpty()) {
                            callBack.onSuccess(groupId);
                            return;
                        }
                    }
                    // Prefers the backend's own message, for example a permission error, over the
                    // generic failText.
                    callBack.onFailure(StringUtils.isNull(response.message) ? failMessage : response.message);
                    return;
                }
                // Reached on a non-200 status or an empty body.
                callBack.onFailure(failMessage);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (callBack != null) {
                    // Transport or server errors reported by the HTTP library end here with the
                    // generic text.
                    callBack.onFailure(failMessage);
                }
            }
        });
    }
}
