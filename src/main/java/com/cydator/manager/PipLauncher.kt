/*
 * Enters picture-in-picture for the given activity and sets the aspect ratio from PipConfigHolder
 * when one is held; a 16 by 9 config gives Rational(16, 9).
 */
package com.cydator.manager

import android.app.Activity
import android.app.PictureInPictureParams
import android.util.Rational

/**
 * Puts the activity into picture-in-picture at PipConfigHolder's ratio, Android's default without one.
 */
class PipLauncher {
    fun launch(activity: Activity) {
        val builder = PictureInPictureParams.Builder()
        PipConfigHolder.pipConfig?.let { builder.setAspectRatio(Rational(it.width, it.height)) }
        activity.enterPictureInPictureMode(builder.build())
    }
}
