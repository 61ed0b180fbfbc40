/*
 * Declares no members; AppModule binds it to OssService.
 */
package com.pridedex.interfaces.support

interface IOssSupport
