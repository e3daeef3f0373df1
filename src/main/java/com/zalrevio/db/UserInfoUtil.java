/*
 * Stores a per-user profile row through the Sugar ORM UserInfo entity and reads it back on
 * background threads. updateUserInfo snapshots the profile values kept in SpfUtil's default file
 * into a new row. It first deletes earlier rows with the same wzsUserId and environment. The two
 * select methods query by tenant and ERP codes or by phone, newest first, and pass the list to a
 * callback together with the caller's timestamp. refreshLogo then uses one such row to choose the
 * login avatar and welcome text.
 */
package com.zalrevio.db;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.MyExtendsKt;
import com.hyphenate.easeui.utils.PinYinUtil;
import com.zalrevio.common.util.Constants;
import com.zalrevio.common.util.SpfUtil;
import com.zalrevio.common.util.StringUtils;
import com.zalrevio.db.entity.UserInfo;
import com.zalrevio.mobileplatform.CountryAreaUtil;
import com.zalrevio.mobileplatform.contact.net.ContactManager;
import com.zalrevio.util.DrawableUtil;
import com.zalrevio.util.ViewUtil;
import com.zalrevio.weizhushou.R;
import com.orm.query.Select;

import java.util.List;
import java.util.Locale;

public class UserInfoUtil {
    /**
     * Carries a query's rows plus queryTimestamp, which is copied unchanged from the caller so a
     * callback can match a result to the query that produced it.
     */
    public static class QueryResultUserInfo {
        public List<UserInfo> results;
        public long queryTimestamp;
    }

    /**
     * onResult is invoked on the worker thread started by the select method, not on the caller's
     * thread.
     */
    public interface DbUserInfoSelectInterface {
        void onResult(QueryResultUserInfo result);
    }


    /**
     * Fire-and-forget: returns at once and reports neither completion nor failure. Keys absent
     * from the preferences come back as "".
     */
    public static void updateUserInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String tenantId = (String) SpfUtil.getValue("tenant_id", "");
                String wzsUserId = (String) SpfUtil.getValue("wzs_user_id", "");
                String tenantCode = (String) SpfUtil.getValue("tenant_code", "");
                String erpUserCode = (String) SpfUtil.getValue("erp_user_code", "");
                String userName = (String) SpfUtil.getValue("name", "");
                String phone = (String) SpfUtil.getValue("phone", "");
                String pageCode = (String) SpfUtil.getValue("page_code", "");
                String avatar = (String) SpfUtil.getValue("avatar", "");
                int productMode = Constants.productMode.value();
                String tenantLogoUrl = (String) SpfUtil.getValue("tenant_logo_url", "");

                UserInfo userInfo = new UserInfo();
                userInfo.tenantId = tenantId;
                userInfo.wzsUserId = wzsUserId;
                userInfo.time = System.currentTimeMillis();
                userInfo.environment = productMode;
                // Codes are stored lower-cased with the default locale. Because the select uses
                // exact equality, callers must pass codes in the same lower-case form to get a
                // match.
                userInfo.tenantCode = tenantCode.toLowerCase(Locale.getDefault());
                userInfo.erpUserCode = erpUserCode.toLowerCase(Locale.getDefault());
                userInfo.tenantLogoUrl = tenantLogoUrl;

                // A non-empty phone without an area code gets the China code value prepended. An
                // empty phone, or one already starting with a code, is stored as is.
                if (!TextUtils.isEmpty(phone) && !CountryAreaUtil.startWithAreaCode(phone)) {
                    userInfo.phone = CountryAreaUtil.CodeEnum.China.value() + phone;
                } else {
                    userInfo.phone = phone;
                }

                userInfo.pageCode = pageCode;
                userInfo.avatar = avatar;
                userInfo.name = userName;

                // The delete runs before the save, so each call leaves only the newest row for
                // this wzsUserId and environment. Any exception is swallowed and the thread simply
                // ends.
                try {
                    // productMode is bound as text, so 1 becomes "1" to compare with the
                    // ENVIRONMENT column.
                    UserInfo.deleteAll(UserInfo.class, "WZS_USER_ID=? AND ENVIRONMENT=?",
                            new String[]{wzsUserId, productMode + ""});
                    userInfo.save();
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * When StringUtils.isNull holds for either code, no thread starts and dbInterface is never
     * called. The caller then gets no result at all, not even an empty one.
     */
    public static void selectByTenantCodeAndErpUserCode(final String tenantCode,
                                                        final String erpUserCode, final int productMode,
                                                        final long queryTimestamp, final DbUserInfoSelectInterface dbInterface) {
        if (!StringUtils.isNull(tenantCode) && !StringUtils.isNull(erpUserCode)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Ordering by TIME DESC puts the most recently saved row first in results.
                    List<UserInfo> users = Select.from(UserInfo.class).where("TENANT_CODE=? AND ERP_USER_CODE=? AND ENVIRONMENT=?",
                            new String[]{tenantCode, erpUserCode, productMode + ""}).orderBy("TIME DESC").list();

                    if (dbInterface != null) {
                        QueryResultUserInfo result = new QueryResultUserInfo();
                        result.queryTimestamp = queryTimestamp;
                        result.results = users;
                        dbInterface.onResult(result);
                    }
                }
            }).start();
        }
    }

    /**
     * Same contract as the code-based lookup. The phone must be in its stored form, including the
     * area code that updateUserInfo may have added.
     */
    public static void selectByPhone(final String phone, final int productMode,
                                     final long queryTimestamp, final DbUserInfoSelectInterface dbInterface) {
        if (!StringUtils.isNull(phone)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<UserInfo> users = Select.from(UserInfo.class).where("PHONE=? AND ENVIRONMENT=?",
                            new String[]{phone, productMode + ""}).orderBy("TIME DESC").list();

                    if (dbInterface != null) {
                        QueryResultUserInfo result = new QueryResultUserInfo();
                        result.queryTimestamp = queryTimestamp;
                        result.results = users;
                        dbInterface.onResult(result);
                    }
                }
            }).start();
        }
    }

    /**
     * Touches the views directly, so call it on the thread that owns them. Images are tried in
     * this order: personal avatar, tenant logo, a drawable built from the name, then the app icon.
     * Any of the first three sets welcome text 2; only the app-icon fallback sets welcome text 1.
     */
    public static void refreshLogo(UserInfo userInfo, ImageView logoView, TextView welcomeView) {
        if (userInfo != null) {
            MyExtendsKt.loge(userInfo.avatar, "");
            MyExtendsKt.loge(SpfUtil.getValue("tenant_id", ""), "");

            if (!StringUtils.isNull(userInfo.avatar)) {  // 个人头像
                MyExtendsKt.loge("个人头像", "");
                // The background is cleared so that a drawable left by the name-based branch does
                // not show behind the loaded thumbnail.
                ViewUtil.setBackground(logoView, null);
                ContactManager.showThumbnail(userInfo.avatar, logoView, R.mipmap.ic_launcher);
                welcomeView.setText(R.string.login_welcome_2);
            } else if (!StringUtils.isNull(userInfo.tenantLogoUrl)) {   // 企业头像
                MyExtendsKt.loge("企业头像", "");
                ViewUtil.setBackground(logoView, null);
                ContactManager.showThumbnail(userInfo.tenantLogoUrl, logoView, R.mipmap.ic_launcher);
                welcomeView.setText(R.string.login_welcome_2);
            } else if (!StringUtils.isNull(userInfo.name)) {     // 个人默认头像
                MyExtendsKt.loge("个人默认头像", "");
                // The round background is built from the full pinyin of the name. avatar_default
                // is then drawn over it as the foreground image.
                ViewUtil.setBackground(logoView, DrawableUtil
                        .getDefaultRoundIconDrawable(PinYinUtil
                                .getInstance().getFullPinYin(userInfo.name)));
                logoView.setImageResource(R.drawable.avatar_default);
                welcomeView.setText(R.string.login_welcome_2);
            } else {        // 应用默认头像
                ViewUtil.setBackground(logoView, null);
                // An empty URL makes showThumbnail rely on its ic_launcher placeholder.
                ContactManager.showThumbnail("", logoView, R.mipmap.ic_launcher);
                welcomeView.setText(R.string.login_welcome_1);
            }

        } else {        // 应用默认头像
            // A null userInfo gets the same app-icon fallback as a row with no avatar, logo or
            // name.
            ViewUtil.setBackground(logoView, null);
            ContactManager.showThumbnail("", logoView, R.mipmap.ic_launcher);
            welcomeView.setText(R.string.login_welcome_1);
        }
    }
}
