/*
 * Asks the A2DP profile proxy to connect or disconnect one device, calling a method looked up by
 * reflection on the proxy. The method name comes from a string resource. The proxy is closed once
 * the request is made.
 */
package com.symedor.findlostbtdevices.activities

import android.app.Activity
import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import com.symedor.findlostbtdevices.R

// Connects or disconnects the A2DP profile through its hidden methods, looked up by reflection
class A2dpServiceListener(
    private val connect: Boolean,
    private val activity: Activity,
    private val device: BluetoothDevice?
) : BluetoothProfile.ServiceListener {
    override fun onServiceConnected(profile: Int, proxy: BluetoothProfile) {
        val a2dp = proxy as BluetoothA2dp
        try {
            if (connect) {
                // getMethod finds a public method by name that takes one BluetoothDevice. If it is
                // missing, the exception is caught below and the proxy is still closed.
                val connectMethod = a2dp.javaClass.getMethod(
                    activity.getString(R.string.connect), BluetoothDevice::class.java
                )
                connectMethod.invoke(a2dp, device)
            } else {
                val disconnectMethod = a2dp.javaClass.getMethod(
                    activity.getString(R.string.disconnect), BluetoothDevice::class.java
                )
                disconnectMethod.invoke(a2dp, device)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The proxy is closed after either request.
        activity.getSystemService(BluetoothManager::class.java)?.adapter?.closeProfileProxy(profile, a2dp)
    }

    /**
     * Nothing to undo here, since the proxy is closed right after use.
     */
    override fun onServiceDisconnected(profile: Int) {}
}
