/*
 * Lists the phone's bonded Bluetooth devices that are not yet in the saved priority list and lets
 * the user pick some. The picks are returned to the caller as an activity result. bondedDevices is
 * filled before the adapter is built, and the adapter shows that same list. Taps add entries to
 * selectedDevices, and both back paths return them under prioritizeDeviceList with RESULT_OK.
 */
package com.symedor.findlostbtdevices.activities

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import app.adapter.NearbyDevicesAdapter
import app.databinding.ActivityPairDevicesBinding
import app.helpers.ActivityHelper
import app.listeners.PairedDeviceListener
import interfaces.SearchView2
import com.common.module.storage.AppPref
import com.symedor.findlostbtdevices.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class PairDevicesActivity : BaseActivity<ActivityPairDevicesBinding>(ActivityPairDevicesBinding::inflate),
    View.OnClickListener, SearchView2, PairedDeviceListener {

    private lateinit var bluetoothManager: BluetoothManager
    private lateinit var bluetoothAdapter: BluetoothAdapter
    private lateinit var pairDeviceAdapter: NearbyDevicesAdapter
    /**
     * Holds picks in tap order without duplicates; this list is returned on back.
     */
    private var selectedDevices = ArrayList<BluetoothDevice>()
    private var bondedDevices = ArrayList<BluetoothDevice>()

    private fun setupWindow() = ActivityHelper.applyWindowSettings(this)

    override fun onComplete() {

    }

    /**
     * Lets Gson keep the List<String> element type, which a plain class literal would lose to
     * erasure.
     */
    class StringListTypeToken : TypeToken<List<String>>() {}
    private fun updateEmptyView() = with(binding) {
        if (bondedDevices.isEmpty()) {
            laEmptyPairList.visibility = View.VISIBLE
            tvEmptyMsg.visibility = View.VISIBLE
        } else {
            laEmptyPairList.visibility = View.GONE
            tvEmptyMsg.visibility = View.GONE
        }
    }

    private fun setupListeners(){
        binding.tbMain.ivBack.setOnClickListener(this)
    }

    /**
     * Needs bondedDevices already filled by loadPairedDevices, because the empty view is decided
     * right after the adapter is set.
     */
    private fun setupAdapter() {
        pairDeviceAdapter = NearbyDevicesAdapter(
            this,
            bluetoothAdapter,
            bondedDevices,
            this, 2,true,false,false

        )
        binding.rvPairedDevicesList?.adapter = pairDeviceAdapter
        updateEmptyView()

    }
    /**
     * Order matters: the adapter must exist before loadPairedDevices, and the list must be built
     * before setupAdapter.
     */
    private fun init() {
        setupWindow()
        ActivityHelper.loadAds(this, binding.rlAds.root)
        ActivityHelper.applyWindowSettings(this)
        setWindowFullScreen(binding.tbMain.tbMain)
        bluetoothManager = getSystemService(BLUETOOTH_SERVICE) as BluetoothManager
        bluetoothAdapter = bluetoothManager.adapter
        setUpToolbar()
        loadPairedDevices()
        setupAdapter()
        setupListeners()

    }

    private fun loadPairedDevices() {
        bondedDevices.clear()
        // From API 31 without BLUETOOTH_CONNECT, this returns with the list still cleared, so the
        // empty view shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(
                    this, Manifest.permission.BLUETOOTH_CONNECT
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }
        }
        // sortedList holds the device addresses already saved as prioritised, stored as a JSON
        // string list.
        val pairedDevices = bluetoothAdapter.bondedDevices
        val appPref = AppPref.getInstance()
        val sortedList: ArrayList<String>
        val dataSharedPref = appPref.sharedPreferences.getString("sortedList", "") as String
        if (dataSharedPref.isNotEmpty()) {
            sortedList =
                Gson().fromJson<ArrayList<String>>(dataSharedPref, StringListTypeToken().type)
            if (pairedDevices.size > 0) {
                for (device in pairedDevices) {
                    bondedDevices.add(device)
                }
                if (sortedList.isNotEmpty()) {
                    // Example: bonded devices A, B and C with B saved gives A and C. Each saved
                    // address removes at most one matching device.
                    for (address in sortedList) {
                        for (device in bondedDevices) {
                            if (device?.address == address) {
                                bondedDevices.remove(device)
                                // Leaving the inner loop right after the removal stops iteration
                                // over the list that was just changed.
                                break
                            }
                        }
                    }
                }
            }
        } else {
            for (device in pairedDevices) {
                bondedDevices.add(device)
            }
        }
    }

    private fun setUpToolbar() {
        binding.tbMain.tvTitle.text = getString(R.string.pair_devices)
        binding.tbMain.ivBack.setImageResource(R.drawable.ic_back)
        binding.tbMain.ivMenu.visibility = View.GONE
    }

    override fun getCompleteListener(): SearchView2? {
        return this
    }

    override fun onFindPairedClick(
        position: Int,
        fromIcon: Boolean,
        view: View?
    ) {
        // position is an index into bondedDevices. The device is added whatever fromIcon is, once.
        if (!selectedDevices.contains(bondedDevices[position])) selectedDevices.add(bondedDevices[position])
    }

    override fun onRemoveClick(position: Int) {

    }

    override fun onMyDeviceClick(
        position: Int,
        fromIcon: Boolean,
        view: View?
    ) {

    }

    /**
     * Sets the result before finishing, so the caller gets the picks whether back is pressed or
     * ivBack is tapped.
     */
    override fun onBackPressed() {
        val intent = Intent()
        setResult(RESULT_OK, intent.putParcelableArrayListExtra("prioritizeDeviceList", selectedDevices))
        ActivityHelper.onBackNavigation(this)
        finish()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivBack -> {
                onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()

    }
}
