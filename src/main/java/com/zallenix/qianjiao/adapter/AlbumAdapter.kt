/*
 * Shows a list of CoverEntity images in a RecyclerView, loading each one with ImageLoader and
 * rounded corners and passing taps to an optional listener. The constructor's type picks one of
 * two item layouts for every row. All rows share one ViewHolder that exposes the iv_album image.
 */
package com.zallenix.qianjiao.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.pridedex.base.widget.transform.GlideRoundTransform
import com.pridedex.interfaces.entities.CoverEntity

import i7.ImageLoader

import io.rong.callkit.R

class AlbumAdapter(
        private val context: Context,
        private val type: Int,
        private val coverList: List<CoverEntity>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var itemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(position: Int, cover: CoverEntity)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = coverList[position]
        val viewHolder = holder as ViewHolder
        // Prefers signUrl, then localPath, and loads an empty string when both are null; for
        // example, a cover with only a localPath shows that local file.
        val url = item.signUrl ?: item.localPath ?: ""
        ImageLoader.getInstance().loadImage(context, url, GlideRoundTransform(context, 6), viewHolder.iv_album)
        // itemClickListener is read when the tap happens, so setting it after binding still takes
        // effect, and while it is null, taps do nothing.
        viewHolder.iv_album.setOnClickListener {
            itemClickListener?.onItemClick(position, item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A type of 1 inflates the small layout; any other value, such as 0 or 2, uses the list
        // layout.
        return if (type == 1) {
            val v = LayoutInflater.from(context).inflate(R.layout.item_album_small, parent, false)
            ViewHolder(v)
        } else {
            val v = LayoutInflater.from(context).inflate(R.layout.item_album_list, parent, false)
            ViewHolder(v)
        }
    }


    override fun getItemCount(): Int {
        return coverList.size
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv_album: ImageView = itemView.findViewById(R.id.iv_album)
    }


}
