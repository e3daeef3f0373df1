package com.zalrevio.db.entity;

import com.orm.SugarRecord;

/**
 * A user who logged in on this device, cached for the login screen (avatar and welcome text by
 * phone). One row per wzsUserId and environment (see UserInfoUtil).
 */
public class UserInfo extends SugarRecord<UserInfo> {
    public String tenantId = "";
    public String wzsUserId = "";
    public String tenantCode = "";
    public String erpUserCode = "";
    public String tenantLogoUrl = "";
    public String phone = "";
    public String pageCode = "";
    public String avatar = "";
    public String name = "";
    public long time;
    public int environment;

    public UserInfo() {
    }

    @Override
    public String toString() {
        return "UserInfo{wzsUserId=" + wzsUserId + ", phone=" + phone + ", name=" + name
                + ", avatar=" + avatar + ", tenantId=" + tenantId + ", tenantCode=" + tenantCode
                + ", erpUserCode=" + erpUserCode + ", tenantLogoUrl=" + tenantLogoUrl
                + ", pageCode=" + pageCode + ", time=" + time + ", environment=" + environment + "}";
    }
}
