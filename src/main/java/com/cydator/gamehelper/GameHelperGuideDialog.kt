/*
 * Opens the tutorial dialog: bindViews loads ResourceUtils.tutorialUrl into the layout's web view
 * and wires the close widget to dismiss the dialog.
 */
package com.cydator.gamehelper

import android.webkit.WebView
import com.cydator.base.BaseDialogFragment
import com.cydator.resource.ResourceUtils
import java.lang.ref.WeakReference

/**
 * Shows the tutorial page.
 */
open class GameHelperGuideDialog : BaseDialogFragment() {

    override val layoutName: String
        get() = "gamehelper_guide_dialog"

    override fun bindViews() {
        val webView = ResourceUtils.findWidget("guide_web", view) as WebView
        // Held weakly in ResourceUtils, so other code can reach the web view without keeping it
        // alive after the dialog.
        ResourceUtils.webViewRef = WeakReference(webView)
        webView.loadUrl(ResourceUtils.tutorialUrl)
        ResourceUtils.setOnClick(ResourceUtils.findWidget("guide_close", view)) {
            dismissAllowingStateLoss()
        }
    }
}
