/*
 * Runs the splash screen. It reads an update counter from Firebase Realtime Database and, when
 * that counter has grown, refreshes the ad unit ids held in MyAppConfig from the AdIds node. It
 * then initializes Mobile Ads and gathers consent through the User Messaging Platform. Once
 * consent allows ads, it loads a splash interstitial plus one through InterstitialManager, and
 * shows the start button when the splash ad is ready or after twenty seconds. Tapping start shows
 * the splash ad behind a short loading dialog when one is held, and the ad's dismissal taps start
 * again to move on to CategoriesActivity or PermissionActivity.
 */
package com.example.alldatarecoveryfevery

import android.app.Dialog
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Environment
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.annas.admobads.InterstitialManager
import com.example.alldatarecoveryfevery.model.AdIds
import com.example.alldatarecoveryfevery.model.Meta
import com.example.alldatarecoveryfevery.model.Test
import com.example.alldatarecoveryfevery.utils.MyAppConfig
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashActivity : AppCompatActivity() {

    lateinit var lavSplashLoading : LottieAnimationView
    lateinit var btnStart : Button
    lateinit var btnUserConsent : Button
    /**
     * Assigned only in requestConsentForm, and isPrivacyOptionsRequired reads it, so that check
     * must not run before the consent request has started.
     */
    private lateinit var consentInformation: ConsentInformation

    /**
     * Seconds counted by the requestNormal runnable; nothing in this class resets it.
     */
    var secs = 0
    /**
     * Holds the requestNormal ticker so the runnable can repost itself through this reference.
     */
    var runnable: Runnable? = null
    /**
     * The splash interstitial, set when a load succeeds and cleared on a load failure, on show and
     * on a failed show; the start button's listener branches on whether it is null.
     */
    var mInterstitialAd: InterstitialAd? = null
    /**
     * Lets initializeMobileAdsSdk reach requestAds at most once per activity instance.
     */
    private val isMobileAdsInitializeCalled = AtomicBoolean(false)

    var mHandler = Handler()
    /**
     * Tick period in milliseconds for requestNormal.
     */
    var delay = 1000L


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTheme(R.style.Theme_AllDataRecoveryFevery)
        setContentView(R.layout.activity_splash)

        lavSplashLoading = findViewById(R.id.lavSplashLoading)
        btnStart = findViewById(R.id.btnStart)
        btnUserConsent = findViewById(R.id.btnUserConsent)

        btnUserConsent.setOnClickListener {
            // The privacy options form lets the user review or withdraw consent.
            UserMessagingPlatform.showPrivacyOptionsForm(this) { formError ->
                formError?.let { Log.w("CONSENT_FORM", String.format("%s: %s", it.errorCode, it.message)) }
            }
        }

        // Tapped by the user and also by the ad callbacks. Those callbacks null the ad first, so
        // their tap falls through to navToNextScreen instead of showing the ad again.
        btnStart.setOnClickListener {
            if (mInterstitialAd != null) {
                showAd()
            } else {
                navToNextScreen()
            }
        }

        // Starts the Firebase-driven chain that ends in showUI; the start button stays hidden
        // until that chain gets there.
        getVersions()
    }

    /**
     * On Android 11 (API 30) and later this checks the app's all-files access; on older releases
     * it checks the WRITE_EXTERNAL_STORAGE runtime permission.
     */
    private fun isPermissionGranted(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        }
    }


    private fun navToNextScreen() {
        // Four interactions are recorded with InterstitialManager before the splash is left.
        InterstitialManager.addInteraction()
        InterstitialManager.addInteraction()
        InterstitialManager.addInteraction()
        InterstitialManager.addInteraction()
        // Both branches finish the splash, so back navigation from the next screen does not return
        // here.
        if (isPermissionGranted()) {
            startActivity(Intent(this, CategoriesActivity::class.java))
            this.finish()
        } else {
            startActivity(Intent(this, PermissionActivity::class.java))
            this.finish()
        }
    }

    /**
     * Same steps as getAdsIds but reads the Test node into the Test model. It reaches
     * changeApplicationId only when the node exists, and a cancelled read does nothing.
     */
    fun getTestAdsIds() {
        val firebaseDatabase = FirebaseDatabase.getInstance()
        val reference = firebaseDatabase.reference
        reference.child("Test").addListenerForSingleValueEvent(object: ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.exists()) {
                    val adIds = snapshot.getValue(Test::class.java)
                    val appId = adIds?.appId
                    val interstitialId = adIds?.intId
                    val nativeId = adIds?.natId
                    val bannerId = adIds?.banId
                    val appOpenId = adIds?.openId

                    val colBanId = adIds?.colBanId
                    val splashIntId = adIds?.splashInt

                    MyAppConfig.getInstance().setRealAppId(appId)
                    MyAppConfig.getInstance().setRealInterstitialId(interstitialId)
                    MyAppConfig.getInstance().setRealNativeId(nativeId)
                    MyAppConfig.getInstance().setRealBannerId(bannerId)
                    MyAppConfig.getInstance().setRealAppOpenId(appOpenId)

                    MyAppConfig.getInstance().setRealCollapsibleBannerId(colBanId)
                    MyAppConfig.getInstance().setRealSplashIntId(splashIntId)

                    changeApplicationId()
                }
            }

            override fun onCancelled(error: DatabaseError) {
            }

        })
    }

    /**
     * Reads the AdIds node once and copies its seven ids into MyAppConfig before starting ad
     * setup. Any id absent from the node is passed on as null. A missing node or a cancelled read
     * ends the chain here, so Mobile Ads is not initialized and the start button stays hidden.
     */
    fun getAdsIds() {
        val firebaseDatabase = FirebaseDatabase.getInstance()
        val reference = firebaseDatabase.reference
        reference.child("AdIds").addListenerForSingleValueEvent(object: ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.exists()) {
                    val adIds = snapshot.getValue(AdIds::class.java)
                    val appId = adIds?.appId
                    val interstitialId = adIds?.intId
                    val nativeId = adIds?.natId
                    val bannerId = adIds?.banId
                    val appOpenId = adIds?.openId

                    val colBanId = adIds?.colBanId
                    val splashIntId = adIds?.splashInt

                    MyAppConfig.getInstance().setRealAppId(appId)
                    MyAppConfig.getInstance().setRealInterstitialId(interstitialId)
                    MyAppConfig.getInstance().setRealNativeId(nativeId)
                    MyAppConfig.getInstance().setRealBannerId(bannerId)
                    MyAppConfig.getInstance().setRealAppOpenId(appOpenId)

                    MyAppConfig.getInstance().setRealCollapsibleBannerId(colBanId)
                    MyAppConfig.getInstance().setRealSplashIntId(splashIntId)

                    changeApplicationId()
                }
            }

            override fun onCancelled(error: DatabaseError) {
            }

        })
    }

    fun getVersions() {
        val firebaseDatabase = FirebaseDatabase.getInstance()
        val reference = firebaseDatabase.reference
        // Meta is read once, so a later change to it reaches no finished splash. If Meta is
        // absent or count is null, nothing further starts from here and the start button stays
        // hidden. A cancelled read goes on with the ids already held in MyAppConfig.
        reference.child("Meta").addListenerForSingleValueEvent(object: ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.exists()) {
                    val meta = snapshot.getValue(Meta::class.java)
                    val count = meta?.count
                    val version = meta?.version?.toInt()

                    // Example: a held count of 3 and a Meta count of 4 stores 4 and refetches the
                    // ids; a Meta count of 3 or less reuses the held ids. The new count is stored
                    // before the AdIds read answers.
                    if (count != null) {
                        if (count > MyAppConfig.getInstance().getCount()) {
                            MyAppConfig.getInstance().setCount(count)
                            getAdsIds()
                        } else {
                            changeApplicationId()
                        }
                    }
                }
            }

            override fun onCancelled(error: DatabaseError) {
                changeApplicationId()
            }

        })
    }

    /**
     * Writes the held app id into the application meta-data bundle under the Mobile Ads
     * application-id key, then initializes Mobile Ads and asks for consent. When metaData is null
     * the put throws NullPointerException. That exception and a missing package are both
     * swallowed, and requestConsentForm is then not reached.
     */
    private fun changeApplicationId() {
        try {
            val ai: ApplicationInfo = packageManager
                .getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            val bundle = ai.metaData
            bundle.putString("com.google.android.gms.ads.APPLICATION_ID", MyAppConfig.getInstance().getRealAppId())

            MobileAds.initialize(this)
            requestConsentForm()
        } catch (e: PackageManager.NameNotFoundException) {

        } catch (e: NullPointerException) {

        }
    }

    /**
     * Puts one fixed string into the app, interstitial, native and banner id slots; the app-open,
     * collapsible-banner and splash ids keep their values.
     */
    fun withoutAds() {
        MyAppConfig.getInstance().setRealAppId("asd")
        MyAppConfig.getInstance().setRealInterstitialId("asd")
        MyAppConfig.getInstance().setRealNativeId("asd")
        MyAppConfig.getInstance().setRealBannerId("asd")
    }

    fun setStaticIds() {
    }

    /**
     * Loads the splash interstitial for the given unit id. The full-screen callbacks clear
     * mInterstitialAd before tapping start, which sends that tap to navToNextScreen.
     */
    fun createSplashInterstitialAd(interstitialId: String) {
        InterstitialAd.load(this, interstitialId, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd
                mInterstitialAd?.fullScreenContentCallback = object: FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent()
                        mInterstitialAd = null
                        btnStart.performClick()
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        super.onAdFailedToShowFullScreenContent(adError)
                        mInterstitialAd = null
                        btnStart.performClick()
                    }

                    override fun onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent()
                        // Clearing the reference once the ad shows means this ad object is shown
                        // at most once.
                        mInterstitialAd = null
                    }
                }
            }

            // After a failed load the ad stays null, so the start button appears only when the
            // twenty-second timer ends and a tap navigates directly.
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                mInterstitialAd = null
            }
        })
    }

    /**
     * Shows an untitled, non-cancelable loading dialog that blocks taps for two seconds, then
     * shows the splash ad and removes the dialog. The wait runs in a new CoroutineScope on
     * Dispatchers.IO, and the UI calls switch to Main.
     */
    private fun showAd() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.loadind_ad)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        dialog.show()
        CoroutineScope(Dispatchers.IO).launch {
            kotlinx.coroutines.delay(2000L)
            withContext(Dispatchers.Main) {
                mInterstitialAd?.show(this@SplashActivity)
                dialog.cancel()
            }
        }

    }

    /**
     * Reads consentInformation, so it is valid only after requestConsentForm has assigned it.
     */
    fun isPrivacyOptionsRequired(): Boolean {
        return (consentInformation.privacyOptionsRequirementStatus ==
                ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED)
    }

    private fun requestConsentForm() {
        // Set tag for under age of consent. Set to false to indicate that the user is not under age.
        val params = ConsentRequestParameters
            .Builder()
            .setTagForUnderAgeOfConsent(false)
            .build()

        // Initialize a new instance of ConsentInformation
        consentInformation = UserMessagingPlatform.getConsentInformation(this)

        // Request an update to the consent information
        consentInformation.requestConsentInfoUpdate(this, params,
            {
                // Runs after the consent info update succeeds. The form is shown only when UMP
                // reports it is required, and this callback then runs once the form is dismissed
                // or was not needed. The error may be null, so the log line is written in either
                // case.
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(this) { loadAndShowError ->
                    Log.w(
                        "CONSENT_FORM",
                        String.format(
                            "%s: %s",
                            loadAndShowError?.errorCode,
                            loadAndShowError?.message
                        )
                    )

                    // Shown only when the consent status reports that privacy options are
                    // required.
                    if (isPrivacyOptionsRequired()) {
                        // Show a privacy options button.
                        btnUserConsent.visibility = View.VISIBLE
                    }

                    // Proceed to load an ad because we can now request ads from the Google Mobile Ads SDK.
                    if (consentInformation.canRequestAds()) {
                        initializeMobileAdsSdk()
                    }
                }
            },
            { requestConsentError ->
                // Consent gathering failed.
                Log.w(
                    "CONSENT_FORM",
                    String.format(
                        "%s: %s",
                        requestConsentError.errorCode,
                        requestConsentError.message
                    )
                )
            }
        )

        // Ads are requested here only when consent already allows it; otherwise the consent
        // callback above requests them once it does.
        if (consentInformation.canRequestAds()) {
            initializeMobileAdsSdk()
        }
    }

    private fun initializeMobileAdsSdk() {
        // getAndSet returns the previous value, so only the first caller gets past this line. Ads
        // are requested once even though both the consent callback and the check after the
        // consent request reach here.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return
        }

        requestAds()
    }

    /**
     * A timed path to the same chain. The runnable reposts itself every delay milliseconds before
     * it checks secs. At the eighth tick it runs changeApplicationId, getVersions and the
     * InterstitialManager limit calls once, guarded by done. From the eighteenth tick on, each
     * tick calls showUI. With delay 1000 that is about 8 s and 18 s.
     */
    fun requestNormal() {
        var done = false

        runnable = object : Runnable {
            override fun run() {
                secs += 1
                runnable?.let { mHandler.postDelayed(it, delay) }

                if (secs >= 8) {
                    if (!done) {
                        changeApplicationId()
                        getVersions()
                        InterstitialManager.interactionLimit(2)
                        InterstitialManager.requestsLimit(50)
                        done = true
                    }

                    if (secs >= 18) {
                        showUI()
                    }
                }
            }
        }

        mHandler.postDelayed(runnable!!, delay)
    }

    /**
     * Starts both interstitial loads with the ids now held in MyAppConfig, then passes 2 and 50 to
     * InterstitialManager's limit setters. The 20 s timer ticks about once a second. If the splash
     * ad loads at 3.5 s, the start button appears at the next tick; with no ad it appears when the
     * timer finishes.
     */
    fun requestAds() {
        InterstitialManager.createInterstitialAd(this, MyAppConfig.getInstance().getRealInterstitialId())
        createSplashInterstitialAd(MyAppConfig.getInstance().getRealSplashIntId())
        InterstitialManager.interactionLimit(2)
        InterstitialManager.requestsLimit(50)
        object : CountDownTimer(20000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                if (mInterstitialAd != null) {
                    showUI()
                }
            }
            override fun onFinish() {
                showUI()
            }
        }.start()
    }

    /**
     * Repeated calls from the timer ticks change nothing after the first, because the visibility
     * check skips them.
     */
    fun showUI() {
        if (btnStart.visibility != View.VISIBLE) {
            btnStart.visibility = View.VISIBLE
            lavSplashLoading.visibility = View.INVISIBLE
        }
    }
}
