/*
 * Stands in for a host game: it starts the library's lifecycle tracking, turns on screen record,
 * picture-in-picture and simulated clicks through SdkSession and RecordState, then builds a
 * vertical box with one button per feature. Each button's lambda opens its entry through
 * FloatBarHelper and returns whether the box should hide. The activity passes itself as the
 * GmtBoxViewListener, so an entry that calls showBoxFloatView makes the box visible again.
 */
package com.cydator.example

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import com.cydator.floatbar.FloatBarHelper
import com.cydator.sdk.common.base.inerface.GmtBoxViewListener
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils
import com.cydator.session.InitResponse
import com.cydator.session.SdkSession
import com.cydator.state.BoxConfig
import com.cydator.state.RecordState

/**
 * Plays the game's part: starts the library, turns its features on, and holds a box of buttons
 * that opens each entry; the box hides while an entry that calls it back is open.
 */
open class ExampleActivity : Activity(), GmtBoxViewListener {

    lateinit var box: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs first so GmLifecycleUtils.application is set before library code that reads it,
        // such as ResourceLookupInitializer.
        GmLifecycleUtils.init(application)
        SdkSession.initResponse = InitResponse(screenRecord = 1, pip = 1, simulateClick = 1)
        RecordState.config = BoxConfig(pipConfig = """{"width":16,"height":9}""")
        FloatBarHelper.enabled = true

        box = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        addButton("Float bar") { FloatBarHelper.addFloatBar(this, this); true }
        // The screen-record panel does not call the box back, so the box stays while it is open.
        addButton("Screen record") { FloatBarHelper.showScreenRecordPanel(this); false }
        addButton("Picture in picture") { FloatBarHelper.showPipDialog(this, this) }
        addButton("Simulated clicks") { FloatBarHelper.showSimulateClickPanel(this, this) }
        setContentView(box)
    }

    /**
     * A true result from open hides the box until showBoxFloatView runs; false leaves it on
     * screen.
     */
    private fun addButton(label: String, open: () -> Boolean) {
        box.addView(Button(this).apply {
            text = label
            setOnClickListener { if (open()) box.visibility = android.view.View.GONE }
        })
    }

    override fun showBoxFloatView() {
        box.visibility = android.view.View.VISIBLE
    }
}
