/*
 * Holds Topic, an id and title pair that can be written to a Parcel and rebuilt from one.
 */
package org.apache.cordova.MIm;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Chat types of the web container.
 */
public class MIm {

    /** A work topic a page associates with a chat: its id and title. */
    public static class Topic implements Parcelable {
        public final String id;
        public final String title;

        public Topic(String id, String title) {
            this.id = id;
            this.title = title;
        }

        /**
         * Reads in the order writeToParcel writes, id then title; changing one order without the
         * other swaps the two fields.
         */
        protected Topic(Parcel in) {
            id = in.readString();
            title = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(title);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android rebuilds Topic objects from a Parcel through this field.
         */
        public static final Creator<Topic> CREATOR = new Creator<Topic>() {
            @Override
            public Topic createFromParcel(Parcel in) {
                return new Topic(in);
            }

            @Override
            public Topic[] newArray(int size) {
                return new Topic[size];
            }
        };
    }
}
