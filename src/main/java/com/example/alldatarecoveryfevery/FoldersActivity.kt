/*
 * Walks the device's storage mounts for files of one media type, groups the matches by the
 * directory that directly holds them, and lists one row per directory; tapping a row opens
 * ScannedFilesActivity for that folder. onCreate reads the type, sets up back handling and the
 * adapter, then starts the scan, so the adapter exists before the scan first calls
 * notifyDataSetChanged. The scan walks directories on the IO dispatcher and appends to folderList
 * only on the main thread, which is where the adapter reads it. showScanningDialogBox assigns
 * several views that the scan and its final step use later, so it runs first inside the scan
 * coroutine.
 */
package com.example.alldatarecoveryfevery

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.annas.admobads.InterstitialManager
import com.annas.admobads.NativeManager
import com.bumptech.glide.Glide
import com.example.alldatarecoveryfevery.MyConstants.IntentType
import com.example.alldatarecoveryfevery.MyConstants.ItemSelected
import com.example.alldatarecoveryfevery.model.FoldersModelClass
import com.example.alldatarecoveryfevery.utils.AppUtils
import com.example.alldatarecoveryfevery.utils.MyAppConfig
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import java.io.File
import java.util.Stack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FoldersActivity : AppCompatActivity() {

    /**
     * Assigned in setRecyclerView; the scan calls notifyDataSetChanged on it, so it must be set
     * before the scan adds its first entry.
     */
    lateinit var adapterRecyclerView: RecyclerView.Adapter<RecyclerView.ViewHolder>
    /**
     * Replaced in onCreate from the intent and fixed for the activity's life. It picks the
     * heading, the file filter, the row labels and the type passed to ScannedFilesActivity.
     */
    private var mediaType = ItemSelected.IMAGE

    /**
     * The storage walk. It is cancelled from the cancel option or from onDestroy.
     */
    private var scanningJob: Job? = null
    /**
     * Timer that reveals the cancel option 10 seconds into a scan.
     */
    private var showCancelJob: Job? = null
    /**
     * Hidden as soon as folderList holds at least one entry.
     */
    lateinit var noDataLayout: LinearLayout
    private lateinit var foldersRV: RecyclerView
    private lateinit var btnBack: ImageView
    private lateinit var txtHeading: TextView
    private lateinit var scanningLayout: LinearLayout
    private lateinit var lyScanning: RelativeLayout
    private lateinit var lyNoData: LinearLayout
    /**
     * Assigned in showScanningDialogBox and rewritten from the walk with the running match count.
     */
    lateinit var textViewScannedFilesCount: TextView
    /**
     * One entry per directory that directly contains at least one match. It only grows by
     * appending on the main thread, so a position read by the adapter keeps pointing at the same
     * entry.
     */
    val folderList = ArrayList<FoldersModelClass>()
    private var deepScan = false;
    private lateinit var adaptiveBannerFrame: FrameLayout
    private var adViewContainer: RelativeLayout? = null
    private var allowInterstitialAdToShow = true
    private var loading: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_folders)

        txtHeading = findViewById(R.id.txtHeading)
        // A missing extra defaults to IMAGE. Any value other than IMAGE, VIDEO or AUDIO is treated
        // as documents by the heading, the filter, the row labels and the forwarded type.
        mediaType = intent.getIntExtra(IntentType.TYPE, ItemSelected.IMAGE)

        NativeManager.showNativeAds(
            this, MyAppConfig.getInstance().realNativeId
        )

        when (mediaType) {
            ItemSelected.IMAGE -> {
                txtHeading.text = "IMAGES"
            }

            ItemSelected.VIDEO -> {
                txtHeading.text = "VIDEOS"
            }

            ItemSelected.AUDIO -> {
                txtHeading.text = "AUDIOS"
            }

            else -> {
                txtHeading.text = "DOCUMENTS"
            }
        }

        foldersRV = findViewById(R.id.foldersRV)
        noDataLayout = findViewById(R.id.noDataLayout)
        btnBack = findViewById(R.id.btnBack)
        adaptiveBannerFrame=findViewById(R.id.adaptive_banner_frame)


        // Routes the on-screen back button through the dispatcher, so it goes through the same
        // callback as system back.
        btnBack.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        // When an interstitial is loaded and InterstitialManager.isInteractionCompeted returns
        // true, the ad is shown and this branch does not call finish itself. Otherwise an
        // interaction is recorded and the activity closes.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {

                if (!InterstitialManager.isAdNull() && InterstitialManager.isInteractionCompeted()) {
                    InterstitialManager.showInterstitialAd(
                        this@FoldersActivity,
                        btnBack,
                        true
                    )

                } else {
                    InterstitialManager.addInteraction()
                    finish()

                }

            }
        })

        // Must run before the scan, because the scan notifies adapterRecyclerView as each folder
        // is found.
        setRecyclerView()
        scanForDeletedFiles(mediaType)


    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the storage walk and the cancel option's timer so they do not keep running, or
        // touch views, after the activity is gone.
        if (scanningJob?.isActive == true)
            scanningJob?.cancel()
        showCancelJob?.cancel()
    }

    private fun setRecyclerView() {


        // Anonymous adapter over folderList. Every row takes the same branch because mediaType
        // never changes after onCreate, so icon sizing and cleared thumbnails never mix across
        // rows.
        adapterRecyclerView = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // Starts at -1 so position 0 is animated the first time it is bound.
            private var lastPosition = -1

            override fun onCreateViewHolder(
                viewGroup: ViewGroup,
                viewType: Int
            ): RecyclerView.ViewHolder {
                val v = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.folder_item, viewGroup, false)
                return ViewHolderFolder(v)
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // onCreateViewHolder only creates ViewHolderFolder, so this cast always holds.
                val viewHolder = holder as ViewHolderFolder
                // The listener captures the bound position. This stays correct because entries are
                // only appended to the end of folderList.
                holder.itemView.setOnClickListener {
                    val intent = Intent(this@FoldersActivity, ScannedFilesActivity::class.java)
                    intent.putExtra(IntentType.FOLDER, folderList[position])
                    // Forwards the type. An unknown mediaType is sent on as DOCUMENT, matching the
                    // filter the scan used for it.
                    when (mediaType) {
                        ItemSelected.IMAGE -> {
                            intent.putExtra(IntentType.TYPE, ItemSelected.IMAGE)
                        }

                        ItemSelected.VIDEO -> {
                            intent.putExtra(IntentType.TYPE, ItemSelected.VIDEO)
                        }

                        ItemSelected.AUDIO -> {
                            intent.putExtra(IntentType.TYPE, ItemSelected.AUDIO)
                        }

                        else -> {
                            intent.putExtra(IntentType.TYPE, ItemSelected.DOCUMENT)
                        }
                    }
                    // Any exception from starting the screen is shown as a toast instead of ending
                    // the activity.
                    try {
                        startActivity(intent)
                    } catch (_: Exception) {
                        Toast.makeText(this@FoldersActivity, "Can't open this folder", Toast.LENGTH_SHORT).show()
                    }
                }

                viewHolder.tvItemsCount.text = folderList[position].itemCount.toString()
                when (mediaType) {
                    ItemSelected.IMAGE -> {
                        viewHolder.tvItemsDesc.text = "Pictures"
                    }

                    ItemSelected.VIDEO -> {
                        viewHolder.tvItemsDesc.text = "Videos"
                    }

                    ItemSelected.AUDIO -> {
                        viewHolder.tvItemsDesc.text = "Audios"
                    }

                    else -> {
                        viewHolder.tvItemsDesc.text = "Docs"
                    }
                }
                // Audio and document folders get a fixed 70 by 70 dp icon in the first slot
                // instead of thumbnails of their files.
                if (mediaType == ItemSelected.AUDIO) {
                    setIconSize(viewHolder.firstImageView, 70, 70)
                    Glide.with(this@FoldersActivity)
                        .load(
                            ContextCompat.getDrawable(
                                this@FoldersActivity,
                                R.drawable.main_screen_audio_icon
                            )
                        )
                        .into(viewHolder.firstImageView)
                } else if (mediaType == ItemSelected.DOCUMENT) {
                    setIconSize(viewHolder.firstImageView, 70, 70)
                    Glide.with(this@FoldersActivity)
                        .load(
                            ContextCompat.getDrawable(
                                this@FoldersActivity,
                                R.drawable.main_screen_document_icon
                            )
                        )
                        .into(viewHolder.firstImageView)
                } else {
                    // itemCount equals itemsList.size when each entry is built, so these indexes
                    // are in range. With 3 or more files the first three thumbnails are shown.
                    // With 2, two are shown. Otherwise only one file exists. Thumbnails left
                    // unused are cleared, so a recycled row shows none from another folder.
                    if (folderList[position].itemCount > 2) {
                        Glide.with(this@FoldersActivity)
                            .load(folderList[position].itemsList[0])
                            .into(viewHolder.firstImageView)
                        Glide.with(this@FoldersActivity)
                            .load(folderList[position].itemsList[1])
                            .into(viewHolder.secondImageView)
                        Glide.with(this@FoldersActivity)
                            .load(folderList[position].itemsList[2])
                            .into(viewHolder.thirdImageView)
                    } else {
                        if (folderList[position].itemCount == 2) {
                            Glide.with(this@FoldersActivity)
                                .load(folderList[position].itemsList[0])
                                .into(viewHolder.firstImageView)
                            Glide.with(this@FoldersActivity)
                                .load(folderList[position].itemsList[1])
                                .into(viewHolder.secondImageView)
                            Glide.with(this@FoldersActivity).clear(viewHolder.thirdImageView)
                        } else {
                            Glide.with(this@FoldersActivity)
                                .load(folderList[position].itemsList[0])
                                .into(viewHolder.firstImageView)
                            Glide.with(this@FoldersActivity).clear(viewHolder.secondImageView)
                            Glide.with(this@FoldersActivity).clear(viewHolder.thirdImageView)
                        }
                    }
                }

                // Runs after binding, so the scale-in plays on the finished row.
                setAnimation(holder.itemView, position)
            }

            // Animates only positions beyond the highest one animated so far. For example, if rows
            // 0, 1 and 2 animate in and the user scrolls back to row 1, nothing replays.
            // lastPosition is never reset, so the rebinds caused by each new folder do not replay
            // it either.
            private fun setAnimation(viewToAnimate: View, position: Int) {
                if (position > lastPosition) {
                    // Grows the row from zero to full size around its own centre over 550 ms.
                    val anim = ScaleAnimation(
                        0.0f,
                        1.0f,
                        0.0f,
                        1.0f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f
                    )
                    anim.duration = 550
                    viewToAnimate.startAnimation(anim)
                    lastPosition = position
                }
            }

            override fun getItemCount(): Int {
                return folderList.size;
            }

            // Converts dp to pixels with the display density. For example, 70 dp at density 2.0
            // gives 140 px, and toInt drops any fraction. The view's existing layout params are
            // edited in place.
            private fun setIconSize(view: ImageView, width: Int, height: Int) {
                view.layoutParams.height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    height.toFloat(),
                    resources.displayMetrics
                )
                    .toInt()
                view.layoutParams.width = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    width.toFloat(),
                    resources.displayMetrics
                )
                    .toInt()
            }
        }


        foldersRV.adapter = adapterRecyclerView
    }

    /**
     * Looks up the row's views once per inflated row so each rebind can reuse them.
     */
    class ViewHolderFolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var firstImageView: ImageView = itemView.findViewById(R.id.iv_first_item)
        var secondImageView: ImageView = itemView.findViewById(R.id.iv_second_item)
        var thirdImageView: ImageView = itemView.findViewById(R.id.iv_third_item)
        var tvItemsCount: TextView = itemView.findViewById(R.id.tv_items_count)
        var tvItemsDesc: TextView = itemView.findViewById(R.id.tv_items_desc)
    }

    /**
     * The coroutine runs in its own main-thread scope, not one tied to the activity, which is why
     * onDestroy cancels it. Its steps are: show the scanning layout, walk storage on IO, then
     * choose between the no-data and the results view.
     */
    private fun scanForDeletedFiles(mediaType: Int) {
        scanningJob = CoroutineScope(Dispatchers.Main).launch {
            // Must come first, because it assigns lyScanning, lyNoData and
            // textViewScannedFilesCount, which the walk and the final step read.
            showScanningDialogBox(mediaType)
            withContext(Dispatchers.IO) {
                // A stack makes the walk depth-first: the path pushed last is opened next. No
                // recursion is needed, so deep trees cannot overflow the call stack.
                val stack: Stack<String> = Stack()
                // A running total across all directories, shown in the scanning text. It is not a
                // per-folder count.
                var totalItemsCounter = 0
                // Start from the entries directly inside each storage mount
                val storageMountInfo = AppUtils.storageMountInfo
                if (storageMountInfo.size > 0) {
                    for (s in storageMountInfo) {
                        // listFiles returns null for a mount that is not a readable directory, and
                        // that mount is skipped.
                        val mountFiles = File(s).listFiles()
                        if (mountFiles != null && mountFiles.isNotEmpty()) {
                            for (mountFile in mountFiles) {
                                stack.push(mountFile.absolutePath)
                            }
                        }
                    }
                }

                // The walk ends when the stack is empty. A cancel takes effect at the
                // per-directory switch to the main thread, which sits outside the per-file try, so
                // after a cancel neither further directories nor the final layout step run.
                while (!stack.isEmpty()) {

                    val subDir: String = stack.pop()
                    val f = File(subDir)

                    // check if the absolutePath is file
                    if (f.isFile) {
                        continue
                    }

                    // Get files list from the directory
                    val files = f.listFiles()

                    // if there is no files inside the directory
                    if (files == null || files.isEmpty()) {
                        // Directories that cannot be listed, and empty ones, add no entry.
                        continue
                    }

                    // Fresh lists for each directory, so an entry holds only the files directly
                    // inside that directory and none from its subdirectories.
                    val videosList = arrayListOf<String>()
                    val imagesList = arrayListOf<String>()
                    val soundsList = arrayListOf<String>()
                    val documentList = arrayListOf<String>()

                    files.let {
                        for (value in it) {
                            if (value.isDirectory) {
                                // Subdirectories are pushed and handled after the current
                                // directory's entry has been added, so a parent's folder appears
                                // before its children's.
                                stack.push(value.absolutePath)
                            } else {
                                try {
                                    val path = value.absolutePath
                                    when (mediaType) {
                                        ItemSelected.IMAGE -> {
                                            if (AppUtils.isImage(path)) {
                                                totalItemsCounter++
                                                imagesList.add(path)
                                            }
                                        }

                                        ItemSelected.VIDEO -> {
                                            // any stops at the first matching suffix, so a file is
                                            // counted once. endsWith is case-sensitive: "clip.mp4"
                                            // matches but "CLIP.MP4" does not.
                                            arrayListOf(".mp4", ".wmv", ".flv", ".avi").any {
                                                if (path.endsWith(it)) {
                                                    totalItemsCounter++
                                                    videosList.add(path)
                                                    return@any true
                                                }
                                                return@any false
                                            }
                                        }

                                        ItemSelected.AUDIO -> {
                                            arrayListOf(".mp3", ".wav", ".aac", ".wma", ".flac").any {
                                                if (path.endsWith(it)) {
                                                    totalItemsCounter++
                                                    soundsList.add(path)
                                                    return@any true
                                                }
                                                return@any false
                                            }
                                        }

                                        else -> {
                                            // This list also filters for any mediaType outside the
                                            // three named types.
                                            arrayListOf(
                                                ".doc",
                                                ".docx",
                                                ".html",
                                                ".odt",
                                                ".pdf",
                                                ".xls",
                                                ".xlsx",
                                                ".ods",
                                                ".ppt",
                                                ".pptx",
                                                ".txt",
                                                ".htm"
                                            ).any {
                                                if (path.endsWith(it)) {
                                                    totalItemsCounter++
                                                    documentList.add(path)
                                                    return@any true
                                                }
                                                return@any false

                                            }
                                        }
                                    }
                                    // For a mediaType other than the four named types the title is
                                    // null. Matches are still counted, but the scanning text is
                                    // not updated.
                                    val scannedFileTitle = when (mediaType) {
                                        ItemSelected.IMAGE -> "Images"
                                        ItemSelected.VIDEO -> "Videos"
                                        ItemSelected.AUDIO -> "Audios"
                                        ItemSelected.DOCUMENT -> "Files"
                                        else -> null
                                    }
                                    // Runs for every non-directory file, matching or not, and
                                    // rewrites the text with the current total. For example, after
                                    // 12 image matches it reads "12 Images Found".
                                    withContext(Dispatchers.Main) {
                                        if (scannedFileTitle != null) {
                                            textViewScannedFilesCount.text =
                                                "$totalItemsCounter $scannedFileTitle Found"
                                        }
                                    }
                                } catch (e: Throwable) {
                                    e.printStackTrace()
                                }
                            }
                        }

                    }
                    // At most one entry is added per directory. Only the list for the current
                    // mediaType can be filled, so this chain adds that list when it is not empty.
                    // Empty directories add nothing, so itemCount is at least 1. The entry is
                    // added on the main thread, where the adapter reads the list.
                    withContext(Dispatchers.Main) {
                        if (videosList.isNotEmpty()) {
                            folderList.add(
                                FoldersModelClass(
                                    "video",
                                    videosList.size,
                                    videosList
                                )
                            )
                        } else if (imagesList.isNotEmpty()) {
                            folderList.add(
                                FoldersModelClass(
                                    "photo",
                                    imagesList.size,
                                    imagesList
                                )
                            )
                        } else if (soundsList.isNotEmpty()) {
                            folderList.add(
                                FoldersModelClass(
                                    "audio",
                                    soundsList.size,
                                    soundsList
                                )
                            )
                        } else if (documentList.isNotEmpty()) {
                            folderList.add(
                                FoldersModelClass(
                                    "document",
                                    documentList.size,
                                    documentList
                                )
                            )
                        }
                        // Runs for every directory that has entries, even when no folder was added
                        // for it.
                        adapterRecyclerView.notifyDataSetChanged()
                        if (folderList.isNotEmpty()) {
                            noDataLayout.visibility = View.GONE
                        }
                    }
                }
                // Logs how many folders the walk produced once the stack is empty.
                println("Execute ended found ${folderList.size} folders")
            }
            // Back on the main thread after the walk. With no folders, the no-data view replaces
            // the scanning view. Otherwise the whole scanning layout is hidden and the list shows.
            if (folderList.isEmpty()) {
                lyNoData.visibility = View.VISIBLE
                lyScanning.visibility = View.GONE
            } else {
                scanningLayout = findViewById(R.id.scanningLayout)
                scanningLayout.visibility = View.GONE
            }
        }
    }

    /**
     * Binds the scanning layout's views, wires its cancel and back texts, and starts the timer for
     * the cancel option.
     */
    private fun showScanningDialogBox(mediaType: Int) {

        scanningLayout = findViewById(R.id.scanningLayout)
        val txtCancelScan = findViewById<TextView>(R.id.cancelScanningDialog)
        lyScanning = findViewById(R.id.ly_scanning)
        lyNoData = findViewById(R.id.ly_no_file_found)
        val txtBack = findViewById<TextView>(R.id.back)
        textViewScannedFilesCount = findViewById(R.id.tv_scanned_files_count)


        // Cancels the walk and hides the overlay. Folders found so far stay listed, and the
        // post-walk step at the end of the scan does not run.
        txtCancelScan.setOnClickListener {

            if (scanningJob?.isActive == true)
                scanningJob?.cancel()

            scanningLayout.visibility = View.GONE

        }

        // Waits 10000 ms off the main thread, then reveals the cancel text on the main thread.
        // onDestroy cancels the wait.
        showCancelJob = CoroutineScope(Dispatchers.IO).launch {
            delay(10000)
            withContext(Dispatchers.Main) {
                txtCancelScan.visibility = View.VISIBLE
            }
        }
        // Sets allowInterstitialAdToShow to false, then reuses btnBack, so this also goes through
        // the back-press callback.
        txtBack.setOnClickListener {
            allowInterstitialAdToShow = false
            btnBack.performClick()


        }


    }

    /**
     * Builds a medium-rectangle banner with the configured banner id and loads it into bannerAd. A
     * failed load hides rootLy, and a successful load hides the loading text.
     */
    public fun showBannerMediumAd(
        context: Context,
        bannerAd: FrameLayout,
        rootLy: RelativeLayout,
        loading: TextView
    ) {

        val bannerAdView = AdView(context)
        val loadingTxt = loading

        bannerAdView.adListener = object : AdListener() {
            override fun onAdClosed() {}
            override fun onAdFailedToLoad(adError: LoadAdError) {
                super.onAdFailedToLoad(adError)
                Log.d("bannerAd", adError.toString())
                rootLy.visibility = View.GONE
            }

            override fun onAdLoaded() {
                loadingTxt.visibility = View.GONE
            }

            override fun onAdOpened() {
            }
        }

        bannerAdView.setAdSize(AdSize.MEDIUM_RECTANGLE)
        bannerAdView.adUnitId = MyAppConfig.getInstance().realBannerId

        val adRequest = AdRequest.Builder().build()

        // The AdView is attached to the frame before the request is made, so a loaded ad appears
        // in place.
        bannerAd.addView(bannerAdView)
        bannerAdView.loadAd(adRequest)
    }


}
