/*
 * Shows the saved click records in a list, or an empty-state image and text when there are none,
 * with buttons for the guide and for creating a new record. Creating a record puts the loaded
 * config, the Activity and a DismissListener wrapping this dialog into SimulateClickTypeDialog's
 * static fields before showing it. When this dialog closes, it asks boxListener to show the box
 * float view again unless boxShown is set.
 */
package com.cydator.gamehelper

import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.cydator.base.BaseDialogFragment
import com.cydator.feature.autoclick.RecordStore
import com.cydator.manager.ClickConfigLoader
import com.cydator.pathrecord.ClickRecord
import com.cydator.resource.ResourceUtils
import com.cydator.sdk.common.base.inerface.GmtBoxViewListener
import com.cydator.sdk.feature.adapter.RecordItemAdapter
import com.cydator.sdk.feature.floatview.FloatClickTypeListener
import com.cydator.state.RecordState

class GameHelperRecordDialog : BaseDialogFragment() {

    /**
     * When true, onDismiss leaves the box float view hidden.
     */
    @JvmField
    var boxShown = false

    companion object {
        @JvmField
        var boxListener: GmtBoxViewListener? = null
        //引导页
        fun onGuideClick(dialog: GameHelperRecordDialog, view: View) {
            GameHelperGuideDialog().show(dialog.activity.fragmentManager, "guide")
        }

    }

    /**
     * Loaded on first use. Because bindViews reaches it through adapter.setConfig, it is loaded
     * while the views are bound.
     */
    private val config by lazy { ClickConfigLoader.load(activity) }

    override val layoutName: String get() {
        return "gamehelper_click_bottom_dialog"
    }

    override fun bindViews() {

        val boxConfig = RecordState.config
        if (boxConfig != null && boxConfig.autoClickBrand != null) {
            val img = ResourceUtils.findWidget("gamehelper_autoclick_brand", view) as ImageView
            //设置图片背景
            img.setImageBitmap(BitmapFactory.decodeFile(boxConfig.autoClickBrand.path))
        }

        val list :ArrayList<ClickRecord> = RecordStore.getAllRecordList()
        val layout = ResourceUtils.getLayoutId("gamehelper_click_record_item")

        val adapter = RecordItemAdapter(activity, layout, list)

        val listView =  ResourceUtils.findWidget("rv_record", view) as ListView
        val imgEmpty = ResourceUtils.findWidget("img_empty", view) as ImageView
        val tvMsg=ResourceUtils.findWidget("tv_text", view) as TextView
        ResourceUtils.findWidget("guide", view).setOnClickListener { onGuideClick(this, it) }

        ResourceUtils.setOnClick(ResourceUtils.findWidget("create", view)) {
            config.running = false
            //创建记录
            val dismissListener =DismissListener(this)
            // These static fields are set before show, so they are in place when the new dialog
            // runs.
            SimulateClickTypeDialog.dismissListener = dismissListener
            SimulateClickTypeDialog.boxListener = boxListener
            SimulateClickTypeDialog.pendingAction = FloatClickTypeListener(config, activity)
            SimulateClickTypeDialog().show(activity.fragmentManager, "gm_simulate_click_type_dialog")
        }

        // Exactly one of the list or the empty-state image and text is visible, chosen by whether
        // RecordStore returned any records.
        if(!list.isEmpty()){
            imgEmpty.visibility = View.GONE
            tvMsg.visibility = View.GONE
            listView.visibility = View.VISIBLE
            adapter.notifyDataSetChanged()
        }else{
            imgEmpty.visibility = View.VISIBLE
            tvMsg.visibility = View.VISIBLE
            listView.visibility = View.GONE
        }
        listView.adapter = adapter

        adapter.setConfig(config)

        // The callback is given the same empty-state views, the list and this dialog.
        adapter.setCallBack(RecordItemCallback(imgEmpty, tvMsg, listView,this))

    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!boxShown) {
            boxListener?.showBoxFloatView()
        }
    }


}
