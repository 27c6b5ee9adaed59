package com.cydator.recorder

import android.app.Activity
import com.cydator.manager.ClickConfig
import com.cydator.pathrecord.PathRecordList

/**
 * Records one slide on the game into the given record, or into a new one; the settings' save
 * then calls saveCallback, or brings the box back.
 */
object SlideRecorder {
    @JvmStatic
    fun start(config: ClickConfig, activity: Activity, record: PathRecordList?, saveCallback: (() -> Unit)?) {
        config.running = false
        TouchRecordLayer(activity, 1, record ?: PathRecordList(), saveCallback).attach()
    }
}
