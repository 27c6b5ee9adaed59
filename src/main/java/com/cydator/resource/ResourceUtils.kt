/*
 * Looks up layouts, drawables and views by name through one ResourceLookup, created by
 * ResourceLookupInitializer on first use and reused afterwards. It also adds toast, click,
 * visibility, tag-key and dp helpers, and inflation uses ResourceLookup.appContext rather than a
 * caller's context. Where an extension form and a plain form would compile to the same JVM
 * signature, @JvmName renames the plain one.
 */
package com.cydator.resource

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import android.widget.Toast
import com.cydator.log.Logger
import com.cydator.lookup.ResourceLookup
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils
import java.lang.ref.WeakReference
import kotlin.math.roundToInt

object ResourceUtils {

    val resourceLookupLazy: Lazy<ResourceLookup> = lazy(ResourceLookupInitializer())

    /**
     * Weak, so holding it here does not keep a WebView from being collected; get() can return
     * null.
     */
    var webViewRef: WeakReference<WebView>? = null

    /**
     * Built once on first read, with the device API level in the query string.
     */
    val tutorialUrl by lazy {
        "https://cdn.tutorial.example/gspeed/c/ldq_tutorial.html?ostype=Android&sdkversion=2.2.3&osversion=${Build.VERSION.SDK_INT}"
    }
    fun getResourceLookup(): ResourceLookup {
        return resourceLookupLazy.value
    }

    /**
     * A non-null group gets the new view attached and is itself returned; a null group returns the
     * new root unattached.
     */
    @JvmStatic
    fun inflateLayout(layoutName: String, group: ViewGroup?): View {
        val resourceLookup = getResourceLookup()
        val inflater = LayoutInflater.from(ResourceLookup.appContext)
        return inflater.inflate(
            ResourceLookup.appContext.resources.getLayout(resourceLookup.getLayoutId(layoutName)),
            group
        )
    }

    @JvmStatic
    fun inflateLayout(layoutName: String, parent: ViewGroup, attachToParent: Boolean): View {
        val resourceLookup = getResourceLookup()
        val inflater = LayoutInflater.from(ResourceLookup.appContext)
        return inflater.inflate(
            ResourceLookup.appContext.resources.getLayout(resourceLookup.getLayoutId(layoutName)),
            parent,
            attachToParent
        )
    }


    /**
     * Uses the application, so no activity is needed; the extension below takes a context instead.
     */
    fun showToast(text: String, length: Int = Toast.LENGTH_SHORT) {
        Toast.makeText(GmLifecycleUtils.application, text, length).show()
    }

    @JvmStatic
    fun String.showToast(context: Context) {
        Toast.makeText(context, this, Toast.LENGTH_SHORT).show()
    }

    // 自定义布局的长时 Toast
    fun String.showCustomToast(gravity: Int = Gravity.BOTTOM) {
        val context = GmLifecycleUtils.application
        val inflater = LayoutInflater.from(context)
        // Inflated without a parent; the text goes into the view named toast_text, and the toast
        // lasts LENGTH_LONG with zero x and y offsets.
        val view = inflater.inflate(getLayoutId("gamehelper_toast"), null)
        val findViewById = findWidget(view, "toast_text") as TextView

        findViewById.text = this

        val toast = Toast(context)
        toast.duration = Toast.LENGTH_LONG
        toast.setGravity(gravity,0,0)
        toast.view = view
        toast.show()
    }

    @JvmStatic
    fun getDrawable(resName: String): Drawable {
        val resourceLookup = getResourceLookup()
        return resourceLookup.getDrawable(resName)
    }

    @JvmStatic
    fun findWidget(parent: View, viewName: String): View {
        val resourceLookup = getResourceLookup()
        return resourceLookup.findWidget(parent, viewName)
    }

    @JvmStatic
    fun getLayoutId(layoutName: String): Int {
        val resourceLookup = getResourceLookup()
        return resourceLookup.getLayoutId(layoutName)
    }

    fun hide(view: View) {
        view.visibility = View.GONE
    }

    fun show(view: View) {
        view.visibility = View.VISIBLE
    }


    fun View.setOnClick(onClick: (v: View) -> Unit) {
        setOnClickListener {
            onClick(it)
        }
    }

    @JvmName("setOnClickOf")
    fun setOnClick(view: View, onClick: (v: View) -> Unit) = view.setOnClick(onClick)

    fun String.findWidget(parent: View?): View {
        val resourceLookup = getResourceLookup()
        return resourceLookup.findWidget(parent,this)
    }

    @JvmName("findWidgetByName")
    fun findWidget(viewName: String, parent: View?): View = viewName.findWidget(parent)

    /**
     * Joins the activity's class name and the tag with a hyphen, so class a.b.MainActivity and tag
     * "bar" give "a.b.MainActivity-bar"; the static form below gives the same key.
     */
    fun String.buildTagKey(context: Activity): String {
        return "${context::class.java.name}-${this}"
    }

    @JvmStatic
    fun buildTagKey(context: Activity, tag: String): String {
        return "${context::class.java.name}-${tag}"
    }

    // dp转px
    fun dpToPx(dp: Float, context: Context): Int {
        // At density 2.75, 10 dp gives 27.5, which roundToInt makes 28.
        return (dp * context.resources.displayMetrics.density).roundToInt()
    }

    // 输出日志
    fun gameHelperLog(msg: String) {
        Logger.log(msg)
    }
}
