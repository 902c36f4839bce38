/*
 * Drives a home-screen widget that lists saved devices from the Room database. Both onUpdate and
 * the broadcasts handled in onReceive lead to updateWidget. updateWidget builds the RemoteViews
 * and wires its taps to broadcasts aimed back at this same provider. It then hands off to
 * initData, which reads every user on an IO coroutine and switches on the main thread between the
 * list, backed by WidgetService, and an empty-state message. A widget id kept in AppPref is the
 * fallback when a broadcast carries none.
 */
package com.symedor.findlostbtdevices.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import com.common.module.storage.AppPref
import com.symedor.findlostbtdevices.R
import com.symedor.findlostbtdevices.activities.BaseActivity
import com.symedor.findlostbtdevices.activities.DeviceFindAndCongretulationActvitiy
import com.symedor.findlostbtdevices.activities.SplashActivity
import com.symedor.findlostbtdevices.datalayers.RoomDatabase.AppDatabase
import com.symedor.findlostbtdevices.datalayers.RoomDatabase.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implementation of App Widget functionality.
 */
class MyDeviceWidget : AppWidgetProvider() {
    /**
     * Custom action strings for header taps; onReceive matches them ignoring case.
     */
    private val keyRefreshClick = "keyRefrashClick"
    private val keyMainClick = "keyMainClick"
    /**
     * Replaced wholesale by each initData run with the query result.
     */
    private var users = arrayListOf<User>()
    /**
     * The two flags are separate bits, so adding them equals OR-ing them; the mutable flag lets
     * list rows merge their fill-in extras into the template.
     */
    private val pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT + PendingIntent.FLAG_MUTABLE

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // Only one widget id is stored; each widget is updated under its own id.
        AppPref.getInstance().setValue("APP_WIDGET_ID", appWidgetIds.first())
        appWidgetIds.forEach { updateWidget(context, appWidgetManager, it) }
    }


    /**
     * type 0 only rebuilds the views; type 1 also rewires the header to open SplashActivity
     * directly and fires that launch at once.
     */
    private fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, type : Int = 0) {
        val views = RemoteViews(
            context.packageName,
            R.layout.appwidget_provider_layout
        )
        // Refresh and header taps come back to onReceive as keyRefreshClick or keyMainClick,
        // carrying this widget's id.
        views.setOnClickPendingIntent(R.id.ivRefresh, createPendingIntent(context, keyRefreshClick, appWidgetId))
        views.setOnClickPendingIntent(R.id.tvAppName, createPendingIntent(context, keyMainClick, appWidgetId))
        views.setOnClickPendingIntent(R.id.tvAddDevices, createPendingIntent(context, keyMainClick, appWidgetId))
        initData(views, context, appWidgetManager, appWidgetId)

        //refresh click event
        val clickIntentTemplate = Intent(context, MyDeviceWidget::class.java).apply {
            action = context.getString(R.string.click_refresh)
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        }
        val clickPendingIntentTemplate = PendingIntent.getBroadcast(
            context,
            0,
            clickIntentTemplate,
            pendingIntentFlags
        )
        views.setPendingIntentTemplate(R.id.WidgetList, clickPendingIntentTemplate)

        //Click action for opening detail
        val clickIntentTemplateForDetail = Intent(context, MyDeviceWidget::class.java).apply {
            action = context.getString(R.string.click_action)
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        }
        val clickPendingIntentTemplateForDetail = PendingIntent.getBroadcast(
            context,
            0,
            clickIntentTemplateForDetail,
            pendingIntentFlags
        )
        views.setPendingIntentTemplate(R.id.WidgetList, clickPendingIntentTemplateForDetail)

        if (type == 1) {
            val intentMain = Intent(context, SplashActivity::class.java)
            val mainClickPendingIntent = PendingIntent.getActivity(
                context, appWidgetId, intentMain,
                pendingIntentFlags
            )
            views.setOnClickPendingIntent(R.id.tvAddDevices, mainClickPendingIntent)
            views.setOnClickPendingIntent(R.id.tvAppName, mainClickPendingIntent)
            // The tap that brought this here opens the app as well.
            mainClickPendingIntent.send()

            // Pushed right away, without waiting for the coroutine in initData, which pushes the
            // views again once the query finishes.
            appWidgetManager.updateAppWidget(
                appWidgetId,
                views
            )
        }

    }

    private fun createPendingIntent(context: Context, action: String, appWidgetId: Int): PendingIntent {
        val intent = Intent(context, MyDeviceWidget::class.java)
        intent.action = action
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)

        // On S and later only FLAG_MUTABLE is passed, without FLAG_UPDATE_CURRENT; on earlier
        // versions both flags from pendingIntentFlags apply.
        val flags : Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_MUTABLE
        } else {
            pendingIntentFlags
        }
        // The widget id is the request code, so each widget's PendingIntents are told apart by it
        // and by their action string.
        return PendingIntent.getBroadcast(context, appWidgetId, intent, flags)
    }

    private fun initData(views: RemoteViews, context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        // Room is queried off the main thread; RemoteViews changes and the push happen back on
        // Main.
        CoroutineScope(Dispatchers.IO).launch {
            users.clear()
            val db = AppDatabase.getInstance(context)
            users = db?.userDao()?.getAll() as ArrayList<User>

            withContext(Dispatchers.Main) {
                // With at least one saved device, the list shows and the empty text and
                // add-devices link hide; with none, the reverse.
                if (users.isNotEmpty()) {
                    views.setViewVisibility(R.id.WidgetList, View.VISIBLE)
                    views.setViewVisibility(R.id.tvEmptyDiscription, View.GONE)
                    views.setViewVisibility(R.id.tvAddDevices, View.GONE)

                    // WidgetService supplies the rows; the notify call makes the list reload its
                    // data even if the adapter was already set.
                    val intent = Intent(context, WidgetService::class.java)
                    views.setRemoteAdapter(R.id.WidgetList, intent)
                    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.WidgetList)
                } else {
                    views.setViewVisibility(R.id.WidgetList, View.GONE)
                    views.setViewVisibility(R.id.tvEmptyDiscription, View.VISIBLE)
                    views.setViewVisibility(R.id.tvAddDevices, View.VISIBLE)
                }
                // Pushes the whole views object, including the click intents set on it before
                // initData was called.
                appWidgetManager.updateAppWidget(appWidgetId, views)
            }
        }
    }

    override fun onEnabled(context: Context) {
        // Enter relevant functionality for when the first widget is created
    }

    override fun onDisabled(context: Context) {
        // Enter relevant functionality for when the last widget is disabled
    }

    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        // After a deletion, onReceive's fallback for broadcasts without an id becomes 0.
        AppPref.getInstance().setValue("APP_WIDGET_ID", 0)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // The base class turns the standard widget broadcasts into calls such as onUpdate and
        // onDeleted; the custom actions below are handled here.
        super.onReceive(context, intent)
        val appWidgetManager = AppWidgetManager.getInstance(context)
        // The tapped widget's id; without one, the stored id, which is 0 when none has been
        // stored yet or after onDeleted has reset it.
        val appWidgetId = intent?.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppPref.getInstance().sharedPreferences.getInt("APP_WIDGET_ID", 0)) ?: 0
        // Sent by a tapped list row through the template built in updateWidget.
        if (intent?.action == context?.getString(R.string.click_action)){
            BaseActivity.setLaunchFlag(false)
            val findDeviceAddress = intent?.getStringExtra("FIND_DEVICE_ADDRESS_WIDGET")
            val finderIntent = Intent(context, DeviceFindAndCongretulationActvitiy::class.java).apply {
                // The receiver's context is not an Activity, so the activity has to start in a new
                // task.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // The address is passed on under its own key, next to a flag that marks the launch
                // as coming from the widget.
                putExtra("FindDevieAddress",findDeviceAddress)
                putExtra("WidgetToMainActivity",true)
            }
            context?.startActivity(finderIntent)
        }

        if (intent?.action == context?.getString(R.string.click_refresh)) {
            if (context != null) {
                // Home sends this after its saved devices change, which every widget shows.
                appWidgetManager.getAppWidgetIds(ComponentName(context, MyDeviceWidget::class.java)).forEach { updateWidget(context, appWidgetManager, it) }
            }
        }
        // A null action compares as false, so broadcasts without an action fall through both
        // branches.
        if (intent?.action.equals(keyRefreshClick, true)) {
            if (context != null) {
                updateWidget(context, appWidgetManager, appWidgetId = appWidgetId)
            }
        } else if (intent?.action.equals(keyMainClick, true)) {
            if (context != null) {
                // type 1 makes updateWidget open the app as well as refresh this widget.
                updateWidget(context, appWidgetManager, appWidgetId = appWidgetId, 1)
            }
        }

    }
}
