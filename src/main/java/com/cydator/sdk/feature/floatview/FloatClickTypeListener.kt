package com.cydator.sdk.feature.floatview

import android.content.Context
import com.cydator.callback.ClickTypeListener
import com.cydator.manager.ClickConfig

/**
 * Hands the click config and the game's activity to the recorder of the picked gesture.
 */
class FloatClickTypeListener(val config: ClickConfig, val context: Context) : ClickTypeListener
