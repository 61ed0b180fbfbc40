/*
 * Holds an id and a password, each an empty string unless given.
 */
package com.zallenix.qianjiao.target.bean

data class ItemVisitor(val id: String = "", val password: String = "")
