/*
 * Checks UidManager's three paths. It keeps a uid encrypted in the "sg_config" preferences. It
 * keeps a second uid in a hidden file under the public Documents folder, reachable only with
 * storage permission. It asks for that permission through a PermissionFragment whose answer
 * reaches UidManager.callback. Each test starts from Robolectric's fresh application, but callback
 * and permissionGranted are statics this class sets.
 */
package com.cydator

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import com.cydator.permission.PermissionFragment
import com.cydator.uid.UidManager
import com.cydator.uid.UidValidator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UidManagerTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val prefs = context.getSharedPreferences("sg_config", Context.MODE_PRIVATE)

    @Test
    fun getUidMakesOneEncryptedUidAndKeepsIt() {
        // With false, nothing is made, so an empty store gives "".
        assertEquals("", UidManager.getUid(context, false))
        val uid = UidManager.getUid(context, true)
        assertEquals(36, uid.length)
        // A leading "0" marks the preference uid; the storage uid starts with "1".
        assertTrue(uid.startsWith("0"))
        val stored = prefs.getString("uid", "")
        assertTrue(UidValidator.isEncrypted(stored))
        // The stored form hides the plain uid.
        assertFalse(stored!!.contains(uid))
        assertEquals(uid, UidManager.getUid(context, true))

        prefs.edit().putString("uid", "not the stored form").commit()
        // A stored value that is not in the encrypted form gives the zero uid, not a new one.
        assertEquals(UidManager.makeZeroUid(), UidManager.getUid(context, true))
    }

    @Test
    fun storageUidNeedsPermissionAndIsReadBack() {
        // Without the storage permissions nothing is read or made.
        assertEquals("", UidManager.readUidFromStorage(context))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
        val uid = UidManager.readUidFromStorage(context)
        assertEquals(36, uid.length)
        assertTrue(uid.startsWith("1"))
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), ".config/.sg/.uid")
        assertFalse(file.readText().contains(uid))
        assertEquals(uid, UidManager.readUidFromStorage(context))

        // True for WRITE_EXTERNAL_STORAGE and false for CAMERA in this test application.
        assertTrue(UidManager.hasDeclaredPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE"))
        assertFalse(UidManager.hasDeclaredPermission(context, "android.permission.CAMERA"))
    }

    @Test
    fun permissionFragmentAsksAndHandsTheAnswerOn() {
        val activity = startExample()
        var completed = false
        UidManager.callback = UidManager.Callback { completed = true }
        // The request goes through a fragment transaction, so it must be run before the request
        // intent exists.
        UidManager.requestStoragePermission(activity)
        activity.fragmentManager.executePendingTransactions()
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        val names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
        assertTrue(names.contains("android.permission.WRITE_EXTERNAL_STORAGE"))
        // The fragment is tagged with the activity's localClassName.
        assertTrue(activity.fragmentManager.findFragmentByTag(activity.localClassName) is PermissionFragment)
        // Answers every requested name as granted.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(names.size) { PackageManager.PERMISSION_GRANTED }))
        activity.fragmentManager.executePendingTransactions()
        assertTrue(completed)
        assertTrue(UidManager.permissionGranted)
        // After handing the answer on, the fragment has removed itself.
        assertNull(activity.fragmentManager.findFragmentByTag(activity.localClassName))
    }
}
