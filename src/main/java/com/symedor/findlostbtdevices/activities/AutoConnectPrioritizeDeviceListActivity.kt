/*
 * Lets the user keep an ordered list of bonded Bluetooth devices for auto-connect: rows can be
 * dragged to reorder or tapped to remove, and more devices are added through PairDevicesActivity.
 * The order is saved as a JSON array of device addresses under "sortedList" in AppPref. After each
 * change the running AutoConnectBluetoothDeviceService, if there is one, is asked to reconnect. On
 * create, the bonded devices are read first and then the saved addresses are matched against them
 * to rebuild the list. prioritizeDevices is the single list shared with the adapter, so every
 * change to it is followed by a notify call or setModeAndDevices.
 */
package com.symedor.findlostbtdevices.activities

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.View.OnClickListener
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.adapter.NearbyDevicesAdapter
import app.databinding.ActivityAutoConnectPrioritizeDeviceListBinding
import app.helpers.ActivityHelper
import app.helpers.AppConstants
import utils.PermissionUtils
import app.listeners.PairedDeviceListener
import interfaces.SearchView2
import com.common.module.storage.AppPref
import com.symedor.findlostbtdevices.R
import com.symedor.findlostbtdevices.services.AutoConnectBluetoothDeviceService
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.ArrayList
import java.util.Collections

class AutoConnectPrioritizeDeviceListActivity : BaseActivity<ActivityAutoConnectPrioritizeDeviceListBinding>(
    ActivityAutoConnectPrioritizeDeviceListBinding::inflate
), OnClickListener,
    SearchView2, PairedDeviceListener {

    //#region Private Fields
    private lateinit var bluetoothManager: BluetoothManager
    private lateinit var bluetoothAdapter: BluetoothAdapter
    private lateinit var pairedPrioritizeDeviceAdapter: NearbyDevicesAdapter
    /**
     * Snapshot of the bonded devices, used only to turn saved addresses back into device objects;
     * on Android S and above it stays empty when BLUETOOTH_CONNECT is not granted, so nothing can
     * be restored.
     */
    private var pairedDevices = ArrayList<BluetoothDevice>()
    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the activity is started.
     */
    private val pairDevicesLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onPairDevicesResult(result)
    }
    //#endregion

    //#region Private Properties
    private var hasResult = false
    /**
     * The same instance is handed to the adapter, so its order is both the displayed order and the
     * saved priority order.
     */
    private val prioritizeDevices = ArrayList<BluetoothDevice>()
    /**
     * Drag-only callback: UP and DOWN drag flags with 0 swipe directions, so rows can be reordered
     * but never swiped away.
     */
    private var itemTouchCallback = object : ItemTouchHelper.SimpleCallback(
        ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0
    ) {
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder,
        ): Boolean {

            // ItemTouchHelper reports a drag as a series of steps to neighbouring rows, so a swap
            // per step acts as a move: dragging A down two rows in [A,B,C] gives swap(0,1) ->
            // [B,A,C], then swap(1,2) -> [B,C,A].
            val fromPosition = viewHolder.adapterPosition
            val toPosition = target.adapterPosition
            Collections.swap(prioritizeDevices, fromPosition, toPosition)
            pairedPrioritizeDeviceAdapter.notifyItemMoved(
                fromPosition,
                toPosition,
            )

            // Persist the new order of device addresses
            val devicesIdList = prioritizeDevices.mapNotNull { it?.address }
            // Saved on every step, so the stored order always matches the screen even if the drag
            // is interrupted.
            val selectedDevicesString = Gson().toJson(devicesIdList)
            AppPref.getInstance().setValue("sortedList", selectedDevicesString)
            // instance is null when the service is not running, and then nothing is reconnected.
            AutoConnectBluetoothDeviceService.instance?.reconnectPairedDevices()

            return true
        }

        // Never reached, because no swipe directions are enabled.
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

        }
    }
    private val settingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        onSettingsResult(result)
    }
    //#endregion

    //#region Public Methods
    override fun onComplete() {

    }

    override fun onRemoveClick(position: Int) {
    }

    /**
     * A tap on the row body removes the device at the position the adapter reports; taps from the
     * icon are ignored. The shortened list is saved, the service is asked to reconnect, and
     * updateListVisibility pushes the list back to the adapter.
     */
    override fun onFindPairedClick(position: Int, fromIcon: Boolean, view: View?) {
        if (!fromIcon) {
            prioritizeDevices.removeAt(position)
            val devicesIdList = prioritizeDevices.mapNotNull { it?.address }
            val selectedDevicesString = Gson().toJson(devicesIdList)
            AppPref.getInstance().setValue("sortedList", selectedDevicesString)
            AutoConnectBluetoothDeviceService.instance?.reconnectPairedDevices()
            updateListVisibility()
        }
    }

    override fun onMyDeviceClick(position: Int, fromIcon: Boolean, view: View?) {

    }


    override fun getCompleteListener(): SearchView2? = this
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                onBackPressed()
            }

            R.id.cvAddPrioritizeDevice -> {
                launchPairDevices()
            }

            // The toolbar "Add" button only appears when the list is not empty; this path checks
            // only that Bluetooth is on before opening the picker.
            R.id.ivAllAdd -> {
                if (bluetoothAdapter.isEnabled) {
                    pairDevicesLauncher.launch(Intent(this, PairDevicesActivity::class.java))
                } else {
                    showMessage(getString(R.string.please_turn_on_your_bluetooth), true)
                }
            }
        }
    }
    //#endregion

    private fun init() {
        // The order of steps matters: the adapter must exist before loadSortedDevices, because
        // updateListVisibility uses the lateinit adapter. Bonded devices must be loaded before the
        // saved addresses are matched. The ad is chosen last so that the list size is already
        // known.
        applyStatusBarStyle()
        val toolbarLayoutBinding = binding.toolbar
        setWindowFullScreen(toolbarLayoutBinding.tbMain)
        bluetoothManager = getSystemService(BLUETOOTH_SERVICE) as BluetoothManager
        bluetoothAdapter = bluetoothManager.adapter

        ItemTouchHelper(itemTouchCallback).attachToRecyclerView(binding.rvPrioritizeDevices)
        // Starts hidden; updateListVisibility then shows or hides it based on the list.
        toolbarLayoutBinding.ivAllAdd.visibility = View.GONE
        setUpToolbar()
        setUpAdapter()
        loadBondedDevices()
        loadSortedDevices()
        updateNativeAd()

        setClickListeners()
    }

    private fun applyStatusBarStyle() {
        ActivityHelper.setStatusBarStyle(this)
    }

    /**
     * Nothing is added when nothing is stored. Otherwise each saved address is matched to a bonded
     * device, in saved order. Addresses that are no longer bonded are dropped, and the contains
     * check skips duplicates. Example: stored ["X","Y","Z"] with bonded {Y, X} gives [X, Y].
     */
    private fun loadSortedDevices() {
        val prefs: SharedPreferences = AppPref.getInstance().sharedPreferences
        val prefVal = prefs.getString("sortedList", "") as String
        if (prefVal.isNotEmpty()) {
            val devicesIdList: ArrayList<String> =
                Gson().fromJson(prefVal, StringListTypeToken().type)
            if (devicesIdList.isNotEmpty()) {
                for (deviceAddress in devicesIdList) {
                    for (device in pairedDevices) {
                        if (device.address == deviceAddress && !prioritizeDevices.contains(device)) {
                            prioritizeDevices.add(device)
                            break
                        }
                    }
                }
            }
        }
        updateListVisibility()
    }


    private fun setClickListeners() {
        binding.toolbar.ivBack.setOnClickListener(this)
        binding.cvAddPrioritizeDevice.setOnClickListener(this)
        binding.toolbar.ivAllAdd.setOnClickListener(this)
    }

    @SuppressLint("MissingPermission")
    private fun launchPairDevices() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!PermissionUtils.hasPermissions(this, AppConstants.getPermissions())) {
                PermissionUtils.requestPermissions(this, AppConstants.getPermissions(), 120)
                return
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.BLUETOOTH_CONNECT
                    )
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    return
                }
            }
        }

        if (bluetoothAdapter.isEnabled) {
            pairDevicesLauncher.launch(Intent(this, PairDevicesActivity::class.java))
        } else {
            showMessage(getString(R.string.please_turn_on_your_bluetooth), true)
        }
    }

    @SuppressLint("MissingPermission")
    private fun loadBondedDevices() {
        // Cleared first, so repeated calls do not add devices twice.
        pairedDevices.clear()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.BLUETOOTH_CONNECT
                )
                == PackageManager.PERMISSION_GRANTED
            ) {
            } else {
                return
            }
        }

        val pairedDevices = bluetoothAdapter.bondedDevices
        // Copies the set into the list field, which the local variable with the same name hides
        // inside this method.
        if (pairedDevices.size > 0) {
            for (device in pairedDevices) {
                this.pairedDevices.add(device)
            }
        }
    }

    private fun setUpAdapter() {
        // Receives prioritizeDevices itself rather than a copy, and this activity as the click
        // listener.
        pairedPrioritizeDeviceAdapter = NearbyDevicesAdapter(
            this,
            bluetoothAdapter,
            prioritizeDevices,
            this,
            2,
            useAlternateLayout = false,
            removeMode = true,
            myDeviceMode = false
        )
        binding.rvPrioritizeDevices.adapter = pairedPrioritizeDeviceAdapter
    }

    private fun setUpToolbar() {
        val toolbarBinding = binding.toolbar
        toolbarBinding.tvTitle.text = getString(R.string.auto_connected_device)
        toolbarBinding.ivBack.setImageResource(R.drawable.ic_back)
    }

    private fun updateNativeAd() {
        // Four or fewer devices load a native ad into flNativeAd; five or more show adContainer
        // instead. For example, 4 devices use flNativeAd and 5 use adContainer. This is
        // re-evaluated only in init and after the picker returns, not after a removal.
        if (prioritizeDevices.size <= 4) {
            binding.adLayout.adContainer.visibility = View.GONE
            binding.flNativeAd.visibility = View.VISIBLE
            ActivityHelper.loadNativeAd(this, binding.flNativeAd, true)
        } else {
            binding.adLayout.adContainer.visibility = View.VISIBLE
            binding.flNativeAd.visibility = View.GONE
            ActivityHelper.showNativeAd(this, binding.adLayout.adContainer)
        }
    }


    private fun updateListVisibility() {
        // An empty list shows the add card and empty view. A non-empty list shows the toolbar
        // "Add" button instead. Either way, the current list is passed to the adapter again.
        if (prioritizeDevices.isEmpty()) {
            binding.cvAddPrioritizeDevice.visibility = View.VISIBLE
            binding.emptyView.visibility = View.VISIBLE
            binding.toolbar.ivAllAdd.visibility = View.GONE
        } else {
            binding.cvAddPrioritizeDevice.visibility = View.GONE
            binding.emptyView.visibility = View.GONE
            binding.toolbar.ivAllAdd.visibility = View.VISIBLE
            binding.toolbar.ivAllAdd.text = getString(R.string.add)
            binding.toolbar.ivAllAdd.compoundDrawablePadding =
                resources.getDimension(R.dimen.miniPadding).toInt()
        }
        pairedPrioritizeDeviceAdapter.setModeAndDevices(
            2,
            prioritizeDevices
        )
    }

    private fun showPermissionDialog(requestCode: Int, title: String, message: String) {
        // Any open permission dialog is dismissed first, so at most one is on screen.
        PermissionUtils.dismissPermissionDialog()
        PermissionUtils.showPermissionDialog(
            this, title, message, {
                onPermissionDialogConfirm(requestCode, it)
            }, {
                onPermissionDialogCancel(it)
            }, false
        )
    }

    private fun onPermissionDialogCancel(view: View) {
    }

    private fun onPermissionDialogConfirm(
        requestCode: Int,
        view: View
    ) {
        // When no rationale can be shown, the app details settings screen is opened and the return
        // is handled in onSettingsResult. Otherwise the permissions are requested again with the
        // same code, so the answer comes back to onRequestPermissionsResult.
        if (!PermissionUtils.shouldShowRationale(this, AppConstants.getPermissions())) {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val uri = Uri.fromParts("package", packageName, null)
            intent.data = uri
            settingsLauncher.launch(intent)
        } else {
            PermissionUtils.requestPermissions(
                this, AppConstants.getPermissions(), requestCode
            )
        }
    }

    override fun onBackPressed() {
        // The back ad is shown only if no devices were added during this visit.
        super.onBackPressed()
        if (!hasResult) {
            ActivityHelper.showBackAd(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Counts the granted entries. The picker opens only when every permission is granted
            // and the array is not empty; any denial opens the explanation dialog. Example: 2 of 3
            // granted gives 2 != 3, so the dialog is shown. A cancelled request returns an empty
            // array, which gives 0 == 0 but fails isNotEmpty, so nothing happens.
            120 -> {
                val grantedPermissions: MutableList<String?> = ArrayList()
                for (index in grantResults.indices) {
                    if (grantResults[index] == PERMISSION_GRANTED) {
                        grantedPermissions.add(permissions[index])
                    }
                }
                if (grantedPermissions.size == grantResults.size) {
                    if (grantResults.isNotEmpty()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            if (ContextCompat.checkSelfPermission(
                                    this,
                                    Manifest.permission.BLUETOOTH_CONNECT
                                )
                                != PackageManager.PERMISSION_GRANTED
                            ) {
                                return
                            }
                        }
                        if (bluetoothAdapter.isEnabled) {
                            pairDevicesLauncher.launch(Intent(this, PairDevicesActivity::class.java))
                        } else {
                            showMessage(
                                getString(R.string.please_turn_on_your_bluetooth),
                                true
                            )
                        }
                    }
                } else {
                    val title: String = getString(R.string.permission_bluetooth)
                    val msg: String = getString(R.string.permission_msg_bluetooth)
                    showPermissionDialog(requestCode, title, msg)
                }
            }
        }

    }


    private fun onSettingsResult(result: ActivityResult) {
        // After returning from settings, the self-ad flag is reset. The picker is opened only if
        // every permission is now granted and Bluetooth is on; otherwise nothing happens.
        BaseActivity.setSelfAdFlag(false)
        if (PermissionUtils.hasPermissions(this, AppConstants.getPermissions())) {
            if (bluetoothAdapter.isEnabled) {
                pairDevicesLauncher.launch(Intent(this, PairDevicesActivity::class.java))
            }
        }
    }

    private fun onPairDevicesResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            // Expects the picker to return its choice as a list of BluetoothDevice under
            // "prioritizeDeviceList".
            val newPrioritizeDevices =
                result.data?.extras?.get("prioritizeDeviceList") as ArrayList<BluetoothDevice>

            // New picks are appended after the existing entries, so they start with the lowest
            // priority.
            prioritizeDevices.addAll(newPrioritizeDevices)
            hasResult = true
            val devicesIdList = prioritizeDevices.mapNotNull { it?.address }
            val selectedDevicesString = Gson().toJson(devicesIdList)
            AppPref.getInstance().setValue("sortedList", selectedDevicesString)
            AutoConnectBluetoothDeviceService.instance?.reconnectPairedDevices()
            updateListVisibility()
            updateNativeAd()
        }
    }


    /**
     * The subclass keeps the List<String> type argument at runtime, so Gson can turn the stored
     * JSON into a list of address strings.
     */
    private class StringListTypeToken : TypeToken<List<String>>()
}
