/*
 * Glide transformation that rounds bitmap corners by a radius converted from dp to pixels once, at
 * construction. The cache key, equals and hashCode all depend on that pixel radius, so Glide can
 * reuse cached results for equal radii.
 */
package com.pridedex.base.widget.transform

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Rounds an image's corners by radiusDp.
 */
class GlideRoundTransform(context: Context, radiusDp: Int) : BitmapTransformation() {
    /**
     * Example: 3 dp at density 2.75 gives 8.25, which truncates to 8 px.
     */
    private val radius = (radiusDp * context.resources.displayMetrics.density).toInt()

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.roundedCorners(pool, toTransform, radius)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("GlideRoundTransform$radius".toByteArray())
    }

    override fun equals(other: Any?) = other is GlideRoundTransform && other.radius == radius

    override fun hashCode() = radius
}
