/*
 * Shows a preview screen for one remote file described by the "fileInfo" intent extra: it
 * downloads the file with OkDownload into a directory derived from its URL, shows its icon, name,
 * size and progress, and then opens it. On creation, initData resolves fileInfo, fileDirectory and
 * any file already on disk; initView then either opens that file at once or shows a download
 * button whose click enqueues downloadTask with downloadListener. The listener reads the
 * downloaded file's path and details on its first progress callback and opens the file when the
 * task completes. Any other end deletes the directory and returns to the download state.
 * fullDownload, filePath and fileInfo are shared between the listener, the network observer and
 * onDestroy, which cancel unfinished downloads and delete their partial files.
 */
package com.zalrevio.mobileplatform.file.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.OkDownload
import com.liulishuo.okdownload.SpeedCalculator
import com.liulishuo.okdownload.StatusUtil
import com.liulishuo.okdownload.core.breakpoint.BlockInfo
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.exception.ServerCanceledException
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend
import com.zalrevio.common.http.NetChangeObserver
import com.zalrevio.common.http.NetWorkUtil
import com.zalrevio.common.http.NetworkStateReceiver
import com.zalrevio.common.util.BaseFileUtils
import com.zalrevio.common.util.DensityUtils
import com.zalrevio.common.util.LogUtil
import com.zalrevio.common.util.MD5Util
import com.zalrevio.mobileplatform.MyApplication
import com.zalrevio.mobileplatform.activity.SoftBaseActivity
import com.zalrevio.mobileplatform.file.entity.FileInfo
import com.zalrevio.mobileplatform.file.util.FileReaderHelper
import com.zalrevio.util.FileUriUtil
import com.zalrevio.util.FileUtil
import com.zalrevio.util.IntentUtil
import com.zalrevio.util.ToastUtil
import com.zalrevio.weizhushou.R
import com.zalrevio.widget.FileReaderView
import com.photoselector.model.PhotoModel
import com.photoselector.ui.BasePhotoPreviewActivity
import com.photoselector.ui.PhotoPreviewActivity
import com.photoselector.util.CommonUtils
import com.tencent.smtt.sdk.TbsReaderView
import kotlinx.android.synthetic.main.activity_file_reader_pre.*
import java.io.File
import java.io.Serializable
import java.net.URLDecoder

/**
 * Tag used for every LogUtil call in this activity.
 */
private const val TAG = "FileReaderPreActivity"

class FileReaderPreActivity : SoftBaseActivity(), TbsReaderView.ReaderCallback, NetChangeObserver {
    /**
     * Decimal pattern passed to FileUtil.FormatFileSize for both the header size and the progress
     * text.
     */
    private val pattern = "#.00"

    /**
     * Set in initData from the file URL; the download writes into this directory, and every
     * failure path deletes the whole directory.
     */
    private lateinit var fileDirectory: String
    /**
     * Path of whatever file FileUtil.haveFileInDirectory finds in fileDirectory; it is looked up
     * again on the first progress callback, because the downloaded file only appears then.
     */
    private lateinit var filePath: String
    /**
     * Filled from the intent; readFileInfoFromLocal later fills in a blank name or extension and
     * overwrites the size.
     */
    private lateinit var fileInfo: FileInfo
    private lateinit var networkStateReceiver: NetworkStateReceiver

    /**
     * Last status passed to resetViewStatus; it is written only there.
     */
    private var viewStatus: STATUS? = null

    /**
     * Ordinal of FileReaderView.OpenWay as returned by fileReader.preOpen; it chooses the branch
     * in openFileByMultiWay.
     */
    private var openWay: Int = FileReaderView.OpenWay.X5.ordinal

    // 文件是否已完整下载，否则在网络连接断开时，需要清除未下载完的文件
    private var fullDownload: Boolean = true

    /**
     * The menu is 180dp wide, an offset that toggleDropMenu reuses to right-align it; the last
     * argument makes the window focusable.
     */
    private val dropMenu: PopupWindow by lazy {
        PopupWindow(popView, DensityUtils.dip2px(180f), LinearLayout.LayoutParams.WRAP_CONTENT, true)
    }

    private val popView: View by lazy {
        LayoutInflater.from(this).inflate(R.layout.view_file_read_pre_drop_menu, null)
    }

    /**
     * Built on first use, which needs fileInfo and fileDirectory already set by initData. A name
     * longer than 200 characters keeps only its last 200, so a 250-character name keeps characters
     * 50 to 249 and its extension survives; a blank name falls back to the MD5 of the URL.
     */
    private val downloadTask: DownloadTask by lazy {
        val fileName: String = if (fileInfo.fileName.isNotEmpty()) {
            if (fileInfo.fileName.length > 200) {
                fileInfo.fileName.substring(fileInfo.fileName.length - 200, fileInfo.fileName.length)
            } else {
                fileInfo.fileName
            }
        } else {
            MD5Util.getMD5String(fileInfo.fileUrl)
        }

        // The extension is appended only when the name has none of its own, so an MD5 name plus
        // extension "pdf" becomes "<md5>.pdf", while "report.docx" stays as it is.
        val name = if (fileInfo.fileExtension.isNotEmpty() && BaseFileUtils.parseFileSuffix(fileName).isNullOrBlank()) {
            "$fileName.${fileInfo.fileExtension}"
        } else {
            fileName
        }

        // The local name is kept instead of a server-supplied one, progress callbacks arrive at
        // most every 300 ms, and an already completed file is downloaded again rather than
        // skipped.
        DownloadTask
                .Builder(fileInfo.fileUrl, fileDirectory, name)
                .setFilenameFromResponse(false)
                .setMinIntervalMillisCallbackProcess(300)
                .setPassIfAlreadyCompleted(false)
                .build()
    }


    /**
     * A lambda rather than a value, so each call queries OkDownload for the current status.
     */
    private val taskStatus: () -> StatusUtil.Status = {
        StatusUtil.getStatus(downloadTask)
    }

    private val downloadListener = object : DownloadListener4WithSpeed() {

        // Total size reported by infoReady; it stays 0 until then.
        var totalLength: Long = 0L

        // Makes sure the one-time path lookup in progress runs once per task start.
        var firstReadFileInfo = true

        override fun taskStart(task: DownloadTask) {
            LogUtil.i(TAG, "taskStart...")
            // Marks the download as partial, so that a network loss or taskEnd cleans up the
            // directory.
            fullDownload = false
            totalLength = 0L
            progressBar.progress = 0
            firstReadFileInfo = true
        }

        override fun infoReady(task: DownloadTask, info: BreakpointInfo, fromBreakpoint: Boolean, model: Listener4SpeedAssistExtend.Listener4SpeedModel) {
            LogUtil.i(TAG, "infoReady... fileName=${info.filename}")
            totalLength = info.getTotalLength()
        }

        override fun connectStart(task: DownloadTask, blockIndex: Int, requestHeaderFields: MutableMap<String, MutableList<String>>) {
            LogUtil.i(TAG, "connectStart... blockIndex=$blockIndex")
        }

        override fun connectEnd(task: DownloadTask, blockIndex: Int, responseCode: Int, responseHeaderFields: MutableMap<String, MutableList<String>>) {
            LogUtil.i(TAG, "connectEnd... blockIndex=$blockIndex")
        }

        override fun progressBlock(task: DownloadTask, blockIndex: Int, currentBlockOffset: Long, blockSpeed: SpeedCalculator) {
            LogUtil.i(TAG, "progressBlock... blockIndex=$blockIndex")
        }

        override fun progress(task: DownloadTask, currentOffset: Long, taskSpeed: SpeedCalculator) {
            LogUtil.i(TAG, "progress... currentOffset=$currentOffset")

            if (firstReadFileInfo) {
                // By the first progress callback the file exists on disk, so its path is resolved
                // and its name, extension and size are read from it for the header.
                this@FileReaderPreActivity.filePath = FileUtil.haveFileInDirectory(fileDirectory)
                readFileInfoFromLocal()

                showFileInfo()

                firstReadFileInfo = false
            }
            downloadTip.text = getString(R.string.fd_downloading,
                    FileUtil.FormatFileSize(currentOffset, pattern),
                    FileUtil.FormatFileSize(totalLength, pattern))

            // fullDownload becomes true only when the offset reaches the total. For the bar, 512
            // KB of 2048 KB gives 0.25, which is 25 with a max of 100.
            fullDownload = (currentOffset == totalLength)
            val percent = currentOffset.toFloat() / totalLength.toFloat()
            progressBar.progress = (percent * progressBar.max).toInt()
        }

        override fun blockEnd(task: DownloadTask, blockIndex: Int, info: BlockInfo?, blockSpeed: SpeedCalculator) {
            LogUtil.i(TAG, "blockEnd... blockIndex=$blockIndex")
        }

        override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?, taskSpeed: SpeedCalculator) {
            LogUtil.i(TAG, "taskEnd... cause=${cause.name} realCause=${realCause?.message ?: ""}")
            // COMPLETED opens the file and CANCELED shows a cancel toast; any other cause shows a
            // failure toast with the HTTP code from a ServerCanceledException, or 0 for other
            // errors.
            when (cause) {
                EndCause.COMPLETED -> openFileByMultiWay()
                EndCause.CANCELED -> {
                    ToastUtil.showToastDefault(baseContext, R.string.fd_download_cancel)
                }
                else -> {
                    val httpCode: Int = when (realCause) {
                        is ServerCanceledException -> {
                            realCause.responseCode
                        }
                        else -> 0
                    }
                    ToastUtil.showToastDefault(baseContext, getString(R.string.fd_download_fail, httpCode))
                }
            }

            // Every end other than COMPLETED restores the download button and removes the partial
            // file together with its directory.
            if (cause != EndCause.COMPLETED) {
                resetViewStatus(STATUS.START_DOWNLOAD)
                FileUtil.deleteFile(File(fileDirectory))
            }
        }
    }

    /*
     * Activity 生命周期
     */
    override
    fun onCreateView(savedInstanceState: Bundle?) {
        // The screen starts locked to portrait; openFileByX5 later unlocks it for the reader.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_file_reader_pre)

        initData()
        initView()
    }

    override
    /**
     * No handler messages are used by this screen.
     */
    fun handleMessage(msg: Message) {}

    private fun initData() {
        // The receiver and observer registered here are both removed in onDestroy.
        networkStateReceiver = NetworkStateReceiver()
        networkStateReceiver.registerNetworkStateReceiver(this)
        networkStateReceiver.registerObserver(this@FileReaderPreActivity)


        // Without the extra, a FileInfo with empty fields and size 0 is used, so the header fields
        // are hidden and only the download state is shown.
        fileInfo = if (null != intent && null != intent.getParcelableExtra("fileInfo")) {
            intent.getParcelableExtra("fileInfo")
        } else {
            FileInfo("", "", "", 0L, "")
        }

        fileDirectory = FileReaderHelper.urlToDirectory(fileInfo.fileUrl)

        // This may name no existing file; initView checks FileUtil.isFileExists before using it.
        filePath = FileUtil.haveFileInDirectory(fileDirectory)
    }

    private fun initView() {
        setLeftLabelVisibility(View.VISIBLE)
        setLeftLableText(R.string.fd_file_detail)

        setRightOneVisibility(View.VISIBLE)
        setRightTwoVisibility(View.GONE)
        setRightOneBackground(R.drawable.btn_contact_detail)

        setRightOneLayoutClickListener(View.OnClickListener { toggleDropMenu() })

        if (!fileInfo.downloadBtnName.isNullOrBlank()) {
            startDownload.text = fileInfo.downloadBtnName
        }

        setDividerVisibility(View.VISIBLE)

        // A file left by an earlier download is opened straight away; otherwise the header shows
        // the intent's details and the download button.
        if (FileUtil.isFileExists(filePath)) {
            readFileInfoFromLocal()
            showFileInfo()
            openFileByMultiWay()
        } else {
            showFileInfo()
            resetViewStatus(STATUS.START_DOWNLOAD)
        }


        startDownload.setOnClickListener {
            resetViewStatus(STATUS.DOWNLOADING)

            // Removing the saved breakpoint makes every click restart from byte 0 instead of
            // resuming.
            OkDownload.with().breakpointStore().remove(downloadTask.id)
            downloadTask.enqueue(downloadListener)
        }

        // 取消下载
        cancel.setOnClickListener { downloadTask.cancel() }

        // The otherAppOpen button is visible only in the OPEN_FILE_BY_OTHER state.
        otherAppOpen.setOnClickListener { openFileByOther() }
    }


    /**
     * Does nothing when no file exists. It keeps a name or extension already supplied and always
     * replaces the size with the on-disk length; the name is URL-decoded as UTF-8, so "%20"
     * becomes a space.
     */
    private fun readFileInfoFromLocal() {
        if (FileUtil.isFileExists(filePath)) {
            val file = File(filePath)

            if (fileInfo.fileName.isNullOrBlank()) {
                fileInfo.fileName = URLDecoder.decode(file.name, "utf-8")
            }
            if (fileInfo.fileExtension.isNullOrBlank()) {
                fileInfo.fileExtension = file.extension
            }
            fileInfo.fileSize = file.length()
        }
    }

    /**
     * Missing fields use INVISIBLE rather than GONE, so the header keeps its layout.
     */
    private fun showFileInfo() {
        fileIcon.setBackgroundResource(FileReaderHelper.iconMapper(fileInfo.fileExtension))

        if (fileInfo.fileName.isNullOrBlank()) {
            fileName.visibility = View.INVISIBLE
        } else {
            fileName.visibility = View.VISIBLE
            fileName.text = fileInfo.fileName
        }

        if (fileInfo.fileSize <= 0L) {
            fileSize.visibility = View.INVISIBLE
        } else {
            fileSize.visibility = View.VISIBLE
            fileSize.text = FileUtil.FormatFileSize(fileInfo.fileSize, pattern)
        }
    }

    private fun toggleDropMenu() {
        dropMenu.setBackgroundDrawable(ContextCompat.getDrawable(baseContext, R.drawable.bg_contact_detail_drop_menu))
        dropMenu.isOutsideTouchable = true


        // Labels and click handlers are bound only when the menu is about to open.
        if (!dropMenu.isShowing) {
            val openFileByOther = popView.findViewById(R.id.button_one) as TextView
            openFileByOther.setText(R.string.fd_open_file_by_other)
            openFileByOther.setOnClickListener {
                dropMenu.dismiss()
                openFileByOther()
            }

            val tvSendFile = popView.findViewById(R.id.button_two) as TextView
            tvSendFile.setText(R.string.fd_file_send)
            tvSendFile.setOnClickListener {
                dropMenu.dismiss()
                // 通过系统分享发送本地文件
                if (FileUtil.isFileExists(filePath)) {
                    val uri = FileUriUtil.getUriForFile(this, File(filePath))
                    if (uri != null) {
                        val sendIntent = Intent(Intent.ACTION_SEND)
                        sendIntent.type = IntentUtil.getMIMEType(fileInfo.fileExtension)
                        sendIntent.putExtra(Intent.EXTRA_STREAM, uri)
                        FileUriUtil.grantUriPermission(this, uri, sendIntent)
                        startActivity(Intent.createChooser(sendIntent, getString(R.string.fd_file_send)))
                    }
                }
            }
        }

        if (dropMenu.isShowing) {
            dropMenu.dismiss() // 关闭
        } else {
            // Passing screen width minus 180dp as the x offset right-aligns the 180dp menu when
            // the header starts at the screen's left edge.
            dropMenu.showAsDropDown(mHeadView, DensityUtils.screenWidth - DensityUtils.dip2px(180f), DensityUtils.dip2px(-0.7f))
        }
    }


    private fun openFileByMultiWay() {
        // preOpen picks the way to open the file from its extension.
        openWay = fileReader.preOpen(fileInfo.fileExtension)

        when (openWay) {
            FileReaderView.OpenWay.IMG_PLUGIN.ordinal -> {
                // The preview screen is closed before the image viewer launches, so leaving the
                // viewer does not return here; onDestroy still runs cleanup.
                finish()
                openFileByPlugin()
            }
            FileReaderView.OpenWay.X5.ordinal -> {
                resetViewStatus(STATUS.OPENING_AT_ONCE)
                openFileByX5()
            }
            else -> resetViewStatus(STATUS.OPEN_FILE_BY_OTHER)
        }
    }

    private fun openFileByPlugin() {
        val photo = PhotoModel()
        photo.setImagePath(filePath)

        val photos: MutableList<PhotoModel> = ArrayList()
        photos.add(photo)

        val extras = Bundle()
        extras.putSerializable("photos", photos as Serializable)
        extras.putInt("position", 0)
        extras.putInt("showMode", BasePhotoPreviewActivity.ShowMode.CHECK.value())
        extras.putInt("previewMode", BasePhotoPreviewActivity.PreviewMode.PLUGIN.value())
        CommonUtils.launchActivity(this@FileReaderPreActivity, PhotoPreviewActivity::class.java, extras)
    }

    private fun openFileByX5() {
        // The X5 reader gets a temp directory under the reader root, which is created on first
        // use.
        val root = FileReaderHelper.fileReaderRoot() + "/tempPath"
        val tempDir = File(root)
        if (!tempDir.exists()) {
            tempDir.mkdirs()
        }

        // Whatever happens here, the screen ends unlocked (USER), undoing the portrait lock so the
        // document can rotate.
        if (MyApplication.instance.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }

        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_USER) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
        }
        fileReader.openFile(filePath, root)
        setLeftLableText(fileInfo.fileName)

    }


    /**
     * Used by both the inline button and the menu. When no Uri can be made, the intent carries no
     * data and is resolved as it stands; any exception is only logged.
     */
    fun openFileByOther() {
        try {
            val intent = Intent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.action = Intent.ACTION_VIEW

            val uri = FileUriUtil.getUriForFile(this, File(filePath))

            if (uri != null) {
                intent.setDataAndType(uri, IntentUtil.getMIMEType(fileInfo.fileExtension))
                FileUriUtil.grantUriPermission(this, uri, intent)
            }

            if (intent.resolveActivity(this.packageManager) != null) {
                startActivity(intent)
            } else {
                Toast.makeText(this, R.string.fd_download_no_app, Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            LogUtil.i(TAG, e.message)
        }
    }

    /**
     * Every state sets operateView and fileReader; OPENING_AT_ONCE touches only those two, because
     * hiding operateView hides its buttons and progress anyway.
     */
    private fun resetViewStatus(status: STATUS) {
        viewStatus = status

        when (status) {
            STATUS.START_DOWNLOAD -> {
                operateView.visibility = View.VISIBLE
                fileReader.visibility = View.GONE

                startDownload.visibility = View.VISIBLE
                otherAppOpen.visibility = View.GONE
                progressLayout.visibility = View.GONE
            }

            STATUS.DOWNLOADING -> {
                operateView.visibility = View.VISIBLE
                fileReader.visibility = View.GONE

                startDownload.visibility = View.GONE
                otherAppOpen.visibility = View.GONE
                progressLayout.visibility = View.VISIBLE
            }

            STATUS.OPEN_FILE -> {
                operateView.visibility = View.VISIBLE
                fileReader.visibility = View.GONE

                startDownload.visibility = View.GONE
                otherAppOpen.visibility = View.GONE
                progressLayout.visibility = View.GONE
            }

            STATUS.OPENING_AT_ONCE -> {
                operateView.visibility = View.GONE
                fileReader.visibility = View.VISIBLE
            }

            STATUS.OPEN_FILE_BY_OTHER -> {
                operateView.visibility = View.VISIBLE
                fileReader.visibility = View.GONE

                startDownload.visibility = View.GONE
                otherAppOpen.visibility = View.VISIBLE
                progressLayout.visibility = View.GONE
            }
        }
    }

    enum class STATUS() {
        START_DOWNLOAD, // 等待下载
        DOWNLOADING, // 正在下载
        OPEN_FILE, // 打开文件
        OPENING_AT_ONCE, // 准备就绪，可打开文件
        OPEN_FILE_BY_OTHER, // 可以用其他方式打开
    }


    override
    /**
     * fullDownload starts as true and is set back to true only when progress reaches the total, so
     * this acts only on a started, unfinished download. The view reset goes through runOnUiThread
     * so that it runs on the UI thread; the partial directory is then deleted.
     */
    fun onNetworkDisConnect() {
        if (!fullDownload) {
            downloadTask.cancel()
            runOnUiThread(object : Runnable {
                override fun run() {
                    resetViewStatus(STATUS.START_DOWNLOAD)
                }
            })
            FileUtil.deleteFile(File(fileDirectory))
        }
    }

    override fun onNetworkConnect(type: NetWorkUtil.NetType) {}

    override
    /**
     * The network observer and receiver are unregistered and the reader is stopped. A task still
     * RUNNING or PENDING is cancelled and its directory deleted, so no partial file stays behind
     * for initView to open next time.
     */
    fun onDestroy() {
        super.onDestroy()

        networkStateReceiver.removeRegisterObserver(this)
        networkStateReceiver.unRegisterNetworkStateReceiver(this)

        fileReader.onStop()

        // 当下载未完成状态，页面退出，需要清除残留文件
        if (taskStatus() == StatusUtil.Status.RUNNING || taskStatus() == StatusUtil.Status.PENDING) {
            downloadTask.cancel()
            FileUtil.deleteFile(File(fileDirectory))
        }
    }

    override
    /**
     * No reader callback actions are handled.
     */
    fun onCallBackAction(action: Int?, obj1: Any?, obj2: Any?) {}

}
