package com.cydator.gamehelper

/**
 * The tutorial, opened from the picture-in-picture dialog.
 */
class PipGuideDialog : GameHelperGuideDialog()
