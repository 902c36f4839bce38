package com.symedor.findlostbtdevices.activities

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.viewbinding.ViewBinding
import app.helpers.ActivityHelper
import com.common.module.utils.CommonUtilsKt
import com.symedor.findlostbtdevices.datalayers.serverad.OnAdLoaded
import interfaces.SearchView2

/**
 * Base of every screen: inflates the binding from the given inflater and sets it as the content
 * view. The screen dimensions are cached first, because the dialogs size themselves from them.
 */
abstract class BaseActivity<VB : ViewBinding>(private val bindingInflater: (LayoutInflater) -> VB) :
    AppCompatActivity() {

    lateinit var binding: VB

    /** Told when an ad, consent or purchase flow started here completes. */
    protected abstract fun getCompleteListener(): SearchView2?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CommonUtilsKt.setBaseWindowDimensions(this)
        binding = bindingInflater(layoutInflater)
        setContentView(binding.root)
    }

    /**
     * Draws the screen behind the status bar: the given view (the toolbar) is padded by the status
     * bar's height, and the content by the navigation bar.
     */
    fun setWindowFullScreen(view: View) {
        ActivityHelper.applyWindowSettings(this)
        ActivityHelper.setStatusBarStyle(this)
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            v.setPadding(v.paddingLeft, insets.getInsets(WindowInsetsCompat.Type.statusBars()).top, v.paddingRight, v.paddingBottom)
            insets
        }
        ViewCompat.setOnApplyWindowInsetsListener(ActivityCompat.requireViewById(this, android.R.id.content)) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            v.setPadding(bars.left, 0, bars.right, bars.bottom)
            insets
        }
    }

    /** isShort true shows the message briefly, false for longer. */
    fun showMessage(message: String, isShort: Boolean) {
        Toast.makeText(this, message, if (isShort) Toast.LENGTH_SHORT else Toast.LENGTH_LONG).show()
    }

    fun openScreen(intent: Intent) {
        startActivity(intent)
    }

    /** Stand-in for the ad service: no ads are fetched, the listener is told at once. */
    fun loadAd(listener: OnAdLoaded) {
        listener.adLoad(true)
    }

    /** Stand-in for the ad consent service: no consent form is needed, so the flow completes at once. */
    fun showConsentForm() {
        getCompleteListener()?.onComplete()
    }

    /** Stand-in for the ad-free purchase: it answers unpaid, so REMOVE_ADS_KEY stays false. */
    fun purchaseAdFree() {
        showMessage("The ad-free purchase is not available.", true)
        getCompleteListener()?.onComplete()
    }

    companion object {
        private var isAdShown = false
        private var isSelfAd = false
        private var isLaunch = false

        @JvmStatic
        fun setAdShown(shown: Boolean) {
            isAdShown = shown
        }

        @JvmStatic
        fun setSelfAdFlag(selfAd: Boolean) {
            isSelfAd = selfAd
        }

        @JvmStatic
        fun setLaunchFlag(launch: Boolean) {
            isLaunch = launch
        }
    }
}
