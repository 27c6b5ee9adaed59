/*
 * A floating bar whose record button toggles a MediaRecorder and whose close button tears
 * everything down. The recorder uses a surface source, so frames come only from a main-looper loop
 * that draws the game's decor view onto that surface about every 33 ms. The loop ends itself once
 * recorder no longer holds the MediaRecorder it started with. The companion's useAppContext
 * chooses between an overlay window on the Application and an ordinary window on the given
 * context.
 */
package com.cydator.sdk.feature.floatview

import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.cydator.floatbar.FloatBarHelper
import com.cydator.gamehelper.FloatBarDismissListener
import com.cydator.log.Logger
import com.cydator.recorder.RecordSettings
import com.cydator.resource.ResourceUtils
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils
import java.io.File
import java.lang.ref.WeakReference

/**
 * The screen-record bar: record starts or stops a recording of the game's window at the
 * resolution picked in the panel, close ends it and removes the bar.
 */
class GmRecordFloatBar(context: Context) : LinearLayout(context) {

    companion object {
        @JvmField
        var contextRef: WeakReference<Context>? = null

        @JvmField
        var useAppContext = false

        // Video width and height for normal, clarity and hd.
        private val SIZES = arrayOf(intArrayOf(854, 480), intArrayOf(1280, 720), intArrayOf(1920, 1080))
        /**
         * Integer division gives 33 ms, a little over 30 frames a second.
         */
        private const val FRAME_MS = 1000L / 30
    }

    /**
     * close also uses this context's class name as its key in
     * FloatBarHelper.screenRecordBarActivity, so with useAppContext the key is the Application's
     * class name.
     */
    private val windowContext: Context = if (useAppContext) GmLifecycleUtils.application else context

    val windowManager: WindowManager = windowContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    /**
     * TYPE_APPLICATION_OVERLAY draws over other apps and needs that permission, while
     * TYPE_APPLICATION stays among the activity's windows; FLAG_NOT_FOCUSABLE leaves input focus
     * with the game.
     */
    val params = WindowManager.LayoutParams(
        WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.WRAP_CONTENT,
        if (useAppContext) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_APPLICATION,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        PixelFormat.TRANSLUCENT
    ).apply { gravity = Gravity.END or Gravity.CENTER_VERTICAL }

    var onDismiss: FloatBarDismissListener? = null

    /**
     * Non-null exactly while recording; the record button uses it to choose between start and
     * stop.
     */
    var recorder: MediaRecorder? = null
        private set

    private val handler = Handler(Looper.getMainLooper())
    private val recordButton: TextView

    init {
        ResourceUtils.inflateLayout("gamehelper_record_float_bar", this, true)
        recordButton = ResourceUtils.findWidget("record_bar_record", this) as TextView
        ResourceUtils.setOnClick(recordButton) { if (recorder == null) startRecording() else stopRecording() }
        ResourceUtils.setOnClick(ResourceUtils.findWidget("record_bar_close", this)) { close() }
    }

    private fun startRecording() {
        // The default index 1 selects 1280 by 720.
        val size = SIZES[RecordSettings.resolutionIndex]
        val dir = RecordSettings.recordDir(context).apply { mkdirs() }
        val media = MediaRecorder()
        // MediaRecorder needs this order: the source, then the format, then the encoder and video
        // settings, then prepare before start.
        media.setVideoSource(MediaRecorder.VideoSource.SURFACE)
        media.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        media.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
        media.setVideoSize(size[0], size[1])
        media.setVideoFrameRate(30)
        // Four bits a second for each pixel of a frame; for example, 1280 × 720 × 4 = 3,686,400
        // bits a second.
        media.setVideoEncodingBitRate(size[0] * size[1] * 4)
        media.setOutputFile(File(dir, "record_${System.currentTimeMillis()}.mp4").path)
        media.prepare()
        media.start()
        recorder = media
        recordButton.isSelected = true
        recordButton.text = "停止"
        handler.post(object : Runnable {
            override fun run() {
                // A loop left from an earlier recording stops here once recorder has been cleared
                // or replaced.
                if (recorder !== media) return
                drawFrame(media)
                handler.postDelayed(this, FRAME_MS)
            }
        })
    }

    // Draws the game's window, scaled to the video size, onto the recorder's surface.
    private fun drawFrame(media: MediaRecorder) {
        // The companion's activity comes first, then the last resumed one; with neither, the frame
        // is skipped.
        val game = (contextRef?.get() as? Activity ?: GmLifecycleUtils.getTopActivity()) ?: return
        val window = game.window.decorView
        val surface = media.surface ?: return
        try {
            val canvas = surface.lockCanvas(null)
            if (window.width > 0 && window.height > 0) {
                // Each axis scales on its own so the whole window fills the frame; a 1080 by 2400
                // window drawn into 1280 by 720 scales by about 1.19 across and 0.3 down.
                canvas.scale(canvas.width.toFloat() / window.width, canvas.height.toFloat() / window.height)
            }
            window.draw(canvas)
            surface.unlockCanvasAndPost(canvas)
        } catch (e: RuntimeException) {
            // A failed frame is logged and the loop keeps going.
            Logger.error("record frame: $e")
        }
    }

    private fun stopRecording() {
        val media = recorder ?: return
        // Cleared first, so the frame loop stops at its next check; when nothing is recording, as
        // on close, the method returns at once.
        recorder = null
        handler.removeCallbacksAndMessages(null)
        media.stop()
        media.release()
        recordButton.isSelected = false
        recordButton.text = "录制"
    }

    private fun close() {
        stopRecording()
        windowManager.removeView(this)
        FloatBarHelper.screenRecordBarActivity.remove(windowContext.javaClass.name)
        FloatBarHelper.recordFloatBar = null
        onDismiss?.onDismiss()
    }
}
