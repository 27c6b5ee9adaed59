/*
 * Keeps the host's Application and a weak reference to the last resumed activity, through the
 * activity lifecycle callbacks that init registers. The reference is dropped only when that same
 * activity is destroyed. So getTopActivity can return a paused or stopped activity, and it returns
 * null before any activity has resumed.
 */
package com.cydator.sdk.common.base.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * Started once by the host with its Application; follows the resumed activity.
 */
object GmLifecycleUtils : Application.ActivityLifecycleCallbacks {

    lateinit var application: Application

    private var topActivity: WeakReference<Activity>? = null

    @JvmStatic
    fun init(app: Application) {
        // Calling again with the same Application returns early, so the callbacks are not
        // registered twice.
        if (this::application.isInitialized && application === app) return
        application = app
        app.registerActivityLifecycleCallbacks(this)
    }

    @JvmStatic
    fun getTopActivity(): Activity? = topActivity?.get()

    override fun onActivityResumed(activity: Activity) {
        topActivity = WeakReference(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (topActivity?.get() === activity) topActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
}
