package com.zalrevio.mobileplatform.file.util

import com.zalrevio.common.util.MD5Util
import com.zalrevio.mobileplatform.MyApplication
import com.zalrevio.util.FileUtil
import com.zalrevio.weizhushou.R
import java.io.File

/**
 * Where the file preview keeps its downloads, and the icon of each kind of file.
 */
object FileReaderHelper {

    /**
     * The "fileReader" folder under the app's storage.
     */
    fun fileReaderRoot(): String =
            FileUtil.getStoragePath(MyApplication.getInstance()) + File.separator + "fileReader"

    /**
     * The folder of one URL's download, named by the MD5 of the URL, so each URL keeps its own
     * file.
     */
    fun urlToDirectory(url: String): String =
            fileReaderRoot() + File.separator + MD5Util.getMD5String(url)

    /**
     * The icon of an extension (any case); an unknown one gets the generic icon.
     */
    fun iconMapper(extension: String): Int =
            when (extension.lowercase()) {
                "doc", "docx" -> R.drawable.file_icon_word
                "xls", "xlsx" -> R.drawable.file_icon_excel
                "ppt", "pptx" -> R.drawable.file_icon_ppt
                "pdf" -> R.drawable.file_icon_pdf
                "txt" -> R.drawable.file_icon_txt
                "jpg", "jpeg", "png", "gif", "bmp", "webp" -> R.drawable.file_icon_image
                "zip", "rar", "7z" -> R.drawable.file_icon_zip
                else -> R.drawable.file_icon_other
            }
}
