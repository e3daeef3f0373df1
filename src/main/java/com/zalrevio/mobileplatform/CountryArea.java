/*
 * Immutable area record that can cross screens as a Parcelable, as the area picker does when it
 * returns its choice.
 */
package com.zalrevio.mobileplatform;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A country or area of the phone area list (assets/country_area.json): its name, area code
 * ("+86"), the number of digits of a phone there, and how formatPhoneWithBlank groups them.
 */
public class CountryArea implements Parcelable {
    private final String name;
    private final String code;
    private final int maxLength;
    /**
     * Digit count of each blank-separated group, used in order. An empty array means no grouping.
     */
    private final int[] groups;

    public CountryArea(String name, String code, int maxLength, int[] groups) {
        this.name = name;
        this.code = code;
        this.maxLength = maxLength;
        this.groups = groups;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: name, code, maxLength, then
     * groups. Changing one order without the other mixes up the fields.
     */
    protected CountryArea(Parcel in) {
        name = in.readString();
        code = in.readString();
        maxLength = in.readInt();
        groups = in.createIntArray();
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public int getMaxLength() {
        return maxLength;
    }

    /**
     * Returns the stored array itself, so a caller that changes an element changes this area too.
     */
    public int[] getGroups() {
        return groups;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
        dest.writeInt(maxLength);
        // writeIntArray also records the length, which lets createIntArray rebuild an array of the
        // same size.
        dest.writeIntArray(groups);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CountryArea> CREATOR = new Creator<CountryArea>() {
        @Override
        public CountryArea createFromParcel(Parcel in) {
            return new CountryArea(in);
        }

        @Override
        public CountryArea[] newArray(int size) {
            return new CountryArea[size];
        }
    };
}
