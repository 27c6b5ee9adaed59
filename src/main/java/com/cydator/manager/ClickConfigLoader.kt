/*
 * Keeps one ClickConfig whose running flag every player and recorder shares. load returns that
 * same instance for any context, null included.
 */
package com.cydator.manager

import android.content.Context

/**
 * The simulated-click config; running is true while a record plays.
 */
class ClickConfig {
    @Volatile
    @JvmField
    var running = false
}

/**
 * One click config for the app.
 */
object ClickConfigLoader {
    private val config = ClickConfig()

    @JvmStatic
    fun load(context: Context?): ClickConfig = config
}
