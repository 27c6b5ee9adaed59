/*
 * Lets the user pick one of three recording resolutions and open the screen-recording floating
 * bar. Indexes 0, 1 and 2 map to the normal, clarity and HD views, and the chosen index goes both
 * to FloatBarHelper.state and to RecordSettings.resolutionIndex. bindViews runs the whole flow: it
 * shows an optional brand logo and syncs the index with whether a record bar already exists. It
 * then wires the resolution views, and either hides the open button or wires it to create the bar
 * and register the bar's host context by class name.
 */
package com.cydator.gamehelper

import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cydator.device.DeviceUtils
import com.cydator.dialog.BaseDialogFragment
import com.cydator.floatbar.FloatBarHelper
import com.cydator.log.Logger
import com.cydator.recorder.RecordSettings
import com.cydator.resource.ResourceUtils
import com.cydator.resource.ResourceUtils.findWidget
import com.cydator.resource.ResourceUtils.setOnClick
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils
import com.cydator.sdk.feature.floatview.GmRecordFloatBar
import com.cydator.state.RecordState
import java.lang.ref.WeakReference

class ScreenRecordPanel : BaseDialogFragment() {
    override val layoutName: String
        get() = "gamehelper_screen_record_panel"


    /**
     * Filled in bindViews in the order normal, clarity, HD, so a list position equals the
     * resolution index; highlightSelected and clearHighlight index into it and need selectedIndex
     * in 0..2.
     */
    private val resolutionViews = arrayListOf<TextView>()
    /**
     * Starts from the shared FloatBarHelper.state, so reopening the panel while a record bar
     * exists shows the last choice.
     */
    private var selectedIndex = FloatBarHelper.state

    override fun bindViews() {
        // The logo is decoded from the file path only when RecordState.config and its logoFile are
        // both non-null; otherwise the layout's own image stays.
        RecordState.config?.logoFile?.let {
            val ivLogo = "screen_record_brand".findWidget(view) as ImageView
            ivLogo.setImageBitmap(BitmapFactory.decodeFile(it.path))
        }
        // 没有录屏悬浮框时将分辨率重置为 1
        val hasRecordFloatBar = FloatBarHelper.hasAddScreenRecordBar(activity)
        // Both the local index and the shared state go back together, and index 1 is the clarity
        // view.
        if (!hasRecordFloatBar) {
            selectedIndex = 1
            FloatBarHelper.state = 1
            Logger.log(">>>>>>>>>>> 修改录屏分辨率Index: " + 1)
        }
        // 分辨率
        val normalRb = "screen_record_resolution_normal".findWidget(view)
        normalRb.setOnClick {
            // clearHighlight must run before setResolutionIndex because it un-styles the view at
            // the old index; swapped, the previous view would keep its selected look. The other
            // two handlers follow the same order.
            clearHighlight()
            setResolutionIndex(0)
            highlightSelected()
        }
        val clarityRb = "screen_record_resolution_clarity".findWidget(view)
        clarityRb.setOnClick {
            clearHighlight()
            setResolutionIndex(1)
            highlightSelected()
        }
        val hdRb = "screen_record_resolution_hd".findWidget(view)
        hdRb.setOnClick {
            clearHighlight()
            setResolutionIndex(2)
            highlightSelected()
        }
        resolutionViews.add(normalRb as TextView)
        resolutionViews.add(clarityRb as TextView)
        resolutionViews.add(hdRb as TextView)
        // Must come after all three views are added; it also writes the current index into
        // RecordSettings even if the user never taps a resolution.
        highlightSelected()
        // 录屏列表
        val listRb = "screen_record_video".findWidget(view)
        listRb.setOnClick {
            ScreenRecordListDialog().show(activity.fragmentManager, "screen_record_list_dialog")
        }

        /************* 打开/关闭 按钮*************/
        val openRb = "screen_record_open".findWidget(view)

        // 监听悬浮框关闭动作
        val recordFloatBar = FloatBarHelper.recordFloatBar
        // The callback is replaced with one holding this panel's open button each time the panel
        // binds; with no bar, nothing is set.
        recordFloatBar?.onDismiss = FloatBarDismissListener(openRb)
        // 有录屏悬浮框时隐藏此按钮
        openRb.visibility = if(hasRecordFloatBar) View.INVISIBLE else View.VISIBLE
        openRb.setOnClick {
            // 录屏
            val isAppContext = DeviceUtils.supportsFloatWindow(mContext)
            // The panel is closed before the check. The existence check uses the application when
            // the device supports app-level floating windows and the activity otherwise, matching
            // the useAppContext flag given to the new bar.
            dismissAllowingStateLoss()
            // 录屏悬浮框没有创建或已被关闭
            if (!FloatBarHelper.hasAddScreenRecordBar(if (isAppContext) GmLifecycleUtils.application else activity)) {
                // These shared statics are set before the bar is constructed and added.
                GmRecordFloatBar.contextRef = WeakReference(mContext)
                GmRecordFloatBar.useAppContext = isAppContext
                val recordBar = GmRecordFloatBar(mContext)
                // The bar is added through its own window manager and params, then stored in
                // FloatBarHelper so later panels find it through recordFloatBar.
                recordBar.windowManager.addView(recordBar, recordBar.params)
                FloatBarHelper.recordFloatBar = recordBar
                val name = if (isAppContext) {
                    GmLifecycleUtils.application.javaClass
                } else {
                    mContext.javaClass
                }.name
                // Each host class name is recorded once, so opening again from the same context
                // adds no duplicate.
                if (!FloatBarHelper.screenRecordBarActivity.contains(name)) {
                    FloatBarHelper.screenRecordBarActivity.add(name)
                }
            }
        }
    }


    /**
     * Keeps the panel's index and the shared FloatBarHelper.state equal; RecordSettings is updated
     * afterwards by highlightSelected.
     */
    private fun setResolutionIndex(index: Int) {
        selectedIndex = index
        FloatBarHelper.state = index
        Logger.log(">>>>>>>>>>> 修改录屏分辨率Index: $index")
    }

    fun highlightSelected() {
        // After a tap on HD, for example, index 2 gets the selected border and white text and
        // RecordSettings.resolutionIndex becomes 2.
        val radioBtn = resolutionViews[selectedIndex]
        radioBtn.background =
            ResourceUtils.getDrawable("gamehelper_selector_resolution_border")
        radioBtn.setTextColor(Color.WHITE)
        RecordSettings.resolutionIndex = selectedIndex
    }

    private fun clearHighlight() {
        // Only the view at the current index is reset to the unselected border and teal text.
        val radioBtn = resolutionViews[selectedIndex]
        radioBtn.background =
            ResourceUtils.getDrawable("gamehelper_unselector_resolution_border")
        radioBtn.setTextColor(Color.parseColor("#FF00BCC6"))
    }
}
