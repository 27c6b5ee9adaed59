/*
 * Holds the parsed aspect ratio that PipLauncher reads; null means no ratio is set.
 */
package com.cydator.manager

import com.cydator.pathrecord.PipConfig

/**
 * The pip config, parsed once from RecordState's JSON.
 */
object PipConfigHolder {
    @JvmField
    var pipConfig: PipConfig? = null
}
