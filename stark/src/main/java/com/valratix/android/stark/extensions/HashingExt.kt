@file:JvmName("HashingExt")

package com.valratix.android.stark.extensions

import com.valratix.android.stark.utils.MD5Util

//MD5特性 不可逆，相同消息摘要(哈希值)的两个文件几乎可以确定这二个文件是相同的
fun String?.md5(): String = if (this.isNullOrEmpty()) "" else MD5Util.getStringMD5(this)
