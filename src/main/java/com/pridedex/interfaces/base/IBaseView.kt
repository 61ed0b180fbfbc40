/*
 * Marker type for views; it declares no members.
 */
package com.pridedex.interfaces.base

interface IBaseView
