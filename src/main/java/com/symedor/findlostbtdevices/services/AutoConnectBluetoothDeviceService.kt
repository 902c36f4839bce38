/*
 * A foreground service that reads an ordered list of device addresses from shared preferences,
 * keeps those currently bonded, and asks each in turn to connect over A2DP. onCreate shows the
 * foreground notification, registers a receiver for adapter, ACL and bond broadcasts, and runs the
 * first pass. Later broadcasts rerun the pass or refresh the notification on the handler's looper.
 * connectNextDevice walks the list by deviceIndex and re-posts the shared runnable every five
 * seconds. Each step stores pendingDevice and opens an A2dpConnector, whose callback connectA2dp
 * calls the reflected connect on that device.
 */
package com.symedor.findlostbtdevices.services

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import connection.A2dpConnector

import app.helpers.isDeviceConnected

import com.common.module.storage.AppPref
import com.symedor.findlostbtdevices.R
import com.symedor.findlostbtdevices.activities.SplashActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

class AutoConnectBluetoothDeviceService : Service(), A2dpConnector.ProfileListener {
	private var channelId: String = ""
	private lateinit var btAdapter: BluetoothAdapter

	/**
	 * Position in the current priority list of the next address to try; set to 0 when a pass
	 * starts and after its last address.
	 */
	private var deviceIndex = 0
	/**
	 * Assigned only by reconnectPairedDevices; cancelScheduledConnect catches the exception raised
	 * when it is read before that.
	 */
	private lateinit var runnable: Runnable
	/**
	 * Bound to the looper of the thread that constructs the service; the !! throws if that thread
	 * has none.
	 */
	private val handler = Handler(Looper.myLooper()!!)
	/**
	 * Written by connectDevice and read later by connectA2dp when the A2DP proxy arrives, so it
	 * holds the most recently requested device.
	 */
	private var pendingDevice: BluetoothDevice? = null

	companion object {
		var instance: AutoConnectBluetoothDeviceService? = null
			private set
	}

	override fun onCreate() {
		super.onCreate()
		// Must be set before initService, because startForegroundNotification uses it for both the
		// channel and the builder.
		channelId = packageName
		instance = this
		initService()
	}

	private fun connectDevice(address: String) {
		pendingDevice = btAdapter.getRemoteDevice(address)
		// This service is passed as the listener, so the A2DP proxy comes back through
		// connectA2dp.
		A2dpConnector(this).connect(this, btAdapter)
	}

	private fun updateNotification() {
		// Rebuilt without content text, so a connected-device name shown by notifyConnectedDevice
		// is cleared; reusing id 100 replaces the foreground notification.
		builder = NotificationCompat.Builder(this, channelId)
			.setContentTitle(getString(R.string.notification_title))
			.setVibrate(longArrayOf(0L))
			.setDefaults(NotificationCompat.DEFAULT_ALL)
			.setSmallIcon(R.mipmap.ic_launcher)
			.setContentIntent(contentIntent)
			.setOngoing(true)
		manager.notify(100, builder.build())
	}

	/** BluetoothA2dp.connect is hidden, so it is looked up by reflection. */
	private fun getConnectMethod(): Method? {
		return try {
			BluetoothA2dp::class.java.getDeclaredMethod("connect", BluetoothDevice::class.java)
		} catch (e: NoSuchMethodException) {
			null
		}
	}

	private fun initService() {
		// btAdapter must be assigned before the receiver and the first pass, since both read it.
		startForegroundNotification()
		btAdapter = BluetoothAdapter.getDefaultAdapter()
		registerStateReceiver()
		reconnectPairedDevices()
	}

	private fun registerStateReceiver() {
		val filter = IntentFilter()
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
		filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			// The flags overload exists from API 33 and states whether broadcasts from outside the
			// app are accepted; system Bluetooth broadcasts come from outside it.
			registerReceiver(stateReceiver, filter, RECEIVER_EXPORTED)
		else registerReceiver(stateReceiver, filter)
	}

	private fun cancelScheduledConnect() {
		try {
			handler.removeCallbacks(runnable)
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	private lateinit var manager: NotificationManager
	private lateinit var notificationChannel: NotificationChannel
	private lateinit var builder: NotificationCompat.Builder
	private var contentIntent: PendingIntent? = null

	private fun startForegroundNotification() {
		manager =
			getSystemService(NOTIFICATION_SERVICE) as NotificationManager
		// Notification channels exist only from API 26.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationChannel = NotificationChannel(
				channelId,
				getString(R.string.app_name),
				NotificationManager.IMPORTANCE_LOW
			)
			notificationChannel.description = getString(R.string.scheduled_notification)
			notificationChannel.enableLights(true)
			notificationChannel.setSound(null, null)
			notificationChannel.lockscreenVisibility = Notification.VISIBILITY_SECRET
			notificationChannel.lightColor = Color.BLUE
			notificationChannel.enableVibration(false)
			notificationChannel.vibrationPattern = longArrayOf(0L)
			notificationChannel.setShowBadge(false)
			manager.createNotificationChannel(notificationChannel)
		}
		val notificationIntent = Intent(this, SplashActivity::class.java)
		// API 31 and up request a mutable intent, older versions an immutable one;
		// FLAG_UPDATE_CURRENT refreshes any existing intent with request code 0.
		contentIntent = PendingIntent.getActivity(
			this,
			0,
			notificationIntent,
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
		)
		builder = NotificationCompat.Builder(this, channelId)
			.setContentTitle(getString(R.string.notification_title))
			.setVibrate(longArrayOf(0L))
			.setDefaults(NotificationCompat.DEFAULT_ALL)
			.setSmallIcon(R.mipmap.ic_launcher)
			.setContentIntent(contentIntent)
			.setOngoing(true)

		// On API 34 and up the connected-device type is declared; any exception from
		// startForeground is caught and ignored.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			try {
				startForeground(
					100, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE
				)
			} catch (e: Exception) {
			}
		} else {
			startForeground(100, builder.build())
		}
	}

	/**
	 * The system will not recreate the service after killing it.
	 */
	override fun onStartCommand(intent: Intent?, flags: Int, startId: Int) = START_NOT_STICKY

	/** Binding is not supported, so no binder is returned. */
	override fun onBind(intent: Intent): IBinder? = null

	private class StringListTypeToken : TypeToken<List<String>>()

	fun reconnectPairedDevices() {
		val lstPairedDevices = mutableListOf<BluetoothDevice>()
		val sharedPreferences = AppPref.getInstance().getSharedPreferences()
		/**
		 * A JSON array of addresses in priority order; the empty default skips sorting, which
		 * leaves the list empty.
		 */
		val priorityListAsJson =
			sharedPreferences.getString("sortedList", "")!!
		val lstAllDevicesSortedWithPriority = mutableListOf<String>()

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			if (ContextCompat.checkSelfPermission(
					this,
					Manifest.permission.BLUETOOTH_CONNECT
				) != PackageManager.PERMISSION_GRANTED
			) {
				// Without BLUETOOTH_CONNECT the pass stops here, and any loop already scheduled
				// keeps running.
				return
			}
		}
		val pairedDevices = btAdapter.bondedDevices
		lstPairedDevices.addAll(pairedDevices)
		if (priorityListAsJson.isNotEmpty()) {
			val lstSortedAddresses: List<String> = Gson().fromJson(
				priorityListAsJson,
				StringListTypeToken().type
			)
			if (lstSortedAddresses.isNotEmpty()) {
				// Order follows the stored list, not the bonded set. Stored [B, A] with bonded {A,
				// B} gives [B, A]. Addresses that are no longer bonded are dropped, and a stored
				// duplicate is added twice.
				lstSortedAddresses.forEach { macid ->
					lstPairedDevices.forEach { bluetoothDevice ->
						if (bluetoothDevice.address == macid) {
							lstAllDevicesSortedWithPriority.add(bluetoothDevice.address)
							// Each match schedules a connection check 1.5 s later. It gets the
							// same list object, which holds every match by then.
							Handler(Looper.getMainLooper()).postDelayed({
								notifyConnectedDevice(
									lstAllDevicesSortedWithPriority,
									bluetoothDevice,
									this
								)
							}, 1500)
						}
					}
				}
			}
		}
		/**
		 * The previous loop is cancelled before deviceIndex is reset, so two loops never advance
		 * the same index.
		 */
		cancelScheduledConnect()
		deviceIndex = 0
		runnable = Runnable { connectNextDevice(lstAllDevicesSortedWithPriority, this) }
		/**
		 * The first step runs at once. With an empty list it only cancels and resets the index.
		 */
		runnable.run()
	}

	override fun onDestroy() {
		super.onDestroy()
		cancelScheduledConnect()
		unregisterReceiver(stateReceiver)
	}

	override fun connectA2dp(a2dp: BluetoothA2dp) {
		val connectMethod = getConnectMethod()
		if (connectMethod != null && pendingDevice != null) {
			try {
				connectMethod.isAccessible = true
				// Uses whichever device was set last. Failures of the reflected call are ignored.
				connectMethod.invoke(a2dp, pendingDevice!!)
			} catch (e: InvocationTargetException) {
			} catch (e: IllegalAccessException) {
			}
		}
	}

	private val stateReceiver = object : BroadcastReceiver() {
		override fun onReceive(ctx: Context?, intent: Intent?) {
			// Runs on the handler's looper, one event after another, so the connect loop's state is
			// never changed from two threads at once.
			handler.post {
				when (intent?.action) {
					BluetoothAdapter.ACTION_STATE_CHANGED -> {
						// Int.MIN_VALUE is the default for a missing extra and matches no branch.
						when (intent?.getIntExtra(BluetoothAdapter.EXTRA_STATE, Int.MIN_VALUE)) {
							BluetoothAdapter.STATE_ON -> {
								reconnectPairedDevices()
							}

							BluetoothAdapter.STATE_OFF -> {
								updateNotification()
							}
						}
					}

					BluetoothDevice.ACTION_ACL_CONNECTED -> {
						reconnectPairedDevices()
					}

					BluetoothDevice.ACTION_ACL_DISCONNECTED -> {
						updateNotification()
					}

					BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
						when (intent?.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, Int.MIN_VALUE)) {
							BluetoothDevice.BOND_BONDED -> {
								reconnectPairedDevices()
							}
						}
					}
				}
			}
		}
	}

	/** Connects the devices one after another, every five seconds, while auto-connect is on. */
	private fun connectNextDevice(
		lstAllDevicesSortedWithPriority: MutableList<String>,
		bluetoothService: AutoConnectBluetoothDeviceService
	) {
		val sharedPreferences = AppPref.getInstance().getSharedPreferences()
		val autoConnect = sharedPreferences.getBoolean("AUTO_CONNECT", false)
		if (autoConnect) {
			// With two addresses, connects run at 0 s and 5 s. The run at 10 s finds index 2 equal
			// to size, stops and resets to 0. When AUTO_CONNECT is off, the loop stops without a
			// reset, but the next pass resets the index anyway.
			if (lstAllDevicesSortedWithPriority.size > deviceIndex) {
				if (lstAllDevicesSortedWithPriority.isNotEmpty()) {
					connectDevice(lstAllDevicesSortedWithPriority[deviceIndex])
					deviceIndex += 1
				}
				handler.postDelayed(runnable, 5000)
			} else {
				cancelScheduledConnect()
				deviceIndex = 0
			}
		} else {
			cancelScheduledConnect()
		}
	}

	private fun notifyConnectedDevice(
		lstAllDevicesSortedWithPriority: MutableList<String>,
		device: BluetoothDevice,
		bluetoothService: AutoConnectBluetoothDeviceService
	) {
		if (lstAllDevicesSortedWithPriority.size > 0) {
			// Only a connected device changes the text. With several matches, the check that runs
			// last sets the name shown.
			if (device.isDeviceConnected(bluetoothService)) {
				builder = NotificationCompat.Builder(this, channelId)
					.setContentTitle(getString(R.string.notification_title))
					.setContentText(getString(R.string.connected_device) + device.name)
					.setVibrate(longArrayOf(0L))
					.setDefaults(NotificationCompat.DEFAULT_ALL)
					.setSmallIcon(R.mipmap.ic_launcher)
					.setContentIntent(contentIntent)
					.setOngoing(true)

				manager.notify(
					100,
					builder.build()
				)
			}
		}
	}
}
