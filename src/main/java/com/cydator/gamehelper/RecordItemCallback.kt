/*
 * Lets the list adapter act on the record dialog's views. showEmpty swaps the list for the empty
 * image and text, and onRunning closes the dialog so the game is in view while a record plays.
 */
package com.cydator.gamehelper

import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

/**
 * The record list's answer to its rows: the empty state when the last row goes, and closing
 * the list when a record starts running.
 */
class RecordItemCallback(
    private val emptyImage: ImageView,
    private val emptyText: TextView,
    private val listView: ListView,
    private val dialog: GameHelperRecordDialog,
) {
    fun showEmpty() {
        emptyImage.visibility = View.VISIBLE
        emptyText.visibility = View.VISIBLE
        listView.visibility = View.GONE
    }

    fun onRunning() {
        dialog.dismissAllowingStateLoss()
    }
}
