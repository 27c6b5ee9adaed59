/*
 * Lists the files in RecordSettings' recordings folder by name, most recently modified first, in a
 * plain one-line list, and shows the empty widget only when there are none.
 */
package com.cydator.gamehelper

import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import com.cydator.dialog.BaseDialogFragment
import com.cydator.recorder.RecordSettings
import com.cydator.resource.ResourceUtils.findWidget

/**
 * Lists the saved recordings by name, newest first.
 */
class ScreenRecordListDialog : BaseDialogFragment() {

    override val layoutName: String
        get() = "gamehelper_screen_record_list"

    override fun bindViews() {
        // listFiles gives null when the folder does not exist yet, as before the first recording,
        // and that case is treated as no files.
        val files = RecordSettings.recordDir(mContext).listFiles()?.sortedByDescending { it.lastModified() } ?: emptyList()
        val listView = "screen_record_list".findWidget(view) as ListView
        listView.adapter = ArrayAdapter(mContext, android.R.layout.simple_list_item_1, files.map { it.name })
        "screen_record_list_empty".findWidget(view).visibility = if (files.isEmpty()) View.VISIBLE else View.GONE
        "screen_record_list_close".findWidget(view).setOnClickListener { dismissAllowingStateLoss() }
    }
}
