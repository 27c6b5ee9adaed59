/*
 * Edits the run settings held in SettingStore.current in place: the record name, loop mode and
 * loop count, the gap between loops, and the run mode (now, at a time, or countdown) with hour,
 * minute and second fields. Text watchers write each keystroke straight into SettingStore.current,
 * and the companion's tab handlers switch modes, restyle tabs and show or hide sections. Save
 * checks the name and time, invokes saveCallback, then persists through RecordStore.savePathRecord
 * and dismisses. Any other dismissal makes onDismiss put back the snapshot taken when the fragment
 * was created. saveCallback must be assigned before save is tapped.
 */
package com.cydator.gamehelper

import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.cydator.base.BaseDialogFragment
import com.cydator.core.ScreenUtil
import com.cydator.core.SettingStore
import com.cydator.feature.autoclick.RecordStore
import com.cydator.pathrecord.PathRecordList
import com.cydator.resource.ResourceUtils

class RecordSettingDialog : BaseDialogFragment() {

    // Snapshot restored on dismiss when nothing was saved
    private var setting: PathRecordList? = SettingStore.current?.copy()
    /**
     * Index matches loopMode (0 infinite, 1 specify) because of the order bindViews adds the tabs,
     * so highlightTab and resetTab can index by mode directly.
     */
    private var loopTabs: MutableList<TextView> = mutableListOf()
    /**
     * Index matches runMode: 0 now, 1 at a time, 2 countdown, set by the order of the add calls in
     * bindViews.
     */
    private var runModeTabs: MutableList<TextView> = mutableListOf()
    /**
     * Assigned partway through bindViews; the companion's select handlers and the watchers' focus
     * chaining read these fields.
     */
    private lateinit var hourEdit: EditText
    private lateinit var minuteEdit: EditText
    private lateinit var secondEdit: EditText
    /**
     * Set to true only after a save passes validation; onDismiss reads it to decide whether to
     * restore the snapshot.
     */
    private var saved = false

    override val layoutName get() = "gamehelper_simulate_click_record_setting"

    /**
     * Starts from the stored setting, or 0 when there is none; also used as the tab index to
     * highlight.
     */
    private var loopMode = SettingStore.current?.loopType ?: 0
    private var runMode = SettingStore.current?.runType ?: 0

    override fun bindViews() {
        val root = ResourceUtils.findWidget(
            "gamehelper_simulate_click_setting_root",
            view
        ) as FrameLayout
        // Posted so it runs after layout, once root.height is measured. In landscape, a root of
        // 290dp or less is stretched to screen height minus 30dp; with a 1080px screen at density
        // 3 that gives 1080 - 90 = 990px.
        root.post {
            if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                val screenHeight = ScreenUtil.getScreenHeight(activity)
                if (root.height <= ResourceUtils.dpToPx(
                        290F,
                        activity
                    )
                ) {
                    (root.layoutParams as FrameLayout.LayoutParams).apply {
                        height =
                            screenHeight - ResourceUtils.dpToPx(30F, activity)
                    }.also {
                        root.layoutParams = it
                    }
                }
            }
        }
        val nameCount = ResourceUtils.findWidget(
            "gamehelper_simulate_click_setting_name_count",
            view
        ) as TextView
        val nameEdit = ResourceUtils.findWidget(
            "gamehelper_simulate_click_setting_edit_name",
            view
        ) as EditText
        // Added before setText, so the watcher also sees the initial name.
        nameEdit.addTextChangedListener(NameTextWatcher(nameCount))
        // With no stored name the default is the saved record count plus one, e.g. 4 records gives
        // "5".
        nameEdit.setText(SettingStore.current?.name ?: "${RecordStore.getAllRecordList().size + 1}")
        nameEdit.requestFocus()
        // Delayed 100 ms so the keyboard request comes after the field has taken focus.
        nameEdit.postDelayed({ showKeyboard(this, nameEdit) }, 100)
        val timeLl = ResourceUtils.findWidget(
            "gamehelper_simulate_click_setting_time_ll",
            view
        )
        val flLoopEdit = ResourceUtils.findWidget(
            "gamehelper_simulate_click_setting_loop_edit_fl",
            view
        )
        // When SettingStore.current is null, null != 0 is true, so this section and the time
        // section below are shown.
        if (SettingStore.current?.loopType != 0) {
            ResourceUtils.show(flLoopEdit)
        }
        if (SettingStore.current?.runType != 0) {
            ResourceUtils.show(timeLl)
        }
        val loopEdit = ResourceUtils.findWidget(
            "gamehelper_simulate_click_setting_loop_specify_edit",
            view
        ) as EditText
        loopEdit.setText((SettingStore.current?.loopCount ?: 1).toString())
        loopEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) =
                Unit

            // Empty or non-numeric text leaves the stored count as it was; only parsed values are
            // written.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.toString()?.let {
                    if (it.isNotEmpty()) {
                        it.toIntOrNull()?.let { loops -> SettingStore.current?.loopCount = loops }
                    }
                }
            }

            // If the clamp rewrites the text, setText fires this watcher again and onTextChanged
            // stores the corrected value, e.g. "1200" is stored, then replaced by "999", which is
            // stored in turn.
            override fun afterTextChanged(s: Editable?) {
                s?.toString()?.let {
                    clampInput(this@RecordSettingDialog, it, loopEdit, 999)
                }
            }
        })
        val loopInfinite = ResourceUtils.findWidget(
            "gamehelper_simulate_click_setting_loop_infinite",
            view
        ) as TextView
        // Added first, so it is index 0, loop mode infinite.
        loopTabs.add(loopInfinite)
        loopInfinite.setOnClickListener { selectLoopInfinite(this, flLoopEdit, it) }
        val loopSpecify = ResourceUtils.findWidget(
            "gamehelper_simulate_click_setting_loop_specify",
            view
        ) as TextView
        loopTabs.add(loopSpecify)
        loopSpecify.setOnClickListener { selectLoopSpecify(this, flLoopEdit, it) }
        val loopGapEdit = ResourceUtils.findWidget(
            "gamehelper_simulate_click_setting_loop_gap_edit",
            view
        ) as EditText
        // Defaults to 300 when unset; the watcher below caps typed values at 86400000.
        loopGapEdit.setText(
            (SettingStore.current?.gapTime ?: 300L).toString()
        )
        loopGapEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) =
                Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.toString()?.let {
                    if (it.isNotEmpty()) {
                        // toLongOrNull returns null on overflow, so an over-long entry keeps the
                        // old gap until the clamp replaces it with the maximum.
                        it.toLongOrNull()?.let { gap -> SettingStore.current?.gapTime = gap }
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
                s?.toString()?.let {
                    clampInput(this@RecordSettingDialog, it, loopGapEdit, 86400000)
                }
            }
        })
        val runModeNow = ResourceUtils.findWidget(
            "gamehelper_simulate_click_setting_run_mode_now",
            view
        ) as TextView
        runModeTabs.add(runModeNow)
        runModeNow.setOnClickListener { selectRunModeNow(this, timeLl, it) }
        val runModeTime = ResourceUtils.findWidget(
            "gamehelper_simulate_click_setting_run_mode_time",
            view
        ) as TextView
        runModeTabs.add(runModeTime)
        runModeTime.setOnClickListener { selectRunModeTime(this, timeLl, it) }
        val runModeCountDown = ResourceUtils.findWidget(
            "gamehelper_simulate_click_setting_run_mode_countdown",
            view
        ) as TextView
        runModeTabs.add(runModeCountDown)
        runModeCountDown.setOnClickListener { selectRunModeCountdown(this, timeLl, it) }
        // Fields are prefilled from the time-of-day values in mode 1 and from the countdown values
        // in mode 2; mode 0 leaves them empty.
        val hourStr = if (runMode == 1) {
            SettingStore.current?.hour
        } else if (runMode == 2) {
            SettingStore.current?.countDownHour
        } else {
            null
        }
        val minuteStr = if (runMode == 1) {
            SettingStore.current?.minute
        } else if (runMode == 2) {
            SettingStore.current?.countDownMinute
        } else {
            null
        }
        val secondStr = if (runMode == 1) {
            SettingStore.current?.second
        } else if (runMode == 2) {
            SettingStore.current?.countDownSecond
        } else {
            null
        }
        val hourEdit = ResourceUtils.findWidget(
            "gamehelper_simulate_click_setting_hour_edit",
            view
        ) as EditText
        // Filled before the watcher is attached, so the initial text neither writes back nor
        // triggers the focus jump to minuteEdit, which is not assigned yet.
        hourStr?.let { hourEdit.setText(it) }
        hourEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) =
                Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Writes into whichever set of fields the current mode uses; in mode 0 typed
                // values are not stored. A null sequence stores "00".
                if (runMode == 1) {
                    SettingStore.current?.hour = s?.toString() ?: "00"
                } else if (runMode == 2) {
                    SettingStore.current?.countDownHour = s?.toString() ?: "00"
                }
                // Two digits move focus to the minute field with the cursor at its end.
                if (s?.toString()?.length == 2) {
                    this@RecordSettingDialog.minuteEdit.requestFocus()
                    this@RecordSettingDialog.minuteEdit.setSelection(this@RecordSettingDialog.minuteEdit.text.length)
                }
            }

            override fun afterTextChanged(s: Editable?) {
                s?.toString()?.let {
                    clampInput(
                        this@RecordSettingDialog,
                        it,
                        hourEdit,
                        if (runMode == 1) 23 else 99
                    )
                }
            }
        })
        // Published to the field only after the watcher is set up, for the companion handlers to
        // use.
        this@RecordSettingDialog.hourEdit = hourEdit
        val minuteEdit = ResourceUtils.findWidget(
            "gamehelper_simulate_click_setting_minute_edit",
            view
        ) as EditText
        minuteStr?.let { minuteEdit.setText(it) }
        minuteEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) =
                Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (runMode == 1) {
                    SettingStore.current?.minute = s?.toString() ?: "00"
                } else if (runMode == 2) {
                    SettingStore.current?.countDownMinute = s?.toString() ?: "00"
                }
                // Same two-digit auto-advance, from minutes to seconds.
                if (s?.toString()?.length == 2) {
                    this@RecordSettingDialog.secondEdit.requestFocus()
                    this@RecordSettingDialog.secondEdit.setSelection(this@RecordSettingDialog.secondEdit.text.length)
                }
            }

            override fun afterTextChanged(s: Editable?) {
                s?.toString()?.let {
                    clampInput(
                        this@RecordSettingDialog,
                        it,
                        minuteEdit, 59
                    )
                }
            }
        })
        this@RecordSettingDialog.minuteEdit = minuteEdit
        val secondEdit = ResourceUtils.findWidget(
            "gamehelper_simulate_click_setting_second_edit",
            view
        ) as EditText
        secondStr?.let { secondEdit.setText(it) }
        secondEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) =
                Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (runMode == 1) {
                    SettingStore.current?.second = s?.toString() ?: "00"
                } else if (runMode == 2) {
                    SettingStore.current?.countDownSecond = s?.toString() ?: "00"
                }
            }

            override fun afterTextChanged(s: Editable?) {
                s?.toString()?.let {
                    clampInput(
                        this@RecordSettingDialog,
                        it,
                        secondEdit, 59
                    )
                }
            }
        })
        this@RecordSettingDialog.secondEdit = secondEdit

        ResourceUtils.setOnClick(
            ResourceUtils.findWidget(
                "gamehelper_simulate_click_setting_exit",
                view
            )
        ) {
            // Leaves saved false, so onDismiss restores the snapshot and the in-place edits are
            // dropped.
            dismissAllowingStateLoss()
        }
        ResourceUtils.setOnClick(
            ResourceUtils.findWidget(
                "gamehelper_simulate_click_setting_save",
                view
            )
        ) {
            // The save proceeds only when a setting exists, its name is not blank and, outside
            // run-now mode, at least one time field is positive; each failure shows a toast and
            // keeps the dialog open.
            val pathRecordSetting = SettingStore.current
            var hasSettedTime = false
            if (pathRecordSetting == null) {
                ResourceUtils.showToast("")
            } else if (pathRecordSetting.name.isBlank()) {
                ResourceUtils.showToast(
                    ""
                )
            } else {
                // Running immediately needs no time; otherwise at least one field must be positive
                hasSettedTime = pathRecordSetting.runType == 0 || (if (pathRecordSetting.runType == 1) {
                    pathRecordSetting.hour.isNotBlank() && pathRecordSetting.hour.toInt() > 0
                        || pathRecordSetting.minute.isNotBlank() && pathRecordSetting.minute.toInt() > 0
                        || pathRecordSetting.second.isNotBlank() && pathRecordSetting.second.toInt() > 0
                } else {
                    pathRecordSetting.countDownHour.isNotBlank() && pathRecordSetting.countDownHour.toInt() > 0
                        || pathRecordSetting.countDownMinute.isNotBlank() && pathRecordSetting.countDownMinute.toInt() > 0
                        || pathRecordSetting.countDownSecond.isNotBlank() && pathRecordSetting.countDownSecond.toInt() > 0
                })
                // For example hour "00", minute blank and second "5" passes on the seconds field;
                // all "00" fails. Any runType other than 0 or 1 is checked against the countdown
                // fields.
                if (!hasSettedTime) {
                    ResourceUtils.showToast(
                        ""
                    )
                }
            }
            if (pathRecordSetting != null && hasSettedTime) {
                saved = true
                saveCallback.invoke()
                // In run-now mode the time fields are reset before persisting: everything "00"
                // except countdown seconds, which become "10".
                if (runMode == 0) {
                    SettingStore.current?.hour = "00"
                    SettingStore.current?.minute = "00"
                    SettingStore.current?.second = "00"
                    SettingStore.current?.countDownHour = "00"
                    SettingStore.current?.countDownMinute = "00"
                    SettingStore.current?.countDownSecond = "10"
                }
                val msg = if ((SettingStore.current?.label ?: "").isBlank()) "" else ""
                ResourceUtils.showToast(msg)
                // Persisted after saveCallback has run, so the callback sees the setting before it
                // is written to RecordStore.
                SettingStore.current?.let { RecordStore.savePathRecord(it) }
                ResourceUtils.gameHelperLog("" + SettingStore.current?.toString())
                dismissAllowingStateLoss()
            }
        }
        // Only the selected tab is restyled here; the other tabs keep their layout styling until a
        // mode change calls resetTab.
        highlightTab(loopTabs, loopMode)
        highlightTab(runModeTabs, runMode)
    }

    /**
     * Does nothing when the list is empty or the index is past its end.
     */
    fun highlightTab(tabs: MutableList<TextView>, index: Int) {
        if (tabs.isNotEmpty() && index < tabs.size) {
            tabs[index].setBackgroundColor(Color.parseColor("#FF00BCC6"))
            tabs[index].setTextColor(Color.WHITE)
        }
    }

    /**
     * Swaps the colors used by highlightTab, putting the tab back in its unselected style.
     */
    fun resetTab(tabs: MutableList<TextView>, index: Int) {
        if (tabs.isNotEmpty() && index < tabs.size) {
            tabs[index].setBackgroundColor(Color.WHITE)
            tabs[index].setTextColor(Color.parseColor("#FF00BCC6"))
        }
    }

    companion object {

        // Drops a leading zero, or caps the value at max
        fun clampInput(dialog: RecordSettingDialog, input: String, editText: EditText, max: Int) {
            if (input.isNotEmpty()) {
                if (input.startsWith("0")) {
                    editText.setText(input.subSequence(1, input.length))
                    editText.setSelection(editText.text.length)
                } else if (input.toBigInteger() > max.toBigInteger()) {
                    editText.setText("$max")
                    editText.setSelection(editText.text.length)
                }
            }
        }

        /**
         * When the dialog has no activity the safe calls skip the request.
         */
        private fun showKeyboard(dialog: RecordSettingDialog, editText: EditText) {
            val inputMethodManager =
                dialog.activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            inputMethodManager?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }

        /**
         * Shared by every instance through the companion; it must be assigned before save is
         * tapped, because reading an unassigned lateinit property throws.
         */
        lateinit var saveCallback: () -> Unit

        /**
         * The tabs are restyled only when the mode actually changes, but loopType is written and
         * the count field shown on every tap.
         */
        private fun selectLoopSpecify(
            dialog: RecordSettingDialog,
            loopSettingView: View,
            it: View?
        ) {
            if (dialog.loopMode != 1) {
                dialog.resetTab(dialog.loopTabs, dialog.loopMode)
                dialog.loopMode = 1
                dialog.highlightTab(dialog.loopTabs, dialog.loopMode)
            }
            SettingStore.current?.loopType = dialog.loopMode
            ResourceUtils.show(loopSettingView)
        }

        /**
         * Same pattern for infinite looping, which hides the count field.
         */
        private fun selectLoopInfinite(
            dialog: RecordSettingDialog,
            loopSettingView: View,
            it: View?
        ) {
            if (dialog.loopMode != 0) {
                dialog.resetTab(dialog.loopTabs, dialog.loopMode)
                dialog.loopMode = 0
                dialog.highlightTab(dialog.loopTabs, dialog.loopMode)
            }
            SettingStore.current?.loopType = dialog.loopMode
            ResourceUtils.hide(loopSettingView)
        }

        /**
         * Run-now needs no time, so the time section is hidden; the fields keep their text.
         */
        private fun selectRunModeNow(
            dialog: RecordSettingDialog,
            timeSettingView: View,
            it: View?
        ) {
            if (dialog.runMode != 0) {
                dialog.resetTab(dialog.runModeTabs, dialog.runMode)
                dialog.runMode = 0
                dialog.highlightTab(dialog.runModeTabs, dialog.runMode)
            }
            SettingStore.current?.runType = dialog.runMode
            ResourceUtils.hide(timeSettingView)
        }

        /**
         * runMode is updated before the fields are refilled. The setText calls fire the watchers,
         * which then write back into the time-of-day fields; with the old mode they would
         * overwrite the countdown values.
         */
        private fun selectRunModeTime(
            dialog: RecordSettingDialog,
            timeSettingView: View,
            it: View?
        ) {
            if (dialog.runMode != 1) {
                dialog.resetTab(dialog.runModeTabs, dialog.runMode)
                dialog.runMode = 1
                dialog.highlightTab(dialog.runModeTabs, dialog.runMode)
            }
            ResourceUtils.show(timeSettingView)
            SettingStore.current?.runType = dialog.runMode

            // Filling hour with two characters triggers the watcher's jump to minutes; the later
            // setSelection calls leave each cursor at the end of its text.
            SettingStore.current?.apply {
                dialog.hourEdit.setText(hour)
                dialog.hourEdit.setSelection(dialog.hourEdit.text.length)
                dialog.minuteEdit.setText(minute)
                dialog.minuteEdit.setSelection(dialog.minuteEdit.text.length)
                dialog.secondEdit.setText(second)
                dialog.secondEdit.setSelection(dialog.secondEdit.text.length)
            }
        }

        /**
         * Mirrors the time-of-day handler but loads the countdown fields, again switching mode
         * before setText so the watchers write to the countdown values.
         */
        private fun selectRunModeCountdown(
            dialog: RecordSettingDialog,
            timeSettingView: View,
            it: View?
        ) {
            if (dialog.runMode != 2) {
                dialog.resetTab(dialog.runModeTabs, dialog.runMode)
                dialog.runMode = 2
                dialog.highlightTab(dialog.runModeTabs, dialog.runMode)
            }
            ResourceUtils.show(timeSettingView)
            SettingStore.current?.runType = dialog.runMode
            SettingStore.current?.apply {
                dialog.hourEdit.setText(countDownHour)
                dialog.hourEdit.setSelection(dialog.hourEdit.text.length)
                dialog.minuteEdit.setText(countDownMinute)
                dialog.minuteEdit.setSelection(dialog.minuteEdit.text.length)
                dialog.secondEdit.setText(countDownSecond)
                dialog.secondEdit.setSelection(dialog.secondEdit.text.length)
            }
        }
    }

    /**
     * Runs on every dismissal: after the exit button, a back press or a successful save. Only an
     * unsaved close restores the snapshot taken at construction.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!saved) {
            SettingStore.current = setting
        }
    }
}
