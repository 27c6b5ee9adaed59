/*
 * Checks RecordPlayer's playback through an activity that keeps every touch it receives. A counted
 * run of a two-point tap is started from the click panel, and its touches and gaps are compared. A
 * countdown run is started directly and checked at 4.9 s and 5.1 s. startDelay is checked for a
 * later start and a passed one, and an endless run is stopped by pressing run again; the shared
 * config's running flag tells whether playback is on.
 */
package com.cydator

import android.os.Looper
import android.view.MotionEvent
import android.widget.ListView
import com.cydator.example.ExampleActivity
import com.cydator.feature.autoclick.RecordStore
import com.cydator.gamehelper.GameHelperRecordDialog
import com.cydator.manager.ClickConfigLoader
import com.cydator.pathrecord.PathRecordList
import com.cydator.pathrecord.PathRecordModel
import com.cydator.pathrecord.PathRecordModel.PathRecordCoordinate
import com.cydator.recorder.RecordPlayer
import com.cydator.resource.ResourceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class RecordPlayerTest {

    /** The example, keeping the touches the game receives. */
    class TouchedExample : ExampleActivity() {
        val touches = mutableListOf<MotionEvent>()

        override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
            // A copy is kept because the event passed in may be recycled after dispatch.
            touches.add(MotionEvent.obtain(ev))
            return super.dispatchTouchEvent(ev)
        }
    }

    /**
     * One config shared by every player here; its running flag shows whether a run is still going.
     */
    private val config = ClickConfigLoader.load(null)

    // A tap below the example's box, so that it clicks none of its buttons.
    private fun tapRecord(configure: PathRecordList.() -> Unit) = PathRecordList().apply {
        name = "tap"
        recordModelList.add(PathRecordModel(0).apply {
            coordinates.add(PathRecordCoordinate(300f, 700f, MotionEvent.ACTION_DOWN).apply { nextGap = 50 })
            coordinates.add(PathRecordCoordinate(300f, 700f, MotionEvent.ACTION_UP))
        })
        configure()
    }

    private fun pass(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun pressRun(activity: ExampleActivity) {
        activity.pressBox("Simulated clicks")
        val dialog = activity.dialog<GameHelperRecordDialog>("simulateClickPanel")!!
        val listView = ResourceUtils.findWidget("rv_record", dialog.view) as ListView
        ResourceUtils.findWidget("record_item_run", listView.adapter.getView(0, null, listView)).performClick()
        idle()
    }

    @Test
    fun countedRunReplaysTheTouchesWithTheirTimingAndEnds() {
        val activity = startExample(TouchedExample::class.java) as TouchedExample
        RecordStore.savePathRecord(tapRecord { loopType = 1; loopCount = 2; gapTime = 300 })
        pressRun(activity)
        assertNull(activity.dialog<GameHelperRecordDialog>("simulateClickPanel"))
        pass(2000)
        val touches = activity.touches
        // Two loops of down (0) and up (1).
        assertEquals(listOf(0, 1, 0, 1), touches.map { it.actionMasked })
        assertTrue(touches.all { it.x == 300f && it.y == 700f })
        // The gaps are 50 ms from down to up, then the 300 ms gapTime, then 50 ms; after the
        // second loop the run ends.
        assertEquals(listOf(50L, 300L, 50L), (1 until 4).map { touches[it].eventTime - touches[it - 1].eventTime })
        assertFalse(config.running)
    }

    @Test
    fun runWaitsForItsStartAndStopsWhenAsked() {
        val activity = startExample(TouchedExample::class.java) as TouchedExample
        val countdown = tapRecord { runType = 2; countDownHour = "00"; countDownMinute = "00"; countDownSecond = "05" }
        RecordPlayer(config, activity, countdown).start()
        // A countdown of 00:00:05 is 5000 ms, so no touch arrives by 4900 ms and both have arrived
        // by 5100 ms.
        pass(4900)
        assertEquals(0, activity.touches.size)
        pass(200)
        assertEquals(2, activity.touches.size)
        // Cleared so that the shared config is not left running for the runs below.
        config.running = false

        val now = Calendar.getInstance().apply { set(2026, 0, 1, 10, 0, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis
        val later = RecordPlayer(config, activity, tapRecord { runType = 1; hour = "10"; minute = "30"; second = "00" })
        // From 10:00:00, a start of 10:30:00 is 30 minutes ahead.
        assertEquals(30 * 60_000L, later.startDelay(now))
        val passed = RecordPlayer(config, activity, tapRecord { runType = 1; hour = "09"; minute = ""; second = "00" })
        // 09:00 has already passed, so the start moves to the next day, 23 hours ahead; the empty
        // minute counts as 0.
        assertEquals(23 * 3_600_000L, passed.startDelay(now))

        activity.touches.clear()
        RecordStore.savePathRecord(tapRecord { loopType = 0 })
        pressRun(activity)
        pass(1000)
        assertTrue(config.running)
        // Pressing run again during playback stops it: no new touches arrive over 2000 ms, and
        // running is false.
        pressRun(activity)
        val seen = activity.touches.size
        pass(2000)
        assertEquals(seen, activity.touches.size)
        assertFalse(config.running)
    }
}
