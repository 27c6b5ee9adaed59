/*
 * Checks that the pip box dialog's open button puts the activity into picture-in-picture at a 16:9
 * ratio, closes the dialog and shows the box again.
 */
package com.cydator

import android.app.PictureInPictureParams
import android.util.Rational
import android.view.View
import com.cydator.example.ExampleActivity
import com.cydator.gamehelper.PipBoxDialog
import com.cydator.manager.PipConfigHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PipTest {

    /** The example, keeping the params it is put into picture-in-picture with. */
    class PipExample : ExampleActivity() {
        /**
         * Null until enterPictureInPictureMode is called; it is read after open to see the ratio
         * that was requested.
         */
        var params: PictureInPictureParams? = null

        override fun enterPictureInPictureMode(params: PictureInPictureParams): Boolean {
            this.params = params
            return super.enterPictureInPictureMode(params)
        }
    }

    @Test
    fun openEntersPipAtTheConfiguredRatio() {
        // The cast holds because startExample is given the subclass to launch.
        val activity = startExample(PipExample::class.java) as PipExample
        activity.pressBox("Picture in picture")
        activity.dialog<PipBoxDialog>("pipDialog")!!.click("open")
        assertTrue(activity.isInPictureInPictureMode)
        assertEquals(Rational(16, 9), activity.params!!.aspectRatio)
        assertNull(activity.dialog<PipBoxDialog>("pipDialog"))
        assertEquals(View.VISIBLE, activity.box.visibility)
    }
}
