/*
 * Starts the example, checks that its box holds four entries, and checks that pressing the
 * screen-record entry opens its panel with the open button showing.
 */
package com.cydator

import android.view.View
import android.widget.TextView
import com.cydator.gamehelper.ScreenRecordPanel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExampleTest {
    @Test
    fun exampleOpensALibraryDialogFromItsBox() {
        val activity = startExample()
        assertEquals(4, activity.box.childCount)
        activity.pressBox("Screen record")
        // The panel is looked up by the fragment tag it was shown with.
        val panel = activity.dialog<ScreenRecordPanel>("screenRecordPanel")
        assertNotNull(panel)
        val open = com.cydator.resource.ResourceUtils.findWidget("screen_record_open", panel!!.view) as TextView
        assertEquals(View.VISIBLE, open.visibility)
    }
}

