/*
 * Builds ExampleActivity under Robolectric through its create, start and resume steps, then prints
 * the label of every button in its box.
 */
package com.cydator.example

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Starts the example under Robolectric, the host here, and prints the box it shows
 * (README: the start command).
 */
@RunWith(RobolectricTestRunner::class)
class ExampleRun {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        println("Example started; its box:")
        for (i in 0 until activity.box.childCount) {
            // The cast holds because addButton is the only thing that adds children to the box,
            // and it adds only Buttons.
            println("  [" + (activity.box.getChildAt(i) as android.widget.Button).text + "]")
        }
    }
}
