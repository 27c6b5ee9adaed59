package com.cydator.gamehelper

/**
 * The gesture-type picker under the name the record list opens it by.
 */
typealias SimulateClickTypeDialog = ClickTypeDialog
