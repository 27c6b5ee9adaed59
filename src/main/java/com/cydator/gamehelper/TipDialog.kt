/*
 * Shows a two-button tip dialog whose texts, confirm color and callbacks come from a Builder.
 * createBuilder stores a new Builder in the companion and gives it the FragmentManager. The caller
 * fills it through chained setters and calls show, which creates the dialog, hands it the builder,
 * sets the dim and shows it. bindViews copies the builder into the views, and each button runs its
 * callback, if any, then dismisses.
 */
package com.cydator.gamehelper

import android.app.FragmentManager
import android.widget.TextView
import com.cydator.dialog.BaseDialogFragment
import com.cydator.resource.ResourceUtils.findWidget

class TipDialog : BaseDialogFragment() {

    /**
     * The latest createBuilder call's builder; a dialog reads the one that showed it.
     */
    companion object Factory {
        var builder = Builder()

        fun createBuilder(fragmentManager: FragmentManager): Builder {
            builder = Builder()
            builder.fragmentManager = fragmentManager
            return builder
        }
    }

    /**
     * Set at construction from the companion; a dialog the system recreates never passes through
     * Builder.show, so it reads whatever builder the companion holds at that moment.
     */
    private var builder = Factory.builder

    override val layoutName: String
        get() = "gamehelper_tip_dialog"

    class Builder {
        /**
         * Has no setter; change it by assigning the property directly.
         */
        var title = "温馨提示"

        var content = ""

        var cancelText = "取消"

        var confirmText = "确定"

        // 确定按钮的字体颜色，null 表示不修改
        var confirmTextColor: Int? = null

        var onCancel: (() -> Unit)? = null

        var onConfirm: (() -> Unit)? = null

        /**
         * Must be set before show, as createBuilder does; reading it unset throws
         * UninitializedPropertyAccessException.
         */
        lateinit var fragmentManager: FragmentManager

        fun setContent(content: String): Builder {
            this.content = content
            return this
        }


        fun setCancelText(cancelText: String): Builder {
            this.cancelText = cancelText
            return this
        }

        fun setOnCancel(onCancel: (() -> Unit)): Builder {
            this.onCancel = onCancel
            return this
        }

        fun setConfirmText(confirmText: String): Builder {
            this.confirmText = confirmText
            return this
        }

        fun setOnConfirm(onConfirm: (() -> Unit)): Builder {
            this.onConfirm = onConfirm
            return this
        }


        fun show(): TipDialog {
            val dialog = TipDialog()
            dialog.builder = this
            dialog.dimAmount = 0.75
            dialog.show(fragmentManager, null)
            return dialog
        }
    }

    override fun bindViews() {
        val cancelTv = "cancel".findWidget(view) as TextView
        val confirmTv = "confirm".findWidget(view) as TextView
        val contentTv = "content".findWidget(view) as TextView
        contentTv.text = builder.content
        val titleTv = "tip".findWidget(view) as TextView
        titleTv.text = builder.title
        cancelTv.text = builder.cancelText
        confirmTv.text = builder.confirmText
        builder.confirmTextColor?.let { confirmTv.setTextColor(it) }
        // The callback runs before dismissal; with a null callback the button only closes the
        // dialog.
        cancelTv.setOnClickListener {
            builder.onCancel?.invoke()
            dismissAllowingStateLoss()
        }

        confirmTv.setOnClickListener {
            builder.onConfirm?.invoke()
            dismissAllowingStateLoss()
        }
    }

}
