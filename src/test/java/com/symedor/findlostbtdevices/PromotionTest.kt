package com.symedor.findlostbtdevices

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.Context
import android.content.Intent
import com.common.module.storage.AppPref
import com.symedor.findlostbtdevices.activities.DemoActivity
import com.symedor.findlostbtdevices.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The promotion screen built from stored ad data. */
@RunWith(RobolectricTestRunner::class)
class PromotionTest {
    private val url = "https://play.google.com/store/apps/details?id=com.example.next"

    @Before
    fun setUp() {
        TestData.freshDatabase()
        // Home refreshes widget id 0; Robolectric's widget manager throws for an id no host shows, a device ignores it.
        shadowOf(AppWidgetManager.getInstance(TestData.app)).putWidgetInfo(0, AppWidgetProviderInfo())
    }

    private fun storeAd(buttonText: String) {
        val json = """{"change_status":{"description":"Our new app","button_text":"$buttonText","play_store_url":"$url"}}"""
        TestData.app.getSharedPreferences("adDataFile", Context.MODE_PRIVATE).edit().putString("adData", json).commit()
    }

    private fun demo(buttonText: String): DemoActivity =
        storeAd(buttonText).let { Robolectric.buildActivity(DemoActivity::class.java).setup().get() }

    /** A status change sends home to the promotion: heading and button from "heading##label", the button opens the store, skip returns home. */
    @Test
    fun statusChangeShowsPromotion() {
        storeAd("Try it##Install")
        AppPref.getInstance().setValue("isStatusChanged", true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(main.isFinishing)
        val demo = Robolectric.buildActivity(DemoActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals("Our new app", demo.binding.tvDescription.text.toString())
        assertEquals("Try it", demo.binding.tvHeading.text.toString())
        assertEquals("Install", demo.binding.tvNavigate.text.toString())
        demo.binding.tvNavigate.performClick()
        val store = shadowOf(demo).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(url, store.dataString)
        demo.binding.tvSkip.performClick()
        assertTrue(demo.isFinishing)
        val home = Robolectric.buildActivity(MainActivity::class.java, shadowOf(demo).nextStartedActivity).setup().get()
        assertFalse(home.isFinishing)
    }

    /** "##" split: one part labels the button with the whole text and leaves the heading; a trailing empty part is dropped; empty stored data shows no texts. */
    @Test
    fun buttonTextSplitsIntoHeadingAndLabel() {
        val one = demo("Install")
        assertEquals("", one.binding.tvHeading.text.toString())
        assertEquals("Install", one.binding.tvNavigate.text.toString())
        val trailing = demo("Try it##Install##")
        assertEquals("Try it", trailing.binding.tvHeading.text.toString())
        assertEquals("Install", trailing.binding.tvNavigate.text.toString())
        TestData.app.getSharedPreferences("adDataFile", Context.MODE_PRIVATE).edit().putString("adData", "").commit()
        val empty = Robolectric.buildActivity(DemoActivity::class.java).setup().get()
        assertEquals("", empty.binding.tvNavigate.text.toString())
    }
}
