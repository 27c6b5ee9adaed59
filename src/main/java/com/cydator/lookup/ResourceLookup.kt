/*
 * Resolves layouts, drawables and view ids from their names in the app's own package, through
 * Resources.getIdentifier.
 */
package com.cydator.lookup

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View

/**
 * Finds the app's resources by name in the app's own package.
 */
class ResourceLookup(context: Context) {

    companion object {
        lateinit var appContext: Context
    }

    init {
        // Each new instance replaces the shared appContext. The application context is used when
        // there is one, so no activity is held.
        appContext = context.applicationContext ?: context
    }

    private fun id(name: String, type: String): Int =
        appContext.resources.getIdentifier(name, type, appContext.packageName)

    fun getLayoutId(name: String): Int = id(name, "layout")

    fun getDrawable(name: String): Drawable = appContext.getDrawable(id(name, "drawable"))!!

    fun findWidget(parent: View?, name: String): View = parent!!.findViewById(id(name, "id"))!!
}
