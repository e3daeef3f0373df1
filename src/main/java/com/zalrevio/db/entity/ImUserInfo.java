/*
 * Plain data holder whose public fields callers read and write directly.
 */
package com.zalrevio.db.entity;

/**
 * 一个IM用户: 环信账号、密码(解密后)、头像、姓名及应用内的用户id
 */
public class ImUserInfo {
    public String imUserId;
    public String passWord;
    public String avatar;
    public String name;
    public String userId;
    public String wzsUserId;
}
