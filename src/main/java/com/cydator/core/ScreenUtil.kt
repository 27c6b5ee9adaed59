/*
 * Gives the display's height in pixels from the context's resources.
 */
package com.cydator.core

import android.content.Context

object ScreenUtil {
    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
