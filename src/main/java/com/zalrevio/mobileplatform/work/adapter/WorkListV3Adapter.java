/*
 * Holds the views of one row of the work message list: icon, title, description, time and count
 * badge.
 */
package com.zalrevio.mobileplatform.work.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 工作消息列表
 */
public class WorkListV3Adapter {

    /**
     * 消息列表一行的控件
     */
    public static class Holder {
        public ImageView msgIcon;
        public TextView title;
        public TextView description;
        public TextView time;
        public TextView countIcon;
    }
}
