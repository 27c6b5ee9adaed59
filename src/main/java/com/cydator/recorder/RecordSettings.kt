package com.cydator.recorder

import android.content.Context
import android.os.Environment
import java.io.File

/**
 * The screen recording's settings: the resolution picked in the panel, and the folder the
 * record bar writes and the list reads.
 */
object RecordSettings {
    @JvmField
    var resolutionIndex = 1

    @JvmStatic
    fun recordDir(context: Context): File =
        File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES) ?: context.filesDir, "recordings")
}
