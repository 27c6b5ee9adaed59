/*
 * Checks the screen-record panel, its floating record bar and the recordings list. Choosing a
 * resolution turns its label white and the others the accent colour, and stores its index in
 * RecordSettings and FloatBarHelper.state. The bar records at that size into the record directory,
 * as seen through Robolectric's MediaRecorder shadow, and it releases the recorder on a second
 * press. Closing the bar restores the panel, and the list shows the newest files first or an empty
 * view.
 */
package com.cydator

import android.graphics.Color
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.cydator.floatbar.FloatBarHelper
import com.cydator.gamehelper.ScreenRecordListDialog
import com.cydator.gamehelper.ScreenRecordPanel
import com.cydator.recorder.RecordSettings
import com.cydator.resource.ResourceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaRecorder
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ScreenRecordTest {

    private fun openPanel(activity: com.cydator.example.ExampleActivity): ScreenRecordPanel {
        activity.pressBox("Screen record")
        return activity.dialog("screenRecordPanel")!!
    }

    private fun ScreenRecordPanel.text(name: String) = ResourceUtils.findWidget(name, view) as TextView

    @Test
    fun panelHighlightsTheChosenResolution() {
        val panel = openPanel(startExample())
        // Clarity is the one chosen when the panel first opens.
        assertEquals(Color.WHITE, panel.text("screen_record_resolution_clarity").currentTextColor)
        panel.click("screen_record_resolution_hd")
        assertEquals(Color.WHITE, panel.text("screen_record_resolution_hd").currentTextColor)
        assertEquals(Color.parseColor("#FF00BCC6"), panel.text("screen_record_resolution_clarity").currentTextColor)
        // hd is index 2 in both places.
        assertEquals(2, RecordSettings.resolutionIndex)
        assertEquals(2, FloatBarHelper.state)
    }

    @Test
    fun recordBarRecordsAtTheChosenSizeAndCloses() {
        val activity = startExample()
        val panel = openPanel(activity)
        panel.click("screen_record_resolution_hd")
        panel.click("screen_record_open")
        // Opening adds the bar to the activity and sets it as recordFloatBar.
        val bar = FloatBarHelper.recordFloatBar!!
        assertTrue(FloatBarHelper.hasAddScreenRecordBar(activity))

        ResourceUtils.findWidget("record_bar_record", bar).performClick()
        idle()
        // The shadow exposes the size and output path that the bar gave its recorder.
        val recorder = shadowOf(bar.recorder)
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.state)
        // hd records at 1920 by 1080.
        assertEquals(1920, recorder.videoWidth)
        assertEquals(1080, recorder.videoHeight)
        val output = File(recorder.outputPath)
        assertEquals(RecordSettings.recordDir(activity), output.parentFile)
        assertTrue(output.name.endsWith(".mp4"))
        // A second press stops the recording and releases the recorder.
        ResourceUtils.findWidget("record_bar_record", bar).performClick()
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.state)

        val reopened = openPanel(activity)
        // While the bar is shown, a newly opened panel hides its open button.
        assertEquals(View.INVISIBLE, reopened.text("screen_record_open").visibility)
        // Closing removes the bar, clears recordFloatBar and shows the open button again on the
        // panel already open.
        ResourceUtils.findWidget("record_bar_close", bar).performClick()
        assertFalse(FloatBarHelper.hasAddScreenRecordBar(activity))
        assertNull(FloatBarHelper.recordFloatBar)
        assertEquals(View.VISIBLE, reopened.text("screen_record_open").visibility)
        reopened.dismiss()
        // The chosen resolution does not outlast the bar, so a new panel selects clarity again.
        assertEquals(Color.WHITE, openPanel(activity).text("screen_record_resolution_clarity").currentTextColor)
    }

    @Test
    fun listShowsTheRecordingsNewestFirstOrThatThereAreNone() {
        val activity = startExample()
        // Created first so that the empty case lists a directory that exists but holds no files.
        val dir = RecordSettings.recordDir(activity).apply { mkdirs() }
        openPanel(activity).click("screen_record_video")
        var list = activity.dialog<ScreenRecordListDialog>("screen_record_list_dialog")!!
        assertEquals(View.VISIBLE, ResourceUtils.findWidget("screen_record_list_empty", list.view).visibility)
        list.dismiss()

        File(dir, "a.mp4").apply { writeText("a"); setLastModified(1000) }
        // The times 1000 and 2000 set the order: b was modified later, so it is listed first.
        File(dir, "b.mp4").apply { writeText("b"); setLastModified(2000) }
        openPanel(activity).click("screen_record_video")
        list = activity.dialog("screen_record_list_dialog")!!
        val rows = (ResourceUtils.findWidget("screen_record_list", list.view) as ListView).adapter
        assertEquals(listOf("b.mp4", "a.mp4"), (0 until rows.count).map { rows.getItem(it) })
        assertEquals(View.GONE, ResourceUtils.findWidget("screen_record_list_empty", list.view).visibility)
    }
}
