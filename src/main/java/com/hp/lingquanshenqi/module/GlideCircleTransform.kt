/*
 * Returns a square bitmap whose side is the image's shorter side, with the centred circle drawn
 * from the image and the corners left transparent.
 */
package com.hp.lingquanshenqi.module

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

/**
 * Crops an image to the largest centred circle.
 */
class GlideCircleTransform(context: Context) : BitmapTransformation(context) {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // For example, in a 300×200 image size is 200, so the crop starts at (50, 0) and the
        // circle's radius is 100.
        val size = Math.min(toTransform.width, toTransform.height)
        // A pooled bitmap of the right size is reused when available; ARGB_8888 keeps an alpha
        // channel for the transparent corners.
        val result = pool.get(size, size, Bitmap.Config.ARGB_8888)
                ?: Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint()
        paint.isAntiAlias = true
        // CLAMP only matters at the edges, because the shader bitmap is exactly the size of the
        // circle's square.
        paint.shader = BitmapShader(Bitmap.createBitmap(toTransform, (toTransform.width - size) / 2,
                (toTransform.height - size) / 2, size, size), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val r = size / 2f
        Canvas(result).drawCircle(r, r, r, paint)
        return result
    }

    /**
     * Glide's cache key for this transformation; the same class name always gives the same key.
     */
    override fun getId() = javaClass.name
}
