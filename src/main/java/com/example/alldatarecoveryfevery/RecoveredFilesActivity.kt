/*
 * Lists the files kept in one of four category folders under external storage and lets the user
 * open a file in another app or delete it. onCreate reads the starting category from the launch
 * intent, then runs updateBg, setRecyclerView and populateList in that order, and each category
 * button repeats the same three steps. populateList refills listOfFiles, which the adapter reads
 * by position together with mediaType each time a row is bound. A long press toggles a delete mode
 * shared by every row, and deleting a file lists the folder again. Back presses go through
 * InterstitialManager, and on Android 11 and later a collapsible banner ad is loaded into the ad
 * frame.
 */
package com.example.alldatarecoveryfevery

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.annas.admobads.InterstitialManager
import com.bumptech.glide.Glide
import com.example.alldatarecoveryfevery.MyConstants.FilePath
import com.example.alldatarecoveryfevery.MyConstants.IntentType
import com.example.alldatarecoveryfevery.MyConstants.ItemSelected
import com.example.alldatarecoveryfevery.utils.MyAppConfig
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import java.io.File
import java.util.ArrayList

class RecoveredFilesActivity : AppCompatActivity() {

    /**
     * One flag for every row: a long press on any card flips it, onBindViewHolder reads it to show
     * or hide each delete button, and a completed delete clears it.
     */
    var isDeleteModeActivated: Boolean = false
    /**
     * Chooses the folder, the count label, the thumbnail style and the MIME type used to open a
     * file.
     */
    private var mediaType = ItemSelected.IMAGE
    private lateinit var imageLayout: View
    private lateinit var videoLayout: View
    private lateinit var audioLayout: View
    private lateinit var documentsLayout: View
    private lateinit var btnImage: ImageView
    private lateinit var btnVideo: ImageView
    private lateinit var btnAudio: ImageView
    private lateinit var btnDocuments: ImageView
    private lateinit var btnBack: ImageView
    private lateinit var recoveredRV: RecyclerView
    private lateinit var numberOfFiles: TextView
    /**
     * Assigned in populateList, not in onCreate.
     */
    lateinit var emptyBox: ImageView
    /**
     * Assigned only in loadCollapsibleBannerAd, so it is set only on Android 11 and later;
     * getAdSize reads its width.
     */
    lateinit var adContainerView: FrameLayout

    /**
     * Backing data for the adapter: a bound row at position i shows and acts on listOfFiles[i],
     * and populateList clears and refills it in place.
     */
    var listOfFiles = ArrayList<File>()
    /**
     * Replaced with a new adapter on every setRecyclerView call, so each category switch also
     * resets the adapter's animation position.
     */
    private lateinit var adapterRecyclerView: RecyclerView.Adapter<RecyclerView.ViewHolder>


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recovered_files)

        // With no extra in the intent, the screen opens on images.
        mediaType = intent.getIntExtra(IntentType.TYPE, ItemSelected.IMAGE)
        // getAdSize uses windowManager.currentWindowMetrics, which only exists from API 30, so the
        // banner is skipped on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            loadCollapsibleBannerAd()
        }

        imageLayout = findViewById(R.id.imageLayout)
        videoLayout = findViewById(R.id.videoLayout)
        audioLayout = findViewById(R.id.audioLayout)
        documentsLayout = findViewById(R.id.documentsLayout)

        btnImage = findViewById(R.id.btnImage)
        btnVideo = findViewById(R.id.btnVideo)
        btnAudio = findViewById(R.id.btnAudio)
        btnDocuments = findViewById(R.id.btnDocuments)
        btnBack = findViewById(R.id.btnBack)
        recoveredRV = findViewById(R.id.recoveredRV)
        numberOfFiles = findViewById(R.id.numberOfFiles)

        // setRecyclerView must run before populateList, because populateList calls
        // notifyDataSetChanged on adapterRecyclerView, which is lateinit until the first
        // setRecyclerView call.
        btnImage.setOnClickListener {
            updateBg(ItemSelected.IMAGE)
            mediaType = ItemSelected.IMAGE
            setRecyclerView()
            populateList()
        }

        // Goes through the dispatcher so the on-screen back button and the system back gesture
        // both reach the callback below.
        btnBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }


        // The callback is enabled and tied to this activity's lifecycle, so it takes over all back
        // handling while the screen is alive.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // If InterstitialManager reports a loaded ad and a completed interaction count,
                // the ad call is made and this callback does not finish the activity itself;
                // otherwise an interaction is recorded and the screen closes at once.
                if(!InterstitialManager.isAdNull() && InterstitialManager.isInteractionCompeted()) {
                    InterstitialManager.showInterstitialAd(this@RecoveredFilesActivity, btnBack, true)
                }else{
                    InterstitialManager.addInteraction()
                    finish()
                }

            }
        })


        btnVideo.setOnClickListener {
            updateBg(ItemSelected.VIDEO)
            mediaType = ItemSelected.VIDEO
            setRecyclerView()
            populateList()
        }

        btnAudio.setOnClickListener {
            updateBg(ItemSelected.AUDIO)
            mediaType = ItemSelected.AUDIO
            setRecyclerView()
            populateList()
        }

        btnDocuments.setOnClickListener {
            updateBg(ItemSelected.DOCUMENT)
            mediaType = ItemSelected.DOCUMENT
            setRecyclerView()
            populateList()
        }


        // Applies the category taken from the intent using the same three steps as a button click.
        updateBg(mediaType)
        setRecyclerView()
        populateList()
    }

    /**
     * Resets all four layouts to hidden and all four icons to 55dp, then enlarges only the chosen
     * icon to 60dp and shows its layout. For VIDEO, btnVideo becomes 60x60dp and only videoLayout
     * is visible. A value matching no case leaves every layout hidden.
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
                setIconSize(btnImage, 60, 60)
                imageLayout.visibility = View.VISIBLE
            }

            ItemSelected.VIDEO -> {
                setIconSize(btnVideo, 60, 60)
                videoLayout.visibility = View.VISIBLE
            }

            ItemSelected.AUDIO -> {
                setIconSize(btnAudio, 60, 60)
                audioLayout.visibility = View.VISIBLE
            }

            ItemSelected.DOCUMENT -> {
                setIconSize(btnDocuments, 60, 60)
                documentsLayout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Builds the folder path by appending a FilePath constant directly to the external storage
     * root string, with no separator added between them.
     */
    private fun populateList() {
        lateinit var destinationFolder: File
        if (mediaType == ItemSelected.IMAGE) {
            destinationFolder =
                File(Environment.getExternalStorageDirectory().toString() + FilePath.IMAGES_PATH)
        } else if (mediaType == ItemSelected.VIDEO) {
            destinationFolder =
                File(Environment.getExternalStorageDirectory().toString() + FilePath.VIDEOS_PATH)
        } else if (mediaType == ItemSelected.AUDIO) {
            destinationFolder =
                File(Environment.getExternalStorageDirectory().toString() + FilePath.AUDIOS_PATH)
        } else if (mediaType == ItemSelected.DOCUMENT) {
            destinationFolder =
                File(Environment.getExternalStorageDirectory().toString() + FilePath.DOCS_PATH)
        }

        // Creating the folder first means a missing folder is shown as an empty list.
        if (!destinationFolder.exists()) destinationFolder.mkdirs()

        val listFile = destinationFolder.listFiles()
        listOfFiles.clear()
        // listFiles returns null when the path is not a readable directory, and that case is shown
        // as an empty list. Files come in whatever order the file system returns them, without
        // sorting.
        if (listFile != null) {
            for (file in listFile) {
                listOfFiles.add(file)
                adapterRecyclerView.notifyDataSetChanged()
            }
        }
        // emptyBox is first assigned here; onCreate always runs populateList before any row can be
        // tapped.
        emptyBox = findViewById(R.id.animationView)
        if (listOfFiles.isEmpty()) {
            emptyBox.visibility = View.VISIBLE
        } else {
            emptyBox.visibility = View.GONE
        }


        // The label is the count plus a fixed word, for example three images give "3 IMAGES".
        if (mediaType == ItemSelected.IMAGE) {
            numberOfFiles.text = listOfFiles.size.toString() + " IMAGES"
        } else if (mediaType == ItemSelected.VIDEO) {
            numberOfFiles.text = listOfFiles.size.toString() + " VIDEOS"
        } else if (mediaType == ItemSelected.AUDIO) {
            numberOfFiles.text = listOfFiles.size.toString() + " AUDIOS"
        } else if (mediaType == ItemSelected.DOCUMENT) {
            numberOfFiles.text = listOfFiles.size.toString() + " DOCUMENTS"
        }


    }

    /**
     * The adapter reads listOfFiles and mediaType directly when it binds, so it always shows the
     * current list and category.
     */
    private fun setRecyclerView() {
        adapterRecyclerView = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // Highest position animated so far; it starts at -1 so the row at position 0 also
            // animates.
            private var lastPosition = -1
            override fun onCreateViewHolder(
                viewGroup: ViewGroup,
                i: Int
            ): RecyclerView.ViewHolder {
                val view = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.restored_file_item, viewGroup, false)
                return ViewHolderRecoveredFiles(view)
            }

            // Listeners are set again on every bind, so a recycled view always captures the
            // position it is showing now.
            override fun onBindViewHolder(viewHolderRt: RecyclerView.ViewHolder, @SuppressLint("RecyclerView") i: Int) {
                val viewHolder = viewHolderRt as ViewHolderRecoveredFiles
                if (isDeleteModeActivated) {
                    viewHolder.ivDelete.visibility = View.VISIBLE
                } else {
                    viewHolder.ivDelete.visibility = View.GONE
                }

                // Returning true consumes the long press so the click handler does not also open
                // the file. The full rebind shows or hides every row's delete button.
                viewHolder.cardView.setOnLongClickListener {
                    isDeleteModeActivated = !isDeleteModeActivated
                    adapterRecyclerView.notifyDataSetChanged()
                    true
                }
                // The authority is the package name plus ".provider" and must match the
                // FileProvider declared for the app. getUriForFile throws if the file lies outside
                // the paths that provider is configured to serve.
                viewHolder.cardView.setOnClickListener {
                    val fileUri = FileProvider.getUriForFile(
                        this@RecoveredFilesActivity,
                        this@RecoveredFilesActivity.applicationContext.packageName + ".provider",
                        listOfFiles[i]
                    )
                    if (mediaType == ItemSelected.IMAGE) {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.setDataAndType(fileUri, "image/*")
                        // Lets the viewer app read the content URI, because it cannot read the raw
                        // file path.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        startActivity(intent)
                    } else if (mediaType == ItemSelected.VIDEO) {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.setDataAndType(fileUri, "video/*")
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        startActivity(intent)
                    } else if (mediaType == ItemSelected.AUDIO) {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.setDataAndType(fileUri, "audio/*")
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        startActivity(intent)
                    } else if (mediaType == ItemSelected.DOCUMENT) {
                        browseDocuments(fileUri)
                    }
                }

                // Audio and document rows get a fixed 60dp icon, while image and video rows load a
                // thumbnail from the file path with Glide.
                if (mediaType == ItemSelected.AUDIO){
                    setIconSize(viewHolder.ivThumbnail, 60, 60)
                    Glide.with(this@RecoveredFilesActivity)
                        .load(ContextCompat.getDrawable(this@RecoveredFilesActivity, R.drawable.main_screen_audio_icon))
                        .into(viewHolder.ivThumbnail)
                }else if (mediaType == ItemSelected.DOCUMENT){
                    setIconSize(viewHolder.ivThumbnail, 60, 60)
                    Glide.with(this@RecoveredFilesActivity)
                        .load(ContextCompat.getDrawable(this@RecoveredFilesActivity, R.drawable.main_screen_document_icon))
                        .into(viewHolder.ivThumbnail)
                }else{
                    Glide.with(this@RecoveredFilesActivity)
                        .load(listOfFiles[i].path)
                        .into(viewHolder.ivThumbnail)
                }

                viewHolder.tvFileName.text = listOfFiles[i].name
                // The checked mark is never shown in this list.
                viewHolder.ivChecked.visibility = View.GONE

                viewHolder.ivDelete.setOnClickListener {
                    showDeleteDialogBox(i)
                }

                // Runs last so the animation plays on the fully bound row.
                setAnimation(viewHolderRt.itemView, i)
            }

            // Scales the row from zero to full size around its centre over 550 ms, but only for
            // positions beyond lastPosition. After rows 0 to 5 have animated, scrolling back to
            // row 2 shows no animation because 2 is not greater than 5.
            private fun setAnimation(viewToAnimate: View, position: Int) {
                if (position > lastPosition) {
                    val animation = ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                    animation.duration = 550
                    viewToAnimate.startAnimation(animation)
                    lastPosition = position
                }
            }

            // Read live, so the count follows listOfFiles after each notifyDataSetChanged.
            override fun getItemCount(): Int = listOfFiles.size

            // Converts dp to pixels with the screen density, for example 60dp at density 2.0 gives
            // 120px. Inside the adapter this copy takes precedence over the activity's method of
            // the same name.
            private fun setIconSize(view: ImageView, width: Int, height: Int) {
                view.layoutParams.height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    height.toFloat(),
                    this@RecoveredFilesActivity.resources.displayMetrics
                ).toInt()
                view.layoutParams.width = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    width.toFloat(),
                    this@RecoveredFilesActivity.resources.displayMetrics
                ).toInt()
            }
        }

        // Setting a new adapter replaces the previous one and its views.
        recoveredRV.adapter = adapterRecyclerView
    }


    /**
     * The dialog holds the row position it was opened for and deletes the file at that index when
     * confirmed.
     */
    private fun showDeleteDialogBox(itemPosition: Int) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.delete_file_dialog_box)

        val tvNoThanks: TextView = dialog.findViewById(R.id.tv_no_thanks)
        val tvDelete: TextView = dialog.findViewById(R.id.tv_feedBack)

        // Cancelling closes the dialog without changing any file or the list.
        tvNoThanks.setOnClickListener { dialog.cancel() }

        tvDelete.setOnClickListener {
            // Deletes the file on disk, then lists the folder again, so the count label and the
            // empty box follow and a file that could not be deleted keeps its row. Delete mode is
            // switched off so the rebind hides every delete button.
            listOfFiles[itemPosition].delete()
            populateList()
            isDeleteModeActivated = false
            // populateList only notifies the adapter inside its loop, so when the last file is
            // deleted this call is what removes that row from the screen.
            adapterRecyclerView.notifyDataSetChanged()
            dialog.cancel()
        }
        dialog.show()
    }


    /**
     * Opens a document with ACTION_VIEW, listing the accepted Office, text, PDF and zip MIME
     * types.
     */
    private fun browseDocuments(fileURI: Uri) {
        val docs = arrayOf(
            "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation",
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "text/plain",
            "application/pdf",
            "application/zip"
        )

        var mimeTypes = ""
        val target = Intent(Intent.ACTION_VIEW)
        // Below KitKat the types are joined into one string separated by "|", and the trailing bar
        // is removed: "a", "b" gives "a|b|" and then "a|b". From KitKat on, the type is a wildcard
        // and the list goes in EXTRA_MIME_TYPES.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            for (s in docs) mimeTypes = "$mimeTypes$s|"
            mimeTypes = mimeTypes.substring(0, mimeTypes.length - 1)
            target.type = mimeTypes
        } else {
            target.type = "*/*"
            target.putExtra(Intent.EXTRA_MIME_TYPES, docs)
        }

        target.data = fileURI
        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // Any exception from starting the viewer is caught, so the screen stays open with no
        // message.
        try {
            startActivity(target)
        } catch (e: Exception) {
            // no app available to open the document
        }

    }


    /**
     * Used by updateBg. It resizes through the view's existing layout params, for example 55dp at
     * density 3.0 gives 165px.
     */
    private fun setIconSize(view: ImageView, width: Int, height: Int) {
        view.layoutParams.height = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            height.toFloat(),
            resources.displayMetrics
        ).toInt()
        view.layoutParams.width = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            width.toFloat(),
            resources.displayMetrics
        ).toInt()
    }





    /**
     * Set only by loadCollapsibleBannerAd and stays null on versions before Android 11.
     */
    private var adview: AdView? = null

    /**
     * Takes the unit id from MyAppConfig and sizes the banner before loading it. The "collapsible"
     * extra set to "bottom", sent through AdMobAdapter, requests a collapsible banner anchored at
     * the bottom.
     */
    private fun loadCollapsibleBannerAd() {
        adContainerView = findViewById(R.id.adaptive_banner_frame)
        adview = AdView(this).apply {
            adUnitId = MyAppConfig.getInstance().getRealCollapsibleBannerId()
        }

        val adSize = getAdSize()
        adview!!.setAdSize(adSize)

        val extras = Bundle()
        extras.putString("collapsible", "bottom")

        val adRequest = AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            .build()
        // The view is added to the frame before loadAd so the banner can appear there once it
        // loads.
        adContainerView.addView(adview)

        adview!!.loadAd(adRequest)

    }

    /**
     * Called from onCreate before layout, when the frame width is usually 0, so it falls back to
     * the window width. The pixel width is converted to dp for the adaptive size: 1080px at
     * density 2.75 gives 392dp.
     */
    private fun getAdSize(): AdSize {
        val windowMetrics = windowManager.currentWindowMetrics
        val bounds = windowMetrics.bounds
        var adWidthPixels = adContainerView.width.toFloat()

        if (adWidthPixels == 0f) {
            adWidthPixels = bounds.width().toFloat()
        }
        val density = this.resources.displayMetrics.density
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    /**
     * Looks up each child view of restored_file_item once per inflated row, so binding does not
     * search the layout again.
     */
    class ViewHolderRecoveredFiles(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var ivThumbnail: ImageView = itemView.findViewById(R.id.iv_thumbnail)
        var cardView: CardView = itemView.findViewById(R.id.card_view)
        var ivChecked: ImageView = itemView.findViewById(R.id.iv_checked)
        var tvFileName: TextView = itemView.findViewById(R.id.tv_file_name)
        var ivDelete: LinearLayout = itemView.findViewById(R.id.deleteItem)
    }
}
