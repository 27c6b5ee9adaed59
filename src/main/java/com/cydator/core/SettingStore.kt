/*
 * Shares the record being edited: recorders and the list's edit button set it before the settings
 * dialog opens.
 */
package com.cydator.core

import com.cydator.pathrecord.PathRecordList

/**
 * The record that the settings dialog edits.
 */
object SettingStore {
    @JvmField
    var current: PathRecordList? = null
}
