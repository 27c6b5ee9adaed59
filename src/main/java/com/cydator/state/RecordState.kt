/*
 * Holds the host's box config in one process-wide field; every part of the config is optional, and
 * the field stays null until the host sets it.
 */
package com.cydator.state

import java.io.File

/**
 * The host's box config: the pip config JSON and the brand images the panels show.
 */
class BoxConfig(
    val pipConfig: String? = null,
    val pipBrand: File? = null,
    val autoClickBrand: File? = null,
    val logoFile: File? = null,
)

/**
 * Set by the host.
 */
object RecordState {
    @JvmField
    var config: BoxConfig? = null
}
