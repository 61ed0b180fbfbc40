/*
 * IOssSupport implementation with no members; one instance per component.
 */
package com.zallenix.qianjiao.support

import com.pridedex.interfaces.support.IOssSupport
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class OssService @Inject constructor() : IOssSupport
