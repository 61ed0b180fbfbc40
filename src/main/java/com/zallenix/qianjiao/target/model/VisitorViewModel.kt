/*
 * Loads the one stored visitor from shared preferences at creation and exposes it as read-only
 * LiveData. addVisitor overwrites both the stored JSON and the live value.
 */
package com.zallenix.qianjiao.target.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.zallenix.qianjiao.target.bean.ItemVisitor

/**
 * The visitor kept on this device: given back when a screen opens, replaced by addVisitor.
 */
class VisitorViewModel : ViewModel() {
    private val visitor = MutableLiveData<ItemVisitor>()
    val onGetVisitorEvent: LiveData<ItemVisitor> = visitor

    init {
        // With nothing stored, the LiveData has no value, so observers get no callback until
        // addVisitor runs.
        SPStaticUtils.getString(KEY).takeIf { it.isNotEmpty() }?.let {
            visitor.value = GsonUtils.fromJson(it, ItemVisitor::class.java)
        }
    }

    fun addVisitor(id: String, password: String) {
        val item = ItemVisitor(id, password)
        SPStaticUtils.put(KEY, GsonUtils.toJson(item))
        visitor.value = item
    }

    private companion object {
        const val KEY = "visitor_item"
    }
}
