/*
 * Captures touches into a single PathRecordModel. attach lays the layer over the activity's whole
 * decor view, and each down, move or up is stored with its point, while the previous point gets
 * the time gap to it. When the count of ups reaches strokes, finish removes the layer, fills in
 * the record and opens RecordSettingDialog on it through SettingStore.
 */
package com.cydator.recorder

import android.annotation.SuppressLint
import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.cydator.core.SettingStore
import com.cydator.gamehelper.ClickTypeDialog
import com.cydator.gamehelper.RecordSettingDialog
import com.cydator.pathrecord.PathRecordList
import com.cydator.pathrecord.PathRecordModel
import com.cydator.pathrecord.PathRecordModel.PathRecordCoordinate

/**
 * A full-screen layer on the game that takes the user's real touches into a record: every
 * down, move and up with its point, and the gap to the next one. After the given number of
 * strokes it goes and the settings dialog opens on the record.
 */
@SuppressLint("ViewConstructor")
class TouchRecordLayer(
    private val activity: Activity,
    private val strokes: Int,
    private val record: PathRecordList,
    private val saveCallback: (() -> Unit)? = null,
) : View(activity) {

    private val model = PathRecordModel(0)
    private var lastTime = 0L
    private var upCount = 0

    fun attach() {
        (activity.window.decorView as ViewGroup).addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.actionMasked
        // Other actions, such as a second finger or a cancel, are consumed but not stored.
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            return true
        }
        if (model.coordinates.isEmpty()) {
            model.startTime = event.eventTime
        } else {
            // Example: a down at 1000, a move at 1016 and an up at 1100 give gaps of 16 and 84;
            // the up keeps its own nextGap, and totalTime becomes 100.
            model.coordinates.last().nextGap = event.eventTime - lastTime
        }
        lastTime = event.eventTime
        model.coordinates.add(PathRecordCoordinate(event.x, event.y, action))
        if (action == MotionEvent.ACTION_UP && ++upCount == strokes) finish()
        // Returning true keeps every touch here, so the game gets none while recording.
        return true
    }

    private fun finish() {
        (parent as ViewGroup).removeView(this)
        model.totalTime = lastTime - model.startTime
        // This one model replaces any earlier path of an edited record.
        record.recordModelList = arrayListOf(model)
        record.totalTime = model.totalTime
        SettingStore.current = record
        // Both statics are set before the dialog is shown so the dialog finds them; without a
        // saveCallback, saving brings the host's box back.
        RecordSettingDialog.saveCallback = saveCallback ?: { ClickTypeDialog.boxListener?.showBoxFloatView() }
        RecordSettingDialog().show(activity.fragmentManager, "gm_simulate_click_record_setting")
    }
}
