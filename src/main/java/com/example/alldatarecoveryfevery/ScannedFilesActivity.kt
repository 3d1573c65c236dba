/*
 * Shows the files of one scanned folder, received through the launching Intent, as a selectable
 * list, and copies the selected files into a folder under external storage chosen by media type.
 * onCreate reads the media type, sets the heading and destination path, wires the back and restore
 * buttons, then fills listOfFiles and attaches an adapter that reads and toggles that same list. A
 * restore tap runs saveSelectedFiles, which copies on the IO dispatcher and then, back on the main
 * thread, drops the copied entries and shows a count dialog. restoringJob is shared by the copy,
 * the row click handler and onDestroy.
 */
package com.example.alldatarecoveryfevery

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.annas.admobads.InterstitialManager
import com.bumptech.glide.Glide
import com.example.alldatarecoveryfevery.MyConstants.FilePath
import com.example.alldatarecoveryfevery.MyConstants.IntentType
import com.example.alldatarecoveryfevery.MyConstants.ItemSelected
import com.example.alldatarecoveryfevery.MyConstants.ScannedFilesNavigation
import com.example.alldatarecoveryfevery.model.FilesModelClass
import com.example.alldatarecoveryfevery.model.FoldersModelClass
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ScannedFilesActivity : AppCompatActivity() {
    /**
     * Set in populateFilesList from the Intent extra; as a lateinit it throws if read before
     * onCreate reaches that call.
     */
    lateinit var selectedFolder: FoldersModelClass
    lateinit var btnRestoreFiles: Button
    private lateinit var btnBack: ImageView
    private lateinit var scannedRV: RecyclerView
    private lateinit var dialog: Dialog
    /**
     * Built in setRecyclerView; removeRecoveredItems calls notifyDataSetChanged on it after a
     * copy.
     */
    private lateinit var adapterRecyclerView: RecyclerView.Adapter<RecyclerView.ViewHolder>
    private var restoringJob: Job? = null
    /**
     * The one list behind the adapter, the selection state and the copy loop; rows address entries
     * by their index here.
     */
    var listOfFiles = ArrayList<FilesModelClass>()
    /**
     * Falls back to IMAGE when the Intent has no TYPE extra; it picks the heading, destination
     * folder, thumbnail style and dialog label.
     */
    var mediaType = ItemSelected.IMAGE
    /**
     * Filled in onCreate as the external storage root plus a constant suffix; the copy loop
     * creates the folder if it is absent.
     */
    var destinationFolderPath = ""
    /**
     * Starts as BACK and is set to RECOVERED when the restore button starts a copy directly.
     */
    private var navTo = ScannedFilesNavigation.BACK

    private lateinit var tvHeading: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scanned_files)
        mediaType = intent.getIntExtra(IntentType.TYPE, ItemSelected.IMAGE)

        tvHeading = findViewById(R.id.txtHeading)
        btnRestoreFiles = findViewById(R.id.btnRestoreFiles)
        scannedRV = findViewById(R.id.scannedRV)
        btnBack = findViewById(R.id.btnBack)
        btnBack.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        // The toolbar back button also ends up here, since it dispatches onBackPressed. With an ad
        // loaded and isInteractionCompeted true, the interstitial is shown and this handler does
        // not finish; otherwise one interaction is counted and the activity finishes.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true){
            override fun handleOnBackPressed() {
                if (!InterstitialManager.isAdNull() && InterstitialManager.isInteractionCompeted()) {
                    InterstitialManager.showInterstitialAd(this@ScannedFilesActivity, btnBack, true)
                } else {
                    InterstitialManager.addInteraction()
                    finish()
                }
            }

        })


        // Any value other than IMAGE, VIDEO or AUDIO, DOCUMENT included, takes the else branch.
        // For example, VIDEO gives the storage root followed by VIDEOS_PATH.
        when (mediaType) {
            ItemSelected.IMAGE -> {
                tvHeading.text = "PHOTOS"
                destinationFolderPath =
                    Environment.getExternalStorageDirectory().toString() + FilePath.IMAGES_PATH
            }
            ItemSelected.VIDEO -> {
                tvHeading.text = "VIDEOS"
                destinationFolderPath =
                    Environment.getExternalStorageDirectory().toString() + FilePath.VIDEOS_PATH
            }
            ItemSelected.AUDIO -> {
                tvHeading.text = "AUDIO"
                destinationFolderPath =
                    Environment.getExternalStorageDirectory().toString() + FilePath.AUDIOS_PATH
            }
            else -> {
                tvHeading.text = "Documents"
                destinationFolderPath =
                    Environment.getExternalStorageDirectory().toString() + FilePath.DOCS_PATH
            }
        }
        // Stays hidden until a row click leaves at least one entry selected.
        btnRestoreFiles.visibility = View.GONE
        btnRestoreFiles.setOnClickListener {
            // Same gate as the back handler: in the ad branch this listener copies nothing; only
            // the else branch sets navTo and starts the copy.
            if (!InterstitialManager.isAdNull() && InterstitialManager.isInteractionCompeted()) {
                InterstitialManager.showInterstitialAd(
                    this@ScannedFilesActivity,
                    btnRestoreFiles,
                    true
                )
            } else {
                navTo = ScannedFilesNavigation.RECOVERED
                saveSelectedFiles()
            }

        }
        // Runs last, so the adapter is attached after mediaType and the destination path are set.
        populateFilesList()
    }

    /**
     * Returns at the first selected entry; an empty list gives false.
     */
    fun isAnyFileSelected(): Boolean {
        for (fmc: FilesModelClass in listOfFiles) {
            if (fmc.isSelected) {
                return true
            }
        }
        return false
    }

    /**
     * A new Dialog is built on each call. The count shown is the number of files copied without an
     * exception; a mediaType outside the four cases leaves the layout's own label text.
     */
    private fun showRestoreDialogBox(count: Int) {
        dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.restored_dialog_layout)

        var tvMediaType: TextView = dialog.findViewById(R.id.tv_scanned_files_media_type)
        var tvFilesCount: TextView = dialog.findViewById(R.id.tv_scanned_files_count)

        when (mediaType) {
            ItemSelected.IMAGE -> tvMediaType.text = " Images"
            ItemSelected.VIDEO -> tvMediaType.text = " Videos"
            ItemSelected.AUDIO -> tvMediaType.text = " Audios"
            ItemSelected.DOCUMENT -> tvMediaType.text = " Files"
        }

        tvFilesCount.text = count.toString()

        var tvOkay: TextView = dialog.findViewById(R.id.tv_back)
        tvOkay.setOnClickListener {

            dialog.cancel()
        }
        // An exception from show is printed instead of propagating out of the coroutine that calls
        // this method.
        try {
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Keeps only the unselected entries. Example: 5 files, 3 selected, 1 copy fails and is
     * deselected, so 2 are removed, 3 remain and the dialog shows 2. After this no entry is
     * selected, which is why the button is hidden.
     */
    private fun removeRecoveredItems() {
        var temList: ArrayList<FilesModelClass> = ArrayList()

        for (fmc: FilesModelClass in listOfFiles) {
            if (!fmc.isSelected)
                temList.add(fmc)
        }

        listOfFiles.clear()
        listOfFiles.addAll(temList)
        btnRestoreFiles.visibility = View.GONE
        adapterRecyclerView.notifyDataSetChanged()
    }

    /**
     * Once cancelled, the coroutine does not go on to update the list or show the dialog after the
     * activity is gone, because withContext throws on return when its job is cancelled.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (restoringJob?.isActive == true) {
            restoringJob?.cancel()
        }
    }

    private fun populateFilesList() {
        // Each path string in itemsList becomes one FilesModelClass. An exception while reading
        // stops the adding but keeps the entries already added, and the adapter is attached either
        // way.
        selectedFolder = intent.getSerializableExtra(IntentType.FOLDER) as FoldersModelClass
        try {
            for (s: String in selectedFolder.itemsList)
                listOfFiles.add(FilesModelClass(s));
        } catch (e: Exception) {

        }

        setRecyclerView()

    }

    private fun saveSelectedFiles() {
        // A second tap while a copy runs starts no second job.
        if (restoringJob?.isActive == true) return
        var restoredFilesCounter = 0
        // The launch runs on Main and only the file work moves to IO, so the list update and the
        // dialog touch views on the main thread. restoredFilesCounter is changed on IO and read
        // only after withContext has returned.
        restoringJob = CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) {
                try {

                    for (fmc: FilesModelClass in listOfFiles) {
                        if (fmc.isSelected) {
                            val sourceFile = File(fmc.path)
                            val destinationFolder = File(destinationFolderPath)
                            if (!destinationFolder.exists()) {
                                destinationFolder.mkdirs()
                            }
                            // The copy keeps the source name, and FileOutputStream truncates an
                            // existing file. So /a/img.jpg and /b/img.jpg, both selected, end as
                            // one img.jpg holding the second file.
                            val destinationFile = File(destinationFolder.absoluteFile, sourceFile.name)
                            try {
                                // use closes both streams, also when a read or write throws.
                                FileInputStream(sourceFile).use { inputStream ->
                                    FileOutputStream(destinationFile).use { outputStream ->
                                        val buffer = ByteArray(1024)
                                        // read returns -1 at end of stream, which ends the loop;
                                        // each write copies only the len bytes just read.
                                        var len: Int = inputStream.read(buffer)
                                        while (len > 0) {
                                            outputStream.write(buffer, 0, len)
                                            len = inputStream.read(buffer)
                                        }
                                    }
                                }
                                // One broadcast is sent per successful copy, carrying the
                                // copied file's URI.
                                sendBroadcast(
                                    Intent(
                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(
                                            destinationFile
                                        )
                                    )
                                )
                                // This only counts copies that finished without an exception.
                                restoredFilesCounter++
                            } catch (e: Exception) {
                                println("Error = " + e.message)
                                e.printStackTrace()
                                // A file that failed is deselected, so it stays in the list and
                                // the dialog count leaves it out.
                                fmc.isSelected = false
                            }
                        }
                    }
                } catch (e: Exception) {

                }
            }
            // Reached on Main only after every selected file has been tried.
            removeRecoveredItems()
            showRestoreDialogBox(restoredFilesCounter)
        }
    }

    /**
     * Looks up the row's views once per inflated item, so binding does not search the layout
     * again.
     */
    class ViewHolderScannedFiles(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivThumbnail: ImageView = itemView.findViewById(R.id.iv_thumbnail)
        var cardView: CardView = itemView.findViewById(R.id.card_view)
        var ivChecked: ImageView = itemView.findViewById(R.id.iv_checked)
        var tvFileName: TextView = itemView.findViewById(R.id.tv_file_name)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setRecyclerView() {
        // An anonymous adapter over listOfFiles. Its lastPosition field lives as long as this
        // adapter.
        adapterRecyclerView =
            object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun onCreateViewHolder(
                    viewGroup: ViewGroup,
                    i: Int
                ): RecyclerView.ViewHolder {
                    val itemView: View = LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.scanned_file_item, viewGroup, false)
                    return ViewHolderScannedFiles(itemView)
                }

                override fun onBindViewHolder(
                    viewHolderRt: RecyclerView.ViewHolder,
                    i: Int
                ) {
                    // The cast holds because onCreateViewHolder only creates
                    // ViewHolderScannedFiles.
                    var viewHolder = viewHolderRt as ViewHolderScannedFiles
                    // The listener is set again on each bind and captures i, the position at bind
                    // time.
                    viewHolder.cardView.setOnClickListener {
                        // Toggling one item rebinds every row. The restore button is then shown
                        // only while any item is still selected. The selection stays as it is
                        // while a copy runs, since the copy and the list update read it.
                        if (restoringJob?.isActive == true) return@setOnClickListener
                        listOfFiles[i].isSelected = !listOfFiles[i].isSelected
                        notifyDataSetChanged()
                        if (isAnyFileSelected()) {
                            btnRestoreFiles.visibility = View.VISIBLE
                        } else {
                            btnRestoreFiles.visibility = View.GONE
                        }
                    }
                    // AUDIO and DOCUMENT show a fixed icon sized to 60 dp. Other types let Glide
                    // load the file path itself as the thumbnail.
                    when (mediaType) {
                        ItemSelected.AUDIO -> {
                            setIconSize(viewHolder.ivThumbnail, 60, 60)
                            Glide.with(this@ScannedFilesActivity)
                                .load(
                                    ContextCompat.getDrawable(
                                        this@ScannedFilesActivity,
                                        R.drawable.main_screen_audio_icon
                                    )
                                )
                                .into(viewHolder.ivThumbnail)
                        }

                        ItemSelected.DOCUMENT -> {
                            setIconSize(viewHolder.ivThumbnail, 60, 60)
                            Glide.with(this@ScannedFilesActivity)
                                .load(
                                    ContextCompat.getDrawable(
                                        this@ScannedFilesActivity,
                                        R.drawable.main_screen_document_icon
                                    )
                                )
                                .into(viewHolder.ivThumbnail)
                        }

                        else -> {
                            Glide.with(this@ScannedFilesActivity).load(listOfFiles[i].path)
                                .into(viewHolder.ivThumbnail)
                        }
                    }

                    // The check mark follows the entry's flag on every bind, which is how the
                    // notifyDataSetChanged after a toggle makes it appear or disappear.
                    if (listOfFiles[i].isSelected) {
                        viewHolder.ivChecked.visibility = View.VISIBLE
                    } else {
                        viewHolder.ivChecked.visibility = View.GONE
                    }
                    viewHolder.tvFileName.text = File(listOfFiles[i].path).name
                    setAnimation(viewHolderRt.itemView, i)
                }

                // Starts at -1 so position 0 animates on the first bind. Only positions above
                // every earlier animated one animate: after rows 0 to 7, scrolling to 8 animates
                // it, but going back to row 3 does not.
                private var lastPosition = -1
                private fun setAnimation(viewToAnimate: View, position: Int) {
                    // If the bound view wasn't previously displayed on screen, it's animated
                    if (position > lastPosition) {
                        val animation =
                            ScaleAnimation(
                                0.0f,
                                1.0f,
                                0.0f,
                                1.0f,
                                Animation.RELATIVE_TO_SELF,
                                0.5f,
                                Animation.RELATIVE_TO_SELF,
                                0.5f
                            )
                        // Scales from zero to full size around the view's centre over 550 ms.
                        animation.duration = 550
                        viewToAnimate.startAnimation(animation)
                        lastPosition = position
                    }
                }

                // Converts dp to pixels with the screen's display metrics; 60 dp at density 2.0
                // becomes 120 px. It writes into the view's existing layoutParams.
                private fun setIconSize(view: ImageView, width: Int, height: Int) {
                    view.layoutParams.height = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, height.toFloat(), resources
                            .displayMetrics
                    ).toInt()
                    view.layoutParams.width = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, width.toFloat(), resources
                            .displayMetrics
                    ).toInt()
                }

                // Read from listOfFiles on each call, so removals show after the
                // notifyDataSetChanged in removeRecoveredItems.
                override fun getItemCount(): Int {
                    return listOfFiles.size
                }
            }

        // Rows are bound only from this point, after listOfFiles has been filled in
        // populateFilesList.
        scannedRV.adapter = adapterRecyclerView
    }
}
