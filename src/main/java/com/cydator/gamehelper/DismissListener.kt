/*
 * Sets the record dialog's boxShown flag and closes the dialog, even if its state has already been
 * saved.
 */
package com.cydator.gamehelper

/**
 * Closes the record list once a gesture type is picked, leaving the box hidden while recording.
 */
class DismissListener(private val dialog: GameHelperRecordDialog) {
    fun dismiss() {
        dialog.boxShown = true
        dialog.dismissAllowingStateLoss()
    }
}
