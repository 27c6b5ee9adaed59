/*
 * Base for the library's dialogs: a subclass names its layout and wires its widgets in bindViews,
 * and the base does the rest. The view is inflated by name through ResourceUtils, bindViews runs
 * once that view exists, and onStart makes the window background transparent and dims what lies
 * behind it.
 */
package com.cydator.dialog

import android.app.DialogFragment
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.cydator.resource.ResourceUtils

/**
 * The library's dialog base: inflates layoutName by name, calls bindViews once the view is there
 * and dims what lies behind by dimAmount.
 */
abstract class BaseDialogFragment : DialogFragment() {

    /**
     * Set in onAttach; reading it before the fragment is attached throws.
     */
    lateinit var mContext: Context

    var dimAmount = 0.5

    abstract val layoutName: String

    abstract fun bindViews()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A window feature has to be requested before the dialog's content is set, so the request
        // is made here, before the view is returned.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return ResourceUtils.inflateLayout(layoutName, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setDimAmount(dimAmount.toFloat())
        }
    }
}
