/*
 * Offers a pip guide and an open button, and shows a brand image when one is configured. Opening
 * parses the JSON pipConfig string from RecordState into PipConfigHolder, then closes the dialog
 * and launches PipLauncher with the Activity. Every dismissal asks boxListener to show the box
 * float view again.
 */
package com.cydator.gamehelper

import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.google.gson.Gson
import com.cydator.base.BaseDialogFragment
import com.cydator.log.Logger
import com.cydator.manager.PipConfigHolder
import com.cydator.manager.PipLauncher
import com.cydator.pathrecord.PipConfig
import com.cydator.resource.ResourceUtils
import com.cydator.sdk.common.base.inerface.GmtBoxViewListener
import com.cydator.state.RecordState

class PipBoxDialog : BaseDialogFragment() {

    override val layoutName: String get() {
        return "gamehelper_pip_box_dialog"
    }

    companion object {

        @JvmField
        var boxListener: GmtBoxViewListener? = null

        fun onGuideClick(dialog: PipBoxDialog, view: View) {
            PipGuideDialog().show(dialog.activity.fragmentManager, "pip_guide")
        }

        fun onOpenClick(dialog: PipBoxDialog, view: View) {
            try {
                //配置初始化
                val pipConfig = RecordState.config?.pipConfig
                Logger.log(">>>>>>>>>>>>>>>>>pip Config: $pipConfig")
                // A null, empty or blank string is skipped, and a holder that is already set is
                // never replaced, so the first parsed model stays for later opens.
                if (RecordState.config != null && pipConfig != null && !pipConfig.isBlank()) {
                    if (PipConfigHolder.pipConfig == null) {
                        Logger.log(">>>>>>>>>>>>>>>>>pip Config handler: $pipConfig")
                        val model: PipConfig = Gson().fromJson(pipConfig, PipConfig::class.java)
                        Logger.log(">>>>>>>>>>>>>>>>>pip Config model: $model")
                        PipConfigHolder.pipConfig = model
                    }
                }
            } catch (e: Exception) {
                Logger.log(Log.getStackTraceString(e))
            }
            dialog.dismissAllowingStateLoss()
            PipLauncher().launch(dialog.activity)
        }
    }

    override fun bindViews() {
        ResourceUtils.findWidget("guide", view).setOnClickListener {
            onGuideClick(this, it)
        }

        ResourceUtils.findWidget("open", view).setOnClickListener {
            onOpenClick(this, it)
        }

        val config = RecordState.config
        // BitmapFactory.decodeFile returns null for a missing or undecodable file, leaving the
        // image empty.
        if (config != null && config.pipBrand != null) {
            val img = ResourceUtils.findWidget("gamehelper_pip_brand", view) as ImageView
            //设置图片背景
            img.setImageBitmap(BitmapFactory.decodeFile(config.pipBrand.path))
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Unlike GameHelperRecordDialog, there is no flag here to suppress this.
        boxListener?.showBoxFloatView()
    }
}
