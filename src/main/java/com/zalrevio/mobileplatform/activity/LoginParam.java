package com.zalrevio.mobileplatform.activity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrevio.mobileplatform.mine.entity.LoginPageMode;

/**
 * What a login screen is opened with (extra "loginParam"), passed on to the captcha, account and
 * enterprise screens.
 */
public class LoginParam implements Parcelable {
    /** ordinal of LoginPageMode */
    public int loginPageMode = LoginPageMode.NORMAL.ordinal();
    /** outside normal mode: the phone (with area code) shown locked */
    public String unableEditPhone = "";
    /** key of a group to join once logged in, sent with the login request */
    public String toAddGroupKey = "";
    /** the entered password, encrypted by MysoftAesCrypt */
    public String userPw = "";

    public LoginParam() {
    }

    protected LoginParam(Parcel in) {
        loginPageMode = in.readInt();
        unableEditPhone = in.readString();
        toAddGroupKey = in.readString();
        userPw = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(loginPageMode);
        dest.writeString(unableEditPhone);
        dest.writeString(toAddGroupKey);
        dest.writeString(userPw);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LoginParam> CREATOR = new Creator<LoginParam>() {
        @Override
        public LoginParam createFromParcel(Parcel in) {
            return new LoginParam(in);
        }

        @Override
        public LoginParam[] newArray(int size) {
            return new LoginParam[size];
        }
    };
}
