/*
 * Robolectric tests of the home screen built by home(). home waits until the device list shows
 * every saved row. answer replays the last permission request with one result for every
 * permission, so a test can grant or deny and then check what home does next. Helpers read the
 * newest alert's title, switch the reported network between validated and empty, and move the
 * adapter state with a matching broadcast. Each test starts from a fresh database, with widget id
 * 0 registered so home's widget refresh does not throw.
 */
package com.symedor.findlostbtdevices

import android.Manifest
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.bluetooth.BluetoothAdapter
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.common.module.activity.PrivacyPolicyActivity
import com.common.module.storage.AppPref
import com.module.activities.ExitActivity
import com.symedor.findlostbtdevices.activities.DeviceFindAndCongretulationActvitiy
import com.symedor.findlostbtdevices.datalayers.RoomDatabase.AppDatabase
import com.symedor.findlostbtdevices.activities.LicenseDetailActivity
import com.symedor.findlostbtdevices.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

/** Home's entry points: find from the list, the Bluetooth switch, the drawer, exit, and the permission guards. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * A getter rather than a stored value, so each use reads the current TestData application.
     */
    private val app get() = TestData.app

    @Before
    fun setUp() {
        TestData.freshDatabase()
        // Home refreshes widget id 0; Robolectric's widget manager throws for an id no host shows, a device ignores it.
        shadowOf(AppWidgetManager.getInstance(app)).putWidgetInfo(0, AppWidgetProviderInfo())
    }

    /**
     * Reads the saved row count, then sleeps and idles until the list shows that many children. It
     * always waits at least two rounds, so an empty database still gets time to load, and it gives
     * up after 100 rounds without failing.
     */
    private fun home(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { main ->
        val saved = AppDatabase.getInstance(app)!!.userDao().getAll().size
        repeat(100) { if (main.binding.navMainView.myDevicesRecyclerView.childCount < saved || it < 2) { Thread.sleep(20); TestData.idle(50) } }
    }

    /**
     * getChildAt counts laid-out children, so the row index is the on-screen position. With two
     * saved devices, row 1 is the second one.
     */
    private fun findButton(main: MainActivity, row: Int): View =
        main.binding.navMainView.myDevicesRecyclerView.getChildAt(row).findViewById(R.id.tvAction)

    private fun answer(main: MainActivity, result: Int) {
        // Uses the newest request, so a test must answer each request before the next click asks
        // again.
        val asked = shadowOf(main).lastRequestedPermission
        // Clearing the queue first means that nextStartedActivity afterwards shows only what the
        // answer itself started.
        shadowOf(main).clearNextStartedActivities()
        // Builds one result per requested permission. Three permissions answered PERMISSION_DENIED
        // give three entries of -1.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { result })
        TestData.idle()
    }

    private fun latestAlert() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Reads AppCompat's title view; the !! fails the test if the dialog has no title.
     */
    private fun rationaleTitle() = latestAlert().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString()

    private fun online(on: Boolean) {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        // Offline leaves the capabilities empty. Online adds only NET_CAPABILITY_VALIDATED, and
        // both are set on the active network.
        if (on) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** Find on a saved device (a solid button, not the card's fill) asks for location, wants Bluetooth on, then opens the finder with that device's address. */
    @Test
    fun findOnSavedDeviceOpensFinderWithItsAddress() {
        TestData.saveUser("Buds", "00:11:22:33:44:55")
        TestData.saveUser("Watch", "66:77:88:99:AA:BB")
        val main = home()
        // The find button draws its own white GradientDrawable rather than sharing the card's
        // fill.
        assertEquals(Color.WHITE, (findButton(main, 1).background as GradientDrawable).color!!.defaultColor)
        findButton(main, 1).performClick()
        assertTrue(shadowOf(main).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        // Calling onRequestPermissionsResult directly grants nothing, so the permissions are
        // granted for real before the answer is replayed.
        TestData.grantAll()
        answer(main, PackageManager.PERMISSION_GRANTED)
        // Bluetooth is not yet turned on here, so the granted answer produces the toast instead of
        // the finder.
        assertEquals(main.getString(R.string.please_turn_on_your_bluetooth), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(main).nextStartedActivity)
        TestData.bluetoothOn()
        // The second click with Bluetooth on is expected to open the finder without another
        // permission round.
        findButton(main, 1).performClick()
        val finder = shadowOf(main).nextStartedActivity
        assertEquals(DeviceFindAndCongretulationActvitiy::class.java.name, finder.component!!.className)
        // The address is Watch's, which confirms that row 1 maps to the second saved device.
        assertEquals("66:77:88:99:AA:BB", finder.getStringExtra("FindDevieAddress"))
    }

    /** The Bluetooth switch asks the system to enable, then to disable the adapter; state broadcasts move the switch. */
    @Test
    fun bluetoothSwitchTurnsAdapterOnAndOff() {
        TestData.grantAll()
        val main = home()
        val switch = main.binding.navMainView.scBluetoothService
        // The adapter starts off here, so the switch is unchecked. A click only asks the system,
        // and the switch moves on the state broadcast.
        assertFalse(switch.isChecked)
        switch.performClick()
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(main).nextStartedActivityForResult.intent.action)
        adapterTurns(BluetoothAdapter.STATE_ON)
        assertTrue(switch.isChecked)
        switch.performClick()
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISABLE, shadowOf(main).nextStartedActivityForResult.intent.action)
        adapterTurns(BluetoothAdapter.STATE_OFF)
        assertFalse(switch.isChecked)
    }

    private fun adapterTurns(state: Int) {
        // The shadow's enabled flag is set before the broadcast, so a receiver that reads the
        // adapter sees the new state.
        shadowOf(TestData.adapter).setEnabled(state == BluetoothAdapter.STATE_ON)
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state))
        TestData.idle()
    }

    /** Share starts a chooser with the message; update and rate lead to the store listing; licenses open. */
    @Test
    fun drawerShareUpdateRateAndLicenses() {
        val main = home()
        val store = "market://details?id=${app.packageName}"
        main.binding.llShareApp.performClick()
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the real share intent in EXTRA_INTENT, and the text is read from that
        // intent.
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val text = share.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.startsWith(main.getString(R.string.share_app_message)))
        // Splitting on the store host and subtracting one counts its occurrences, so the link must
        // appear exactly once; a text with one link splits into two parts.
        assertEquals(1, text.split("play.google.com").size - 1)
        main.binding.llCheckUpdate.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnUpdate).performClick()
        assertEquals(store, shadowOf(main).nextStartedActivity.dataString)
        main.binding.llRateApp.performClick()
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(store, shadowOf(main).nextStartedActivity.dataString)
        main.binding.llLicenses.performClick()
        // The captured intent is built into a real activity to check that the license text
        // mentions Room.
        val licenses = Robolectric.buildActivity(LicenseDetailActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertTrue(licenses.findViewById<TextView>(R.id.tvLicenses).text.contains("Room"))
    }

    /** Offline, privacy shows the no-internet dialog; online it opens its url; the remove-ads purchase leaves ads on. */
    @Test
    fun drawerPrivacyNoInternetAndRemoveAds() {
        // The flag is stored before home is built, so it is already set when home is set up.
        AppPref.getInstance().setValue("IS_FROM_PLAY_STORE", true)
        online(false)
        val main = home()
        main.binding.llPrivacy.performClick()
        // Offline, the dialog's OK button is on screen and no activity starts.
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnOk).isShown)
        assertNull(shadowOf(main).nextStartedActivity)
        online(true)
        main.binding.llPrivacy.performClick()
        val privacy = Robolectric.buildActivity(PrivacyPolicyActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // The privacy screen must load exactly the url passed to it in the "url" extra.
        assertEquals(privacy.intent.getStringExtra("url"), shadowOf(privacy.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        assertEquals(View.VISIBLE, main.binding.llInApp.visibility)
        main.binding.llInApp.performClick()
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // After the purchase dialog's positive button, REMOVE_ADS_KEY is still false and the
        // in-app icon stays visible.
        assertFalse(AppPref.getInstance().sharedPreferences.getBoolean("REMOVE_ADS_KEY", false))
        assertEquals(View.VISIBLE, main.binding.navMainView.ivInApp.visibility)
    }

    /** Back on home opens the exit screen; its yes comes back as the exit result and home finishes. */
    @Test
    fun backOpensExitWhoseYesFinishesHome() {
        val main = home()
        // A down and an up event together make one full back press.
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        val asked = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(ExitActivity::class.java.name, asked.component!!.className)
        val exit = Robolectric.buildActivity(ExitActivity::class.java, asked).setup().get()
        exit.findViewById<View>(R.id.btnYes).performClick()
        // The exit screen's yes finishes only the exit screen. Home finishes once that result is
        // delivered back through receiveResult.
        assertTrue(exit.isFinishing)
        assertFalse(main.isFinishing)
        shadowOf(main).receiveResult(asked, shadowOf(exit).resultCode, shadowOf(exit).resultIntent)
        assertTrue(main.isFinishing)
    }

    /** Denied permissions (find, Bluetooth switch, auto-connect) show the rationale dialog, not the next step; its OK opens the app's settings. */
    @Test
    fun deniedPermissionsShowRationaleInstead() {
        TestData.saveUser("Buds", "00:11:22:33:44:55")
        TestData.bluetoothOn()
        val main = home()
        findButton(main, 0).performClick()
        answer(main, PackageManager.PERMISSION_DENIED)
        // A denied location answer on find brings up the location rationale and no finder.
        assertEquals(main.getString(R.string.permission_location), rationaleTitle())
        main.binding.navMainView.scBluetoothService.performClick()
        answer(main, PackageManager.PERMISSION_DENIED)
        assertEquals(main.getString(R.string.permission_bluetooth), rationaleTitle())
        // Bluetooth is on, so the switch starts checked; the denied answer leaves it checked.
        assertTrue(main.binding.navMainView.scBluetoothService.isChecked)
        // Notifications are granted first, so the denied auto-connect answer produces the nearby
        // rationale.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        main.binding.navMainView.swAutoConnect.performClick()
        answer(main, PackageManager.PERMISSION_DENIED)
        assertEquals(main.getString(R.string.near_by_permission), rationaleTitle())
        assertFalse(main.binding.navMainView.swAutoConnect.isChecked)
        assertNull(shadowOf(main).nextStartedActivity)
        // None of the three denials starts an activity or a service.
        assertNull(shadowOf(app).nextStartedService)
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val settings = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The rationale's OK opens this app's details page in system settings, addressed by a
        // package: URI.
        assertEquals("package:${app.packageName}", settings.dataString)
    }

    /** With GPS off, find shows the action dialog instead of the finder; its confirm asks Play services for the location setting and survives its answer. */
    @Test
    fun gpsOffShowsActionDialog() {
        TestData.saveUser("Buds", "00:11:22:33:44:55")
        TestData.grantAll()
        TestData.bluetoothOn()
        // Only the GPS provider is disabled. Permissions and Bluetooth are already satisfied, so
        // the GPS check is the one that blocks find.
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        val main = home()
        findButton(main, 0).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertNull(shadowOf(main).nextStartedActivity)
        dialog.findViewById<View>(R.id.btnConfirm).performClick()
        assertFalse(dialog.isShowing)
        // Gives the asynchronous location-settings request 20 rounds of sleeping and idling to
        // answer. After that, no activity has started and home is still alive.
        repeat(20) { Thread.sleep(20); TestData.idle(100) }
        assertNull(shadowOf(main).nextStartedActivity)
        assertFalse(main.isFinishing)
    }
}
