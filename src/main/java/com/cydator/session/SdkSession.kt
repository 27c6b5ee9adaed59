/*
 * Holds the init response's feature flags for the whole process; it stays null until the host sets
 * it.
 */
package com.cydator.session

/**
 * The feature flags of the SDK's init response; 1 turns a feature on.
 */
class InitResponse(
    @JvmField var screenRecord: Int = 0,
    @JvmField var pip: Int = 0,
    @JvmField var simulateClick: Int = 0,
)

/**
 * Set by the host once its init response is in.
 */
object SdkSession {
    @JvmField
    var initResponse: InitResponse? = null
}
