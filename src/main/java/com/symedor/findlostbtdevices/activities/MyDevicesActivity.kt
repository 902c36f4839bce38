/*
 * Shows the devices saved in the Room database as a selectable list. From the list the user can
 * open the finder screen for one device, open the edit screen, or select several devices and
 * delete them. `onCreate` runs `init`, and `getAllData` reads the rows on an IO coroutine and then
 * builds the adapter on the main thread. Every later reload assigns a freshly read list to
 * `myDevices` and hands it to the adapter. Selection is tracked twice, in memory through
 * `isSelectionMode` and `isAllSelected` and in each row's select flag in the database, and the
 * adapter callbacks keep the two in step.
 */
package com.symedor.findlostbtdevices.activities

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import app.adapter.SelectableDevicesAdapter
import app.helpers.ActivityHelper
import app.helpers.DialogHelper
import app.listeners.MyDeviceActionListener
import interfaces.SearchView2
import com.symedor.findlostbtdevices.R
import app.databinding.ActivityMyDevicesBinding
import com.symedor.findlostbtdevices.datalayers.RoomDatabase.AppDatabase
import com.symedor.findlostbtdevices.datalayers.RoomDatabase.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyDevicesActivity :
    BaseActivity<ActivityMyDevicesBinding>(ActivityMyDevicesBinding::inflate),
    SearchView2, View.OnClickListener, MyDeviceActionListener {

    /**
     * Reassigned with a new list on every database reload instead of being filled in place, so
     * whichever method reloads must pass the new list on to the adapter.
     */
    private var myDevices = ArrayList<User>()
    private var bluetoothManager: BluetoothManager? = null
    private var adapter: SelectableDevicesAdapter? = null

    /**
     * `isSelectionMode` decides what Back does. `isAllSelected` decides whether
     * `ivMultipleSelection` selects every row or clears them, and which icon it shows.
     */
    private var isSelectionMode = false
    private var isAllSelected = false

    /**
     * Last position and type reported through `onSelectionChanged`; `selectedPosition` is passed
     * back to `adapter.onStateChanged`.
     */
    private var selectedPosition = 0
    private var selectedType = 0

    /**
     * Turned off once the user has gone to another screen from here, so the next Back press skips
     * the interstitial.
     */
    private var showInterstitialOnBack: Boolean = true

    /**
     * Handles the return from the edit screen. Whatever the result code, it reloads the list and
     * turns off the Back interstitial.
     */
    private val activityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        showInterstitialOnBack = false
        updateAdapter()
    }

    /**
     * Reloads the list whenever a device's ACL link connects or disconnects, so the rows are
     * redrawn with fresh data.
     */
    private val bluetoothReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val action = intent.action
            if (BluetoothDevice.ACTION_ACL_CONNECTED == action || BluetoothDevice.ACTION_ACL_DISCONNECTED == action) {
                context ?: return

                // On API 31 and above, the handler stops only if both `BLUETOOTH_CONNECT` and
                // `BLUETOOTH_SCAN` are denied; either one being granted is enough to go on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                            // Permission not granted
                            return
                        }
                    }
                }
                // With no saved devices there is nothing to redraw, so the database read is
                // skipped.
                if (myDevices.isNotEmpty()) {
                    updateAdapter()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        setWindowFullScreen(binding.tbCustomeMain)
        // Used in `onItemClick` to check that the Bluetooth adapter is turned on.
        bluetoothManager = getSystemService(BLUETOOTH_SERVICE) as BluetoothManager

        // Load ads
        ActivityHelper.showBannerAd(this, binding.rlAds.adContainer)
        // Preloads the interstitial that `onBackPressed` may show; `onComplete` loads the next
        // one.
        ActivityHelper.loadInterstitialAd(this)
        setClickListeners()
        // `getAllData` is asynchronous, so the receiver is already listening while `adapter` is
        // still null; a reload before then updates only `myDevices`.
        getAllData()
        registerBluetoothReceiver()
    }

    private fun registerBluetoothReceiver() {
        val filter = IntentFilter().apply {
            addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
            addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
        }

        // `RECEIVER_EXPORTED` exists from API 33; older versions use the two-argument overload,
        // which takes no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(
                bluetoothReceiver,
                filter,
                RECEIVER_EXPORTED
            )
        } else {
            registerReceiver(bluetoothReceiver, filter)
        }
    }

    /**
     * Called after `getAllData` and `selectionRemoveAndManage`, but not after `updateAdapter`, so
     * reloads from the receiver or the edit screen leave the empty view as it was.
     */
    private fun updateEmptyState() {
        if (myDevices.isEmpty()) {
            binding.emptyView.visibility = View.VISIBLE
            binding.tvNoDataFound.visibility = View.VISIBLE
            binding.rvAllDataShows.visibility = View.GONE
        } else {
            binding.emptyView.visibility = View.GONE
            binding.tvNoDataFound.visibility = View.GONE
            binding.rvAllDataShows.visibility = View.VISIBLE
        }
    }

    private fun setClickListeners() {
        binding.ivBack.setOnClickListener(this)
        binding.ivAllDelete.setOnClickListener(this)
        binding.ivMultipleSelection.setOnClickListener(this)
    }

    /**
     * Leaves selection mode. It resets both flags and the toolbar icons, clears every select flag
     * in the database, and reads the rows back so the adapter shows them all unselected. Back,
     * clear-all and delete all end here.
     */
    private fun selectionRemoveAndManage() {
        isSelectionMode = false
        isAllSelected = false
        binding.ivMultipleSelection.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_select_option))
        binding.ivAllDelete.visibility = View.GONE
        binding.ivMultipleSelection.visibility = View.GONE
        myDevices.clear()
        CoroutineScope(Dispatchers.IO).launch {
            AppDatabase.getInstance(this@MyDevicesActivity)?.userDao()?.selectionRemove()
            myDevices = AppDatabase.getInstance(this@MyDevicesActivity)?.userDao()?.getAll() as ArrayList<User>
            withContext(Dispatchers.Main) {
                adapter?.replaceDevices(myDevices)
                updateEmptyState()
            }
        }
    }

    /**
     * Re-reads all rows off the main thread and passes them to the adapter. It does not touch
     * selection state or the empty view.
     */
    private fun updateAdapter() {
        myDevices.clear()
        CoroutineScope(Dispatchers.IO).launch {
            myDevices = AppDatabase.getInstance(this@MyDevicesActivity)?.userDao()?.getAll() as ArrayList<User>
            withContext(Dispatchers.Main) {
                adapter?.replaceDevices(myDevices)
            }
        }
    }

    /**
     * Hands this activity out as the `SearchView2` listener, whose `onComplete` loads the next
     * interstitial.
     */
    override fun getCompleteListener(): SearchView2? {
        return this
    }

    /**
     * On API 31 and above, it returns only when all three permissions are denied. Below 31, fine
     * location alone is required. After that, Bluetooth must be on and the GPS provider enabled
     * before the finder screen opens; otherwise a message explains which one is off.
     */
    override fun onItemClick(position: Int, checked: Boolean, view: View?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return
            }
        }

        if (bluetoothManager?.adapter?.isEnabled == true) {
            val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
            val isGpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            if (isGpsEnable) {
                showInterstitialOnBack = false
                openScreen(
                    Intent(this, DeviceFindAndCongretulationActvitiy::class.java)
                        .putExtra("FindDevieAddress", myDevices[position].deviceAddress)
                        .putExtra("WidgetToMainActivity", false)
                )
            } else {
                showMessage(
                    getString(R.string.location_is_disable_please_turn_on),
                    true
                )
            }
        } else {
            showMessage(
                getString(R.string.bluetooth_is_disable_please_turn_on),
                true
            )
        }
    }

    /**
     * Despite the name, nothing is deleted here: it opens the edit screen with the row position,
     * and `activityLauncher` reloads the list when that screen returns.
     */
    override fun onRemoveClick(position: Int) {
        val intent = Intent(this, EditMyDeviceActivity::class.java).apply {
            putExtra("EditPosition", position)
        }
        activityLauncher.launch(intent)
    }


    /**
     * Action 1 starts selection mode. Action 2 re-checks selection after a row toggles, using the
     * adapter-side `isSelect` flags in `myDevices`.
     */
    override fun onSelectionChanged(position: Int, action: Int, type: Int) {
        selectedPosition = position
        selectedType = type
        when (action) {
            1 -> {
                isSelectionMode = true
                binding.ivAllDelete.visibility = View.VISIBLE
                binding.ivMultipleSelection.visibility = View.VISIBLE
                // A single saved device is already every device, so the select-all icon is shown
                // at once.
                if (myDevices.size == 1) {
                    isAllSelected = true
                    binding.ivMultipleSelection.setImageDrawable(
                        ContextCompat.getDrawable(this, R.drawable.ic_all_select_device)
                    )
                }
                adapter?.notifyDataSetChanged()
            }
            2 -> {
                // Counted from the in-memory flags before the database write below. For example,
                // with 3 devices and 3 selected, the select-all icon shows; with 2 selected, the
                // plain icon shows.
                val selectedDevices = myDevices.filter { it.isSelect }
                if (selectedDevices.isEmpty()) {
                    isSelectionMode = false

                    // No row selected: clear the database flags and hide the toolbar actions, then
                    // tell the adapter state 1.
                    CoroutineScope(Dispatchers.IO).launch {
                        AppDatabase.getInstance(this@MyDevicesActivity)?.userDao()?.selectionRemove()
                        withContext(Dispatchers.Main) {
                            binding.ivAllDelete.visibility = View.GONE
                            binding.ivMultipleSelection.visibility = View.GONE
                            adapter?.onStateChanged(selectedPosition,1)
                        }
                    }
                } else {
                    isSelectionMode = true

                    CoroutineScope(Dispatchers.IO).launch {
                        // Stores the toggled row's new flag, with `type` passed as the first
                        // argument to `updateMultipleSelect`.
                        AppDatabase.getInstance(this@MyDevicesActivity)?.userDao()?.updateMultipleSelect(
                            type,
                            myDevices[position].isSelect
                        )
                        withContext(Dispatchers.Main) {
                            if (selectedDevices.size == myDevices.size) {
                                isAllSelected = true
                                binding.ivMultipleSelection.setImageDrawable(
                                    ContextCompat.getDrawable(this@MyDevicesActivity, R.drawable.ic_all_select_device)
                                )
                            } else {
                                isAllSelected = false
                                binding.ivMultipleSelection.setImageDrawable(
                                    ContextCompat.getDrawable(this@MyDevicesActivity, R.drawable.ic_select_option)
                                )
                            }
                            adapter?.onStateChanged(selectedPosition,2)
                        }
                    }
                }
            }
        }
    }

    /**
     * Overrides the deprecated callback, hence the suppression. While selecting, Back only leaves
     * selection mode and stays on this screen.
     */
    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        if (isSelectionMode) {
            selectionRemoveAndManage()
        } else {
            if (showInterstitialOnBack) {
                ActivityHelper.showInterstitialAd(this)
            }
            onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * The delete dialog is given this activity as its listener, so its `btnYes` press arrives in
     * this same method.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivBack -> {
                onBackPressed()
            }

            R.id.ivAllDelete -> {
                isSelectionMode = true
                DialogHelper.showDeleteAllDialog(this, this)
            }

            // Toggles select-all. Selecting writes `true` for each row by `uid`, then re-reads the
            // rows and calls `updateDevices`. Clearing writes `false` for each row, then leaves
            // selection mode through `selectionRemoveAndManage`.
            R.id.ivMultipleSelection -> {
                isSelectionMode = true
                if (!isAllSelected) {
                    isAllSelected = true
                    binding.ivMultipleSelection.setImageDrawable(
                        ContextCompat.getDrawable(this, R.drawable.ic_all_select_device)
                    )

                    CoroutineScope(Dispatchers.IO).launch {
                        for (device in myDevices) {
                            AppDatabase.getInstance(this@MyDevicesActivity)?.userDao()
                                ?.updateMultipleTrueSelect(device.uid)
                        }

                        withContext(Dispatchers.Main) {
                            myDevices.clear()
                            // The list is cleared on the main thread before a second IO coroutine
                            // reads it again, so the adapter gets rows that already carry the new
                            // flags.
                            CoroutineScope(Dispatchers.IO).launch {
                                myDevices = AppDatabase.getInstance(this@MyDevicesActivity)?.userDao()
                                    ?.getAll() as ArrayList<User>
                                withContext(Dispatchers.Main) {
                                    adapter?.updateDevices(myDevices)
                                }
                            }
                        }
                    }
                } else {
                    isAllSelected = false

                    CoroutineScope(Dispatchers.IO).launch {

                        for (device in myDevices) {
                            AppDatabase.getInstance(this@MyDevicesActivity)?.userDao()
                                ?.updateMultipleFalseSelect(device.uid)
                        }

                        withContext(Dispatchers.Main) {
                            selectionRemoveAndManage()
                        }
                    }
                }
            }

            // Deletes every row whose select flag is `true`, then reloads through
            // `selectionRemoveAndManage`.
            R.id.btnYes -> {
                CoroutineScope(Dispatchers.IO).launch {
                    AppDatabase.getInstance(this@MyDevicesActivity)?.userDao()?.deleteByAllTrueFlag()
                    withContext(Dispatchers.Main) {
                        selectionRemoveAndManage()
                    }
                }
                // Runs straight away on the main thread, before the delete coroutine finishes.
                isSelectionMode = false
            }


        }
    }

    override fun onComplete() {
        ActivityHelper.loadInterstitialAd(this)
    }

    /**
     * `unregisterReceiver` throws if the receiver is not registered; that exception is caught and
     * ignored so `onDestroy` still completes.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            unregisterReceiver(bluetoothReceiver)
        } catch (e: Exception) {
            // Receiver not registered
        }
    }

    /**
     * The only place that creates the adapter. Until its main-thread step runs, `adapter` is null
     * and every `adapter?.` call elsewhere does nothing.
     */
    fun getAllData() {
        CoroutineScope(Dispatchers.IO).launch {
            myDevices = AppDatabase.getInstance(this@MyDevicesActivity)?.userDao()?.getAll() as ArrayList<User>
            withContext(Dispatchers.Main) {
                adapter = SelectableDevicesAdapter(
                    this@MyDevicesActivity,
                    myDevices,
                    this@MyDevicesActivity
                )
                binding.rvAllDataShows.adapter = adapter
                updateEmptyState()
            }
        }
    }
}
