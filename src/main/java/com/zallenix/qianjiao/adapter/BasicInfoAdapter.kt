/*
 * Shows SimpleEntity entries in a RecyclerView, with one item_basic_info_list layout per row: name
 * goes into tv_type and text goes into tv_text. The list is held by reference, and rows have no
 * click handling.
 */
package com.zallenix.qianjiao.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pridedex.interfaces.entities.SimpleEntity

import io.rong.callkit.R

class BasicInfoAdapter(
        private val context: Context,
        private val lists: List<SimpleEntity>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = lists[position]
        // The cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder.
        val viewHolder = holder as ViewHolder
        viewHolder.tvText.text = item.text
        viewHolder.tv_type.text = item.name
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val v = LayoutInflater.from(context).inflate(R.layout.item_basic_info_list, parent, false)
        return ViewHolder(v)
    }


    /**
     * The count follows the given list, so an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return lists.size
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_type: TextView = itemView.findViewById(R.id.tv_type)
        val tvText: TextView = itemView.findViewById(R.id.tv_text)
    }


}
