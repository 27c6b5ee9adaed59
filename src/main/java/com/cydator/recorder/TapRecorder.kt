package com.cydator.recorder

import android.app.Activity
import com.cydator.manager.ClickConfig
import com.cydator.pathrecord.PathRecordList

/**
 * Records taps on the game: one for a single tap or a long press, two for a double tap.
 */
object TapRecorder {
    @JvmStatic
    fun start(config: ClickConfig, activity: Activity, taps: Int) {
        config.running = false
        TouchRecordLayer(activity, taps, PathRecordList()).attach()
    }
}
