/*
 * Checks the click panel's record list and RecordStore's storage. Path records and single records
 * are kept in two lists, which getAllRecordList merges by creation time. The panel shows the
 * merged rows and deletes one only after its tip dialog is confirmed. Saving gives an id and time
 * the first time and updates in place after that, while rename and delete act by id and pass over
 * unknown ids.
 */
package com.cydator

import android.view.View
import android.widget.ListView
import com.cydator.feature.autoclick.RecordStore
import com.cydator.gamehelper.GameHelperRecordDialog
import com.cydator.gamehelper.TipDialog
import com.cydator.pathrecord.ClickRecord
import com.cydator.pathrecord.PathRecordList
import com.cydator.pathrecord.Record
import com.cydator.resource.ResourceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RecordListTest {

    /**
     * Saved once to get an id, then saved again so that the stored copy takes the chosen time,
     * including 0.
     */
    private fun path(name: String, time: Long) = PathRecordList().also {
        it.name = name
        RecordStore.savePathRecord(it)
        it.createTime = time
        RecordStore.savePathRecord(it)
    }

    /**
     * Built by hand with id equal to name, and stored only through saveRecordList.
     */
    private fun single(name: String, time: Long) = Record().also {
        it.id = name
        it.name = name
        it.createTime = time
    }

    private fun names(list: List<ClickRecord>) = list.map { it.name }

    @Test
    fun listShowsRecordsInTimeOrderAndDeletesAfterAsking() {
        val activity = startExample()
        path("p10", 10)
        path("p30", 30)
        RecordStore.saveRecordList(arrayListOf(single("s20", 20)))
        activity.pressBox("Simulated clicks")
        val dialog = activity.dialog<GameHelperRecordDialog>("simulateClickPanel")!!
        val listView = ResourceUtils.findWidget("rv_record", dialog.view) as ListView
        val rows = listView.adapter
        // The rows are merged by time: 10, 20, 30.
        assertEquals(listOf("p10", "s20", "p30"), (0 until rows.count).map { (rows.getItem(it) as ClickRecord).name })

        fun ask(row: Int) {
            ResourceUtils.findWidget("record_item_delete", rows.getView(row, null, listView)).performClick()
            idle()
        }
        fun delete(confirm: Boolean) {
            ask(0)
            activity.fragmentManager.fragments.filterIsInstance<TipDialog>().single()
                .click(if (confirm) "confirm" else "cancel")
        }
        delete(confirm = false)
        assertEquals(3, rows.count)
        // Each ask answers for its own row, even with a later ask open.
        ask(0)
        ask(2)
        // Two tip dialogs are open; confirming the first removes p10, and cancelling the later one
        // keeps p30.
        val (first, later) = activity.fragmentManager.fragments.filterIsInstance<TipDialog>()
        first.click("confirm")
        later.click("cancel")
        assertEquals(listOf("s20", "p30"), names(RecordStore.getAllRecordList()))
        // Each confirmed delete removes the first row; the empty image and text show, and the list
        // hides, only after the last one goes.
        delete(confirm = true)
        assertEquals(View.GONE, ResourceUtils.findWidget("img_empty", dialog.view).visibility)
        delete(confirm = true)
        assertEquals(0, RecordStore.getAllRecordList().size)
        assertEquals(View.VISIBLE, ResourceUtils.findWidget("img_empty", dialog.view).visibility)
        assertEquals(View.VISIBLE, ResourceUtils.findWidget("tv_text", dialog.view).visibility)
        assertEquals(View.GONE, listView.visibility)
    }

    @Test
    fun storeMergesByCreationTime() {
        startExample()
        // The single list is longer; a path record with no time (0) goes first, an equal time
        // keeps the longer list's record first, later ones trail.
        path("p0", 0)
        path("p20", 20)
        path("p99", 99)
        RecordStore.saveRecordList(arrayListOf(single("s10", 10), single("s20", 20), single("s30", 30), single("s40", 40)))
        // Trace: p0 at 0 leads s10, at the tied 20 the single s20 comes before p20, and p99 trails
        // s40.
        assertEquals(listOf("p0", "s10", "s20", "p20", "s30", "s40", "p99"), names(RecordStore.getAllRecordList()))
        // The path list is longer.
        RecordStore.saveRecordList(arrayListOf(single("s0", 0), single("s50", 50)))
        // With two singles against three paths, the tie at 0 still puts the single s0 before p0.
        assertEquals(listOf("s0", "p0", "p20", "s50", "p99"), names(RecordStore.getAllRecordList()))
        RecordStore.saveRecordList(arrayListOf())
        // An empty single list leaves the path records in time order.
        assertEquals(listOf("p0", "p20", "p99"), names(RecordStore.getAllRecordList()))
    }

    @Test
    fun storeSavesUpdatesRenamesAndDeletesById() {
        startExample()
        val record = PathRecordList().apply { name = "first" }
        RecordStore.savePathRecord(record)
        assertNotEquals("", record.id)
        assertNotEquals(0L, record.createTime)
        record.name = "changed"
        // Saving the same object again replaces its entry rather than adding a second one.
        RecordStore.savePathRecord(record)
        assertEquals(listOf("changed"), names(RecordStore.getPathRecordList()))

        RecordStore.renamePathRecord(record.id, "renamed")
        RecordStore.renamePathRecord("unknown", "nothing")
        RecordStore.savePathRecord(PathRecordList().apply { id = "unknown"; name = "ghost" })
        RecordStore.deletePathRecord("unknown")
        // Renaming an unknown id changed nothing, and the record saved under id unknown was
        // deleted by that id.
        assertEquals(listOf("renamed"), names(RecordStore.getPathRecordList()))
        RecordStore.deletePathRecord(record.id)
        assertEquals(0, RecordStore.getPathRecordList().size)

        RecordStore.saveRecordList(arrayListOf(single("a", 1)))
        RecordStore.renameRecord("a", "b")
        RecordStore.renameRecord("unknown", "c")
        // Single records are renamed by id too, and an unknown id is passed over.
        assertEquals(listOf("b"), names(RecordStore.getRecordList()))
    }
}
