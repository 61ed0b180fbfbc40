/*
 * Holds one shared instance, created eagerly in the companion. Each request goes to Glide, bound
 * to the given context; the first overload also applies a bitmap transformation before the image
 * is shown.
 */
package i7

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation

/**
 * Loads images into views with Glide.
 */
class ImageLoader private constructor() {
    fun loadImage(context: Context, url: String, transformation: Transformation<Bitmap>, imageView: ImageView) {
        Glide.with(context).load(url).transform(transformation).into(imageView)
    }

    fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    companion object {
        private val instance = ImageLoader()

        @JvmStatic
        fun getInstance(): ImageLoader = instance
    }
}
