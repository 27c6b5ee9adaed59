/*
 * Drives the simulated-click recorder and its settings dialog. The first test records a single tap
 * as a down and an up 40 ms apart, checks that out-of-range numbers are capped, and saves the loop
 * settings together with both points. The second test puts a record straight into SettingStore and
 * checks that a blank name and a 00 hour are refused. It then checks that run-now saves, and that
 * exiting unsaved restores the record that was current when the dialog opened.
 */
package com.cydator

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.cydator.core.SettingStore
import com.cydator.example.ExampleActivity
import com.cydator.feature.autoclick.RecordStore
import com.cydator.gamehelper.ClickTypeDialog
import com.cydator.gamehelper.GameHelperRecordDialog
import com.cydator.gamehelper.RecordSettingDialog
import com.cydator.pathrecord.PathRecordList
import com.cydator.resource.ResourceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RecordGestureTest {

    private fun touch(activity: ExampleActivity, action: Int, x: Float, y: Float) {
        // The current uptime serves as both the down time and the event time; the 40 ms sleep then
        // spaces the next touch, and it becomes the saved nextGap.
        val now = SystemClock.uptimeMillis()
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
        SystemClock.sleep(40)
    }

    private fun settings(activity: ExampleActivity) =
        activity.dialog<RecordSettingDialog>("gm_simulate_click_record_setting")!!

    private fun RecordSettingDialog.edit(name: String, text: String) =
        (ResourceUtils.findWidget("gamehelper_simulate_click_setting_$name", view) as EditText).setText(text)

    @Test
    fun tapIsRecordedAndSaved() {
        val activity = startExample()
        activity.pressBox("Simulated clicks")
        activity.dialog<GameHelperRecordDialog>("simulateClickPanel")!!.click("create")
        activity.dialog<ClickTypeDialog>("gm_simulate_click_type_dialog")!!.click("single")
        // Choosing the type closes the click panel and hides the box while recording.
        assertNull(activity.dialog<GameHelperRecordDialog>("simulateClickPanel"))
        assertEquals(View.GONE, activity.box.visibility)

        touch(activity, MotionEvent.ACTION_DOWN, 100f, 200f)
        touch(activity, MotionEvent.ACTION_UP, 100f, 200f)
        idle()
        val dialog = settings(activity)
        assertEquals("1", SettingStore.current!!.name)
        dialog.click("gamehelper_simulate_click_setting_loop_specify")
        dialog.edit("loop_specify_edit", "12345678901")
        dialog.edit("loop_gap_edit", "123456789012345678901")
        // An 11-digit count is capped at 999, and a 21-digit gap, which is beyond Long's range, is
        // capped at 86400000 ms, one day.
        assertEquals(999, SettingStore.current!!.loopCount)
        assertEquals(86400000L, SettingStore.current!!.gapTime)
        dialog.edit("loop_specify_edit", "3")
        dialog.edit("loop_gap_edit", "500")
        // Saving with count 3 and gap 500 replaces the capped values and stores loopType 1, the
        // specified-count mode.
        dialog.click("gamehelper_simulate_click_setting_save")

        val saved = RecordStore.getPathRecordList().single()
        val points = saved.recordModelList.single().coordinates
        assertEquals(listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP), points.map { it.action })
        assertEquals(listOf(100f, 100f), points.map { it.posX })
        assertEquals(listOf(200f, 200f), points.map { it.posY })
        // The down point's gap is the 40 ms slept in touch.
        assertEquals(40L, points[0].nextGap)
        assertEquals(1, saved.loopType)
        assertEquals(3, saved.loopCount)
        assertEquals(500L, saved.gapTime)
        assertEquals(View.VISIBLE, activity.box.visibility)
    }

    /** Opens the settings and lets its keyboard request run, as a user takes longer than that to act. */
    private fun open(activity: ExampleActivity, tag: String) {
        RecordSettingDialog().show(activity.fragmentManager, tag)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    @Test
    fun settingsRefuseBlankNameAndUnsetTimeAndRestoreWhenClosedUnsaved() {
        val activity = startExample()
        RecordSettingDialog.saveCallback = {}
        val record = PathRecordList().apply { name = "kept"; hour = "07" }
        SettingStore.current = record
        open(activity, "gm_simulate_click_record_setting")
        val dialog = settings(activity)
        // A name that is only a space is refused, and nothing is stored.
        dialog.edit("edit_name", " ")
        dialog.click("gamehelper_simulate_click_setting_save")
        assertEquals(0, RecordStore.getPathRecordList().size)

        dialog.edit("edit_name", "timed")
        dialog.click("gamehelper_simulate_click_setting_run_mode_time")
        // With the time mode chosen and the hour set to 00, saving is still refused as an unset
        // time.
        dialog.edit("hour_edit", "00")
        dialog.click("gamehelper_simulate_click_setting_save")
        assertEquals(0, RecordStore.getPathRecordList().size)

        dialog.click("gamehelper_simulate_click_setting_run_mode_now")
        dialog.click("gamehelper_simulate_click_setting_save")
        val saved = RecordStore.getPathRecordList().single()
        // Run-now saves with runType 0; hour keeps the edited 00, and the countdown second is 10.
        assertEquals(listOf(0, "00", "10"), listOf(saved.runType, saved.hour, saved.countDownSecond))

        val other = PathRecordList().apply { name = "other" }
        SettingStore.current = other
        open(activity, "unsaved")
        // Current is swapped after the dialog opened; exiting puts back other, the record held at
        // opening, and stores nothing.
        SettingStore.current = PathRecordList()
        activity.dialog<RecordSettingDialog>("unsaved")!!.click("gamehelper_simulate_click_setting_exit")
        assertEquals("other", SettingStore.current!!.name)
        assertEquals(1, RecordStore.getPathRecordList().size)
    }
}
