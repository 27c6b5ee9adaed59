/*
 * Shows the long-press instructions. Its start widget closes the dialog and starts a one-tap
 * recording with the config set in the companion.
 */
package com.cydator.gamehelper

import android.app.Activity
import com.cydator.base.BaseDialogFragment
import com.cydator.manager.ClickConfig
import com.cydator.recorder.TapRecorder
import com.cydator.resource.ResourceUtils

/**
 * Tells the user to press and hold; start records that one press.
 */
class LongPressDialog : BaseDialogFragment() {

    companion object {
        @JvmField
        var config: ClickConfig? = null
    }

    override val layoutName: String
        get() = "gamehelper_long_press_dialog"

    override fun bindViews() {
        ResourceUtils.setOnClick(ResourceUtils.findWidget("long_press_start", view)) {
            val game: Activity = activity
            dismissAllowingStateLoss()
            // When no config was set, the dialog still closes but nothing is recorded.
            config?.let { TapRecorder.start(it, game, 1) }
        }
    }
}
