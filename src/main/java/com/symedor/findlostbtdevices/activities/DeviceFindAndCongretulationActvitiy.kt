/*
 * Tracks one Bluetooth device, given by an address in the launching intent, through repeated
 * classic discovery, and shows a rough distance from the RSSI of each sighting. init checks the
 * adapter and GPS, disconnects the device's A2DP and headset profiles if it is connected, and
 * starts the scan 1100 ms later. The receiver updates the screen on each sighting of the device,
 * and updateDistanceIcons queues a discovery restart 300 ms later, so scanning keeps cycling while
 * sightings arrive. connectPending records that this screen disconnected the profiles. Whichever
 * of the timeout, back, the found button or destruction runs first clears it and asks A2DP to
 * reconnect, once.
 */
package com.symedor.findlostbtdevices.activities

import android.Manifest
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
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.symedor.findlostbtdevices.R
import app.databinding.ActivityDeviceFindCongretulationBinding
import app.helpers.ActivityHelper
import app.helpers.getDeviceIconRes
import app.helpers.isDeviceConnected
import interfaces.SearchView2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.pow

class DeviceFindAndCongretulationActvitiy :
    BaseActivity<ActivityDeviceFindCongretulationBinding>(ActivityDeviceFindCongretulationBinding::inflate),
    SearchView2, View.OnClickListener {

    internal var bluetoothAdapter: BluetoothAdapter? = null
    private var locationManager: LocationManager? = null
    private var deviceAddress: String? = null
    private var device: BluetoothDevice? = null
    /**
     * True only between this screen disconnecting the device's profiles and asking A2DP to
     * reconnect. Every reconnect path clears it before calling updateProfileConnection, so the
     * reconnect is requested once.
     */
    private var connectPending = false
    /**
     * Set by a matching sighting and cleared by failure paths and the found button. While it is
     * true, any queued timeout does nothing.
     */
    private var deviceFound = false
    private var fromWidget = false
    /**
     * Every delayed action (scan start, restart, timeout) runs on the main thread through this
     * handler, so onDestroy can drop them all at once.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * Kept as one instance so removeCallbacks in onClick can cancel every queued post of it.
     */
    val timeoutRunnable = Runnable { onSearchTimeout() }

    /**
     * Runs 11 s after a non-matching sighting. If the device matched meanwhile it returns;
     * otherwise it shows the not-found state and, through updateSearchState(true), reconnects any
     * disconnected profile.
     */
    private fun onSearchTimeout() {
        if (deviceFound) return
        updateSearchState(
            isOkText = true
        )
    }

    private fun init() {
        ActivityHelper.loadBannerAd(activity = this, container = binding.bannerLayout.adContainer)
        ActivityHelper.loadInterstitialAd(activity = this)
        setWindowFullScreen(binding.includedToolbar.tbMain)
        deviceAddress = intent.getStringExtra("FindDevieAddress")
        fromWidget = intent.getBooleanExtra("WidgetToMainActivity", false)

        bluetoothAdapter =
            (getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        locationManager =
            getSystemService(Context.LOCATION_SERVICE) as LocationManager

        // device is assigned before the permission check, so the scan matching and reconnect still
        // have it when the name cannot be shown.
        bluetoothAdapter?.getRemoteDevice(deviceAddress)?.let { dev ->
            device = dev
            // Without BLUETOOTH_CONNECT on S+, the name is not shown; the toolbar and click
            // listeners below are still set up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.BLUETOOTH_CONNECT
                ) != PackageManager.PERMISSION_GRANTED
            ) return@let
            binding.tvStatus.setText(
                getResources().getString(R.string.finding_your_bluetooth_device) +
                    getResources().getString(R.string.space) + dev.name
            )
        }

        // Bluetooth off or missing: isOkText is false, so no reconnect is tried, and
        // connectPending is still false here anyway. In this branch and the next the scan never
        // starts, so the receiver is never registered.
        if (bluetoothAdapter == null || !bluetoothAdapter!!.isEnabled) {
            updateSearchState(
                isOkText = false
            )
            showMessage(getString(R.string.bluetooth_is_disable_please_turn_on), true)
        } else if (!(getSystemService(Context.LOCATION_SERVICE) as LocationManager).isProviderEnabled(
                LocationManager.GPS_PROVIDER
            )
        ) {
            // GPS off: the not-found layout is shown, and the scan is not started.
            updateSearchState(
                isOkText = true
            )
            showMessage(getString(R.string.location_is_disable_please_turn_on), true)
        } else {
            // connectPending is set before the disconnect request, so any later exit path knows to
            // ask A2DP to reconnect.
            if (device.isDeviceConnected(this)) {
                connectPending = true
                updateProfileConnection(device, false)
            } else {
                connectPending = false
            }

            // The scan starts 1100 ms after the disconnect request. If the screen is destroyed
            // first, onDestroy removes this post.
            handler.postDelayed({
                startScan()
            }, 1100)
        }

        // Runs in every branch, so back and OK work even when the scan never started.
        setUpToolbar()
        setClickListeners()
    }

    /**
     * When opened from the widget there may be nothing to pop, so MainActivity is opened in a new
     * task instead. The interstitial is shown on either path.
     */
    private fun goBack() {
        if (fromWidget) {
            val intent = Intent(this, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            openScreen(intent)
        } else {
            onBackPressedDispatcher.onBackPressed()
        }
        ActivityHelper.showInterstitialAd(activity = this)
    }

    /**
     * With connect true, only an A2DP proxy is requested, and its listener connects. With false,
     * both A2DP and HEADSET proxies are requested, and each listener disconnects and closes its
     * own proxy. Proxy callbacks arrive later, so the request completes after this returns.
     */
    private fun updateProfileConnection(
        device: BluetoothDevice?,
        connect: Boolean
    ) {
        val a2dpListener = A2dpServiceListener(connect, this, device)

        // Disconnects the headset profile through its hidden method, looked up by reflection
        val profileListener = object : BluetoothProfile.ServiceListener {
            override fun onServiceConnected(profile: Int, proxy: BluetoothProfile) {
                if (profile == BluetoothProfile.HEADSET) {
                    try {
                        // Looks up the method on the runtime class of the proxy, by the same
                        // resource name A2dpServiceListener uses. A failure is printed, and the
                        // proxy is still closed.
                        val disconnectMethod = proxy::class.java.getMethod(getString(R.string.disconnect), BluetoothDevice::class.java)
                        disconnectMethod.invoke(proxy, device)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    bluetoothAdapter?.closeProfileProxy(BluetoothProfile.HEADSET, proxy)
                }
            }
            override fun onServiceDisconnected(profile: Int) {}
        }

        if (connect) {
            bluetoothAdapter?.getProfileProxy(this, a2dpListener, BluetoothProfile.A2DP)
        } else {
            bluetoothAdapter?.getProfileProxy(this, a2dpListener, BluetoothProfile.A2DP)
            bluetoothAdapter?.getProfileProxy(this, profileListener, BluetoothProfile.HEADSET)
        }
    }

    /**
     * Registered only by startScan, for ACTION_FOUND. It drives the found state, distance display
     * and timeout.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == BluetoothDevice.ACTION_FOUND) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (ContextCompat.checkSelfPermission(
                            context,
                            Manifest.permission.BLUETOOTH_CONNECT
                        ) != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(
                            context,
                            Manifest.permission.BLUETOOTH_SCAN
                        ) != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(
                            context,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) != PackageManager.PERMISSION_GRANTED
                    ) return
                } else {
                    if (ContextCompat.checkSelfPermission(
                            context,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) != PackageManager.PERMISSION_GRANTED
                    ) return
                }

                // If Bluetooth or GPS is switched off mid-scan, the found state is reset and the
                // not-found layout is shown. A reconnect is tried only if the adapter is still
                // enabled, and discovery is cancelled off the main thread.
                if (bluetoothAdapter == null || !bluetoothAdapter!!.isEnabled ||
                    locationManager == null || !locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ) {
                    deviceFound = false
                    updateSearchState(
                        isOkText = bluetoothAdapter != null && bluetoothAdapter!!.isEnabled
                    )
                    lifecycleScope.launch(Dispatchers.IO) { bluetoothAdapter?.cancelDiscovery() }
                    return
                }

                val foundDevice =
                    intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                // BluetoothDevice equality compares hardware addresses, so this matches the device
                // resolved from the intent address.
                if (foundDevice != null && foundDevice == device) {
                    binding.tvStatus.setVisibility(View.VISIBLE)
                    binding.llNotFound.setVisibility(View.GONE)
                    binding.tvStatus.setText(foundDevice.name)
                    // When the extra is missing, Short.MAX_VALUE (32767) gives an exponent near
                    // -1642, so the distance rounds to 0.0 and falls in the near bucket.
                    val rssi =
                        intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MAX_VALUE).toInt()
                    binding.tvDistance.setText(calculateDistance(rssi).toString())
                    // Besides the icons, this queues the restartDiscovery that keeps the scan loop
                    // going after each match.
                    updateDistanceIcons(rssi, foundDevice)
                    deviceFound = true
                    binding.tvFound.setVisibility(View.VISIBLE)
                    binding.tvFoundDone.setVisibility(View.GONE)
                } else if (!deviceFound) {
                    // Each non-matching sighting before the first match queues timeoutRunnable
                    // again. Earlier posts stay queued, and all of them do nothing once
                    // deviceFound is true.
                    handler.postDelayed(timeoutRunnable, 11000)
                }
            }
        }
    }

    private fun updateDistanceIcons(rssi: Int, device: BluetoothDevice) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.BLUETOOTH_CONNECT
                ) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.BLUETOOTH_SCAN
                ) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) return
        } else {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) return
        }

        // The restart is queued before the adapter check below, so discovery is restarted even
        // when the icons are not updated.
        handler.postDelayed({
            restartDiscovery()
        }, 300)

        if (bluetoothAdapter == null || !bluetoothAdapter!!.isEnabled) return

        binding.tvDistance.setText(calculateDistance(rssi).toString())
        val distance = calculateDistance(rssi)

        // All three slots show the same icon for the device class; only their visibility marks the
        // range.
        binding.ivDeviceNear.setImageResource(
            getDeviceIconRes(device.bluetoothClass?.deviceClass, this)
        )
        binding.ivDeviceMiddle.setImageResource(
            getDeviceIconRes(device.bluetoothClass?.deviceClass, this)
        )
        binding.ivDeviceFar.setImageResource(
            getDeviceIconRes(device.bluetoothClass?.deviceClass, this)
        )

        // With rssi -65 the distance is 0.6 (near), and with -85 it is 1.8 (middle). Weaker than
        // about -115 the distance goes past 10, no branch matches, and the previous icons stay as
        // they were.
        when {
            distance <= 0.8f -> {
                binding.ivDeviceNear.setVisibility(View.VISIBLE)
                binding.ivDeviceMiddle.setVisibility(View.INVISIBLE)
                binding.ivDeviceFar.setVisibility(View.INVISIBLE)
            }
            distance <= 2.8 -> {
                binding.ivDeviceNear.setVisibility(View.INVISIBLE)
                binding.ivDeviceMiddle.setVisibility(View.VISIBLE)
                binding.ivDeviceFar.setVisibility(View.INVISIBLE)
            }
            distance <= 10 -> {
                binding.ivDeviceNear.setVisibility(View.INVISIBLE)
                binding.ivDeviceMiddle.setVisibility(View.INVISIBLE)
                binding.ivDeviceFar.setVisibility(View.VISIBLE)
            }
        }
    }

    /**
     * Cancel before start, so a new inquiry cycle begins even if the previous one is still
     * running.
     */
    private fun restartDiscovery() {
        lifecycleScope.launch(Dispatchers.IO) {
            bluetoothAdapter?.cancelDiscovery()
            bluetoothAdapter?.startDiscovery()
        }
    }

    private fun setUpToolbar() {
        binding.includedToolbar.tvTitle.text = getString(R.string.find_device)
        binding.includedToolbar.ivAction.visibility = View.GONE
    }

    /**
     * Switches to the not-found layout with an OK button. isOkText also acts as permission to
     * reconnect: true with a pending disconnect asks A2DP to reconnect once.
     */
    private fun updateSearchState(
        isOkText: Boolean
    ) {
        binding.tvFound.setVisibility(View.INVISIBLE)
        binding.tvFoundDone.setVisibility(View.VISIBLE)
        binding.tvFoundDone.setText(getResources().getString(R.string.ok))
        binding.tvStatus.setVisibility(View.GONE)
        binding.llSearching.setVisibility(View.GONE)
        binding.llNotFound.setVisibility(View.VISIBLE)

        if (isOkText && connectPending) {
            connectPending = false
            updateProfileConnection(device, true)
        }
    }

    private fun setClickListeners() {
        binding.includedToolbar.ivBack.setOnClickListener(this)
        binding.tvFound.setOnClickListener(this)
        binding.tvFoundDone.setOnClickListener(this)
    }

    /**
     * If any permission is missing it returns before registering the receiver, so no sightings
     * arrive and no timeout is ever queued.
     */
    private fun startScan() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.BLUETOOTH_CONNECT
                ) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.BLUETOOTH_SCAN
                ) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) return
        } else {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) return
        }

        // From API 33 registerReceiver takes an export flag; here it is RECEIVER_EXPORTED.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(
                receiver,
                IntentFilter(BluetoothDevice.ACTION_FOUND),
                Context.RECEIVER_EXPORTED
            )
        } else {
            registerReceiver(
                receiver,
                IntentFilter(BluetoothDevice.ACTION_FOUND)
            )
        }

        lifecycleScope.launch(Dispatchers.IO) {
            bluetoothAdapter?.startDiscovery()
        }
    }

    // Rough distance estimate from the signal strength, rounded to one decimal
    fun calculateDistance(rssi: Int): Float {
        // Overall distance = 10^((-75 - rssi) / 40). For example, rssi -75 gives 1.0, and rssi -85
        // gives 10^0.25 = 1.778, which formats as "1.8".
        val txPower = -75
        val exponent = (txPower - rssi) / (10 * 2.0)
        val distance = 10.0.pow(exponent).pow(1 / 2.0)
        // Locale.US keeps '.' as the decimal separator, which String.toFloat needs to parse the
        // formatted text back.
        val df = DecimalFormat("0.0", DecimalFormatSymbols(Locale.US))
        return df.format(distance).toFloat()
    }

    /**
     * Returns this activity, so onComplete below receives the completion callback.
     */
    override fun getCompleteListener(): SearchView2? {
        return this
    }

    /**
     * Without the permissions it only navigates back. Otherwise it first stops discovery and the
     * receiver and restores a pending connection.
     */
    override fun onBackPressed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.BLUETOOTH_CONNECT
                ) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.BLUETOOTH_SCAN
                ) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) return goBack()
        } else {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) return goBack()
        }

        bluetoothAdapter?.cancelDiscovery()
        // The receiver may never have been registered, for example when the adapter or GPS was
        // off, so the failure is swallowed.
        try {
            unregisterReceiver(receiver)
        } catch (e: Exception) {
        }

        if (connectPending) {
            connectPending = false
            updateProfileConnection(device, true)
        }

        goBack()
    }

    override fun onClick(v: View?) {
        when (v?.getId()) {
            // OK and back share the same teardown path.
            R.id.tvFoundDone, R.id.ivBack -> onBackPressed()
            // The user confirms the device is found. It stops tracking, restores the connection,
            // cancels every queued timeout, hides the range views and plays the congratulation
            // animation once.
            R.id.tvFound -> {
                deviceFound = false
                if (connectPending) {
                    connectPending = false
                    updateProfileConnection(device, true)
                }
                try {
                    unregisterReceiver(receiver)
                } catch (e: Exception) {
                }
                handler.removeCallbacks(timeoutRunnable)
                binding.tvDistance.setVisibility(View.INVISIBLE)
                binding.ivRangeBackground.setVisibility(View.INVISIBLE)
                binding.ivRangeOverlay.setVisibility(View.INVISIBLE)
                binding.tvUnit.setVisibility(View.INVISIBLE)
                binding.ivDeviceNear.setVisibility(View.INVISIBLE)
                binding.ivDeviceMiddle.setVisibility(View.INVISIBLE)
                binding.ivDeviceFar.setVisibility(View.INVISIBLE)
                binding.animationView.setAnimation(getResources().getString(R.string.congretulaion_json))
                binding.animationView.loop(false)
                binding.animationView.playAnimation()
                binding.tvStatus.setText(
                    getResources().getString(R.string.congratulations_you_find_your_device_successfully)
                )
                binding.tvStatus.setTextColor(ContextCompat.getColorStateList(this, R.color.theme_color))
                binding.tvFound.setVisibility(View.INVISIBLE)
                binding.tvFoundDone.setVisibility(View.VISIBLE)
            }
        }
    }

    /**
     * Reloads the interstitial once the completion callback arrives.
     */
    override fun onComplete() {
        ActivityHelper.loadInterstitialAd(activity = this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // init needs the binding, so it runs after super.onCreate.
        init()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending scan, restart and timeout callbacks die with the screen, and profiles it
        // disconnected are restored as on back.
        handler.removeCallbacksAndMessages(null)
        if (connectPending) {
            connectPending = false
            updateProfileConnection(device, true)
        }
        try {
            bluetoothAdapter?.cancelDiscovery()
            unregisterReceiver(receiver)
        } catch (e: Exception) {
        }
    }
}
