/*
 * Binds each ClickRecord to a reused or newly inflated row that shows its name and has run, edit
 * and delete widgets. Run and edit act only on PathRecordList entries. Run also needs the
 * ClickConfig given through setConfig, and edit opens RecordSettingDialog. Delete asks for
 * confirmation through TipDialog, then removes the record from RecordStore and from the adapter
 * and reports through the RecordItemCallback.
 */
package com.cydator.sdk.feature.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.cydator.core.SettingStore
import com.cydator.feature.autoclick.RecordStore
import com.cydator.gamehelper.RecordItemCallback
import com.cydator.gamehelper.RecordSettingDialog
import com.cydator.gamehelper.TipDialog
import com.cydator.manager.ClickConfig
import com.cydator.pathrecord.ClickRecord
import com.cydator.pathrecord.PathRecordList
import com.cydator.recorder.RecordPlayer
import com.cydator.resource.ResourceUtils

/**
 * The record list's rows: the record's name with run, edit and delete.
 */
class RecordItemAdapter(
    private val activity: Activity,
    private val layoutId: Int,
    private val list: ArrayList<ClickRecord>,
) : ArrayAdapter<ClickRecord>(activity, layoutId, list) {

    private var config: ClickConfig? = null
    private var callBack: RecordItemCallback? = null

    fun setConfig(config: ClickConfig) {
        this.config = config
    }

    fun setCallBack(callBack: RecordItemCallback) {
        this.callBack = callBack
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = convertView ?: activity.layoutInflater.inflate(layoutId, parent, false)
        val record = list[position]
        (ResourceUtils.findWidget("record_item_name", row) as TextView).text = record.name
        // Listeners are set again on every bind because a recycled row may have shown another
        // record.
        ResourceUtils.setOnClick(ResourceUtils.findWidget("record_item_run", row)) { run(record) }
        ResourceUtils.setOnClick(ResourceUtils.findWidget("record_item_edit", row)) { edit(record) }
        ResourceUtils.setOnClick(ResourceUtils.findWidget("record_item_delete", row)) { delete(record) }
        return row
    }

    private fun run(record: ClickRecord) {
        val config = config ?: return
        if (record !is PathRecordList) return
        // The running flag is shared, so pressing run on any row while a record plays stops that
        // record instead of starting this one.
        if (config.running) {
            config.running = false
        } else {
            RecordPlayer(config, activity, record).start()
            callBack?.onRunning()
        }
    }

    private fun edit(record: ClickRecord) {
        if (record !is PathRecordList) return
        SettingStore.current = record
        // Saving redraws the rows, so a changed name shows.
        RecordSettingDialog.saveCallback = { notifyDataSetChanged() }
        RecordSettingDialog().show(activity.fragmentManager, "gm_simulate_click_record_setting")
    }

    private fun delete(record: ClickRecord) {
        TipDialog.createBuilder(activity.fragmentManager)
            .setContent("确定删除“${record.name}”吗？")
            .setOnConfirm {
                if (record is PathRecordList) {
                    RecordStore.deletePathRecord(record.id)
                } else {
                    // Records of other kinds are removed by rewriting the stored list without any
                    // entry that has the same id.
                    RecordStore.saveRecordList(RecordStore.getRecordList().filterTo(ArrayList()) { it.id != record.id })
                }
                remove(record)
                // When the last row goes, the list gives way to the empty state.
                if (isEmpty) callBack?.showEmpty()
            }
            .show()
    }
}
