/*
 * Binds grid cells for one workbench section in a multi-type RecyclerView adapter. The section is
 * set through setClassify. Each item's own type chooses the layout, while the section's type
 * chooses which data class is read and how the cell is filled. setClassify must be called before
 * any binding, because convert reads the lateinit section and would throw if it were unset.
 * Category headers get a title. App and "more" cells get an icon, a name and a touch listener.
 */
package com.zalrevio.mobileplatform.workbench.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalrevio.common.entity.OnlineBean
import com.zalrevio.mobileplatform.quick.adapter.DraggableGridAdapter
import com.zalrevio.mobileplatform.quick.entity.QuickEntryBean
import com.zalrevio.mobileplatform.workbench.entity.CardBean
import com.zalrevio.mobileplatform.workbench.entity.GridBean
import com.zalrevio.mobileplatform.workbench.entity.GridType
import com.zalrevio.mobileplatform.workbench.entity.WBBean
import com.zalrevio.mobileplatform.workbench.entity.WBType
import com.zalrevio.mobileplatform.workbench.util.MyAppUtil
import com.zalrevio.weizhushou.R

class WorkbenchGridAdapter : BaseMultiItemQuickAdapter<GridBean, BaseViewHolder>(null) {

    /**
     * The section whose type and group name drive every bind. It is shared by all items in this
     * adapter.
     */
    private lateinit var wbBean: WBBean

    /**
     * The three app-like types share the list cell layout, and only the category header uses a
     * separate layout.
     */
    init {
        addItemType(GridType.H5_APP.value(), R.layout.view_micro_app_list)
        addItemType(GridType.NATIVE_APP.value(), R.layout.view_micro_app_list)
        addItemType(GridType.MORE.value(), R.layout.view_micro_app_list)
        addItemType(GridType.CATEGORY.value(), R.layout.view_micro_app_grid_category)
    }

    fun setClassify(wbBean: WBBean) {
        this.wbBean = wbBean
    }

    override fun convert(holder: BaseViewHolder, item: GridBean) {
        // The header text is the fixed "often use" string for an OFTEN section, and the section's
        // groupName otherwise.
        if (holder.itemViewType == GridType.CATEGORY.value()) {
            if (wbBean.type == WBType.OFTEN.value()) {
                holder.setText(com.hyphenate.easeui.R.id.name, R.string.often_use)
            } else {
                holder.setText(com.hyphenate.easeui.R.id.name, wbBean.groupName)
            }
        } else {
            // The binding branches on the section type, not the item type. In each branch, only
            // some item types and data classes are filled in, and any other combination leaves the
            // cell's views untouched.
            when (wbBean.type) {
                WBType.OFTEN.value() -> {
                    // In an OFTEN section, a MORE item shows a fixed icon and label. An H5_APP
                    // item is drawn only when its data is a QuickEntryBean whose viewType is
                    // REAL_DATA.
                    when {
                        item.type == GridType.MORE.value() -> {
                            holder.getView<ImageView>(R.id.app_icon).setImageResource(R.drawable.micro_app_more_often_use)
                            holder.setText(R.id.app_name, R.string.mic_app_more)
                        }
                        item.type == GridType.H5_APP.value() -> {
                            if (item.data is QuickEntryBean) {
                                if ((item.data as QuickEntryBean).viewType == DraggableGridAdapter.ItemType.REAL_DATA.value()) {
                                    val bean: QuickEntryBean = item.data as QuickEntryBean
                                    loadImg(holder.getView(R.id.app_icon), bean.iconUrl)
                                    holder.setText(R.id.app_name, bean.moduleName)
                                }
                            }
                        }
                    }
                }
                // In a GRID section, native and H5 items are both read as OnlineBean.
                WBType.GRID.value() -> {
                    when {
                        item.type == GridType.NATIVE_APP.value() || item.type == GridType.H5_APP.value() -> {
                            if (item.data is OnlineBean) {
                                val bean: OnlineBean = item.data as OnlineBean
                                loadImg(holder.getView(R.id.app_icon), bean.appIconUrl)
                                holder.setText(R.id.app_name, bean.appName)
                            }
                        }
                    }
                }
            // In a CARD_GRID section, only H5_APP items with CardBean data are drawn, using the
            // picture URL and title.
            WBType.CARD_GRID.value() -> {
                    when {
                        item.type == GridType.H5_APP.value() -> {
                            if (item.data is CardBean) {
                                val bean: CardBean = item.data as CardBean
                                loadImg(holder.getView(R.id.app_icon), bean.picUrl)
                                holder.setText(R.id.app_name, bean.picTitle)
                            }
                        }
                    }
                }
            }
        }

        // Category headers get no touch listener. Every other listed cell type gets a new listener
        // bound to its holder on each bind.
        if (item.type == GridType.H5_APP.value() || item.type == GridType.NATIVE_APP.value() || item.type == GridType.MORE.value()) {
            holder.itemView.setOnTouchListener(ConvertTouchListener(holder))
        }
    }

    /**
     * Both the loading and the empty placeholder default to the same drawable. The call passes 0f
     * and isGray, which defaults to false.
     */
    private fun loadImg(imageView: ImageView, iconUrl: String, isGray: Boolean = false, showImageOnLoading: Int = R.drawable.img_placeholder_10, showImageForEmpty: Int = R.drawable.img_placeholder_10) {
        MyAppUtil.displayImageView(showImageOnLoading, showImageForEmpty, imageView, iconUrl, 0f, isGray)
    }
}
