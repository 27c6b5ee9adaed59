/*
 * Answers whether the app holds Android's draw-over-other-apps permission, which overlay windows
 * need.
 */
package com.cydator.device

import android.content.Context
import android.provider.Settings

object DeviceUtils {
    /**
     * Whether the app may draw over other apps.
     */
    @JvmStatic
    fun supportsFloatWindow(context: Context): Boolean = Settings.canDrawOverlays(context)
}
