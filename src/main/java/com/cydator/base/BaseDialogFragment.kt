package com.cydator.base

/**
 * The same dialog base under its other name.
 */
typealias BaseDialogFragment = com.cydator.dialog.BaseDialogFragment
