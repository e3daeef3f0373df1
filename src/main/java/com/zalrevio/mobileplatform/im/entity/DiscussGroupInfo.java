/*
 * A Parcelable holding a discussion group's name and its creator's IM id. writeToParcel and the
 * Parcel constructor use the same order: name, then creator.
 */
package com.zalrevio.mobileplatform.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 讨论组信息: 名称和创建人的IM id
 */
public class DiscussGroupInfo implements Parcelable {
    public String name;
    public String creator;

    public DiscussGroupInfo() {
    }

    /**
     * If the order here differs from writeToParcel, the two values swap; a null written for either
     * field reads back as null.
     */
    protected DiscussGroupInfo(Parcel in) {
        name = in.readString();
        creator = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(creator);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<DiscussGroupInfo> CREATOR = new Creator<DiscussGroupInfo>() {
        @Override
        public DiscussGroupInfo createFromParcel(Parcel in) {
            return new DiscussGroupInfo(in);
        }

        @Override
        public DiscussGroupInfo[] newArray(int size) {
            return new DiscussGroupInfo[size];
        }
    };
}
