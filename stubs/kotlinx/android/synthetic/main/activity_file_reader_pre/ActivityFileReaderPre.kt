/*
 * Stand-in for the view properties that the kotlin-android-extensions Gradle plug-in (removed in
 * Kotlin 1.8) generated for layout/activity_file_reader_pre: each id of that layout is an Activity
 * extension property that looks the view up by its R.id.
 */
package kotlinx.android.synthetic.main.activity_file_reader_pre

import android.app.Activity
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.zalrevio.weizhushou.R
import com.zalrevio.widget.FileReaderView

val Activity.progressBar: ProgressBar get() = findViewById(R.id.progressBar)

val Activity.downloadTip: TextView get() = findViewById(R.id.downloadTip)

val Activity.startDownload: TextView get() = findViewById(R.id.startDownload)

val Activity.cancel: View get() = findViewById(R.id.cancel)

val Activity.otherAppOpen: View get() = findViewById(R.id.otherAppOpen)

val Activity.fileIcon: View get() = findViewById(R.id.fileIcon)

val Activity.fileName: TextView get() = findViewById(R.id.fileName)

val Activity.fileSize: TextView get() = findViewById(R.id.fileSize)

val Activity.fileReader: FileReaderView get() = findViewById(R.id.fileReader)

val Activity.operateView: View get() = findViewById(R.id.operateView)

val Activity.progressLayout: View get() = findViewById(R.id.progressLayout)
