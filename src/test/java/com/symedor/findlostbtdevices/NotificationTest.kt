/*
 * Robolectric tests that count the notifications posted by the reminder worker, by an FCM message
 * handled by FCMIntentService, and by a battery-level broadcast on the paired-devices screen.
 * posted lists the title and text of every notification currently in the NotificationManager. The
 * worker is built by hand and run on the calling thread, and the service's handler is called
 * directly. The second test stores REMOVE_ADS_KEY first and expects nothing to be posted.
 */
package com.symedor.findlostbtdevices

import android.app.Notification
import android.app.NotificationManager
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Bundle
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.common.module.storage.AppPref
import com.google.firebase.messaging.RemoteMessage
import com.symedor.findlostbtdevices.TestData.adapter
import com.symedor.findlostbtdevices.TestData.app
import com.symedor.findlostbtdevices.activities.FindAndPairedDeviceActivity
import com.symedor.findlostbtdevices.datalayers.RoomDatabase.AppDatabase
import com.symedor.findlostbtdevices.datalayers.RoomDatabase.User
import com.symedor.findlostbtdevices.notification.push.service.FCMIntentService
import com.symedor.findlostbtdevices.notification.workmanager.NotificationWorkManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.UUID
import java.util.concurrent.Executor

/** Notifications: the reminder, the push and the battery-low alert, and no reminder or push once ads are removed. */
@RunWith(RobolectricTestRunner::class)
class NotificationTest {
    /**
     * Kotlin's toString on a null CharSequence gives "null", so a notification missing a title or
     * text still yields a pair.
     */
    private val posted get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        .map { it.extras.getCharSequence(Notification.EXTRA_TITLE).toString() to it.extras.getCharSequence(Notification.EXTRA_TEXT).toString() }

    @Before
    fun setUp() {
        TestData.freshDatabase()
    }

    private fun reminder(): NotificationWorkManager {
        // A direct executor runs every task immediately on the calling thread, so doWork and
        // anything it schedules finish before it returns.
        val executor = Executor { it.run() }
        val params = WorkerParameters(
            UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, executor,
            WorkManagerTaskExecutor(executor), WorkerFactory.getDefaultWorkerFactory(),
            { _, _, _ -> throw UnsupportedOperationException() }, { _, _, _ -> throw UnsupportedOperationException() }
        )
        return NotificationWorkManager(app, params)
    }

    private fun push() = RemoteMessage(Bundle().apply {
        putString("gcm.n.e", "1")
        // "gcm.n.title" and "gcm.n.body" are read back as the message's notification title and
        // body.
        putString("gcm.n.title", "Offer")
        putString("gcm.n.body", "Find your earbuds")
    })

    private fun fcm() = Robolectric.buildService(FCMIntentService::class.java).create().get()

    /** The reminder worker, a push message and a low battery on a saved device with its alert on each post one. */
    @Test
    fun reminderPushAndBatteryAlertArePosted() {
        assertEquals(ListenableWorker.Result.success(), reminder().doWork())
        // Before anything else runs, the reminder's notification is the only one posted.
        assertEquals(listOf(app.getString(R.string.app_name) to app.getString(R.string.notification_description)), posted)
        fcm().onMessageReceived(push())
        assertTrue(posted.contains("Offer" to "Find your earbuds"))

        TestData.grantAll()
        TestData.bluetoothOn()
        TestData.gpsOn()
        val buds = TestData.device("00:11:22:33:44:02", "Buds")
        shadowOf(adapter).setBondedDevices(setOf(buds))
        // A battery level of 5 on a bonded device whose saved entry has the alert on is expected
        // to post the low-battery message.
        shadowOf(buds).setBatteryLevel(5)
        AppDatabase.getInstance(app)!!.userDao().insert(User(0, "Buds", buds.address, 0, isBatteryAlert = true))
        Robolectric.buildActivity(FindAndPairedDeviceActivity::class.java).setup()
        app.sendBroadcast(Intent("android.bluetooth.device.action.BATTERY_LEVEL_CHANGED").putExtra(BluetoothDevice.EXTRA_DEVICE, buds))
        TestData.idle()
        // Three notifications in total: the reminder, the push and the battery alert.
        assertEquals(3, posted.size)
        assertTrue(posted.contains(app.getString(R.string.app_name) to app.getString(R.string.device_battery_low_notification_msg)))
    }

    /** With REMOVE_ADS_KEY set, neither the reminder nor a push posts anything. */
    @Test
    fun noReminderOrPushOnceAdsRemoved() {
        AppPref.getInstance().setValue("REMOVE_ADS_KEY", true)
        // Even with ads removed, the worker still reports success.
        assertEquals(ListenableWorker.Result.success(), reminder().doWork())
        fcm().onMessageReceived(push())
        assertEquals(emptyList<Pair<String, String>>(), posted)
    }
}
