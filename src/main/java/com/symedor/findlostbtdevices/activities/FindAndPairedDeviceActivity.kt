/*
 * Shows two lists of Bluetooth devices: the bonded ones and the ones found by discovery. Taps act
 * according to a mode read from the launching intent. Mode 0 opens
 * DeviceFindAndCongretulationActvitiy for the tapped device's address, while mode 2 bonds found
 * devices and lets bonded ones be unbonded, connected, disconnected or saved as User rows in the
 * Room database. Two broadcast receivers feed the found list and react to discovery, bond,
 * connection and battery events; mainReceiver is registered in init, while discoveryReceiver is
 * registered again on each rescan and removed by stopScan. foundDevices and pairedDevices are what
 * the adapters show, the Copy lists keep the original order for the no-sort choice, and the
 * filtered lists hold search results. init must run before any receiver or click handler, since
 * they all use the lateinit Bluetooth and location fields.
 */
package com.symedor.findlostbtdevices.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.PopupWindow
import android.widget.SearchView
import androidx.core.content.ContextCompat
import app.adapter.NearbyDevicesAdapter
import app.databinding.ActivityFindAndPairedDeviceBinding
import app.helpers.ActivityHelper
import app.helpers.createSplashIntent
import app.helpers.hasGpsProvider
import app.helpers.hideKeyboard
import app.helpers.isDeviceConnected
import app.helpers.showNotification
import app.helpers.DialogHelper
import listeners.CompletionListener
import app.listeners.PairedDeviceListener
import listeners.SearchCancelCallback
import interfaces.SearchView2
import com.symedor.findlostbtdevices.R
import com.symedor.findlostbtdevices.application.BaseApplication
import com.symedor.findlostbtdevices.datalayers.RoomDatabase.AppDatabase
import com.symedor.findlostbtdevices.datalayers.RoomDatabase.User
import java.lang.reflect.Method
import java.util.Locale
import java.util.concurrent.ThreadLocalRandom
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Passes itself as the listener to the adapters, drop-down popups and searching dialogs it
 * creates, so their callbacks land in the override methods below.
 */
class FindAndPairedDeviceActivity :
    BaseActivity<ActivityFindAndPairedDeviceBinding>(ActivityFindAndPairedDeviceBinding::inflate),
    SearchView2, View.OnClickListener, CompletionListener, PairedDeviceListener,
    SearchCancelCallback {

    /**
     * Screen mode from the intent extra "FindOrPairedDevicesOpen", default 0. Only 0 and 2 have
     * branches, so with any other value taps and popup choices do nothing and the toolbar gets no
     * mode-specific setup, though updateToolbarForMode still starts a scan.
     */
    private var mode = 0
    private lateinit var bluetoothManager: BluetoothManager
    private lateinit var bluetoothAdapter: BluetoothAdapter
    private lateinit var locationManager: LocationManager
    /**
     * Set true by onCancel and by a BOND_NONE broadcast; set false by a manual rescan, an unpair
     * and back. While it is true, a finished discovery leaves the rescan button hidden and a
     * BOND_NONE broadcast does not trigger a new scan.
     */
    private var isPairing = false
    private var isDiscovering = false
    /**
     * Starts true and is cleared once a tap opens the locating screen; onBackPressed shows an
     * interstitial only while it is still true.
     */
    private var isAutoScan = true
    /**
     * True after the search field gains focus; while set, the back button clears the search
     * instead of leaving the screen.
     */
    private var isSearchFocused = false
    /**
     * Row index of the last tapped device in mode 2. onFindPairedClick stores the tapped found row
     * here for the bond broadcasts, and onMyDeviceClick stores the tapped bonded row for the popup
     * actions in onItemSelected.
     */
    private var selectedPosition = 0
    /**
     * Discovered devices as shown by foundAdapter. New devices are inserted at the front, and the
     * list is cleared on each manual rescan.
     */
    private var foundDevices = ArrayList<BluetoothDevice?>()
    private var pairedDevices = ArrayList<BluetoothDevice?>()
    /**
     * Bonded devices in the order bondedDevices returned them, restored by the no-sort popup
     * choice.
     */
    private var pairedDevicesCopy = ArrayList<BluetoothDevice?>()
    /**
     * Each discovered device in discovery order, kept next to foundDevices so the no-sort choice
     * can undo a sort.
     */
    private var foundDevicesCopy = ArrayList<BluetoothDevice?>()
    /**
     * Search results over pairedDevices. While non-empty, tap positions in mode 0 index this list
     * instead of the full one.
     */
    private val filteredPairedDevices = ArrayList<BluetoothDevice?>()
    /**
     * Search results over foundDevices, also refilled with the whole found list when mainReceiver
     * sees discovery finish. While non-empty, tap positions index this list.
     */
    private val filteredFoundDevices = ArrayList<BluetoothDevice?>()

    /**
     * Saved User rows, reloaded from the database after an insert or a bond change and handed to
     * bondedAdapter together with pairedDevices.
     */
    private var users = ArrayList<User>()

    private var foundAdapter: NearbyDevicesAdapter? = null
    private var bondedAdapter: NearbyDevicesAdapter? = null

    /**
     * Pairing progress dialog opened on BOND_BONDING. It is dismissed and nulled on BOND_NONE,
     * BOND_BONDED or onCancel, so a later event never dismisses it twice.
     */
    private var dialog: Dialog? = null
    /**
     * Current drop-down popup, either the sort popup or the per-device popup; onItemSelected
     * dismisses it before acting on the choice.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * Handles discovery, adapter state, bond, connection and battery broadcasts for the whole
     * screen. Each event is dropped without any effect when the runtime permissions checked first
     * are missing.
     */
    private var mainReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            var device: BluetoothDevice? = null

            // On API 31 and later, the connect, scan and fine-location grants are all required;
            // earlier versions only need fine location.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                ) {
                    return
                }
            } else {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return
                }
            }

            // Null for actions that carry no device extra, such as discovery start and finish or
            // adapter state changes, which is why later uses go through null checks or safe calls.
            device =
                intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)

            when (intent.action) {
                BluetoothDevice.ACTION_FOUND -> {
                    // Results are arriving, so the rescan button and the empty label for found
                    // devices are hidden until discovery finishes.
                    binding!!.toolbarLayout.ivAllAdd.visibility = View.GONE
                    binding!!.tvNoFoundDevices.visibility = View.GONE

                    if (device != null) {
                        // Looks up, by reflection, the method whose name is held in a string
                        // resource and that takes one primitive boolean, then calls it with true
                        // on the found device. A failed lookup or call is only printed, and the
                        // device is still added below.
                        try {
                            val setPairingConfirmation = device::class.java.getMethod(
                                getString(R.string.setpairingconfirmation_key),
                                Boolean::class.javaPrimitiveType
                            )
                            if (setPairingConfirmation != null)
                                setPairingConfirmation.invoke(device, true)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // The first device seeds the list without the duplicate or bonded checks.
                    // Later devices are skipped when their address is already listed, when they
                    // have no name, or when pairedDevices contains them. For example, with [A]
                    // listed, finding B and then C gives [C, B, A].
                    if (foundDevices.size < 1) {
                        if (device != null && device.name != null) {
                            foundDevices.add(device)
                            foundDevicesCopy.add(device)
                        }
                    } else {
                        // Compares addresses across the whole list rather than stopping at the
                        // first match; any match marks the device as already known.
                        var isNewDevice = true
                        for (i in foundDevices.indices) {
                            if (device?.address == foundDevices[i]?.address) isNewDevice = false
                        }
                        if (isNewDevice && device != null && device.name != null) {
                            // contains relies on BluetoothDevice equality, which compares
                            // addresses, so a bonded device never enters the found list here. This
                            // receiver does not notify foundAdapter itself; the list reaches the
                            // adapter when discovery finishes.
                            if (!pairedDevices.contains(device)) {
                                foundDevices.add(0, device)
                                foundDevicesCopy.add(0, device)
                            }
                        }
                    }
                }

                // Discovery has begun: the rescan button is hidden and the progress bar shown
                // until the finished broadcast arrives.
                BluetoothAdapter.ACTION_DISCOVERY_STARTED -> {
                    isDiscovering = true
                    binding!!.toolbarLayout.ivAllAdd.visibility = View.GONE
                    binding!!.progressBar.visibility = View.VISIBLE
                }

                // When discovery ends, the scan visuals are hidden, and the rescan button comes
                // back unless isPairing is set.
                BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> {
                    binding!!.progressBar.visibility = View.GONE
                    isDiscovering = false
                    binding!!.scanAnimation.visibility = View.GONE
                    binding!!.tvScanning.visibility = View.GONE
                    if (!isPairing) {
                        binding!!.toolbarLayout.ivAllAdd.visibility = View.VISIBLE
                    }
                    updateEmptyState()
                    // filteredFoundDevices is refilled with the whole found list and handed to
                    // foundAdapter, so any search results shown during the scan are replaced by
                    // the full list.
                    filteredFoundDevices.clear()
                    for (foundDevice in foundDevices) {
                        filteredFoundDevices.add(foundDevice)
                    }
                    foundAdapter?.setModeAndDevices(mode, filteredFoundDevices)
                }

                // When the adapter reports STATE_OFF, any running discovery is cancelled after the
                // same permission check; other adapter states are ignored.
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
                    if (state == BluetoothAdapter.STATE_OFF) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED ||
                                ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED ||
                                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            ) {
                                return
                            }
                        } else {
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                return
                            }
                        }
                        bluetoothAdapter.cancelDiscovery()
                    }
                }

                // In mode 2 reloads the bonded devices and saved users, provided selectedPosition
                // lies between 0 and pairedDevices.size inclusive; other modes do nothing.
                BluetoothAdapter.ACTION_REQUEST_ENABLE -> {
                    if (selectedPosition >= 0 && selectedPosition <= pairedDevices.size) {
                        if (mode == 2) {
                            loadPairedDevices()
                            loadUsers()
                        }
                    } else {
                        return
                    }
                }

                BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                    // Ignored once the activity is finishing, because every branch below touches
                    // the binding or shows dialogs.
                    if (this@FindAndPairedDeviceActivity.isFinishing) return
                    else {
                        // The bond handlers run only when selectedPosition lies between 0 and the
                        // larger of the two list sizes inclusive; updateEmptyState runs either
                        // way.
                        if (selectedPosition >= 0 && selectedPosition <= maxOf(foundDevices.size, pairedDevices.size)) {
                            when (intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR)) {
                                // Bonding failed or the bond was removed. The pairing dialog is
                                // closed, the bonded list and users are reloaded and the row's
                                // selection is cleared. If isPairing was false, it is set and a
                                // click on the toolbar button goes through onClick, which starts a
                                // fresh scan and clears isPairing again when Bluetooth and
                                // location are on.
                                BluetoothDevice.BOND_NONE -> {
                                    if (dialog != null) {
                                        dialog!!.dismiss()
                                        dialog = null
                                    }
                                    loadPairedDevices()
                                    loadUsers()
                                    foundAdapter?.setSelectionState(selectedPosition, false)
                                    if (!isPairing) {
                                        isPairing = true
                                        binding!!.toolbarLayout.ivAllAdd.performClick()
                                    }
                                    binding!!.toolbarLayout.ivAllAdd.visibility = View.VISIBLE
                                    showMessage(
                                        getString(R.string.is_not_paired, device?.getName()),
                                        true
                                    )
                                }

                                // Hides the rescan button while bonding is in progress. On API 31
                                // and later it stops here without the connect grant, so no dialog
                                // is shown.
                                BluetoothDevice.BOND_BONDING -> {
                                    binding!!.toolbarLayout.ivAllAdd.visibility = View.GONE
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                        if (ContextCompat.checkSelfPermission(this@FindAndPairedDeviceActivity, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED
                                        ) {
                                            return
                                        }
                                    }

                                    isDiscovering = false
                                    // Stored in dialog so that the later BOND_NONE or BOND_BONDED
                                    // broadcast, or onCancel, can close it.
                                    dialog = DialogHelper.showSearchingDialog(
                                        this@FindAndPairedDeviceActivity,
                                        resources.getString(R.string.bluetooth_effect_main_json),
                                        resources.getString(R.string.please_wait_your_device_is_pair), true, this@FindAndPairedDeviceActivity
                                    )
                                }

                                // Bonding succeeded: the dialog is closed and a message names the
                                // device.
                                BluetoothDevice.BOND_BONDED -> {
                                    if (dialog != null) {
                                        dialog!!.dismiss()
                                        dialog = null
                                    }
                                    showMessage(
                                        getString(R.string.is_paired, device?.getName()), true
                                    )
                                    // Removes the found row at selectedPosition, appends the
                                    // device to pairedDevices and shows that list in bondedAdapter
                                    // with mode 2, so the device moves from one list to the other.
                                    foundAdapter?.removeDeviceAt(selectedPosition, false)
                                    pairedDevices.add(device)
                                    bondedAdapter?.setModeAndDevices(2, pairedDevices)
                                    binding!!.toolbarLayout.ivAllAdd.visibility = View.VISIBLE
                                }
                            }
                        }
                        updateEmptyState()
                    }
                }

                // Passes selectedPosition, false and the saved users to bondedAdapter on a
                // disconnect, only when the position lies between 0 and pairedDevices.size
                // inclusive.
                BluetoothDevice.ACTION_ACL_DISCONNECTED -> {
                    if (selectedPosition >= 0 && selectedPosition <= pairedDevices.size) {
                        if (bondedAdapter == null) return
                        else bondedAdapter?.setSelectionWithUsers(selectedPosition, false, users)
                    } else return
                }

                // Same call as the disconnect branch, so the bonded list is refreshed with the
                // users whichever way the link changed.
                BluetoothDevice.ACTION_ACL_CONNECTED -> {
                    if (selectedPosition >= 0 && selectedPosition <= pairedDevices.size) {
                        if (bondedAdapter == null) return
                        else bondedAdapter?.setSelectionWithUsers(selectedPosition, false, users)
                    } else return
                }

                "android.bluetooth.device.action.BATTERY_LEVEL_CHANGED" -> {

                    // For each bonded device and each saved user, reads the battery level of the
                    // user's device through a method named by a string resource, then compares
                    // addresses. The first user that matches a bonded address and has
                    // isBatteryAlert set ends the handling, and posts a notification when the
                    // level is 10 or less. With bonded [A, B] and users [B with alert], the pass
                    // over A reads B's level but matches nothing; the pass over B notifies at a
                    // level of 7 and not at 11.
                    if (selectedPosition >= 0 && selectedPosition <= pairedDevices.size) {
                        if (pairedDevices.isEmpty()) return

                        for (pairedDevice in pairedDevices) {
                            for (user in users) {
                                val remoteDevice = bluetoothAdapter.getRemoteDevice(user?.deviceAddress)
                                val getBatteryLevel = remoteDevice.javaClass
                                    .getMethod(getString(R.string.getbatterylevel_key))
                                // The level comes from the user's address through getRemoteDevice,
                                // not from the bonded device object, and it is read before the
                                // address comparison.
                                val batteryLevelInt = getBatteryLevel.invoke(remoteDevice) as Int
                                if (pairedDevice?.address.equals(user?.deviceAddress, false)) {
                                    if (user != null && user.isBatteryAlert) {
                                        if (batteryLevelInt <= 10) {
                                            // The first argument is the package name with a fixed
                                            // suffix, the id comes from
                                            // BaseApplication.generateUniqueId, and the tap target
                                            // is built by createSplashIntent.
                                            this@FindAndPairedDeviceActivity.showNotification(
                                                context.packageName + "ANDROIDNF",
                                                (applicationContext as BaseApplication).generateUniqueId(),
                                                resources.getString(R.string.app_name),
                                                resources.getString(R.string.device_battery_low_notification_msg),
                                                context.createSplashIntent()
                                            )
                                        }
                                        // Only the first matching saved device is handled
                                        return
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Narrower receiver for discovery only, registered by registerDiscoveryReceiver and
     * unregistered by stopScan. Unlike mainReceiver, it hands each new device to foundAdapter
     * right away and does not rebuild the filtered list when discovery ends.
     */
    private var discoveryReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            var device: BluetoothDevice? = null

            // Same permission gate as mainReceiver: connect, scan and fine location on API 31 and
            // later, only fine location before.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                ) {
                    return
                }
            } else {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return
                }
            }

            device =
                intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)

            when (intent.action) {
                BluetoothDevice.ACTION_FOUND -> {
                    binding!!.toolbarLayout.ivAllAdd.visibility = View.GONE
                    binding!!.tvNoFoundDevices.visibility = View.GONE

                    // Same reflective call as in mainReceiver: the resource-named method with one
                    // boolean parameter, invoked with true, with failures printed.
                    if (device != null) {
                        try {
                            val setPairingConfirmation = device::class.java.getMethod(
                                getString(R.string.setpairingconfirmation_key),
                                Boolean::class.javaPrimitiveType
                            )
                            if (setPairingConfirmation != null)
                                setPairingConfirmation.invoke(device, true)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // Same adding rules as mainReceiver. Both receivers get ACTION_FOUND, so
                    // whichever one runs second finds the address already listed and adds nothing.
                    if (foundDevices.size < 1) {
                        if (device != null && device.name != null) {
                            foundDevices.add(device)
                            foundDevicesCopy.add(device)
                        }
                    } else {
                        var isNewDevice = true
                        for (i in foundDevices.indices) {
                            if (device?.address == foundDevices[i]?.address) isNewDevice = false
                        }
                        if (isNewDevice && device != null && device.name != null) {
                            if (!pairedDevices.contains(device)) {
                                foundDevices.add(0, device)
                                foundDevicesCopy.add(0, device)
                                // Hands both the front-inserted list and its copy to foundAdapter,
                                // so a new row appears while the scan is still running.
                                foundAdapter?.updateDeviceLists(
                                    foundDevices, foundDevicesCopy
                                )
                            }
                        }
                    }
                }

                BluetoothAdapter.ACTION_DISCOVERY_STARTED -> {
                    isDiscovering = true
                    binding!!.toolbarLayout.ivAllAdd.visibility = View.GONE
                    binding!!.progressBar.visibility = View.VISIBLE
                }

                // Resets the scan visuals and the empty labels only; the found list and its filter
                // are left as they are.
                BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> {
                    binding!!.progressBar.visibility = View.GONE
                    isDiscovering = false
                    binding!!.scanAnimation.visibility = View.GONE
                    binding!!.tvScanning.visibility = View.GONE
                    if (!isPairing) {
                        binding!!.toolbarLayout.ivAllAdd.visibility = View.VISIBLE
                    }
                    updateEmptyState()
                }
            }
        }
    }

    override fun getCompleteListener(): SearchView2? {
        return this
    }

    /**
     * Handles a tap on a discovered row. In mode 0, with Bluetooth on and GPS available, it stops
     * scanning, resets the scan views and opens DeviceFindAndCongretulationActvitiy with the row's
     * address under "FindDevieAddress". In mode 2 it records the row and starts bonding.
     */
    override fun onFindPairedClick(position: Int, fromIcon: Boolean, view: View?) {
        when (mode) {
            0 -> {
                if (bluetoothAdapter.isEnabled) {
                    // Needs the GPS provider to be both enabled and present according to
                    // hasGpsProvider; otherwise only a message is shown and nothing changes.
                    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && hasGpsProvider(this)) {
                        stopScan()
                        binding!!.progressBar.visibility = View.GONE
                        isDiscovering = false
                        binding!!.scanAnimation.visibility = View.GONE
                        binding!!.tvScanning.visibility = View.GONE
                        binding!!.toolbarLayout.ivAllAdd.visibility = View.GONE
                        updateEmptyState()
                        // Clearing isAutoScan stops onBackPressed from showing an interstitial
                        // later.
                        this.isAutoScan = false
                        val intent = Intent(
                            this,
                            DeviceFindAndCongretulationActvitiy::class.java
                        )

                        // After a search, the adapter shows filteredFoundDevices, so the position
                        // indexes that list. An empty filter means the full list is on screen.
                        if (!filteredFoundDevices.isEmpty()) {
                            intent.putExtra("FindDevieAddress", filteredFoundDevices[position]?.address)
                        } else {
                            intent.putExtra("FindDevieAddress", foundDevices[position]?.address)
                        }
                        intent.putExtra("WidgetToMainActivity", false)
                        openScreen(intent)
                    } else {
                        showMessage(
                            getString(R.string.location_is_disable_please_turn_on),
                            true
                        )
                        return
                    }
                } else {
                    showMessage(
                        getString(R.string.bluetooth_is_disable_please_turn_on),
                        true
                    )
                    return
                }
            }

            2 -> {
                // Stops discovery before bonding and hides the rescan button. On API 31 and later
                // it returns silently without the connect and scan grants.
                stopScan()
                binding!!.toolbarLayout.ivAllAdd.visibility = View.GONE
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED
                    ) {
                        return
                    }
                }

                if (bluetoothAdapter.isEnabled) {
                    // selectedPosition is stored before the bounds check, so the bond broadcasts
                    // in mainReceiver refer to this row.
                    selectedPosition = position
                    if (position >= 0 && position < foundDevices.size) {
                        foundAdapter?.setSelectedItem(position, true)
                        // Bonding is started by reflection, and the call returns at once. Progress
                        // arrives later as ACTION_BOND_STATE_CHANGED broadcasts, which
                        // mainReceiver turns into the dialog, the messages and the move between
                        // lists.
                        createBond(if (filteredFoundDevices.isEmpty()) foundDevices[position] else filteredFoundDevices[position])
                    }
                } else {
                    showMessage(
                        getString(R.string.bluetooth_is_disable_please_turn_on),
                        true
                    )
                }
            }
        }
    }

    /**
     * Handles a tap on a bonded row. Mode 0 works like onFindPairedClick but uses the bonded
     * lists. Mode 2 opens the unpair and connect popup when the icon was tapped, and otherwise
     * saves the device as a User row.
     */
    override fun onMyDeviceClick(position: Int, fromIcon: Boolean, view: View?) {
        when (mode) {
            0 -> {
                if (bluetoothAdapter.isEnabled) {
                    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && hasGpsProvider(this)) {
                        // Cleared before leaving, so onBackPressed later skips the interstitial.
                        isAutoScan = false
                        stopScan()
                        binding!!.progressBar.visibility = View.GONE
                        isDiscovering = false
                        binding!!.scanAnimation.visibility = View.GONE
                        binding!!.tvScanning.visibility = View.GONE
                        binding!!.toolbarLayout.ivAllAdd.visibility = View.GONE
                        updateEmptyState()
                        val intent = Intent(
                            this,
                            DeviceFindAndCongretulationActvitiy::class.java
                        )

                        // The position indexes filteredPairedDevices while a search has results,
                        // and pairedDevices otherwise.
                        if (!filteredPairedDevices.isEmpty()) {
                            intent.putExtra("FindDevieAddress", filteredPairedDevices[position]?.address)
                        } else {
                            intent.putExtra("FindDevieAddress", pairedDevices[position]?.address)
                        }
                        intent.putExtra("WidgetToMainActivity", false)

                        openScreen(intent)
                    } else {
                        showMessage(
                            getString(R.string.location_is_disable_please_turn_on),
                            true
                        )
                        return
                    }
                } else {
                    showMessage(
                        getString(R.string.bluetooth_is_disable_please_turn_on),
                        true
                    )
                    return
                }
            }

            // selectedPosition is what onItemSelected uses later to pick the bonded device for the
            // chosen popup action.
            2 -> {
                selectedPosition = position
                if (fromIcon) {
                    // The popup items come from buildDeviceOptions, so index 0 means unpair and
                    // index 1 means connect or disconnect; the choice comes back through
                    // onItemSelected.
                    popupWindow = DialogHelper.showDropDownPopup(
                        view, buildDeviceOptions(position), this@FindAndPairedDeviceActivity,
                        this, binding!!.tvFilterTemp
                    )
                } else addDeviceToDb(position)
            }
        }
    }

    /**
     * Receives both popups. In mode 0 it handles the sort popup from ivFilter: 0 for no sort, 1
     * for ascending and 2 for descending by name. In mode 2 it handles the per-device popup: 0 to
     * unpair, 1 to connect or disconnect.
     */
    override fun onItemSelected(position: Int) {
        popupWindow?.dismiss()
        popupWindow = null
        when (mode) {
            0 -> {
                when (position) {
                    // Restores both lists from their copies in discovery and bonded order, and
                    // removes from the found list any device that is also bonded.
                    0 -> {
                        foundDevices.clear()
                        foundDevices.addAll(foundDevicesCopy)
                        foundDevices.removeAll(pairedDevices.toSet())
                        pairedDevices.clear()
                        pairedDevices.addAll(pairedDevicesCopy)
                    }

                    1 -> {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED ||
                                ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED
                            ) {
                                return
                            }
                        }
                        // Names are compared case-insensitively, so "alpha", "Beta" and "gamma"
                        // stay in that order. The receivers add only found devices that have a
                        // non-null name.
                        foundDevices.sortWith(
                            compareBy<BluetoothDevice?, String>(String.CASE_INSENSITIVE_ORDER) { it!!.name }
                        )
                        // Bonded devices are removed from the found list so that no device appears
                        // in both lists.
                        foundDevices.removeAll(pairedDevices.toSet())
                        pairedDevices.sortWith(
                            compareBy<BluetoothDevice?, String>(String.CASE_INSENSITIVE_ORDER) { it!!.name }
                        )
                    }

                    2 -> {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED ||
                                ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED
                            ) {
                                return
                            }
                        }
                        // Descending order: sort ascending, then reverse
                        foundDevices.sortWith(
                            compareBy<BluetoothDevice?, String>(String.CASE_INSENSITIVE_ORDER) { it!!.name }
                        )
                        // Continuing the example, ["alpha", "Beta", "gamma"] becomes ["gamma",
                        // "Beta", "alpha"].
                        foundDevices.reverse()
                        foundDevices.removeAll(pairedDevices.toSet())
                        pairedDevices.sortWith(
                            compareBy<BluetoothDevice?, String>(String.CASE_INSENSITIVE_ORDER) { it!!.name }
                        )
                        pairedDevices.reverse()
                    }
                }
                // Clears any search before handing the full, reordered lists to both adapters, so
                // the sort covers every device rather than an old search result.
                resetSearchUi()
                foundAdapter?.setModeAndDevices(mode, foundDevices)
                bondedAdapter?.setModeAndDevices(mode, pairedDevices)
                updateEmptyState()
            }

            2 -> when (position) {
                // Unpair: sets the wait text and removes the bond of
                // pairedDevices[selectedPosition] by reflection. It then shows a dialog for 2000
                // ms, followed by a confirmation message; that message is timed and not tied to
                // the BOND_NONE broadcast that mainReceiver handles.
                0 -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if (ContextCompat.checkSelfPermission(
                                this,
                                Manifest.permission.BLUETOOTH_CONNECT
                            ) != PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(
                                this,
                                Manifest.permission.BLUETOOTH_SCAN
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            return
                        }
                    }
                    binding!!.tvPleaseWait.text =
                        getString(R.string.please_wait_your_device_is_unpair)
                    if (bluetoothAdapter.isEnabled) {
                        // Strict bounds here, so a position equal to the size does nothing.
                        if (selectedPosition >= 0 && selectedPosition < pairedDevices.size) {
                            this.isPairing = false
                            removeBond(pairedDevices[selectedPosition])
                            val dialog = DialogHelper.showSearchingDialog(
                                this@FindAndPairedDeviceActivity, resources.getString(
                                    R.string.bluetooth_effect_main_json
                                ), resources.getString(R.string.please_wait_your_device_is_unpair), false, this@FindAndPairedDeviceActivity
                            )
                            Handler(Looper.getMainLooper()).postDelayed({
                                dialog.dismiss()
                                showMessage(
                                    getString(R.string.your_device_is_unpaired), true
                                )
                            }, 2000)
                        }
                    } else showMessage(
                        getString(R.string.bluetooth_is_disable_please_turn_on),
                        true
                    )
                }

                // Reads the current connection state through isDeviceConnected and does the
                // opposite. A connected device gets connectProfile(false) and a dialog for 3000
                // ms; any other gets connectProfile(true) and a dialog for 2000 ms. Both branches
                // return, so the message below only shows when the adapter is off.
                1 -> {
                    if (
                            bluetoothAdapter
                                .getRemoteDevice(pairedDevices[selectedPosition]?.address).isDeviceConnected(
                            this
                        )
                    ) {
                        if (bluetoothAdapter.isEnabled) {
                            connectProfile(pairedDevices[selectedPosition], false)
                            val dialog = DialogHelper.showSearchingDialog(
                                this, resources
                                    .getString(R.string.bluetooth_effect_main_json), resources
                                    .getString(R.string.please_wait_your_device_is_disconnecttxt),
                                false, this
                            )
                            Handler(Looper.getMainLooper()).postDelayed(
                                { dismissConnectDialog(dialog) }, 3000
                            )
                            return
                        }
                    } else {
                        if (bluetoothAdapter.isEnabled) {
                            connectProfile(pairedDevices[selectedPosition], true)
                            val dialog = DialogHelper.showSearchingDialog(
                                this, resources
                                    .getString(R.string.bluetooth_effect_main_json), resources
                                    .getString(R.string.please_wait_your_device_is_connecttxt), false,
                                this
                            )
                            Handler(Looper.getMainLooper()).postDelayed(
                                { dismissDialog(dialog) }, 2000
                            )
                            return
                        }
                    }
                    showMessage(
                        getString(R.string.bluetooth_is_disable_please_turn_on),
                        true
                    )
                }
            }
        }
    }

    /**
     * ivAllAdd rescans. With Bluetooth on and GPS available, it clears the found and filtered
     * lists and isPairing, registers discoveryReceiver again (stopScan unregisters it) and starts
     * discovery. Otherwise it only shows a message, after the search has already been reset.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivAllAdd -> {
                resetSearchUi()
                if (bluetoothAdapter.isEnabled) {
                    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && hasGpsProvider(this)) {
                        foundDevices.clear()
                        foundDevicesCopy.clear()
                        filteredFoundDevices.clear()
                        isPairing = false
                        registerDiscoveryReceiver()
                        startScan()
                    } else showMessage(
                        getString(R.string.location_is_disable_please_turn_on),
                        true
                    )
                } else showMessage(
                    getString(R.string.bluetooth_is_disable_please_turn_on),
                    true
                )
            }

            R.id.ivSearch -> resetSearchUi()
            // Goes through the onBackPressed override, so a search is cleared first and the
            // cleanup runs before leaving.
            R.id.ivBack -> onBackPressed()
            R.id.ivFilter -> {
                // Hides the keyboard first so the sort popup is not covered; the choice comes back
                // through onItemSelected in mode 0.
                hideKeyboard()
                val items = buildSortOptions()
                popupWindow = DialogHelper.showDropDownPopup(
                    view, items, this@FindAndPairedDeviceActivity, this, binding!!.tvFilterTemp
                )
            }
        }
    }

    override fun onComplete() {
        ActivityHelper.refreshAdsState(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * Order matters here. mode must be read before updateToolbarForMode and setupAdapters, and the
     * Bluetooth and location fields must be set before any receiver or the first scan uses them.
     * loadPairedDevices runs before setupAdapters, so bondedAdapter starts with the bonded list.
     * loadUsers runs after it, so its setDevices call reaches a non-null adapter.
     */
    private fun init() {
        setWindowFullScreen(binding!!.toolbarLayout.tbMain)
        mode = intent.getIntExtra(
            "FindOrPairedDevicesOpen", 0
        )
        bluetoothManager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        bluetoothAdapter = bluetoothManager.adapter
        locationManager =
            getSystemService(Context.LOCATION_SERVICE) as LocationManager

        ActivityHelper.applyWindowInsets(this, binding!!.adLayout.adContainer)
        ActivityHelper.refreshAdsState(this)
        registerMainReceiver()
        registerDiscoveryReceiver()
        updateToolbarForMode()
        loadPairedDevices()
        setupAdapters()
        loadUsers()
        setupListeners()
    }

    /**
     * Sets up the toolbar for the mode and then starts the first scan, which is why both system
     * services must already be set. In mode 0 the button shows a refresh icon and the search and
     * filter are visible; in mode 2 it shows an add icon with a scan label and hides both. With
     * Bluetooth or GPS off, it only shows a message.
     */
    private fun updateToolbarForMode() {
        when (mode) {
            0 -> {
                binding!!.toolbarLayout.tvTitle.text = this.resources.getString(R.string.find_scan_devices_single_line)
                binding!!.toolbarLayout.ivAllAdd.text = ""
                binding!!.ivSearch.visibility = View.VISIBLE
                binding!!.svSearch.visibility = View.VISIBLE
                binding!!.ivFilter.visibility = View.VISIBLE
                binding!!.toolbarLayout.ivAllAdd.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_refresh, 0, 0, 0
                )
                binding!!.toolbarLayout.ivAllAdd.setCompoundDrawablePadding(0)
            }
            2 -> {
                binding!!.toolbarLayout.tvTitle.text = this.resources.getString(R.string.favourites)
                binding!!.toolbarLayout.ivAllAdd.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.ic_add, 0, 0, 0
                )
                binding!!.toolbarLayout.ivAllAdd.text = getString(R.string.scan)
                binding!!.ivSearch.visibility = View.GONE
                binding!!.svSearch.visibility = View.GONE
                binding!!.ivFilter.visibility = View.GONE
            }
        }
        if (bluetoothAdapter.isEnabled) {
            if (locationManager.isProviderEnabled(
                    LocationManager.GPS_PROVIDER
                ) && hasGpsProvider(this)
            ) startScan()
            else showMessage(
                getString(R.string.location_is_disable_please_turn_on),
                true
            )
        } else {
            showMessage(
                getString(R.string.bluetooth_is_disable_please_turn_on),
                true
            )
        }
    }

    /**
     * Both adapters share the Bluetooth adapter, this listener and the mode. They differ in their
     * list and in the last boolean, which is true only for the bonded list.
     */
    private fun setupAdapters() {
        bondedAdapter = NearbyDevicesAdapter(
            this, bluetoothAdapter,
            pairedDevices, this, mode, false, false, true
        )
        binding!!.rvPairedDevices.adapter = bondedAdapter

        foundAdapter = NearbyDevicesAdapter(this, bluetoothAdapter,
            foundDevices, this, mode, false, false, false)
        binding!!.rvFoundDevices.adapter = foundAdapter
    }

    /**
     * Reads all saved User rows on the calling thread and hands them with pairedDevices to
     * bondedAdapter. addDeviceToDb calls it back on Main after its IO insert.
     */
    private fun loadUsers() {
        users.clear()
        users = AppDatabase.getInstance(this)?.userDao()?.getAll() as ArrayList<User>
        bondedAdapter?.setDevices(pairedDevices, users)
    }

    /**
     * Click listeners are set in every mode. The search listeners are set only in mode 0, where
     * the search field is visible.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupListeners() {
        binding!!.toolbarLayout.ivBack.setOnClickListener(this)
        binding!!.toolbarLayout.ivAllAdd.setOnClickListener(this)
        binding!!.ivFilter.setOnClickListener(this)
        binding!!.ivSearch.setOnClickListener(this)

        if (mode == 0) {
            // Focusing the search swaps its icon to close and stops discovery, so the lists stay
            // still while the user types.
            binding!!.svSearch.setOnQueryTextFocusChangeListener(
                View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                    if (hasFocus) {
                        isSearchFocused = true
                        binding!!.ivSearch.setImageResource(R.drawable.ic_close)
                        stopScan()
                    }
                }
            )

            binding!!.svSearch.setOnQueryTextListener(object : SearchView.OnQueryTextListener,
                androidx.appcompat.widget.SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    return false
                }

                // Each text change filters both lists again; returning false leaves the default
                // handling to the SearchView.
                override fun onQueryTextChange(newText: String?): Boolean {
                    if (newText != null) {
                        filterDevices(newText)
                    }
                    return false
                }
            })
        }
    }

    /**
     * The order must match the indices in the mode 0 branch of onItemSelected: no sort, ascending,
     * descending.
     */
    private fun buildSortOptions(): ArrayList<String?> {
        return ArrayList(listOf(
            getString(R.string.no_sort),
            getString(R.string.sort_by_ASC),
            this.resources.getString(R.string.sort_by_DES)
        ))
    }

    /**
     * The order must match the mode 2 branch of onItemSelected. Index 0 is unpair, and index 1 is
     * a label chosen from the device's current connection state.
     */
    private fun buildDeviceOptions(position: Int): ArrayList<String?> {
        return ArrayList(listOf(
            this.resources.getString(R.string.unpair),
            getString(
                if (
                        bluetoothAdapter.getRemoteDevice(
                            pairedDevices[position]?.address
                        ).isDeviceConnected(this
                    ))
                    R.string.disconnecttxt
                else
                    R.string.connecttxt
            )
        ))
    }

    /**
     * Case-insensitive substring match on names in the default locale, over both full lists;
     * devices without a name never match, and an empty query keeps every named device. For
     * example, the query "bu" keeps "Buds" and "EarBuds" but not "Speaker". Results go to both
     * adapters and switch the empty labels. On API 31 and later without the connect grant, it
     * returns partway and leaves the adapters unchanged.
     */
    private fun filterDevices(query: String) {
        filteredPairedDevices.clear()
        for (device in pairedDevices) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) return
            }
            val deviceName = device?.name
            if (deviceName != null && deviceName.lowercase(
                    Locale.getDefault()
                ).contains(query.lowercase(Locale.getDefault()))) {
                filteredPairedDevices.add(device)
            }
        }
        if (filteredPairedDevices.isEmpty())
            binding!!.tvNoPairedDevices.visibility = View.VISIBLE
        else
            binding!!.tvNoPairedDevices.visibility = View.GONE

        filteredFoundDevices.clear()
        for (device in foundDevices) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) return
            }
            val deviceName = device?.name
            if (deviceName != null && deviceName.lowercase(
                    Locale.getDefault()
                ).contains(query.lowercase(Locale.getDefault()))) {
                filteredFoundDevices.add(device)
            }
        }
        if (filteredFoundDevices.isEmpty()) binding!!.tvNoFoundDevices.visibility =
            View.VISIBLE
        else binding!!.tvNoFoundDevices.visibility = View.GONE

        bondedAdapter?.setModeAndDevices(mode, filteredPairedDevices)
        foundAdapter?.setModeAndDevices(mode, filteredFoundDevices)
    }

    /**
     * Registered in init and again on each manual rescan. stopScan and onDestroy are the places
     * that unregister it.
     */
    private fun registerDiscoveryReceiver() {
        val filter = IntentFilter()
        filter.addAction(BluetoothDevice.ACTION_FOUND)
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(
                discoveryReceiver,
                filter, Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            registerReceiver(discoveryReceiver, filter)
        }
    }

    /**
     * Listens for battery, ACL, bond, name, adapter-state, enable-request and discovery actions.
     * The discovery actions overlap with discoveryReceiver, so both receivers see those
     * broadcasts.
     */
    private fun registerMainReceiver() {
        val filter = IntentFilter()
        filter.addAction("android.bluetooth.device.action.BATTERY_LEVEL_CHANGED")
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        filter.addAction(BluetoothDevice.EXTRA_BOND_STATE)
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        filter.addAction(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE)
        filter.addAction(BluetoothDevice.ACTION_NAME_CHANGED)
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        filter.addAction(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        filter.addAction(BluetoothDevice.ACTION_FOUND)
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(mainReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(mainReceiver, filter)
        }
    }

    /**
     * Starts discovery only with the grants (connect, scan and fine location on API 31 and later,
     * fine location before) and refreshes bondedAdapter with the full bonded list. The results
     * then arrive through the receivers.
     */
    private fun startScan() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            ) return
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) return
        }
        bluetoothAdapter.startDiscovery()
        bondedAdapter?.setModeAndDevices(mode, pairedDevices)
    }

    /**
     * Cancels discovery and unregisters discoveryReceiver, ignoring the exception that
     * unregisterReceiver throws when it is not registered. Without the grants it returns before
     * either step.
     */
    private fun stopScan() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            ) return
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) return
        }

        bluetoothAdapter.cancelDiscovery()
        try {
            unregisterReceiver(discoveryReceiver)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Empties both bonded lists before the permission check. Without the grants the list therefore
     * stays empty and the empty label is not updated; otherwise both lists are filled from
     * bondedDevices in the same order.
     */
    private fun loadPairedDevices() {
        pairedDevices.clear()
        pairedDevicesCopy.clear()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            ) return
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) return
        }

        bluetoothAdapter.bondedDevices.apply {
            if (this.size > 0) {
                pairedDevices.addAll(this)
                pairedDevicesCopy.addAll(this)
            }
        }
        binding!!.tvNoPairedDevices.visibility = if (pairedDevices.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Saves the bonded device at the given position as a User row with its name, address and
     * device class, the fixed 1, a random theme number from 1 to 7 and false. On API 31 and later
     * it needs the connect and scan grants.
     */
    private fun addDeviceToDb(position: Int) {
        val themeNum = ThreadLocalRandom.current().nextInt(1, 8)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED
            ) return
        }

        // The row is read here, on the main thread that also reloads the list.
        val device = pairedDevices[position]
        // The insert runs in an IO coroutine. loadUsers is switched back to Main because it
        // updates bondedAdapter.
        CoroutineScope(Dispatchers.IO).launch {
            AppDatabase.getInstance(this@FindAndPairedDeviceActivity)?.userDao()?.insert(
                User(
                    0, device?.name, device?.address,
                    device?.bluetoothClass?.deviceClass, 1, themeNum, false
                )
            )
            withContext(Dispatchers.Main) {
                loadUsers()
            }
        }
    }

    /**
     * Requests the A2DP proxy with an A2dpServiceListener that carries the connect flag. For a
     * disconnect it also requests the headset proxy. Both requests are asynchronous, so their
     * listeners run after this method returns.
     */
    private fun connectProfile(bluetoothDevice: BluetoothDevice?, connect: Boolean) {
        val a2dpListener = A2dpServiceListener(connect, this, bluetoothDevice)
        val headSetProfile: BluetoothProfile.ServiceListener =
            object : BluetoothProfile.ServiceListener {
                override fun onServiceDisconnected(profile: Int) {
                }

                override fun onServiceConnected(profile: Int, proxy: BluetoothProfile) {
                    // Only the headset profile is acted on. The listener calls, by reflection, a
                    // method named by a string resource with the device, closes the proxy and
                    // reloads the bonded list after 3000 ms.
                    if (profile == BluetoothProfile.HEADSET) {
                        try {
                            val disconnect: Method = proxy.javaClass
                                .getMethod( this@FindAndPairedDeviceActivity.getString(R.string.disconnect),
                                    BluetoothDevice::class.java )
                            disconnect.invoke(proxy, bluetoothDevice)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, proxy)

                        Handler(Looper.getMainLooper()).postDelayed(
                            { this@FindAndPairedDeviceActivity.loadPairedDevices() }, 3000
                        )
                    }
                }
            }
        if (connect) {
            bluetoothAdapter.getProfileProxy(this, a2dpListener, BluetoothProfile.A2DP)
        } else {
            bluetoothAdapter.getProfileProxy(this, a2dpListener, BluetoothProfile.A2DP)
            bluetoothAdapter.getProfileProxy(this, headSetProfile, BluetoothProfile.HEADSET)
        }
    }

    /**
     * Calls a no-argument BluetoothDevice method named by a string resource and returns its
     * Boolean. A failed lookup throws to the caller, and a null device makes invoke throw.
     */
    private fun removeBond(device: BluetoothDevice?): Boolean {
        return Class.forName("android.bluetooth.BluetoothDevice")
            .getMethod(getString(R.string.removeBond)).invoke(device) as Boolean
    }

    /**
     * Same reflective pattern as removeBond, with a different resource-named method; the caller
     * ignores the result and waits for bond broadcasts.
     */
    private fun createBond(device: BluetoothDevice?): Boolean {
        return Class.forName("android.bluetooth.BluetoothDevice")
            .getMethod(getString(R.string.createBond)).invoke(device) as Boolean
    }

    /**
     * The empty labels follow the full lists, not the filtered ones, so an empty search result
     * does not show them here.
     */
    private fun updateEmptyState() {
        if (foundDevices.isEmpty()) binding!!.tvNoFoundDevices.visibility = View.VISIBLE
        else binding!!.tvNoFoundDevices.visibility = View.GONE

        if (pairedDevices.isEmpty()) binding!!.tvNoPairedDevices.visibility = View.VISIBLE
        else binding!!.tvNoPairedDevices.visibility = View.GONE
    }

    /**
     * Restores the search icon, clears focus, query and both filtered lists, and re-enables the
     * filter button. It does not refresh the adapters; callers that change the lists hand them
     * over afterwards.
     */
    private fun resetSearchUi() {
        binding!!.ivSearch.setImageResource(R.drawable.ic_search)
        binding!!.svSearch.clearFocus()
        this.isSearchFocused = false

        filteredFoundDevices.clear()
        filteredPairedDevices.clear()

        binding!!.ivFilter.setEnabled(true)
        binding!!.ivFilter.alpha = 1f
        binding!!.svSearch.setQuery("", false)
        binding!!.svSearch.isFocusable = true
        binding!!.svSearch.setQueryHint(getString(R.string.find_device_by_name))
    }

    override fun onDismiss() {
    }

    /**
     * Sets isPairing first, so a later BOND_NONE does not start a rescan and a finished discovery
     * leaves the rescan button hidden. On API 31 and later without the scan grant, it stops after
     * that flag.
     */
    override fun onCancel() {
        this.isPairing = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) return
        }
        if (dialog != null) {
            dialog!!.dismiss()
            dialog = null
        }
        binding!!.progressBar.visibility = View.GONE
        binding!!.toolbarLayout.ivAllAdd.visibility = View.GONE
        updateEmptyState()
        bluetoothAdapter.cancelDiscovery()
    }

    override fun onRemoveClick(position: Int) {}

    private fun dismissConnectDialog(d: Dialog) {
        d.dismiss()
    }

    private fun dismissDialog(d: Dialog) {
        d.dismiss()
    }

    /**
     * The first press with the search focused or holding text only clears the search. Otherwise it
     * stops scanning, unregisters mainReceiver, shows an interstitial if no locating screen was
     * opened, and hands the back action to onBackPressedDispatcher.
     */
    public override fun onBackPressed() {
        if (isSearchFocused || binding!!.svSearch.query.isNotEmpty()) {
            resetSearchUi()
        } else {
            this.isPairing = false
            stopScan()
            try {
                unregisterReceiver(this.mainReceiver)
            } catch (unused: Exception) {
            }
            if (isAutoScan) { ActivityHelper.showInterstitialAd(this) }
            onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * After a normal back press, mainReceiver is already unregistered, so the exception from
     * unregistering it again is printed here.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            stopScan()
            unregisterReceiver(mainReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // stopScan returns early without its permissions, so the discovery receiver goes here too.
        try {
            unregisterReceiver(discoveryReceiver)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Cancels discovery whenever the screen stops, while both receivers stay registered. On API 31
     * and later it does nothing without the scan grant.
     */
    override fun onStop() {
        super.onStop()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) return
        }
        bluetoothAdapter.cancelDiscovery()
    }
}
