/*
 * The simulated-click bar is a small labelled handle plus a separate panel. The handle is a
 * TextView that params places through the window manager, and a click on it toggles the panel
 * viewGroup. The panel's add widget opens ClickTypeDialog on the game activity held in the
 * companion. Its close widget removes both views, drops the activity from FloatBarHelper and shows
 * the host's box through boxViewListener.
 */
package com.cydator.sdk.feature.floatview

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.cydator.floatbar.FloatBarHelper
import com.cydator.gamehelper.ClickTypeDialog
import com.cydator.manager.ClickConfigLoader
import com.cydator.resource.ResourceUtils
import com.cydator.sdk.common.base.inerface.GmtBoxViewListener
import java.lang.ref.WeakReference

/**
 * The simulated-click float bar. This view is the small handle in the window; it shows or hides
 * viewGroup, the layer in the activity that holds the add and close buttons.
 */
class GmFloatBar(context: Context) : TextView(context) {

    companion object {
        @JvmField
        var boxViewListener: GmtBoxViewListener? = null

        @JvmField
        var activity: WeakReference<Activity>? = null
    }

    val viewGroup: ViewGroup = ResourceUtils.inflateLayout("gamehelper_float_bar", null) as ViewGroup

    val windowManager: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    /**
     * TYPE_APPLICATION keeps the handle among the activity's windows, and FLAG_NOT_FOCUSABLE
     * leaves key input and focus with the game.
     */
    val params = WindowManager.LayoutParams(
        WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.TYPE_APPLICATION,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        PixelFormat.TRANSLUCENT
    ).apply { gravity = Gravity.START or Gravity.CENTER_VERTICAL }

    init {
        text = "连点"
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.parseColor("#FF00BCC6"))
        val padding = ResourceUtils.dpToPx(8F, context)
        setPadding(padding, padding, padding, padding)
        setOnClickListener {
            viewGroup.visibility = if (viewGroup.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        ResourceUtils.setOnClick(ResourceUtils.findWidget("float_bar_add", viewGroup)) {
            // Does nothing once the activity is gone.
            val game = activity?.get() ?: return@setOnClick
            // The dialog's statics are set before it is shown, so it picks up the shared config,
            // the game activity and the host's listener.
            ClickTypeDialog.pendingAction = FloatClickTypeListener(ClickConfigLoader.load(game), game)
            ClickTypeDialog.dismissListener = null
            ClickTypeDialog.boxListener = boxViewListener
            ClickTypeDialog().show(game.fragmentManager, "gm_float_bar_click_type_dialog")
        }
        ResourceUtils.setOnClick(ResourceUtils.findWidget("float_bar_close", viewGroup)) { close() }
    }

    private fun close() {
        windowManager.removeView(this)
        (viewGroup.parent as? ViewGroup)?.removeView(viewGroup)
        // FloatBarHelper.activities is keyed by the activity's class name.
        activity?.get()?.let { FloatBarHelper.activities.remove(it.javaClass.name) }
        boxViewListener?.showBoxFloatView()
    }
}
