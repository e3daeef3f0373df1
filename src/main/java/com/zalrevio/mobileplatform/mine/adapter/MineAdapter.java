/*
 * Feeds a ListView with two kinds of rows: a profile header (portrait, name, sex, tenant name) and
 * menu entries (icon, label, red dot, divider). The adapter only inflates each row's layout and
 * caches its child views in a Holder kept as the view tag. All filling of data is left to an
 * IbinderViewListener set from outside, which receives the holder and the whole list. Each row's
 * kind comes from HeaderItem.getType, matched against ItemType values. setData swaps in a new list
 * and refreshes the view.
 */
package com.zalrevio.mobileplatform.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.zalrevio.mobileplatform.mine.entity.HeaderItem;
import com.zalrevio.util.ListUtil;
import com.zalrevio.weizhushou.R;

import java.util.ArrayList;

public class MineAdapter extends BaseAdapter {

    private Context context;
    /**
     * Never null: a null list given to the constructor or to setData is replaced with an empty
     * one.
     */
    private ArrayList<HeaderItem> datas;
    private LayoutInflater inflater;
    /**
     * If unset, rows are still inflated and recycled but left unfilled.
     */
    public IbinderViewListener<HeaderItem> mIbinderViewListener;

    /**
     * The numeric values are the view-type ids returned to the ListView, so they must stay within
     * 0..getViewTypeCount()-1.
     */
    public enum ItemType {
        HEAD(0), MENU(1);
        public int value = 0;

        private ItemType(int value) {
            this.value = value;
        }

        /**
         * This int overload sits beside the enum's built-in valueOf(String); any value other than
         * 0 or 1 falls back to HEAD, so valueOf(7) returns HEAD.
         */
        public static ItemType valueOf(int value) {
            switch (value) {
                case 0:
                    return HEAD;
                case 1:
                    return MENU;
                default:
                    break;
            }
            return HEAD;
        }

        public int value() {
            return this.value;
        }
    }

    public MineAdapter(Context context, ArrayList<HeaderItem> myData) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        datas = null == myData ? new ArrayList<HeaderItem>() : myData;
    }

    @Override
    public int getCount() {
        return ListUtil.isEmpty(datas) ? 0 : datas.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null instead of throwing when ListUtil.isNotOutOfBounds rejects i.
        return ListUtil.isNotOutOfBounds(datas, i) ? datas.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct ItemType values, because the ListView keeps a separate
        // recycle pool for each type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A position with no item counts as a MENU row; otherwise the item's own type value is
        // passed through unchanged.
        return getItem(position) != null ? ((HeaderItem) getItem(position)).getType() : ItemType.MENU.value();
    }

    /**
     * The caller's list is kept by reference, not copied; notifyDataSetChanged makes the ListView
     * request its rows again.
     */
    public void setData(ArrayList<HeaderItem> myData) {
        datas = null == myData ? new ArrayList<HeaderItem>() : myData;
        notifyDataSetChanged();
    }

    public void setIbinderViewListener(IbinderViewListener<HeaderItem> listener) {
        mIbinderViewListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        int type = getItemViewType(position);
        // A recycled view comes from the pool for this row's type, so its tag holds a Holder of
        // the matching layout.
        if (convertView == null) {
            holder = new Holder();
            if (type == ItemType.HEAD.value()) {
                convertView = inflater.inflate(R.layout.preference_info_mine, parent, false);
                // The header portrait and the menu icon share the id icon from the common module's
                // R class, while the other ids come from this app's R.
                holder.portrait = (CircularImageView) convertView.findViewById(com.zalrevio.common.R.id.icon);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.sex = (ImageView) convertView.findViewById(R.id.sex);
                holder.tenant_name = (TextView) convertView.findViewById(R.id.tenant_name);

            } else if (type == ItemType.MENU.value()) {
                convertView = inflater.inflate(R.layout.view_mine_menu_item, parent, false);
                holder.icon = (ImageView) convertView.findViewById(com.zalrevio.common.R.id.icon);
                holder.label = (TextView) convertView.findViewById(R.id.label);
                holder.redDot = (ImageView) convertView.findViewById(R.id.redDot);
                holder.divider = convertView.findViewById(R.id.divider);

            }
            convertView.setTag(holder);
        } else {

            holder = (Holder) convertView.getTag();
        }
        // Runs for both new and recycled views, so the listener must set every field it uses and
        // not rely on what the view showed before.
        bindView(position, convertView, parent, holder);
        return convertView;

    }

    private void bindView(int position, View convertView, ViewGroup parent, Holder holder) {
        if (mIbinderViewListener != null) {
            // The full list is passed, so the listener reads the row's data with
            // datas.get(position).
            mIbinderViewListener.onBinderView(position, convertView, parent, holder, datas);
        }
    }

    public interface IbinderViewListener<T> {
        void onBinderView(int position, View convertView, ViewGroup parent, MineAdapter.Holder holder, ArrayList<T> datas);
    }


    /**
     * Only the fields for the row's own layout are assigned; in a header row icon, label, redDot
     * and divider stay null, and the reverse holds for menu rows.
     */
    public static class Holder {
        public CircularImageView portrait;
        public TextView name;
        public ImageView sex;
        public TextView tenant_name;
        public ImageView icon;
        public TextView label;
        public ImageView redDot;
        public View divider;

    }
}
