/*
 * Tracks which activities host the floating bar and decides whether the screen-record,
 * picture-in-picture and simulated-click panels may be shown. Each show method needs enabled to be
 * true and the matching flag in SdkSession.initResponse to equal 1, and returns whether it showed
 * its panel. The shared lists hold activity class names, so all instances of one activity class
 * count as one; addFloatBar fills activities, while the other lists are only read here. Static
 * listener fields on GmFloatBar, PipBoxDialog and GameHelperRecordDialog are set before the
 * matching view is built.
 */
package com.cydator.floatbar

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.cydator.gamehelper.GameHelperRecordDialog
import com.cydator.gamehelper.PipBoxDialog
import com.cydator.gamehelper.ScreenRecordPanel
import com.cydator.log.Logger
import com.cydator.sdk.common.base.inerface.GmtBoxViewListener
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils
import com.cydator.sdk.feature.floatview.GmFloatBar
import com.cydator.sdk.feature.floatview.GmRecordFloatBar
import com.cydator.session.SdkSession
import java.lang.ref.WeakReference

object FloatBarHelper {
  
  @JvmField
  var enabled = false
  
  @JvmField
  var state = 1
  
  @JvmField
  var recordFloatBar: GmRecordFloatBar? = null
  
  @JvmField
  var simulatePanel: GameHelperRecordDialog? = null
  
  @JvmField
  val activities: MutableList<String> = mutableListOf()
  
  @JvmField
  val simulateClickExcludedActivity: MutableList<String> = mutableListOf()
  
  @JvmField
  val screenRecordBarActivity: MutableList<String> = mutableListOf()

  @JvmStatic
  fun addFloatBar(activity: Activity, boxViewListener: GmtBoxViewListener?) {
    val activityName = activity.javaClass.name
    // Keyed by class name, so another instance of an already recorded activity class gets no bar.
    if (activities.contains(activityName)) return
    
    GmFloatBar.boxViewListener = boxViewListener
    GmFloatBar.activity = WeakReference(activity)
    val floatBar = GmFloatBar(activity)
    
    // The bar's view group goes into the current top activity's decor view, which may differ from
    // activity; it is first detached from any earlier parent, since addView throws for a view that
    // still has one.
    val topActivity = GmLifecycleUtils.getTopActivity()
    val decorView = topActivity?.window?.decorView
    if (decorView != null) {
      val group = decorView as ViewGroup
      group.clipChildren = false
      
      val floatBarView = floatBar.viewGroup
      if (floatBarView.parent != null) {
        (floatBarView.parent as ViewGroup).removeView(floatBarView)
      }
      group.addView(floatBarView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
      
      val activityRef = GmFloatBar.activity
      if (activityRef != null) {
        // The recorded name comes from the weak reference set above, i.e. the passed activity.
        // With no decor view nothing is recorded, so a later call for this activity builds another
        // bar.
        val currentActivity = activityRef.get()!!.javaClass.name
        if (!activities.contains(currentActivity)) {
          activities.add(currentActivity)
        }
      }
    }
    
    // Runs whether or not the decor view existed, adding the bar itself as a window through its
    // own window manager and params.
    floatBar.windowManager.addView(floatBar, floatBar.params)
  }

  @JvmStatic
  fun showScreenRecordPanel(activity: Activity): Boolean {
    // A missing init response counts as the feature being off.
    val hasFeature = SdkSession.initResponse?.screenRecord == 1
    if (!enabled || !hasFeature) return false
    ScreenRecordPanel().show(activity.fragmentManager, "screenRecordPanel")
    return true
  }

  @JvmStatic
  fun showPipDialog(activity: Activity, boxViewListener: GmtBoxViewListener?): Boolean {
    val hasFeature = SdkSession.initResponse?.pip == 1
    if (!enabled || !hasFeature) return false
    
    PipBoxDialog.boxListener = boxViewListener
    PipBoxDialog().show(activity.fragmentManager, "pipDialog")
    return true
  }

  @JvmStatic
  fun showSimulateClickPanel(activity: Activity, boxViewListener: GmtBoxViewListener?): Boolean {
    val hasFeature = SdkSession.initResponse?.simulateClick == 1
    if (!enabled || !hasFeature) return false
    
    val activityName = activity.javaClass.name
    // Activities that host the float bar or are on the exclusion list get no panel, and the call
    // reports false.
    if (activities.contains(activityName) || activityName in simulateClickExcludedActivity) {
      return false
    }
    
    // The panel is created once and reused, and made anew only while the cached one is still
    // attached to another activity. The listener is only taken on creation, so later listeners are
    // ignored. A panel already showing here is not shown again.
    val panel = simulatePanel
    if (panel == null || panel.isAdded && panel.activity !== activity) {
      GameHelperRecordDialog.boxListener = boxViewListener
      simulatePanel = GameHelperRecordDialog()
    }
    if (simulatePanel?.isAdded == false) simulatePanel?.show(activity.fragmentManager, "simulateClickPanel")
    return true
  }

  @JvmStatic
  fun hasAddScreenRecordBar(context: Context): Boolean {
    // 调试辅助：打印所有已添加录屏条的Activity
    screenRecordBarActivity.forEach {
      Logger.log(">>>>>>>>>> mScreenRecordBarList ->  $it")
    }
    
    val currentActivity = context.javaClass.name
    val applicationName = GmLifecycleUtils.application.javaClass.name
    
    // 检查是否特定应用上下文
    if (applicationName in screenRecordBarActivity) {
      // A listed application class name counts for every context, so the activity checks are
      // skipped.
      return true
    }
    
    val topActivity = GmLifecycleUtils.getTopActivity()
    Logger.log(">>>>>>>>>> hasAddScreenRecordBar topActivity $topActivity")
    
    // Otherwise the top activity's or the passed context's class name must be listed; with no top
    // activity only the context is checked.
    return when {
      topActivity != null && topActivity.javaClass.name in screenRecordBarActivity -> true
      currentActivity in screenRecordBarActivity -> true
      else -> false
    }
  }

  @JvmStatic
  fun hasAddFloatBar(activity: Activity): Boolean {
    val activityName = activity.javaClass.name
    // Only the class name is compared, so any instance of a recorded activity class reports true.
    return activityName in activities
  }

  @JvmStatic
  fun isSimulateClickExcluded(activity: Activity): Boolean {
    val activityName = activity.javaClass.name
    return activityName in simulateClickExcludedActivity
  }

}
