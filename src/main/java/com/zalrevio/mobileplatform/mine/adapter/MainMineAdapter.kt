/*
 * Binds the "mine" screen list, which mixes header rows and menu rows, each type tied to its own
 * layout in the init block. Header rows show an avatar, the name with a sex icon, and the tenant
 * name read from preferences. The avatar is a remote thumbnail when imgPath is set, otherwise a
 * default image over a round background built from the title's pinyin. Menu rows show an icon and
 * label, hide the divider on the last row, and hide the red dot before passing settings and
 * feedback rows to background threads.
 */
package com.zalrevio.mobileplatform.mine.adapter

import android.app.Activity
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hyphenate.easeui.utils.PinYinUtil
import com.zalrevio.common.util.SpfUtil
import com.zalrevio.mobileplatform.contact.net.ContactManager
import com.zalrevio.mobileplatform.mine.entity.HeaderItem
import com.zalrevio.mobileplatform.mine.entity.MineItemType
import com.zalrevio.util.DrawableUtil
import com.zalrevio.util.ViewUtil
import com.zalrevio.weizhushou.R

class MainMineAdapter(var activity: Activity?) : BaseMultiItemQuickAdapter<HeaderItem, BaseViewHolder>(null) {
    init {
        // Each view type used by convert must be registered here with its layout, since
        // BaseMultiItemQuickAdapter inflates by these values.
        addItemType(MineItemType.HEAD.value(), R.layout.view_mine_basic_info_item)
        addItemType(MineItemType.MENU.value(), R.layout.view_mine_menu_item)
    }

    override fun convert(holder: BaseViewHolder, item: HeaderItem) {
        if (holder.itemViewType == MineItemType.HEAD.value()) {
            if (!TextUtils.isEmpty(item.imgPath))
            {
                // Clearing the background drops any pinyin placeholder a recycled holder kept from
                // an earlier bind through the else branch.
                ViewUtil.setBackground(holder.getView(R.id.icon),null)
                ContactManager.showThumbnail(item.imgPath,holder.getView(R.id.icon),R.drawable.avatar_net_default)
            }else{
                //头像
                ViewUtil.setBackground(
                    holder.getView(R.id.icon),
                    DrawableUtil.getDefaultRoundIconDrawable(PinYinUtil.getInstance().getFullPinYin(item.title))
                )

                (holder.getView<ImageView>(R.id.icon)).setImageResource(R.drawable.avatar_default)

            }

            // A sex of 0 picks the male icon and 1 the female icon. Any other value gives -1,
            // which means no icon is shown.
            var imgResId = when (item.sex) {
                0 -> R.drawable.icon_about_me_male_blue
                1 -> R.drawable.icon_about_me_female_yellow
                else -> -1
            }

            var drawable: Drawable? = null
            if (imgResId != -1) {
                drawable = ContextCompat.getDrawable(context, imgResId)
                // setCompoundDrawables draws with the bounds as set, so without setBounds the icon
                // would have zero size.
                drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            }
            //姓名
            val tvName = holder.getView<TextView>(R.id.name)
            tvName.text = item.title
            // A null drawable clears any icon left from a recycled row.
            tvName.setCompoundDrawables(null, null, drawable, null)

            //租户名称
            val tenant_name: String = SpfUtil.getValue("tenant_name", "") as String
            // The tenant name is read from preferences on every bind, with "" as the default.
            holder.setText(R.id.tenant_name, tenant_name)
        } else {
            holder.setImageResource(R.id.icon, item.imgSrcId)
            // titleSrcId is a string resource id, and it also selects the red-dot handling below.
            holder.setText(R.id.label, item.titleSrcId)
            //分割线
            holder.getView<View>(R.id.divider).visibility = if (holder.layoutPosition == data.size - 1) View.GONE else View.VISIBLE

            //红点
            holder.getView<ImageView>(R.id.redDot).visibility = View.GONE
            // Because redDot was just hidden, every menu row starts without it. Only the settings
            // and feedback rows then start a new thread running MainMineConvert3 or
            // MainMineConvert2 with this adapter and the holder, one thread per bind.
            when(item.titleSrcId){
                R.string.mine_settings ->{
                    //设置 红点
                    Thread(MainMineConvert3(this,holder)).start()
                }
                R.string.mine_feedback -> {
                    //意见反馈 红点
                    Thread(MainMineConvert2(this,holder)).start()
                }
                else ->{
                    holder.getView<ImageView>(R.id.redDot).visibility = View.GONE
                }
            }

        }
    }
}
