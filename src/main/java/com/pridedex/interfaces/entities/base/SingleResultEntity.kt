/*
 * Pairs a success flag with a value that may be null in one result holder.
 */
package com.pridedex.interfaces.entities.base

data class SingleResultEntity<T>(val isSuccess: Boolean, val value: T?)
