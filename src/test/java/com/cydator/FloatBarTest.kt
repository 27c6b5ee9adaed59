/*
 * Drives FloatBarHelper through the example activity. The first test adds the float bar twice and
 * expects one bar and a hidden box; it then checks that the add button opens the click-type picker
 * with a pending listener and that close brings the box back. The second test checks that the
 * three panel calls are refused when the helper is disabled, when the init flags are 0, or for an
 * excluded or listed activity. It then opens each panel from the box and reopens the click panel
 * while it still shows.
 */
package com.cydator

import android.view.View
import com.cydator.example.ExampleActivity
import com.cydator.floatbar.FloatBarHelper
import com.cydator.gamehelper.ClickTypeDialog
import com.cydator.gamehelper.GameHelperRecordDialog
import com.cydator.gamehelper.PipBoxDialog
import com.cydator.gamehelper.ScreenRecordPanel
import com.cydator.resource.ResourceUtils
import com.cydator.sdk.feature.floatview.FloatClickTypeListener
import com.cydator.session.InitResponse
import com.cydator.session.SdkSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FloatBarTest {

    @Test
    fun floatBarIsAddedOnceOpensThePickerAndCloses() {
        val activity = startExample()
        activity.pressBox("Float bar")
        // A second press must not add the activity's name again.
        activity.pressBox("Float bar")
        assertTrue(FloatBarHelper.hasAddFloatBar(activity))
        assertEquals(listOf(activity.javaClass.name), FloatBarHelper.activities)
        assertEquals(View.GONE, activity.box.visibility)

        ResourceUtils.findWidget("float_bar_add", activity.window.decorView).performClick()
        // Runs pending main-thread work so that the picker is shown before it is looked up.
        idle()
        val picker = activity.dialog<ClickTypeDialog>("gm_float_bar_click_type_dialog")!!
        assertTrue(ClickTypeDialog.pendingAction is FloatClickTypeListener)
        picker.click("cancel")

        ResourceUtils.findWidget("float_bar_close", activity.window.decorView).performClick()
        idle()
        assertFalse(FloatBarHelper.hasAddFloatBar(activity))
        assertEquals(View.VISIBLE, activity.box.visibility)
    }

    @Test
    fun panelsOpenOnlyWhenEnabledFlaggedAndAllowed() {
        val activity = startExample()
        FloatBarHelper.enabled = false
        assertFalse(FloatBarHelper.showScreenRecordPanel(activity))
        assertFalse(FloatBarHelper.showPipDialog(activity, activity))
        assertFalse(FloatBarHelper.showSimulateClickPanel(activity, activity))

        FloatBarHelper.enabled = true
        SdkSession.initResponse = InitResponse(screenRecord = 0, pip = 0, simulateClick = 0)
        assertFalse(FloatBarHelper.showScreenRecordPanel(activity))
        assertFalse(FloatBarHelper.showPipDialog(activity, activity))
        assertFalse(FloatBarHelper.showSimulateClickPanel(activity, activity))
        idle()
        // Refused calls leave no fragment behind.
        assertNull(activity.fragmentManager.fragments.firstOrNull())

        SdkSession.initResponse = InitResponse(1, 1, 1)
        FloatBarHelper.simulateClickExcludedActivity.add(activity.javaClass.name)
        // An excluded activity is refused even with all flags on.
        assertTrue(FloatBarHelper.isSimulateClickExcluded(activity))
        assertFalse(FloatBarHelper.showSimulateClickPanel(activity, activity))
        FloatBarHelper.simulateClickExcludedActivity.clear()
        FloatBarHelper.activities.add(activity.javaClass.name)
        // An activity already in activities, the list that the float bar adds names to, is refused
        // as well.
        assertFalse(FloatBarHelper.showSimulateClickPanel(activity, activity))
        FloatBarHelper.activities.clear()

        // From here all flags are on and no list holds the activity, so each box entry opens its
        // panel.
        activity.pressBox("Screen record")
        assertNotNull(activity.dialog<ScreenRecordPanel>("screenRecordPanel"))
        activity.dialog<ScreenRecordPanel>("screenRecordPanel")!!.dismiss()
        activity.pressBox("Picture in picture")
        // The box hides while the pip and click panels show, and it comes back once they are
        // dismissed and the looper has run.
        assertEquals(View.GONE, activity.box.visibility)
        activity.dialog<PipBoxDialog>("pipDialog")!!.dismiss()
        idle()
        assertEquals(View.VISIBLE, activity.box.visibility)
        activity.pressBox("Simulated clicks")
        assertEquals(View.GONE, activity.box.visibility)
        activity.dialog<GameHelperRecordDialog>("simulateClickPanel")!!.dismiss()
        idle()
        assertEquals(View.VISIBLE, activity.box.visibility)

        // Asked for again while it shows, here and then from another activity.
        activity.pressBox("Simulated clicks")
        activity.pressBox("Simulated clicks")
        val other = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        other.pressBox("Simulated clicks")
        // Asking again from the first activity does not stop the second from showing its own
        // panel.
        assertNotNull(other.dialog<GameHelperRecordDialog>("simulateClickPanel"))
    }
}
