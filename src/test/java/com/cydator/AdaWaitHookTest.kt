/*
 * Checks that the wait hook, even when installed twice, divides a frame wait by the shared speed
 * exactly once, and that speeds of 1 and 0 leave a 100 ms wait at 100 ms.
 */
package com.cydator

import adapter.AdaApplicationImp.AdaContextImpl
import com.cydator.sdk.gamehelper.GameSpeedHelper
import com.cydator.speedhook.AdaWaitHook
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdaWaitHookTest {

    private val speed = GameSpeedHelper.getInstance().configWrapper

    /**
     * Each call uses a fresh context and returns the wait it recorded for one waitFrame call.
     */
    private fun waitOf(millis: Long) =
        AdaContextImpl(RuntimeEnvironment.getApplication()).apply { waitFrame(millis) }.lastWait

    @Test
    fun hookedWaitIsDividedBySpeedOnce() {
        AdaWaitHook.installHook()
        AdaWaitHook.installHook()
        assertTrue(AdaWaitHook.hookInstalled)
        try {
            speed.speed = 2f
            assertEquals(50L, waitOf(100))
            speed.speed = 1f
            assertEquals(100L, waitOf(100))
            speed.speed = 0f
            assertEquals(100L, waitOf(100))
        } finally {
            // Resets the process-wide speed so that later tests start at 1.
            speed.speed = 1f
        }
    }
}
