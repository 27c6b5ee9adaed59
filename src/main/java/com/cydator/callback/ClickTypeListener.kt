package com.cydator.callback

/**
 * What the gesture-type picker acts for once a type is picked.
 */
interface ClickTypeListener
