/*
 * Shows the category picker screen: the user chooses one of four file categories, and that choice
 * drives the highlighted icon, the visible label layout and the images on the scan and recovered
 * buttons. The scan button opens FoldersActivity and the recovered button opens
 * RecoveredFilesActivity, each with the chosen category code as the IntentType.TYPE extra.
 * selectedPosition is the shared state: click handlers write it, and updateBg and the navigation
 * methods read it. The activity also runs a slide-in drawer, an exit dialog, a back-press chain
 * that may show an interstitial, and a collapsible banner loaded only on API 30 and above.
 */
package com.example.alldatarecoveryfevery

import android.Manifest
import android.app.ActivityOptions
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.util.Pair
import android.util.TypedValue
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.annas.admobads.InterstitialManager
import com.example.alldatarecoveryfevery.MyConstants.IntentType
import com.example.alldatarecoveryfevery.MyConstants.ItemSelected
import com.example.alldatarecoveryfevery.utils.MyAppConfig
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

/**
 * Every lateinit view is bound in onCreate, partly through initDrawer and initExitDialog. Reading
 * one before it is bound throws UninitializedPropertyAccessException, so new handlers must not run
 * before onCreate finishes binding.
 */
class CategoriesActivity : AppCompatActivity() {
    private lateinit var btnImage: ImageView
    private lateinit var btnVideo: ImageView
    private lateinit var btnAudio: ImageView
    private lateinit var btnDocuments: ImageView
    private lateinit var btnScanning: ImageView
    private lateinit var btnDrawer: ImageView
    private lateinit var placeholder: ImageView
    private lateinit var recoveredFiles: ImageView
    private lateinit var drawerLayout: LinearLayout
    private lateinit var drawerMoreApps: LinearLayout
    private lateinit var drawerShareApp: LinearLayout
    private lateinit var drawerRateApp: LinearLayout
    private lateinit var drawerExitApp: LinearLayout
    private lateinit var cancelDrawer: ImageView
    private lateinit var remainingView: View
    private lateinit var androidRobotView: View
    private lateinit var exitRate: LinearLayout
    private lateinit var exitExitApp: LinearLayout
    private lateinit var exitDialogLayout: RelativeLayout
    private lateinit var btnBack: View
    private lateinit var adPlace: View

    private lateinit var imageLayout: View
    private lateinit var videoLayout: View
    private lateinit var audioLayout: View
    private lateinit var documentsLayout: View
    /**
     * Category code, 1 to 4 for image, video, audio and documents. It is sent to the next screens
     * as the IntentType.TYPE extra.
     */
    private var selectedPosition = ItemSelected.IMAGE

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult reacts only to results
     * carrying this value.
     */
    private val PERMISSION_CODE = 101
    /**
     * Registered in onCreate, because the Activity Result API requires launchers to be registered
     * before the activity reaches STARTED; takePermissions dereferences it with !!.
     */
    var mGetPermission: ActivityResultLauncher<Intent>? = null

    /**
     * Created only by loadCollapsibleBannerAd, so it stays null below API 30.
     */
    private var adview: AdView? = null
    /**
     * Assigned only in loadCollapsibleBannerAd, which must run before getAdSize reads its width.
     */
    lateinit var adContainerView: FrameLayout
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_categories)

        // Only RESULT_OK gives feedback; any other result from the settings screen is ignored.
        mGetPermission = registerForActivityResult(ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == RESULT_OK) {
                Toast.makeText(this@CategoriesActivity, "Permissions Given", Toast.LENGTH_SHORT)
                    .show()
            }
        }
        btnBack = findViewById(R.id.btnBack)
        imageLayout = findViewById(R.id.imageLayout)
        videoLayout = findViewById(R.id.videoLayout)
        audioLayout = findViewById(R.id.audioLayout)
        documentsLayout = findViewById(R.id.documentsLayout)

        btnImage = findViewById(R.id.btnImage)
        btnVideo = findViewById(R.id.btnVideo)
        btnAudio = findViewById(R.id.btnAudio)
        btnDocuments = findViewById(R.id.btnDocuments)
        btnScanning = findViewById(R.id.btnScanning)
        btnDrawer = findViewById(R.id.btnDrawer)
        placeholder = findViewById(R.id.placeholder)
        adPlace = findViewById(R.id.adPlace)

        // Must run before the back callback below can fire, since that callback reads drawerLayout
        // and exitDialogLayout.
        initDrawer()
        initExitDialog()
        recoveredFiles = findViewById(R.id.recoveredFiles)

        androidRobotView=findViewById(R.id.androidRobotView)
        // getAdSize uses windowManager.currentWindowMetrics, which needs API 30, so older devices
        // skip the banner and collapse its placeholder instead.
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.R){
            loadCollapsibleBannerAd()
        }else{
            adPlace.visibility = View.GONE
        }


        btnDrawer.setOnClickListener { openDrawer() }

        // Routing the on-screen back button through the dispatcher makes it follow the same chain
        // as the system back gesture.
        btnBack.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        // Each press handles one layer, in this order: close the open drawer, else close the open
        // exit dialog, else show a loaded interstitial, else open the exit dialog. For example,
        // with no overlay open and no ad loaded, the first press shows the dialog and the second
        // hides it. Because this callback is always enabled, back never falls through to the
        // default finish.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (drawerLayout.visibility == View.VISIBLE) {
                    drawerLayout.visibility = View.GONE
                } else if (exitDialogLayout.visibility == View.VISIBLE) {
                    exitDialogLayout.visibility = View.GONE
                } else if (!InterstitialManager.isAdNull()) {
                    InterstitialManager.showInterstitialAd(
                        this@CategoriesActivity, btnBack, false
                    )
                } else {
                    exitDialogLayout.visibility = View.VISIBLE
                    exitDialogLayout.animation =
                        AnimationUtils.loadAnimation(
                            this@CategoriesActivity,
                            R.anim.fade_transition_bottom_to_top_animation
                        )
                }
            }
        })
        // An interstitial is shown only when one is loaded and isInteractionCompeted returns true;
        // in that branch navToFolders is not called here. Otherwise the tap is counted as an
        // interaction and FoldersActivity opens directly.
        btnScanning.setOnClickListener {
            if (!InterstitialManager.isAdNull() && InterstitialManager.isInteractionCompeted()) {
                InterstitialManager.showInterstitialAd(this, btnScanning, true)
            } else {
                InterstitialManager.addInteraction()
                navToFolders(selectedPosition)
            }
        }

        // Unlike the scan button, this always navigates straight away and never shows an
        // interstitial.
        recoveredFiles.setOnClickListener {
            InterstitialManager.addInteraction()
            navToRecovered(selectedPosition)
        }


        // The four category buttons share one pattern: count an interaction, store the category
        // code, then redraw through updateBg.
        btnImage.setOnClickListener {
            InterstitialManager.addInteraction()
            selectedPosition = ItemSelected.IMAGE
            updateBg(selectedPosition)
        }

        btnVideo.setOnClickListener {
            InterstitialManager.addInteraction()
            selectedPosition = ItemSelected.VIDEO
            updateBg(selectedPosition)
        }

        btnAudio.setOnClickListener {
            InterstitialManager.addInteraction()
            selectedPosition = ItemSelected.AUDIO
            updateBg(selectedPosition)
        }

        btnDocuments.setOnClickListener {
            InterstitialManager.addInteraction()
            selectedPosition = ItemSelected.DOCUMENT
            updateBg(selectedPosition)
        }
    }

    private fun navToFolders(type: Int) {
        val intent = Intent(this, FoldersActivity::class.java)
        intent.putExtra(IntentType.TYPE, type)
        startActivity(intent)
    }

    private fun navToRecovered(type: Int) {
        val intent = Intent(this, RecoveredFilesActivity::class.java)
        intent.putExtra(IntentType.TYPE, type)

        // Each pair links a view to a shared-element name, and the transition animates only the
        // views whose names match transitionName values in the opened screen's layout.
        val options = ActivityOptions.makeSceneTransitionAnimation(
            this,
            Pair.create(btnImage, "btnImage"),
            Pair.create(btnVideo, "btnVideo"),
            Pair.create(btnAudio, "btnAudio"),
            Pair.create(btnDocuments, "btnDocuments"),
            Pair.create(imageLayout, "imageLayout"),
            Pair.create(videoLayout, "videoLayout"),
            Pair.create(audioLayout, "audioLayout"),
            Pair.create(documentsLayout, "documentsLayout")

        )

        startActivity(intent, options.toBundle())

    }

    /**
     * onCreate never calls updateBg, so this first draws the selection on launch, and on every
     * return it restores the highlight and replays the pop-in animations.
     */
    override fun onResume() {
        super.onResume()
        updateBg(selectedPosition)
    }

    /**
     * Resets all four label layouts to GONE and all icons to 55dp, then enlarges the chosen icon,
     * shows its layout, swaps both button images and animates them. For example, VIDEO shows
     * videoLayout and sets btnVideo to 60x60dp while the other three stay at 55dp. A code outside
     * the four cases leaves every layout hidden and every icon at 55dp.
     */
    private fun updateBg(position: Int) {
        imageLayout.visibility = View.GONE
        videoLayout.visibility = View.GONE
        audioLayout.visibility = View.GONE
        documentsLayout.visibility = View.GONE

        setIconSize(btnImage, 55, 55)
        setIconSize(btnVideo, 55, 55)
        setIconSize(btnAudio, 55, 55)
        setIconSize(btnDocuments, 55, 55)
        when (position) {
            ItemSelected.IMAGE -> {
                imageLayout.visibility = View.VISIBLE
                setIconSize(btnImage, 60, 60)
                btnScanning.setImageResource(R.drawable.main_screen_image_btn_ripple)
                recoveredFiles.setImageResource(R.drawable.recovered_images_ripple)
                setAnimation(btnScanning)
                setAnimation(recoveredFiles)
            }

            ItemSelected.VIDEO -> {
                videoLayout.visibility = View.VISIBLE
                setIconSize(btnVideo, 60, 60)
                btnScanning.setImageResource(R.drawable.main_screen_videos_btn_ripple)
                recoveredFiles.setImageResource(R.drawable.recovered_videos_ripple)
                setAnimation(btnScanning)
                setAnimation(recoveredFiles)
            }

            ItemSelected.AUDIO -> {
                audioLayout.visibility = View.VISIBLE
                // The audio icon is enlarged to 65dp, while the other three categories use 60dp.
                setIconSize(btnAudio, 65, 65)
                btnScanning.setImageResource(R.drawable.main_screen_audio_scan_btn_ripple)
                recoveredFiles.setImageResource(R.drawable.recovered_audios_ripple)
                setAnimation(btnScanning)
                setAnimation(recoveredFiles)
            }

            ItemSelected.DOCUMENT -> {
                documentsLayout.visibility = View.VISIBLE
                setIconSize(btnDocuments, 60, 60)
                btnScanning.setImageResource(R.drawable.main_screen_document_btn_ripple)
                recoveredFiles.setImageResource(R.drawable.recovered_file_ripple)
                setAnimation(btnScanning)
                setAnimation(recoveredFiles)
            }
        }
    }


    /**
     * Binds the drawer views and wires them; tapping the area outside the panel (remainingView) or
     * the cancel icon both close it.
     */
    private fun initDrawer() {
        drawerLayout = findViewById(R.id.drawerLayout)
        drawerMoreApps = findViewById(R.id.drawerMoreApps)
        drawerShareApp = findViewById(R.id.drawerShareApp)
        drawerRateApp = findViewById(R.id.drawerRateApp)
        drawerExitApp = findViewById(R.id.drawerExitApp)
        cancelDrawer = findViewById(R.id.cancelDrawer)
        remainingView = findViewById(R.id.remainingView)

        cancelDrawer.setOnClickListener { closeDrawer() }
        remainingView.setOnClickListener { closeDrawer() }

        drawerMoreApps.setOnClickListener { openMoreApps() }
        drawerShareApp.setOnClickListener { shareApp() }
        drawerRateApp.setOnClickListener { rateApp() }
        // finishAffinity finishes this activity and the activities below it in the task that share
        // its affinity.
        drawerExitApp.setOnClickListener { finishAffinity() }
    }

    /**
     * The loaded animation is attached to the view and plays when the newly visible drawer is
     * drawn.
     */
    private fun openDrawer() {
        drawerLayout.visibility = View.VISIBLE
        drawerLayout.animation =
            AnimationUtils.loadAnimation(this, R.anim.fade_transition_left_to_right_animation)
    }

    /**
     * Hides the drawer at once, with no closing animation.
     */
    private fun closeDrawer() {
        drawerLayout.visibility = View.GONE
    }

    /**
     * Binds the exit dialog; its visibility is toggled only by the back callback, while its rate
     * and exit buttons are wired here.
     */
    private fun initExitDialog() {
        exitRate = findViewById(R.id.exitRate)
        exitExitApp = findViewById(R.id.exitExitApp)
        exitDialogLayout = findViewById(R.id.exitDialogLayout)
        exitRate.setOnClickListener { rateApp() }
        exitExitApp.setOnClickListener { finishAffinity() }
    }

    /**
     * Shows a toast when access is already granted; otherwise starts the request flow in
     * takePermissions.
     */
    @RequiresApi(value = 30)
    private fun checkPermission() {
        if (isPermissionGranted()) {
            Toast.makeText(this@CategoriesActivity, "Permission already", Toast.LENGTH_SHORT).show()
        } else {
            takePermissions()
        }
    }

    @RequiresApi(value = 30)
    private fun isPermissionGranted(): Boolean {
        // On API 30 and above this checks all-files access; below that it checks the
        // WRITE_EXTERNAL_STORAGE runtime permission.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    @RequiresApi(value = 30)
    private fun takePermissions() {
        // On API 30 and above it opens the system all-files-access settings page through the
        // registered launcher, and any exception is only printed. Below that it asks for the
        // runtime permission with PERMISSION_CODE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                intent.addCategory("android.intent.category.DEFAULT")
                // The package: URI makes the settings page open directly at this app's entry.
                intent.data = Uri.parse(String.format("package:%s", applicationContext.packageName))
                mGetPermission!!.launch(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                PERMISSION_CODE
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String?>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant result is read; each denial shows a toast and calls takePermissions
        // again, which asks once more.
        if (grantResults.isNotEmpty() && requestCode == PERMISSION_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission Given For Android 10 and Below", Toast.LENGTH_SHORT)
                    .show()
            } else {
                Toast.makeText(this, "Permission Needed For Android 10 and Below", Toast.LENGTH_SHORT)
                    .show()
                takePermissions()
            }
        }
    }


    /**
     * Scales the view from nothing to full size around its own center over 550 ms, which gives the
     * pop-in effect on category change.
     */
    private fun setAnimation(viewToAnimate: View) {
        val anim = ScaleAnimation(
            0.0f, 1.0f,
            0.0f, 1.0f,
            Animation.RELATIVE_TO_SELF, .5f,
            Animation.RELATIVE_TO_SELF, .5f
        )
        anim.duration = 550
        viewToAnimate.startAnimation(anim)
    }

    /**
     * Converts dp to pixels with the screen density; at density 2.0, 55dp becomes 110px, and toInt
     * drops any fractional pixel.
     */
    private fun setIconSize(view: ImageView, width: Int, height: Int) {
        view.layoutParams.height = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, height.toFloat(), resources.displayMetrics
        ).toInt()
        view.layoutParams.width = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, width.toFloat(), resources.displayMetrics
        ).toInt()
    }

    /**
     * Tries the market: scheme first; if no app handles it, ActivityNotFoundException triggers the
     * fallback to the Play Store web page.
     */
    private fun rateApp() {
        val appPackageName = packageName
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        "market://details?id=$appPackageName"
                    )
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=$appPackageName")
                )
            )
        }
    }

    /**
     * Sends a plain-text message holding the store link through the system chooser, so the user
     * picks the target app.
     */
    private fun shareApp() {
        val appPackageName = packageName
        val shareBody =
            "Let me suggest you this awesome Data Recovery App \n  http://play.google.com/store/apps/details?id=$appPackageName"
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here")
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
        startActivity(Intent.createChooser(sharingIntent, "Share via"))
    }

    /**
     * The link comes from the moreApps string resource and opens with whichever app handles
     * ACTION_VIEW for it.
     */
    private fun openMoreApps() {
        val uri: String = resources.getString(R.string.moreApps)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        startActivity(intent)
    }
    /**
     * Builds the AdView in code, sets its unit id and adaptive size, adds it to
     * adaptive_banner_frame and requests an ad. The listener only reacts to load failure, by
     * collapsing adPlace.
     */
    private fun loadCollapsibleBannerAd() {
        // Create a new ad view.
        adContainerView = findViewById<FrameLayout>(R.id.adaptive_banner_frame)
        adview = AdView(this)
        adview!!.adUnitId = MyAppConfig.getInstance().realCollapsibleBannerId

        val adSize: AdSize = getAdSize()

        adview?.setAdSize(adSize)

        // Start loading the ad in the background.
        val extras: Bundle = Bundle()
        // This extras bundle, attached through AdMobAdapter, asks AdMob for a collapsible banner
        // anchored at the bottom.
        extras.putString("collapsible", "bottom")
        val adRequest = AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            .build()

        adContainerView.addView(adview)
        adview?.loadAd(adRequest)
        adview?.setAdListener(object : AdListener() {
            override fun onAdClicked() {
                // Code to be executed when the user clicks on an ad.
                super.onAdClicked()
            }

            override fun onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
                super.onAdClosed()
            }

            // Collapses the whole placeholder so a failed request leaves no empty gap on screen.
            override fun onAdFailedToLoad(adError: LoadAdError) {
                // Code to be executed when an ad request fails.
                super.onAdFailedToLoad(adError)
                adPlace.visibility=View.GONE
            }

            override fun onAdImpression() {
                // Code to be executed when an impression is recorded
                // for an ad.
                super.onAdImpression()

            }

            override fun onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                super.onAdLoaded()
            }

            override fun onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                super.onAdOpened()
            }
        })
    }
    /**
     * Takes the container width in pixels, falling back to the window bounds width, and converts
     * it to dp. Because the call comes from onCreate, the container is usually not laid out yet
     * and its width is 0. For example, with 1080px bounds at density 2.75, the result is 392dp
     * after toInt truncates 392.7.
     */
    @RequiresApi(Build.VERSION_CODES.R)
    private fun getAdSize(): AdSize {

        val windowMetrics = windowManager.currentWindowMetrics

        val bounds = windowMetrics.bounds

        var adWidthPixels = adContainerView.width.toFloat()

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0f) {
            adWidthPixels = bounds.width().toFloat()
        }

        val density = resources.displayMetrics.density
        val adWidth = (adWidthPixels / density).toInt()

        // Returns the anchored adaptive banner size for the current orientation at that dp width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }
}
