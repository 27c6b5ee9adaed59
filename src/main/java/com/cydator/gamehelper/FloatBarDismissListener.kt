/*
 * Makes the given open button visible again when onDismiss runs, as it does when GmRecordFloatBar
 * closes.
 */
package com.cydator.gamehelper

import android.view.View

/**
 * Shows the screen-record panel's open button again once the record bar closes.
 */
class FloatBarDismissListener(private val openButton: View) {
    fun onDismiss() {
        openButton.visibility = View.VISIBLE
    }
}
