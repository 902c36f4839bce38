/*
 * Runs the app's home screen, which shows saved devices, switches for the Bluetooth adapter and
 * auto-connect, a side drawer and a banner ad. Most actions first pass through permission, adapter
 * and GPS checks. Each check either moves on or asks the system. System answers come back through
 * onRequestPermissionsResult, keyed by request code, or through one of the activity-result
 * launchers, and both routes call the same entry methods again. Saved devices are read from the
 * Room database on an IO coroutine and applied to the adapter on the main thread. A
 * BroadcastReceiver keeps the Bluetooth switch and the loading dialog in step with the real
 * adapter state.
 */
package com.symedor.findlostbtdevices.activities

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.SavedDevicesAdapter
import app.databinding.ActivityMainBinding
import com.common.module.storage.AppPref
import com.symedor.findlostbtdevices.R
import com.symedor.findlostbtdevices.datalayers.RoomDatabase.AppDatabase
import com.symedor.findlostbtdevices.datalayers.RoomDatabase.User
import com.symedor.findlostbtdevices.widget.MyDeviceWidget
import com.google.android.gms.location.LocationSettingsResponse
import interfaces.SearchView2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.Manifest
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.MenuItem
import android.view.MotionEvent
import android.view.ViewTreeObserver
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.view.GravityCompat
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.common.module.activity.PrivacyPolicyActivity
import com.symedor.findlostbtdevices.datalayers.serverad.OnAdLoaded
import com.symedor.findlostbtdevices.notification.workmanager.NotificationWorkManager
import com.symedor.findlostbtdevices.services.AutoConnectBluetoothDeviceService
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.SettingsClient
import com.google.android.material.navigation.NavigationView
import com.module.activities.ExitActivity
import com.module.utils.showDialogBuyAdFree
import com.module.utils.showRateAppDialog
import app.listeners.PairedDeviceListener
import listeners.SearchCancelCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import utils.AdUtils
import app.helpers.hasInternetConnection
import app.helpers.isServiceRunning
import app.helpers.openPlayStoreListing
import app.helpers.shareText
import app.helpers.DialogHelper
import utils.ExitHelper
import utils.NotificationIntervals
import utils.PermissionUtils
import java.util.concurrent.TimeUnit

class MainActivity : BaseActivity<ActivityMainBinding>(ActivityMainBinding::inflate),
    SearchView2,
    NavigationView.OnNavigationItemSelectedListener,
    View.OnClickListener, SearchCancelCallback, OnAdLoaded, PairedDeviceListener {
    /**
     * Created in setupAdapter and refreshed through setDevices after each database load; null
     * until setupAdapter runs.
     */
    private var savedDevicesAdapter: SavedDevicesAdapter? = null
    /**
     * Replaced, not mutated, by each database load, so the adapter and openFindDevices see the
     * latest list only after loadUsersFromDatabase assigns it.
     */
    private var users = ArrayList<User>()
    private val viewBinding get() = binding
    /**
     * Reads all rows on the calling IO thread, then switches to Main for every view change,
     * because views may only be touched on the UI thread.
     */
    private suspend fun loadUsersFromDatabase() {
        users = AppDatabase.getInstance(this)
            ?.userDao()
            ?.getAll() as ArrayList<User>
        withContext(Dispatchers.Main) {
            // An empty list shows the empty message and hides the list; a non-empty list does the
            // reverse.
            if (users.isEmpty()) {
                binding.navMainView.emptyMessageText.visibility=View.VISIBLE
                binding.navMainView.myDevicesRecyclerView.visibility=View.GONE
                binding.navMainView.loader.visibility=View.INVISIBLE

            } else {
                binding.navMainView.emptyMessageText.visibility=View.GONE
                binding.navMainView.myDevicesRecyclerView.visibility=View.VISIBLE
                binding.navMainView.loader.visibility=View.VISIBLE

            }

            // The adapter gets the freshly loaded list here, so rows only change after this line
            // runs.
            savedDevicesAdapter?.setDevices(this@MainActivity, users)

        }
    }

    /**
     * Runs from init before the first database load finishes, so users is still empty here and the
     * empty message shows until reloadSavedDevices completes.
     */
    private fun setupAdapter(){
        savedDevicesAdapter = SavedDevicesAdapter(this, users, this)
        binding.navMainView.myDevicesRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.navMainView.ivLoadAnimation.backgroundTintList = ContextCompat.getColorStateList(this, R.color.bg_main_lst)
        if (users.isEmpty()) {
            binding.navMainView.emptyMessageText.visibility=View.VISIBLE
            binding.navMainView.myDevicesRecyclerView.visibility=View.GONE
            binding.navMainView.loader.visibility=View.INVISIBLE

        }else{
            binding.navMainView.emptyMessageText.visibility=View.GONE
            binding.navMainView.myDevicesRecyclerView.visibility=View.VISIBLE
            binding.navMainView.loader.visibility=View.VISIBLE
        }
        binding.navMainView.myDevicesRecyclerView.adapter = savedDevicesAdapter
        // Sends a refresh-action broadcast to MyDeviceWidget so the home-screen widget redraws
        // alongside this screen.
        val intent = Intent(this, MyDeviceWidget::class.java)
        intent.action = getString(R.string.click_refresh)

        // Falls back to 0 when no widget id was ever saved under APP_WIDGET_ID.
        val appWidgetId = AppPref.getInstance().sharedPreferences.getInt("APP_WIDGET_ID", 0)

        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetId)
        sendBroadcast(intent)
    }

    private object LocationSettingsCallback : (LocationSettingsResponse?) -> Unit {

        override fun invoke(response: LocationSettingsResponse?) {
            // Intentionally left empty.
        }
    }

    /**
     * True only when the launching intent carries a comeFromDemo extra; only its presence is
     * checked, not its value.
     */
    private var fromDemo = false
    private var bluetoothManager: BluetoothManager? = null
    private var loadingDialog: Dialog? = null
    /**
     * Index into users for the device picked in the saved list; read by openFindDevices when
     * pendingRequestType is 2.
     */
    private var selectedDevicePosition: Int = 0
    /**
     * Tells openFindDevices which screen to open once every check passes: 0 is a plain search, 1
     * adds devices and reloads on return, 2 finds one saved device.
     */
    private var pendingRequestType: Int = 0

    override fun getCompleteListener(): SearchView2? = this

    /**
     * Each request code below also picks, in onPermissionRationaleOk, which settings launcher
     * handles the return from app settings.
     */
    private val locationRequestCode = 99

    private var settingsClient: SettingsClient? = null
    private var locationSettingsRequest: LocationSettingsRequest? = null

    /**
     * Registered in init and unregistered in onDestroy; it keeps the Bluetooth switch in step with
     * the adapter and refreshes saved devices on link changes.
     */
    private val bluetoothStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    // A missing extra gives Int.MIN_VALUE, which matches no branch, so nothing
                    // happens.
                    val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Int.MIN_VALUE)
                    when (state) {
                        BluetoothAdapter.STATE_TURNING_ON -> {
                            // The transitional states only show a dialog that toggleBluetooth or
                            // toggleBluetoothAdapter already created; with no dialog, only the
                            // switch moves.
                            loadingDialog?.show()
                            viewBinding.navMainView.scBluetoothService.isChecked = true
                        }

                        BluetoothAdapter.STATE_ON -> {
                            // The final states dismiss the dialog and clear the field, so the next
                            // toggle must create a new dialog.
                            loadingDialog?.dismiss()
                            loadingDialog = null
                            viewBinding.navMainView.scBluetoothService.isChecked = true
                        }

                        BluetoothAdapter.STATE_TURNING_OFF -> {
                            loadingDialog?.show()
                            viewBinding.navMainView.scBluetoothService.isChecked = false
                        }

                        BluetoothAdapter.STATE_OFF -> {
                            loadingDialog?.dismiss()
                            loadingDialog = null
                            viewBinding.navMainView.scBluetoothService.isChecked = false
                        }
                    }
                }

                BluetoothDevice.ACTION_ACL_CONNECTED, BluetoothDevice.ACTION_ACL_DISCONNECTED -> {
                    // From API 31 this returns early only when neither BLUETOOTH_CONNECT nor
                    // BLUETOOTH_SCAN is granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if (ContextCompat.checkSelfPermission(
                                this@MainActivity,
                                Manifest.permission.BLUETOOTH_CONNECT
                            ) != PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(
                                this@MainActivity,
                                Manifest.permission.BLUETOOTH_SCAN
                            ) != PackageManager.PERMISSION_GRANTED
                        ) return
                    }
                    // An empty saved list is not reloaded on connect or disconnect events.
                    if (users.isNotEmpty()) {
                        reloadSavedDevices()
                    }
                }
            }
        }
    }

    /**
     * Every launcher is created while the activity is constructed, because AndroidX allows
     * registerForActivityResult only before the activity is started.
     */
    private val exitLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == ExitHelper.getExitResultCode()) {
                BaseActivity.setAdShown(false)
                finish()
            }
        }

    /**
     * Used after app settings for notifications; it re-runs the whole auto-connect permission
     * chain so the new grant state is checked again.
     */
    private val notificationLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            BaseActivity.setAdShown(false)
            handleAutoConnectPermissions()
        }

    /**
     * Return path for request code 1100, the auto-connect switch. When Bluetooth permissions are
     * now granted, the switch is checked and enableAutoConnect decides the final state.
     */
    private val bluetoothPermissionSettingsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            BaseActivity.setAdShown(false)
            if (PermissionUtils.hasPermissions(
                    this,
                    bluetoothPermissions
                )
            ) {
                viewBinding.navMainView.swAutoConnect.isChecked = true
                enableAutoConnect()
            }
        }

    /**
     * Return path for request code 110, the auto-connect list. With Bluetooth permissions granted,
     * it either asks for notification permission on API 33+ or opens the prioritise list.
     */
    private val nearbyPermissionSettingsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult())
        {
            BaseActivity.setAdShown(false)
            if (PermissionUtils.hasPermissions(
                    this,
                    bluetoothPermissions
                )
            ) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                    !PermissionUtils.hasPermissions(
                        this,
                        notificationPermissions
                    )
                ) {
                    if(PermissionUtils.hasPermissions(
                            this,
                            notificationPermissions
                        )) {
                        openScreen(
                            Intent(
                                this,
                                AutoConnectPrioritizeDeviceListActivity::class.java
                            )
                        )
                    }else{
                        PermissionUtils.requestPermissions(
                            this,
                            notificationPermissions,
                            notificationRequestCode
                        )
                    }

                } else {
                    openScreen(
                        Intent(
                            this,
                            AutoConnectPrioritizeDeviceListActivity::class.java
                        )
                    )
                }

            }
        }
    /**
     * Return path for location denial; startDeviceSearch checks the permissions again and may ask
     * once more.
     */
    private val locationSettingsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            BaseActivity.setAdShown(false)
            startDeviceSearch()
        }

    private val bluetoothRequestCode = 200
    /**
     * Return path for request code 200. From API 31 it toggles the adapter only if Bluetooth
     * permissions were granted in settings.
     */
    private val bluetoothConnectSettingsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            BaseActivity.setAdShown(false)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (PermissionUtils.hasPermissions(this, bluetoothPermissions)) {
                    toggleBluetoothAdapter()
                    viewBinding.navMainView.scBluetoothService.isChecked =
                        bluetoothManager?.adapter?.isEnabled == true
                }
            } else {
                viewBinding.navMainView.scBluetoothService.isChecked =
                    bluetoothManager?.adapter?.isEnabled != true
            }
        }

    /**
     * Both permissions must be granted together; PermissionUtils.hasPermissions is given the whole
     * set.
     */
    private val bluetoothPermissions = arrayOf(
        Manifest.permission.BLUETOOTH_CONNECT,
        Manifest.permission.BLUETOOTH_SCAN
    )

    /**
     * From API 31, device search needs the Bluetooth runtime permissions too, so a single request
     * for locationRequestCode asks for all three.
     */
    private val locationPermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN
        )
    } else {
        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
    }
    /**
     * Launches the system enable and disable prompts; the result is ignored and the switch is
     * corrected later by bluetoothStateReceiver.
     */
    private val enableBluetoothLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            BaseActivity.setAdShown(false)
        }

    private val notificationPermissions = arrayOf(Manifest.permission.POST_NOTIFICATIONS)
    private val notificationRequestCode = 201

    /**
     * Receives the answer to the GPS prompt shown from requestLocationSettings; a cancelled prompt
     * does nothing.
     */
    private val gpsResolutionLauncher =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            BaseActivity.setAdShown(false)
            if (result.resultCode == RESULT_OK) {
                val dialog = DialogHelper.showSearchingDialog(
                    this,
                    getString(R.string.gps_loader_json),
                    getString(R.string.your_current_location_loading), false, this
                )
                // The searching dialog stays up for 7000 ms before the search restarts through
                // startDeviceSearch, which runs every check again.
                Handler(Looper.getMainLooper()).postDelayed({
                    dialog.dismiss()
                    startDeviceSearch()
                }, 7000)
            }
        }

    // Reloads the saved devices after returning from a device screen
    private val deviceListLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            CoroutineScope(Dispatchers.IO).launch {
                loadUsersFromDatabase()
            }
        }

    /**
     * Tapping a saved device goes through the same permission, Bluetooth and GPS checks as the
     * other search buttons before users[position] is read.
     */
    override fun onFindPairedClick(position: Int, fromIcon: Boolean, view: View?) {
        selectedDevicePosition = position
        pendingRequestType = 2
        startDeviceSearch()
    }

    override fun onCancel() {}

    /**
     * When not opened from the demo and isStatusChanged is set, this screen is replaced by
     * DemoActivity.
     */
    override fun adLoad(status: Boolean) {
        if (!fromDemo) {
            if (AppPref.getInstance().sharedPreferences.getBoolean("isStatusChanged", false)) {
                startActivity(Intent(this, DemoActivity::class.java))
                finish()
            }
        }
    }

    /**
     * The edit screen runs through deviceListLauncher, so the saved list reloads after any edit or
     * removal.
     */
    override fun onRemoveClick(position: Int) {
        val intent = Intent(this, EditMyDeviceActivity::class.java)
        intent.putExtra("EditPosition", position)
        deviceListLauncher.launch(intent)
    }

    override fun onMyDeviceClick(position: Int, fromIcon: Boolean, view: View?) {}

    /**
     * Back first closes an open drawer; otherwise ExitActivity decides, through exitLauncher,
     * whether to finish.
     */
    override fun onBackPressed() {
        if (viewBinding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            viewBinding.drawerLayout.closeDrawer(GravityCompat.START)
            return
        }

        val intent = Intent(this, ExitActivity::class.java)
        exitLauncher.launch(intent)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Both the toolbar icon and the drawer row open the ad-free dialog; only the drawer
            // row also closes the drawer.
            R.id.ivInApp, R.id.llInApp -> {
                if (v.id == R.id.llInApp) viewBinding.drawerLayout.closeDrawer(GravityCompat.START)
                showBuyAdFreeDialog()
            }

            R.id.ivRateApp -> showRateAppDialog()
            R.id.btnConfirm -> {
                requestLocationSettings()
            }

            R.id.scBluetoothService -> {
                toggleBluetooth()
            }
            R.id.swAutoConnect -> {
                handleAutoConnectPermissions()
            }
            R.id.ivBackWithDrawer -> viewBinding.drawerLayout.openDrawer(GravityCompat.START)
            R.id.llCheckUpdate -> {
                viewBinding.drawerLayout.closeDrawer(GravityCompat.START)
                DialogHelper.showUpdateDialog(this)
            }
            R.id.llLicenses -> {
                viewBinding.drawerLayout.closeDrawer(GravityCompat.START)
                openLicenses()
            }
            R.id.llShareApp -> {
                viewBinding.drawerLayout.closeDrawer(GravityCompat.START)
                shareText(getString(R.string.share_app_message))
            }
            R.id.llPrivacy -> {
                viewBinding.drawerLayout.closeDrawer(GravityCompat.START)
                openPrivacyPolicyChecked()
            }
            R.id.llConsent -> {
                viewBinding.drawerLayout.closeDrawer(GravityCompat.START)
                showAdIfNotRemoved()
            }
            R.id.llRateApp -> {
                viewBinding.drawerLayout.closeDrawer(GravityCompat.START)
                showRateAppDialog()
            }

            // Sets the mode before startDeviceSearch, because the request may finish later in a
            // permission or settings callback that reads pendingRequestType.
            R.id.cvAddDevices -> {
                pendingRequestType = 1
                startDeviceSearch()
            }

            R.id.cvAddWidget -> openAddWidget()
            R.id.tvViewAll -> openMyDevices()
            // Mode 0 opens the plain search screen, whose return does not reload the saved list.
            R.id.ivFindDevices -> {
                pendingRequestType = 0
                startDeviceSearch()
            }

            R.id.ivAutoConnect -> openAutoConnectList()
        }
    }

    /**
     * Applies the ad rules: with internet a banner is set up, otherwise the container is hidden.
     * REMOVE_ADS_KEY also hides the consent row, the in-app icon and the ad container, and any
     * pending purchase shows its dialog.
     */
    override fun onComplete() {
        if (AdUtils.isInternetAvailable()) setUpBannerAd() else viewBinding.navMainView.adLayout.adContainer.visibility =
            View.GONE

        if (AppPref.getInstance().sharedPreferences.getBoolean("REMOVE_ADS_KEY", false)) {
            viewBinding.llConsent.visibility = View.GONE
            viewBinding.navMainView.ivInApp.visibility = View.GONE
            viewBinding.navMainView.adLayout.adContainer.visibility = View.GONE
        }
        checkPendingPurchase()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * Pairs with registerBluetoothReceiver in init, which runs on every creation of this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(bluetoothStateReceiver)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        return false
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Each branch first collects the granted entries. A partial grant, or an empty result from
        // a cancelled request, leads to the rationale dialog.
        when (requestCode) {
            bluetoothRequestCode -> {
                val grantedPermissions = ArrayList<String>()
                for (i in grantResults.indices) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        grantedPermissions.add(permissions[i])
                    }
                }

                // Example: two permissions with one granted gives 1 != 2, so the rationale shows.
                // A cancelled request gives 0 == 0, but isEmpty is true, so it shows as well.
                if (grantedPermissions.size != grantResults.size || grantedPermissions.isEmpty()) {
                    showPermissionRationale(
                        requestCode,
                        getString(R.string.permission_bluetooth),
                        getString(R.string.permission_msg_for_switch),
                        false, bluetoothPermissions
                    )
                } else {
                    toggleBluetoothAdapter()
                }
            }

            locationRequestCode -> {
                val grantedPermissions = ArrayList<String>()
                for (i in grantResults.indices) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        grantedPermissions.add(permissions[i])
                    }
                }

                if (grantedPermissions.size != grantResults.size || grantedPermissions.isEmpty()) {
                    // The GPS note in the rationale dialog is turned on only from API 31.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        showPermissionRationale(
                            requestCode,
                            getString(R.string.permission_location),
                            getString(R.string.permission_msg),
                            true, locationPermissions
                        )
                    } else {
                        showPermissionRationale(
                            requestCode,
                            getString(R.string.permission_location),
                            getString(R.string.permission_msg),
                            false, locationPermissions
                        )
                    }
                } else {
                    startDeviceSearch()
                }
            }

            // Request code 110 comes from openAutoConnectList; when granted it checks notification
            // permission on API 33+ before opening the prioritise list.
            110 -> {
                val grantedPermissions = ArrayList<String>()
                for (i in grantResults.indices) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        grantedPermissions.add(permissions[i])
                    }
                }

                if (grantedPermissions.size != grantResults.size || grantedPermissions.isEmpty()) {
                    showPermissionRationale(
                        110,
                        getString(R.string.near_by_permission),
                        getString(R.string.near_by_permission_msg_for_auto_connect),
                        false,
                        permissions
                    )
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                        !PermissionUtils.hasPermissions(
                            this,
                            notificationPermissions
                        )
                    ) {
                        if(!PermissionUtils.hasPermissions(
                                this,
                                notificationPermissions
                            )) {
                            PermissionUtils.requestPermissions(
                                this,
                                notificationPermissions,
                                notificationRequestCode
                            )
                        }else{
                            openScreen(
                                Intent(
                                    this,
                                    AutoConnectPrioritizeDeviceListActivity::class.java
                                )
                            )
                        }
                    }else {
                        openScreen(
                            Intent(
                                this,
                                AutoConnectPrioritizeDeviceListActivity::class.java
                            )
                        )
                    }
                }
            }

            // Request code 1100 comes from handleAutoConnectSwitch; when granted, the switch is
            // checked and enableAutoConnect runs.
            1100 -> {
                val grantedPermissions = ArrayList<String>()
                for (i in grantResults.indices) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        grantedPermissions.add(permissions[i])
                    }
                }

                if (grantedPermissions.size != grantResults.size || grantedPermissions.isEmpty()) {
                    showPermissionRationale(
                        1100,
                        getString(R.string.near_by_permission),
                        getString(R.string.near_by_permission_msg_for_auto_connect),
                        false,
                        permissions
                    )
                } else {
                    viewBinding.navMainView.swAutoConnect.isChecked = true
                    enableAutoConnect()
                }
            }

            // Request code 201 may come from several auto-connect paths. A grant restarts
            // handleAutoConnectPermissions; a denial unchecks the switch first.
            notificationRequestCode -> {
                val grantedPermissions = ArrayList<String>()
                for (i in grantResults.indices) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        grantedPermissions.add(permissions[i])
                    }
                }

                if (grantedPermissions.size != grantResults.size || grantedPermissions.isEmpty()) {
                    viewBinding.navMainView.swAutoConnect.isChecked = false
                    showPermissionRationale(
                        notificationRequestCode,
                        getString(R.string.notification),
                        getString(R.string.notification_permission_msg),
                        false,
                        permissions
                    )
                } else {
                    handleAutoConnectPermissions()
                }
            }
        }
    }

    /**
     * The banner is set up on every resume. ivInApp stays hidden when ads were removed or
     * IS_FROM_PLAY_STORE is false, which overrides the VISIBLE set in setUpToolbar.
     */
    override fun onResume() {
        if (AdUtils.isInternetAvailable()) setUpBannerAd() else viewBinding.navMainView.adLayout.adContainer.visibility =
            View.GONE
        if (AppPref.getInstance().sharedPreferences.getBoolean("REMOVE_ADS_KEY", false)) {
            viewBinding.navMainView.ivInApp.visibility = View.GONE
        }
        val b = AppPref.getInstance().sharedPreferences.getBoolean("IS_FROM_PLAY_STORE", false)
        if (!b) {
            viewBinding.navMainView.ivInApp.visibility = View.GONE
        }
        super.onResume()
    }

    /**
     * Order matters: the receiver is registered before the adapter and the first reload, and the
     * Bluetooth switch is synced last from the real adapter state.
     */
    private fun init() {
        setWindowFullScreen(viewBinding.navMainView.tbMain)
        fromDemo = intent.hasExtra("comeFromDemo")
        bluetoothManager = getSystemService(BLUETOOTH_SERVICE) as BluetoothManager
        // Swallows drag gestures so the switch cannot be slid to a new state; only taps reach
        // onClick and the permission logic.
        viewBinding.navMainView.swAutoConnect.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_MOVE) {
                true
            } else {
                false
            }
        }
        // The switch reflects the saved flag, not whether the service is actually running.
        viewBinding.navMainView.swAutoConnect.isChecked =
            AppPref.getInstance().sharedPreferences.getBoolean("AUTO_CONNECT", false)

        // Restarts the auto-connect service after app launch when the saved flag is on and the
        // service is not already running.
        startAutoConnectServiceIfEnabled()
        setClickListeners()
        setUpToolbar()
        // Enqueued on every creation of this activity, with no unique work name.
        scheduleNotificationWork()
        setUpDrawer()
        setUpAds()
        checkPendingPurchase()
        registerBluetoothReceiver()
        setupAdapter()
        reloadSavedDevices()
        viewBinding.navMainView.scBluetoothService.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_MOVE) {
                true
            } else {
                false
            }
        }
        viewBinding.navMainView.scBluetoothService.isChecked =
            bluetoothManager?.adapter?.isEnabled == true
    }

    /**
     * From API 31, missing Bluetooth permissions are requested under code 110 and the method
     * stops. With the adapter on, it checks notification permission on API 33+ and opens the list.
     * With the adapter off, execution falls through to the Bluetooth message.
     */
    private fun openAutoConnectList() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!PermissionUtils.hasPermissions(this, bluetoothPermissions)) {
                PermissionUtils.requestPermissions(this, bluetoothPermissions, 110)
                return
            }
            if (bluetoothManager?.adapter?.isEnabled == true) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                    !PermissionUtils.hasPermissions(this, notificationPermissions)
                ) {
                    if (!PermissionUtils.hasPermissions(this, notificationPermissions)) {
                        PermissionUtils.requestPermissions(
                            this,
                            notificationPermissions,
                            notificationRequestCode
                        )
                        return
                    }
                }
                openScreen(Intent(this, AutoConnectPrioritizeDeviceListActivity::class.java))
                return
            }
        } else {
            // Below API 31 no runtime Bluetooth permission is needed; only the adapter state
            // matters.
            val adapter = bluetoothManager?.adapter
            if (bluetoothManager != null && adapter?.isEnabled == true) {
                openScreen(Intent(this, AutoConnectPrioritizeDeviceListActivity::class.java))
                return
            }
        }
        showMessage(getString(R.string.please_turn_on_your_bluetooth), true)
    }

    /**
     * From API 31, without Bluetooth permissions, the switch is reset and code 1100 is requested;
     * the result handler and bluetoothPermissionSettingsLauncher both end in enableAutoConnect.
     */
    private fun handleAutoConnectSwitch() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            !PermissionUtils.hasPermissions(
                this,
                bluetoothPermissions
            )
        ) {
            viewBinding.navMainView.swAutoConnect.isChecked = false
            PermissionUtils.requestPermissions(this, bluetoothPermissions, 1100)
        } else {
            enableAutoConnect()
        }
    }

    private fun registerBluetoothReceiver() {
        val filter = IntentFilter().apply {
            addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
            addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
            addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        }

        // From API 33 the overload with an export flag is used; older versions take the
        // two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(bluetoothStateReceiver, filter, RECEIVER_EXPORTED)
        } else {
            registerReceiver(bluetoothStateReceiver, filter)
        }
    }

    private fun setUpAds() {
        loadAdConfig()
    }

    // Picks the rectangle banner when the screen has enough free height, otherwise the normal banner
    private fun setUpBannerAd() {
        // Waits for a layout pass so the heights below are measured; the listener removes itself,
        // so each call measures only once.
        viewBinding.navMainView.svMain.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewBinding.navMainView.svMain.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Example: a drawer height of 2000 px, minus 600 + 200 + 300 + 40 px for the list,
                // header, add card and padding, leaves 860 px. That is above a 750 px
                // rectangleBannerHeight, so the rectangle banner loads.
                if (viewBinding.drawerLayout.height - (viewBinding.navMainView.clMyDevices.height
                            + viewBinding.navMainView.llHeader.height + viewBinding.navMainView.cvAddDevices.height
                            + resources.getDimensionPixelSize(R.dimen.normalPadding))
                    > resources.getDimensionPixelSize(R.dimen.rectangleBannerHeight)
                ) {
                    AdUtils.loadRectangleBanner(this@MainActivity, viewBinding.navMainView.adLayout.adContainer)
                } else {
                    AdUtils.loadBanner(this@MainActivity, viewBinding.navMainView.adLayout.adContainer)
                }
            }
        })
    }

    /**
     * From API 31 the adapter changes only after a permission check. On older versions the
     * switch's checked state after the tap picks enable or disable directly, and a loading dialog
     * shows until the receiver dismisses it.
     */
    private fun toggleBluetooth() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (PermissionUtils.hasPermissions(this, bluetoothPermissions)) {
                toggleBluetoothAdapter()
            } else {
                // While waiting for permission, the switch is put back to the real adapter state
                // so it does not show an unconfirmed change.
                viewBinding.navMainView.scBluetoothService.isChecked =
                    bluetoothManager?.adapter?.isEnabled == true
                PermissionUtils.requestPermissions(this, bluetoothPermissions, bluetoothRequestCode)
            }
        } else {
            if (viewBinding.navMainView.scBluetoothService.isChecked) {
                loadingDialog = DialogHelper.showSearchingDialog(
                    this,
                    getString(R.string.bluetooth_effect_main_json),
                    getString(R.string.your_current_location_loading), false, this
                )
                bluetoothManager?.adapter?.enable()
            } else {
                loadingDialog = DialogHelper.showSearchingDialog(
                    this,
                    getString(R.string.bluetooth_effect_main_json),
                    getString(R.string.your_current_location_loading), false, this
                )
                bluetoothManager?.adapter?.disable()
            }
        }
    }

    // Auto Connect with Bluetooth Device
    private fun startAutoConnectServiceIfEnabled() {
        if (AppPref.getInstance().sharedPreferences.getBoolean("AUTO_CONNECT", false)) {
            if (!isServiceRunning(AutoConnectBluetoothDeviceService::class.java)) {
                val serviceIntent = Intent(this, AutoConnectBluetoothDeviceService::class.java)
                // API 26 and later require startForegroundService for a service started from here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(serviceIntent)
                } else {
                    startService(serviceIntent)
                }
            }
        }
    }


    /**
     * Flips auto-connect. When the flag is on, it is cleared and the service stopped. When it is
     * off, the flag is set and the service started, after first-time checks when no priority list
     * is saved.
     */
    private fun enableAutoConnect() {
        val service = Intent(this, AutoConnectBluetoothDeviceService::class.java)
        if (AppPref.getInstance().sharedPreferences.getBoolean("AUTO_CONNECT", false)) {
            viewBinding.navMainView.swAutoConnect.isChecked = false
            AppPref.getInstance().setValue("AUTO_CONNECT", false)
            stopService(service)
        } else {
            // An empty sortedList means no devices were prioritised yet. The prioritise screen is
            // opened, and the flag is still set and the service started right after, without
            // waiting for that screen.
            if (AppPref.getInstance().sharedPreferences.getString("sortedList", "") == "") {
                // With Bluetooth off, the flag and switch stay off and the method ends before any
                // screen or service starts.
                if (bluetoothManager?.adapter?.isEnabled != true) {
                    viewBinding.navMainView.swAutoConnect.isChecked = false
                    AppPref.getInstance().setValue("AUTO_CONNECT", false)
                    showMessage(getString(R.string.please_turn_on_your_bluetooth), true)
                    return
                }
                // On API 33+ without notification permission, the request is made under code 201
                // and the method returns; the grant later comes back through
                // handleAutoConnectPermissions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                    !PermissionUtils.hasPermissions(
                        this,
                        notificationPermissions
                    )
                ) {
                    if (!PermissionUtils.hasPermissions(
                        this,
                        notificationPermissions
                    )) {
                        PermissionUtils.requestPermissions(
                            this,
                            notificationPermissions,
                            notificationRequestCode
                        )
                        return
                    }else {
                        openScreen(
                            Intent(
                                this,
                                AutoConnectPrioritizeDeviceListActivity::class.java
                            )
                        )
                    }
                }else {
                    openScreen(
                        Intent(
                            this,
                            AutoConnectPrioritizeDeviceListActivity::class.java
                        )
                    )
                }
            }
            // Reached when a priority list already exists, or after the prioritise screen was
            // opened.
            viewBinding.navMainView.swAutoConnect.isChecked = true
            AppPref.getInstance().setValue("AUTO_CONNECT", true)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(service)
            } else {
                startService(service)
            }
        }
    }

    /**
     * The drawer pushes and shrinks the main content instead of covering it, which is why the
     * scrim is transparent and elevation is zero.
     */
    private fun setUpDrawer() {
        viewBinding.drawerLayout.setScrimColor(Color.TRANSPARENT)
        viewBinding.drawerLayout.drawerElevation = 0f


        // A null toolbar is passed, so the toggle draws no hamburger icon; ivBackWithDrawer is
        // swapped by hand in the callbacks.
        val toggle = object : ActionBarDrawerToggle(
            this,
            viewBinding.drawerLayout,
            null,
            R.string.app_name,
            R.string.cancel
        ) {
            // The banner is hidden while the drawer is open and shown again when it closes.
            override fun onDrawerOpened(drawerView: View) {
                viewBinding.navMainView.adLayout.adContainer.visibility = View.GONE
                viewBinding.navMainView.ivBackWithDrawer.setImageDrawable(
                    ContextCompat.getDrawable(
                        this@MainActivity,
                        R.drawable.ic_back
                    )
                )
                super.onDrawerOpened(drawerView)
            }

            override fun onDrawerClosed(drawerView: View) {
                viewBinding.navMainView.adLayout.adContainer.visibility = View.VISIBLE
                viewBinding.navMainView.ivBackWithDrawer.setImageDrawable(
                    ContextCompat.getDrawable(
                        this@MainActivity,
                        R.drawable.ic_drawer
                    )
                )
                viewBinding.navMainView.cardMain.radius = 0f
                super.onDrawerClosed(drawerView)
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                // slideOffset runs from 0 (closed) to 1 (open). At 0.5 with a 300 px drawer, the
                // content moves 150 px and scales to 0.9; fully open, it scales to 0.8.
                val slideX = drawerView.width * slideOffset
                viewBinding.holder.translationX = slideX
                viewBinding.holder.scaleX = 1 - (slideOffset / 5)
                viewBinding.holder.scaleY = 1 - (slideOffset / 5)
                viewBinding.navMainView.cardMain.radius =
                    resources.getDimension(R.dimen.mediumPadding)
                super.onDrawerSlide(drawerView, slideOffset)
            }
        }

        viewBinding.drawerLayout.addDrawerListener(toggle)
        viewBinding.drawerLayout.setScrimColor(Color.TRANSPARENT)
        toggle.syncState()

        viewBinding.navView.setNavigationItemSelectedListener(this)

        // Both the REMOVE_ADS_KEY case and the non-Play-Store case hide the consent and in-app
        // rows.
        if (AppPref.getInstance().sharedPreferences.getBoolean("REMOVE_ADS_KEY", false)) {
            viewBinding.llConsent.visibility = View.GONE
            viewBinding.llInApp.visibility = View.GONE
        } else if (!AppPref.getInstance().sharedPreferences.getBoolean("IS_FROM_PLAY_STORE", false)) {
            viewBinding.llConsent.visibility = View.GONE
            viewBinding.llInApp.visibility = View.GONE
        }

        // The consent row is shown only for users flagged EEA_USER, on top of the rules above.
        val b = AppPref.getInstance().sharedPreferences.getBoolean("EEA_USER", false)
        if (!b) {
            viewBinding.llConsent.visibility = View.GONE
        }
    }

    /**
     * Any rationale dialog already showing is dismissed first, so at most one is shown at a time.
     */
    private fun showPermissionRationale(
        requestCode: Int,
        title: String,
        message: String,
        isShowGpsMessage: Boolean,
        permissions: Array<out String>
    ) {
        PermissionUtils.dismissPermissionDialog()
        PermissionUtils.showPermissionDialog(
            this,
            title,
            message,
            { onPermissionRationaleOk(this, permissions, requestCode) },
            { onPermissionRationaleCancel() },
            isShowGpsMessage
        )
    }


    private fun onPermissionRationaleCancel() {}

    /**
     * When the system would not show its own rationale, a repeated request would be refused
     * without a prompt, so the user is sent to the app details settings. The return is handled by
     * the launcher that matches requestCode.
     */
    private fun onPermissionRationaleOk(
        context: MainActivity,
        permissions: Array<out String>,
        requestCode: Int
    ) {
        if (!PermissionUtils.shouldShowRationale(
                this,
                permissions
            )
        ) {

            val intent = Intent().apply {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                data = Uri.fromParts("package", context.packageName, null)
            }

            // An unknown request code returns without opening settings.
            val launcher = when (requestCode) {
                locationRequestCode -> locationSettingsLauncher
                bluetoothRequestCode -> bluetoothConnectSettingsLauncher
                110 -> nearbyPermissionSettingsLauncher
                1100 -> bluetoothPermissionSettingsLauncher
                notificationRequestCode -> notificationLauncher
                else -> return
            }
            launcher.launch(intent)
        } else {
            PermissionUtils.requestPermissions(
                this,
                permissions,
                requestCode
            )
        }
    }


    /**
     * From API 31 it returns silently without BLUETOOTH_CONNECT, so callers must request that
     * permission first.
     */
    private fun toggleBluetoothAdapter() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.BLUETOOTH_CONNECT
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }
        }

        // An adapter that is off takes the enable branch; any other case takes the disable branch.
        if (bluetoothManager != null && bluetoothManager?.adapter?.isEnabled == false) {
            // From API 33 apps cannot switch the adapter themselves, so the system enable prompt
            // is shown. The switch copies the state from before the user answers, and the receiver
            // updates it afterwards.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.BLUETOOTH_CONNECT
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return
                }
                val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)

                enableBluetoothLauncher.launch(intent)
                viewBinding.navMainView.scBluetoothService.isChecked =
                    bluetoothManager?.adapter?.isEnabled == true
            } else {
                // Below API 33 the adapter is switched directly, and the dialog created here is
                // dismissed by the receiver at STATE_ON.
                bluetoothManager?.adapter?.enable()
                loadingDialog = DialogHelper.showSearchingDialog(
                    this,
                    getString(R.string.bluetooth_effect_main_json),
                    getString(R.string.your_current_location_loading), false, this
                )
                viewBinding.navMainView.scBluetoothService.isChecked = true
            }
        } else {
            // Mirrors the enable branch: the system prompt from API 33, direct disable with a
            // loading dialog before that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val intent = Intent(BluetoothAdapter.ACTION_REQUEST_DISABLE)
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.BLUETOOTH_CONNECT
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return
                }
                enableBluetoothLauncher.launch(intent)
                viewBinding.navMainView.scBluetoothService.isChecked =
                    bluetoothManager?.adapter?.isEnabled == true
            } else {
                bluetoothManager?.adapter?.disable()
                loadingDialog = DialogHelper.showSearchingDialog(
                    this,
                    getString(R.string.bluetooth_effect_main_json),
                    getString(R.string.your_current_location_loading), false, this
                )
                viewBinding.navMainView.scBluetoothService.isChecked = false
            }
        }
    }

    /**
     * First of three checks before a search screen opens: location permissions (code 99, which
     * calls this method again on grant), then Bluetooth on, then GPS in openFindDevices.
     */
    private fun startDeviceSearch() {
        if (PermissionUtils.hasPermissions(
                this,
                locationPermissions
            )
        ) {
            // The switch is synced here because the adapter may have changed while a prompt or
            // settings screen was open.
            viewBinding.navMainView.scBluetoothService.isChecked =
                bluetoothManager?.adapter?.isEnabled == true

            if (bluetoothManager?.adapter?.isEnabled == true) {
                openFindDevices()
            } else {
                showMessage(getString(R.string.please_turn_on_your_bluetooth), true)
            }
        } else {
            PermissionUtils.requestPermissions(this, locationPermissions, locationRequestCode)
        }
    }

    /**
     * GPS must be on. Otherwise the action dialog is shown, and its btnConfirm button leads to
     * requestLocationSettings.
     */
    private fun openFindDevices() {
        val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            val intent = Intent(this, FindAndPairedDeviceActivity::class.java)
            // pendingRequestType was set by the tap that started this chain.
            when (pendingRequestType) {
                0 -> {
                    intent.putExtra("FindOrPairedDevicesOpen", 0)
                    openScreen(intent)
                }

                // Mode 1 sends extra value 2 and runs through deviceListLauncher, so newly added
                // devices appear on return.
                1 -> {
                    intent.putExtra("FindOrPairedDevicesOpen", 2)

                    deviceListLauncher.launch(intent)
                }

                // Mode 2 is ignored when the saved list is empty; otherwise selectedDevicePosition
                // must still be a valid index into users.
                2 -> {
                    if (users.isNotEmpty()) {
                        openScreen(
                            Intent(this, DeviceFindAndCongretulationActvitiy::class.java)
                                .putExtra(
                                    "FindDevieAddress",
                                    users[selectedDevicePosition].deviceAddress
                                )
                                .putExtra("WidgetToMainActivity", false)
                        )
                    }
                }
            }
        } else {
            DialogHelper.showActionDialog(this, this)
        }
    }

    private fun openLicenses() = openScreen(Intent(this, LicenseDetailActivity::class.java))

    /**
     * Runs through deviceListLauncher so any changes made there reload the saved list.
     */
    private fun openMyDevices() =
        deviceListLauncher.launch(Intent(this, MyDevicesActivity::class.java))

    private fun openPrivacyPolicy() {
        val url = "http://privacy.example:8081/consent/policy/app"
        startActivity(Intent(this, PrivacyPolicyActivity::class.java).apply {
            putExtra("url", url)
        })
    }

    private fun openAddWidget() = openScreen(Intent(this, WidgetInfoActivity::class.java))

    /**
     * Every tappable view on the screen and in the drawer is routed to the single onClick handler.
     */
    private fun setClickListeners() {
        viewBinding.navMainView.apply {
            ivRateApp.setOnClickListener(this@MainActivity)
            ivInApp.setOnClickListener(this@MainActivity)
            ivFindDevices.setOnClickListener(this@MainActivity)
            cvAddDevices.setOnClickListener(this@MainActivity)
            cvAddWidget.setOnClickListener(this@MainActivity)
            tvViewAll.setOnClickListener(this@MainActivity)
            ivAutoConnect.setOnClickListener(this@MainActivity)
            scBluetoothService.setOnClickListener(this@MainActivity)
            swAutoConnect.setOnClickListener(this@MainActivity)
            ivBackWithDrawer.setOnClickListener(this@MainActivity)
        }
        viewBinding.apply {
            llInApp.setOnClickListener(this@MainActivity)
            llCheckUpdate.setOnClickListener(this@MainActivity)
            llLicenses.setOnClickListener(this@MainActivity)
            llPrivacy.setOnClickListener(this@MainActivity)
            llConsent.setOnClickListener(this@MainActivity)
            llRateApp.setOnClickListener(this@MainActivity)
            llShareApp.setOnClickListener(this@MainActivity)
        }
    }

    /**
     * With internet, the consent form opens only while ads are not removed; without internet, a
     * simple dialog shows instead.
     */
    private fun showAdIfNotRemoved() {
        if (hasInternetConnection()) {
            if (!AppPref.getInstance().sharedPreferences.getBoolean("REMOVE_ADS_KEY", false)) {
                showConsentForm()
            }
        } else {
            DialogHelper.showSimpleDialog(this)
        }
    }

    private fun openPrivacyPolicyChecked() {
        if (hasInternetConnection()) {
            openPrivacyPolicy()
        } else {
            DialogHelper.showSimpleDialog(this)
        }
    }

    private fun showBuyAdFreeDialog() {
        if (hasInternetConnection()) {
            // The purchase starts only from the dialog's callback, not when the dialog opens.
            showDialogBuyAdFree(this) { purchaseAdFree() }
        } else {
            DialogHelper.showSimpleDialog(this)
        }
    }

    private fun showRateAppDialog() {
        showRateAppDialog(this, ::rateAppFromDialog)

    }

    /**
     * Asks Play services whether high-accuracy location is available; setAlwaysShow(true) makes
     * the prompt show without a "never" choice.
     */
    private fun requestLocationSettings() {
        val builder = LocationSettingsRequest.Builder().apply {
            addLocationRequest(LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY))
            setAlwaysShow(true)
        }
        locationSettingsRequest = builder.build()
        settingsClient = LocationServices.getSettingsClient(this)
        val request = locationSettingsRequest
        val client = settingsClient
        if (request != null && client != null) {
            // On success nothing happens, so the user taps again. Only RESOLUTION_REQUIRED
            // failures lead to the GPS prompt; other failures are ignored.
            client.checkLocationSettings(request)
                .addOnSuccessListener { }
                .addOnFailureListener { exception ->
                    if ((exception as ApiException).statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                        try {
                            val rae = exception as ResolvableApiException
                            // Create the IntentSenderRequest to launch the system dialog
                            val intentSenderRequest = IntentSenderRequest.Builder(rae.resolution).build()
                            // The answer arrives in gpsResolutionLauncher, which restarts the
                            // search after a delay.
                            gpsResolutionLauncher.launch(intentSenderRequest)
                        } catch (sie: IntentSender.SendIntentException) {
                            exception.printStackTrace()
                        }
                    }
                }
        }
    }

    /**
     * On API 33+ without notification permission, it only requests that permission; the code-201
     * result calls this method again. In every other case it moves on to handleAutoConnectSwitch.
     */
    private fun handleAutoConnectPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!PermissionUtils.hasPermissions(
                    this,
                    notificationPermissions
                )) {
                if (!PermissionUtils.hasPermissions(
                        this,
                        notificationPermissions
                    )) {
                    PermissionUtils.requestPermissions(this, notificationPermissions, notificationRequestCode)
                }else{
                    handleAutoConnectSwitch()
                }
            } else {
                handleAutoConnectSwitch()
            }
        } else {
            handleAutoConnectSwitch()
        }
    }

    /**
     * ivInApp is made visible here, and onResume hides it again when ads are removed or
     * IS_FROM_PLAY_STORE is false.
     */
    private fun setUpToolbar() {
        viewBinding.navMainView.ivInApp.visibility = View.VISIBLE
        viewBinding.navMainView.tvToolbarTitle.text = getString(R.string.app_name)
        viewBinding.navMainView.ivRateApp.visibility = View.VISIBLE
    }

    /**
     * Runs from init and from onComplete; while IS_PURCHASE_PENDING is set, a dialog the user
     * cannot cancel is shown.
     */
    private fun checkPendingPurchase() {
        if (AppPref.getInstance().sharedPreferences.getBoolean("IS_PURCHASE_PENDING", false)) {
            DialogHelper.showNonCancelableDialog(this)
        }
    }

    private fun scheduleNotificationWork() {
        // The delay is in minutes, as the TimeUnit below states.
        val delay = NotificationIntervals.getIntervalMinutes()
        val notificationWork =
            OneTimeWorkRequest.Builder(NotificationWorkManager::class.java)
                .setInitialDelay(delay, TimeUnit.MINUTES)
                .build()
        WorkManager.getInstance(applicationContext).enqueue(notificationWork)
    }

    /**
     * The View parameter only matches the callback type that showRateAppDialog expects; it is not
     * used.
     */
    private fun rateAppFromDialog(dialog: View) {
        openPlayStoreListing()
    }

    /**
     * Each call starts on a new IO scope that is not tied to the activity lifecycle.
     */
    private fun reloadSavedDevices() {
        CoroutineScope(Dispatchers.IO).launch {
            loadUsersFromDatabase()
        }
    }

    /**
     * Passes this activity, which implements OnAdLoaded and so provides adLoad.
     */
    private fun loadAdConfig() {
        loadAd(this)
    }

}
