/*
 * Gives the Robolectric tests a fresh ExampleActivity and ways to drive it: reset the library's
 * static state and start the activity, press a button in its box by label, find a DialogFragment
 * by tag, and click a widget in a dialog by resource name. Both click helpers run the main looper
 * afterwards, so work they posted is done before the test asserts. The other helpers assume an
 * ExampleActivity, so startExample comes first.
 */
package com.cydator

import android.app.Activity
import android.app.DialogFragment
import android.os.Looper
import android.widget.Button
import com.cydator.example.ExampleActivity
import com.cydator.feature.autoclick.RecordStore
import com.cydator.floatbar.FloatBarHelper
import com.cydator.manager.ClickConfigLoader
import com.cydator.manager.PipConfigHolder
import com.cydator.core.SettingStore
import com.cydator.resource.ResourceUtils
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Runs what the main looper has due now. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The library keeps its state in statics, which live on from test to test: start it afresh. */
fun startExample(activityClass: Class<out ExampleActivity> = ExampleActivity::class.java): ExampleActivity {
    FloatBarHelper.activities.clear()
    FloatBarHelper.screenRecordBarActivity.clear()
    FloatBarHelper.simulateClickExcludedActivity.clear()
    FloatBarHelper.simulatePanel = null
    FloatBarHelper.recordFloatBar = null
    PipConfigHolder.pipConfig = null
    SettingStore.current = null
    // Clears the running flag on the object that load(null) returns.
    ClickConfigLoader.load(null).running = false
    val activity = Robolectric.buildActivity(activityClass).setup().get()
    // Cleared after setup, so records written while the activity started are wiped too.
    RecordStore.prefs.edit().clear().commit()
    return activity
}

fun Activity.pressBox(label: String) {
    // Throws ClassCastException on any other activity. The lookup below throws if a child is not a
    // Button or no label matches.
    val box = (this as ExampleActivity).box
    (0 until box.childCount).map { box.getChildAt(it) as Button }.first { it.text == label }.performClick()
    idle()
}


/**
 * The cast is unchecked, so a fragment of another type under that tag fails only where the caller
 * uses it as T.
 */
@Suppress("UNCHECKED_CAST")
fun <T : DialogFragment> Activity.dialog(tag: String): T? = fragmentManager.findFragmentByTag(tag) as T?

/** Clicks the view of that resource name in the dialog, then runs what it posted. */
fun DialogFragment.click(name: String) {
    ResourceUtils.findWidget(name, view).performClick()
    idle()
}
