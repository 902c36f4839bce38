/*
 * Robolectric tests that open the finder screen with a target address in the "FindDevieAddress"
 * extra and feed it fake discovery results. start returns the activity controller so a test can
 * destroy the screen later, and open returns only the activity. Both run the looper for 1200 ms
 * after setup. found broadcasts ACTION_FOUND with an RSSI, and the assertions then read distance
 * text, band icons, status and the not-found panel from the binding. Every test starts with all
 * permissions granted and Bluetooth and GPS on.
 */
package com.symedor.findlostbtdevices

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.Intent
import android.view.View
import com.symedor.findlostbtdevices.TestData.adapter
import com.symedor.findlostbtdevices.TestData.app
import com.symedor.findlostbtdevices.TestData.device
import com.symedor.findlostbtdevices.TestData.idle
import com.symedor.findlostbtdevices.activities.DeviceFindAndCongretulationActvitiy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/** The finder (DeviceFindAndCongretulationActvitiy). */
@RunWith(RobolectricTestRunner::class)
class FinderTest {
    /**
     * Created on first use and shared by start and every found call in the same test, so the
     * screen and the broadcasts name one address.
     */
    private val target by lazy { device("00:11:22:33:44:0A", "Lost Tag") }

    @Before
    fun setUp() { TestData.grantAll(); TestData.bluetoothOn(); TestData.gpsOn() }

    private fun start() = Robolectric.buildActivity(
        DeviceFindAndCongretulationActvitiy::class.java,
        Intent(app, DeviceFindAndCongretulationActvitiy::class.java).putExtra("FindDevieAddress", target.address)
    ).setup().also { idle(1200) }

    private fun open() = start().get()

    /** Discovery is started off the main thread; this waits a while for it. */
    private fun discovering(): Boolean {
        // Polls up to 50 times with 10 ms sleeps, so discovery has about half a second to begin
        // before this returns false.
        repeat(50) { if (adapter.isDiscovering) return true; Thread.sleep(10) }
        return false
    }

    private fun found(d: BluetoothDevice, rssi: Int) {
        // Android carries EXTRA_RSSI as a short, so the Int is narrowed before it is put in; a
        // receiver reading a short extra would not see an Int extra.
        app.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d).putExtra(BluetoothDevice.EXTRA_RSSI, rssi.toShort()))
        idle()
    }

    /** The target's signal shows its distance and the near icon; "found" shows the congratulation; another device only leads to not-found after the timeout. */
    @Test
    fun findsTargetThenCongratulatesOrTimesOut() {
        val act = open()
        val b = act.binding
        assertEquals(act.getString(R.string.finding_your_bluetooth_device) + " Lost Tag", b.tvStatus.text.toString())
        found(target, -60)
        // An RSSI of -60 is shown as 0.4, which falls in the near band.
        assertEquals("0.4", b.tvDistance.text.toString())
        assertEquals(View.VISIBLE, b.ivDeviceNear.visibility)
        assertEquals(View.VISIBLE, b.tvFound.visibility)
        b.tvFound.performClick(); idle()
        assertEquals(act.getString(R.string.congratulations_you_find_your_device_successfully), b.tvStatus.text.toString())
        assertEquals(View.VISIBLE, b.tvFoundDone.visibility)

        // The second screen looks for the same target but only ever hears a different address, so
        // nothing near it is reported.
        val other = open().binding
        found(device("00:11:22:33:44:0B", "Other"), -50)
        assertEquals(View.GONE, other.llNotFound.visibility)
        // Idling 11500 ms moves the clock past the search timeout. After that the not-found panel
        // is visible and the done button reads OK.
        idle(11500)
        assertEquals(View.VISIBLE, other.llNotFound.visibility)
        assertEquals(act.getString(R.string.ok), other.tvFoundDone.text.toString())
    }

    /** Distance text and band icon: up to 0.8 m near, up to 2.8 m middle, up to 10 m far. */
    @Test
    fun distanceBandsFollowTheShownDistance() {
        val b = open().binding
        val icons = listOf(b.ivDeviceNear, b.ivDeviceMiddle, b.ivDeviceFar)
        // Each triple holds an RSSI, the expected text and the index of the visible icon. -71
        // still shows 0.8 and near, -93 shows 2.8 and middle, and -95 jumps to 3.2 and far, so the
        // cases sit on both sides of each band edge.
        for ((rssi, text, band) in listOf(Triple(-60, "0.4", 0), Triple(-71, "0.8", 0), Triple(-80, "1.3", 1),
            Triple(-93, "2.8", 1), Triple(-95, "3.2", 2), Triple(-115, "10.0", 2))) {
            found(target, rssi)
            assertEquals(text, b.tvDistance.text.toString())
            // The message names the failing RSSI. indexOfFirst gives -1 when no icon is visible,
            // so a missing icon also fails here.
            assertEquals("rssi $rssi", band, icons.indexOfFirst { it.visibility == View.VISIBLE })
        }
    }

    /** Without the scan permission no discovery starts. */
    @Test
    fun withoutScanPermissionNoDiscovery() {
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_SCAN)
        open()
        assertFalse(discovering())
    }

    /** A connected target's profiles are dropped for the search: a headset without the hidden disconnect is still closed; leaving without back reconnects A2DP and stops discovery. */
    @Test
    fun connectedTargetIsRestoredWhenTheScreenGoes() {
        val connects = mutableListOf<String>()
        val disconnects = mutableListOf<String>()
        TestData.a2dpProxy(connects, disconnects)
        // This proxy implements only equals, by identity, and returns null for every other call,
        // so it offers no disconnect of its own.
        val headset = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BluetoothProfile::class.java)) { p, m, args ->
            if (m.name == "equals") p === args[0] else null
        } as BluetoothProfile
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset)
        shadowOf(target).setConnected(true)
        val finder = start()
        // Once setup has run, the connected target's address has been disconnected once through
        // A2DP and the headset proxy has been closed.
        assertEquals(listOf(target.address), disconnects)
        assertFalse(shadowOf(adapter).hasActiveProfileProxy(BluetoothProfile.HEADSET))
        assertTrue(discovering())
        // A fresh A2DP proxy records only connects. After destroy, the target is expected to be
        // connected again and discovery stopped.
        TestData.a2dpProxy(connects)
        finder.destroy()
        assertEquals(listOf(target.address), connects)
        assertFalse(adapter.isDiscovering)
    }
}
