/*
 * Binds image URL strings into item_header_small rows through BaseQuickAdapter, loading each one
 * into siv_header and reporting taps, with the position and the string, to an optional listener.
 */
package com.zallenix.qianjiao.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import i7.ImageLoader

import io.rong.callkit.R

class BannerSmallAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_header_small) {

    var onBannerSmallClickListener: OnBannerSmallClickListener? = null

    override fun convert(helper: BaseViewHolder, item: String) {
        val ivAvatar = helper.getView<ImageView>(R.id.siv_header)
        ImageLoader.getInstance().loadImage(context, item ?: "", ivAvatar)
        ivAvatar.setOnClickListener {
            // The position is read when the tap happens, and a null listener turns the tap into a
            // no-op.
            onBannerSmallClickListener?.onItemClick(helper.position, item ?: "")
        }
    }

    interface OnBannerSmallClickListener {
        fun onItemClick(pos: Int, item: String)
    }

}
