/*
 * Plays a PathRecordList back on an activity. start marks the shared ClickConfig running and
 * schedules the first loop after startDelay. play then sends one recorded coordinate per step as a
 * MotionEvent and schedules the next step after that coordinate's nextGap, all on the main looper.
 * Clearing config.running, here or anywhere else, stops playback at its next step.
 */
package com.cydator.recorder

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import com.cydator.manager.ClickConfig
import com.cydator.pathrecord.PathRecordList
import java.util.Calendar

/**
 * Replays a record's touches on the game as MotionEvents with their timing: it starts per
 * runType, loops per loopType and loopCount with gapTime between loops, and stops as soon as
 * config.running turns false.
 */
class RecordPlayer(
    private val config: ClickConfig,
    private val activity: Activity,
    private val record: PathRecordList,
) {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Flattened once when the player is built, so later edits to the record do not reach this run.
     */
    private val coordinates = record.recordModelList.flatMap { it.coordinates }
    private var downTime = 0L

    fun start() {
        config.running = true
        handler.postDelayed({ play(1, 0) }, startDelay(System.currentTimeMillis()))
    }

    /**
     * How long to wait before the first loop: nothing for runType 0, until the set time of day
     * (tomorrow when it has passed) for 1, the countdown for 2.
     */
    fun startDelay(now: Long): Long = when (record.runType) {
        1 -> {
            val at = Calendar.getInstance().apply {
                timeInMillis = now
                set(Calendar.HOUR_OF_DAY, number(record.hour))
                set(Calendar.MINUTE, number(record.minute))
                set(Calendar.SECOND, number(record.second))
                set(Calendar.MILLISECOND, 0)
                // Example: at 14:00 with hour 13 and minute 30, today's 13:30 has passed, so the
                // wait runs to 13:30 tomorrow, 84,600,000 ms.
                if (timeInMillis <= now) add(Calendar.DAY_OF_MONTH, 1)
            }
            at.timeInMillis - now
        }
        // Example: a countdown of 1, 2 and 3 gives ((1 × 60 + 2) × 60 + 3) × 1000 = 3,723,000 ms.
        2 -> ((number(record.countDownHour) * 60L + number(record.countDownMinute)) * 60L + number(record.countDownSecond)) * 1000L
        else -> 0L
    }

    /**
     * Blank, null or non-numeric text reads as 0; spaces around a number are ignored.
     */
    private fun number(text: String?) = text?.trim()?.toIntOrNull() ?: 0

    private fun play(loop: Int, index: Int) {
        if (!config.running) return
        if (index >= coordinates.size) {
            // loopType 0 repeats without end. Otherwise, with loopCount 3, loops 1 to 3 play and
            // the end of loop 3 clears running.
            if (record.loopType == 0 || loop < record.loopCount) {
                handler.postDelayed({ play(loop + 1, 0) }, record.gapTime)
            } else {
                config.running = false
            }
            return
        }
        val coordinate = coordinates[index]
        val now = SystemClock.uptimeMillis()
        // Moves and ups reuse the down time of their stroke, as MotionEvent expects.
        if (coordinate.action == MotionEvent.ACTION_DOWN) downTime = now
        val event = MotionEvent.obtain(downTime, now, coordinate.action, coordinate.posX, coordinate.posY, 0)
        activity.dispatchTouchEvent(event)
        event.recycle()
        handler.postDelayed({ play(loop, index + 1) }, coordinate.nextGap)
    }
}
