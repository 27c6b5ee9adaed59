/*
 * The host's callback for showing its box again when a library panel closes.
 */
package com.cydator.sdk.common.base.inerface

/**
 * Handed in by the host: brings its box float view back when a panel closes.
 */
interface GmtBoxViewListener {
    fun showBoxFloatView()
}
