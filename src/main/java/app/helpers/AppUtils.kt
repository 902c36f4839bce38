/*
 * Top-level helpers shared by screens and services: they map Bluetooth device classes and theme
 * indexes to resources, tint device list rows, query system services for GPS, network, running
 * services, installer and connection state, and start settings, store, share and splash intents.
 * The row-tinting functions build on getThemeColor and getTransparentThemeColorRes, so the same
 * theme index gives matching colors across both row layouts. Nothing here keeps state of its own.
 * The only stored value read is the boolean preference in clearPushTokenIfAdsRemoved.
 */
package app.helpers

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.location.LocationManager
import android.media.RingtoneManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import app.databinding.ItemMyDeviceBinding
import app.databinding.ItemSavedDeviceBinding
import com.common.module.storage.AppPref
import com.symedor.findlostbtdevices.activities.SplashActivity
import com.google.firebase.messaging.FirebaseMessaging
import com.module.R

/**
 * Resolves the icon by name at run time: the device class picks a string resource holding a
 * drawable name, and getIdentifier looks it up under the resource type from R.string.drawable_key
 * in this package. getIdentifier yields 0 when no such resource exists.
 */
fun getDeviceIconRes(iconType: Int?, context: Context) = context.resources.getIdentifier(
    context.getString(
        when (iconType) {
            BluetoothClass.Device.WEARABLE_WRIST_WATCH -> R.string.ic_watch
            BluetoothClass.Device.PHONE_SMART -> R.string.ic_phone

            BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER -> R.string.ic_speaker

            BluetoothClass.Device.COMPUTER_LAPTOP ->
                R.string.ic_laptop
            BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO -> R.string.ic_car
            BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET -> R.string.ic_earphone
            else -> R.string.ic_headphone
       }
    ), context.getString(R.string.drawable_key), context.packageName
)

/**
 * Returns a resolved color int, not a resource id. Only indexes 2 to 8 have their own color; 1, 0,
 * negatives and anything above 8 (for example 9) all give theme_1.
 */
fun getThemeColor(context: Context, selectedIndex: Int) = ContextCompat.getColor(
    context,
    when (selectedIndex) {
        2 -> R.color.theme_2
        3 -> R.color.theme_3
        4 -> R.color.theme_4
        5 -> R.color.theme_5
        6 -> R.color.theme_6
        7 -> R.color.theme_7
        8 -> R.color.theme_8
        else -> R.color.theme_1
    }
)

/**
 * Returns a color resource id, not a color, so callers must resolve it with
 * ContextCompat.getColor; out-of-range indexes map to transparent_theme_1 just as in
 * getThemeColor.
 */
fun getTransparentThemeColorRes(selectedIndex: Int) = when (selectedIndex) {
    2 -> R.color.transparent_theme_2
    3 -> R.color.transparent_theme_3
    4 -> R.color.transparent_theme_4
    5 -> R.color.transparent_theme_5
    6 -> R.color.transparent_theme_6
    7 -> R.color.transparent_theme_7
    8 -> R.color.transparent_theme_8
    else -> R.color.transparent_theme_1
}

fun hasGpsProvider(context: Context): Boolean {
    val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    // A null provider list is treated as no GPS provider, so the function gives false rather than
    // throwing.
    return lm.allProviders?.contains(LocationManager.GPS_PROVIDER) ?: false
}

fun Activity.hideKeyboard() {
    try {
        val inputManager: InputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // check if no view has focus:
        if (currentFocus == null) return

        // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
        inputManager
            .hideSoftInputFromWindow(currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * The !! throws NullPointerException when list() returns null; an empty folder gives an empty list
 * of file names.
 */
fun listFonts(assetManager: AssetManager) = ArrayList<String>(assetManager.list("fonts/regular")!!.toList())

/**
 * The receiver is nullable so callers can pass an unresolved device; below API 31 no runtime
 * permission is checked before the reflective call.
 */
fun BluetoothDevice?.isDeviceConnected(context: Context): Boolean {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        // Returns false when neither BLUETOOTH_CONNECT nor BLUETOOTH_SCAN is granted; holding
        // either one goes on to the reflective call, which gives false for a null device or a
        // refused call.
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.BLUETOOTH_CONNECT
            ) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.BLUETOOTH_SCAN
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return false
        }
    }
    return try {
        // the connection state is read through reflection; the method name comes from resources
        this?.javaClass?.getMethod(context.getString(R.string.isconnected_key))?.invoke(this) as? Boolean ?: false
    } catch (e: Exception) {
        false
    }
}

fun Context.hasInternetConnection(): Boolean {
    return try {
        val connectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network or null capabilities gives false; NET_CAPABILITY_VALIDATED
        // requires that the system has confirmed internet access, not just a connected link.
        connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) ?: false
    } catch (e: Exception) {
        try {
            e.printStackTrace()
        } catch (ex: Exception) {
            ex.printStackTrace()
            return false
        }
        false
    }
}

fun Context.isServiceRunning(serviceClass: Class<*>): Boolean {
    // Compares the fully qualified class name with each running service's component class name and
    // returns true at the first match; Int.MAX_VALUE asks for the whole list.
    for (runningServiceInfo in (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getRunningServices(
        Int.MAX_VALUE
    )) if (serviceClass.name == runningServiceInfo.service.className) return true
    return false
}

fun Activity.openAppSettings(requestCode: Int) {
    val myAppSettings = Intent()
    myAppSettings.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
    myAppSettings.data = Uri.fromParts("package", packageName, null)
    // Any requestCode above zero delivers a result to onActivityResult; 0 or a negative value
    // starts the settings screen without one.
    if (requestCode > 0) startActivityForResult(myAppSettings, requestCode)
    else startActivity(myAppSettings)
}

fun Context.openPlayStoreListing() {
    val uri: Uri = Uri.parse("market://details?id=$packageName")
    val goToMarket = Intent(Intent.ACTION_VIEW, uri)
    goToMarket.addFlags(
        Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
    )
    // The market: scheme is tried first; when no app handles it, the same listing opens as a web
    // page. The second startActivity is not wrapped, so its exception reaches the caller.
    try {
        startActivity(goToMarket)
    } catch (e: ActivityNotFoundException) {
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=$packageName")
            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}

fun applyThemeToSmallBinding(
    binding: ItemSavedDeviceBinding, context: Context, selectedIndex: Int,
    bottomVisible: Boolean
) {
    // Each getThemeColor call resolves the same color again; all foreground tints use SRC_IN,
    // which keeps the icon's shape and replaces its colors.
    binding.tvDeviceName.setTextColor(getThemeColor(context, selectedIndex))
    binding.ivDeviceIcon.setColorFilter(getThemeColor(context, selectedIndex), PorterDuff.Mode.SRC_IN)
    binding.viewIconBackground.background.setColorFilter(getThemeColor(context, selectedIndex), PorterDuff.Mode.SRC_IN)
    (binding.clItem.background.mutate() as GradientDrawable).apply {
        // mutate() gives this row its own drawable state, so the fill set here does not change
        // other views that share the background; the cast throws ClassCastException if the
        // background is not a GradientDrawable.
        setColor(getTransparentThemeColorRes(selectedIndex))
        // Resolves the transparent variant for the same index to a color int; because it runs
        // last, this is the fill the background keeps.
        setColor(
            ContextCompat.getColor(
                context,
                when (selectedIndex) {
                    2 -> R.color.transparent_theme_2
                    3 -> R.color.transparent_theme_3
                    4 -> R.color.transparent_theme_4
                    5 -> R.color.transparent_theme_5
                    6 -> R.color.transparent_theme_6
                    7 -> R.color.transparent_theme_7
                    8 -> R.color.transparent_theme_8
                    else -> R.color.transparent_theme_1
                }
            )
        )
    }

    binding.tvLabel.setTextColor(getThemeColor(context, selectedIndex))
    binding.tvAction.setTextColor(ContextCompat.getColor(context, R.color.white))
    binding.tvAction.background.setColorFilter(getThemeColor(context, selectedIndex), PorterDuff.Mode.SRC_IN)
    // INVISIBLE keeps the label's space in the layout, so rows with and without the label keep the
    // same height.
    binding.tvLabel.visibility = if (bottomVisible) View.VISIBLE else View.INVISIBLE
}

/**
 * Does the same work as applyThemeToSmallBinding for the larger row, plus the tvDetails text
 * color; the same index rules apply.
 */
fun applyThemeToLargeBinding(
    binding: ItemMyDeviceBinding, context: Context, selectedIndex: Int,
    bottomVisible: Boolean
) {
    binding.tvDeviceName.setTextColor(getThemeColor(context, selectedIndex))
    binding.ivDeviceIcon.setColorFilter(getThemeColor(context, selectedIndex), PorterDuff.Mode.SRC_IN)
    binding.viewIconBackground.background.setColorFilter(getThemeColor(context, selectedIndex), PorterDuff.Mode.SRC_IN)
    binding.tvDetails.setTextColor(getThemeColor(context, selectedIndex))

    (binding.clItem.background.mutate() as GradientDrawable).apply {
        setColor(getTransparentThemeColorRes(selectedIndex))
        setColor(
            ContextCompat.getColor(
                context,
                when (selectedIndex) {
                    2 -> R.color.transparent_theme_2
                    3 -> R.color.transparent_theme_3
                    4 -> R.color.transparent_theme_4
                    5 -> R.color.transparent_theme_5
                    6 -> R.color.transparent_theme_6
                    7 -> R.color.transparent_theme_7
                    8 -> R.color.transparent_theme_8
                    else -> R.color.transparent_theme_1
                }
            )
        )
    }

    binding.tvLabel.setTextColor(getThemeColor(context, selectedIndex))
    binding.tvAction.setTextColor(ContextCompat.getColor(context, R.color.white))
    binding.tvAction.background.setColorFilter(getThemeColor(context, selectedIndex), PorterDuff.Mode.SRC_IN)
    binding.tvLabel.visibility = if (bottomVisible) View.VISIBLE else View.INVISIBLE
}

fun Context.shareText(shareText: String) {
    val sendIntent = Intent()
    sendIntent.action = Intent.ACTION_SEND
    // The store link is appended after a blank line, so the shared text is never sent without it.
    sendIntent.putExtra(
        Intent.EXTRA_TEXT,
        "$shareText\n\nhttps://play.google.com/store/apps/details?id=$packageName"
    )
    sendIntent.type = "text/plain"
    startActivity(Intent.createChooser(sendIntent, "Share"))
}


fun Context.showNotification(
    channelId: String, notificationId: Int,
    title: String, message: String, intent: Intent
) {
    val mNotificationManager: NotificationManager =
        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // Request code 0 with FLAG_ONE_SHOT means the intent can fire only once. FLAG_IMMUTABLE is
    // required for PendingIntents on API 31 and up.
    val pendingIntent = PendingIntent.getActivity(
        this, 0, intent,
        PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
    )
    val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
    val color = ContextCompat.getColor(this, R.color.colorPrimary)
    // The channel is created on every call; for an existing id the system keeps the importance
    // already set, so changing it here does not affect channels created earlier.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        // Every channel id gets the same display name and description, taken from
        // R.string.scheduled_notification.
        val notificationChannel = NotificationChannel(channelId, getString(R.string.scheduled_notification), importance)
        notificationChannel.description = getString(R.string.scheduled_notification)
        notificationChannel.enableLights(true)
        notificationChannel.lightColor = Color.BLUE
        notificationChannel.enableVibration(true)
        notificationChannel.setShowBadge(true)
        mNotificationManager.createNotificationChannel(notificationChannel)
    }
    val mBuilder = NotificationCompat.Builder(this, channelId)
    mBuilder.setSmallIcon(com.symedor.findlostbtdevices.R.mipmap.ic_launcher_round)
    mBuilder.setContentTitle(title)
        .setContentText(message)
    mBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(message))
    mBuilder.setAutoCancel(true)
    // On API 26 and up the channel's settings decide sound and lights, so these builder calls only
    // take effect on older versions.
    mBuilder.setSound(soundUri)
    mBuilder.setDefaults(NotificationCompat.DEFAULT_ALL)
    mBuilder.setColor(color)
    mBuilder.setContentIntent(pendingIntent)
    mNotificationManager.notify(notificationId, mBuilder.build())
}


fun Context.isInstalledFromStore(): Boolean {
    val installerPackages = listOf<String>(
        "com.android.vending",       // Play Store (common)
        "com.google.android.feedback", // Play Store (alternate)
        "com.sec.android.app.samsungapps", // Galaxy Store
        "com.realmestore.app",       // Realme Store
        "com.amazon.venezia",        // Amazon Appstore
        "vivo",                      // Vivo store
        "xiaomi",                    // Xiaomi store
        "com.heytap.market"          // OPPO/OnePlus/Realme (ColorOS)
    )
    return try {
        // From API 30 the initiating installer is read; earlier versions fall back to the
        // deprecated installer name. Either can be null, for example when no installer is
        // recorded, and the function then returns false.
        val installerPkg = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            packageManager?.getInstallSourceInfo(packageName)?.initiatingPackageName
        } else {
            @Suppress("DEPRECATION")
            packageManager?.getInstallerPackageName(packageName)
        }
        // Matching is by substring, so any installer name containing a short entry such as "vivo"
        // counts as a store.
        installerPkg != null && installerPackages.any { installerPkg.contains(it) }
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

/**
 * removes the push notification token once ads have been removed
 */
fun clearPushTokenIfAdsRemoved() {
    // A missing preference reads as false, so the token is kept unless the flag was stored as
    // true.
    val isRemoveAdsEnabled = AppPref.getInstance().sharedPreferences.getBoolean("REMOVE_ADS_KEY", false)
    if (isRemoveAdsEnabled) {
        // deleteToken returns a task that is not observed, so this function returns before the
        // deletion finishes and a failure goes unreported.
        FirebaseMessaging.getInstance().deleteToken()
    }
}

fun Context.createSplashIntent(): Intent {
    val splashIntent = Intent(this, SplashActivity::class.java)
    // NEW_TASK together with CLEAR_TASK clears any existing task, so the splash screen becomes the
    // root of a fresh task. NEW_TASK also allows starting it from a non-Activity context.
    splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
    // Puts a boolean true extra under the key from AppConstants.getLaunchedFromNotification() on
    // the splash intent.
    splashIntent.putExtra(AppConstants.getLaunchedFromNotification(), true)
    return splashIntent
}
