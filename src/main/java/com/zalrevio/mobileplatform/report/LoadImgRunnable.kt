/*
 * Resolves an image source off the UI thread, then loads it with Glide on the UI thread. It looks
 * up an UploadPhotoTask by the url's object key through Sugar ORM. If such a task exists, its
 * local file path replaces the url.
 */
package com.zalrevio.mobileplatform.report

import android.app.Activity
import android.net.Uri
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zalrevio.db.entity.UploadPhotoTask
import com.orm.query.Select

import org.apache.cordova.camera.FileUploadUtil

internal class LoadImgRunnable(val url: String?, val activity: Activity?, val requestOptions: RequestOptions?, val view: ImageView?) : Runnable {
    override fun run() {
        // A null or blank url becomes "" and still goes through the lookup.
        var urlStr: String = if (url.isNullOrBlank()) "" else url
        val objectKey = FileUploadUtil.getObjectKey(urlStr)
        // 已有上传任务时优先加载本地文件
        val task = Select
                .from(UploadPhotoTask::class.java)
                .where("OBJECT_KEY=?", arrayOf(objectKey))
                .first()
        if (task != null) {
            urlStr = task.filePath
        }
        if (!urlStr.startsWith("http://") && !urlStr.startsWith("https://") && !urlStr.startsWith("file://")) {
            urlStr = "file://" + urlStr
        }

        activity?.runOnUiThread(Runnable {
            // File URLs are parsed into a Uri, while http and https strings are passed to Glide as
            // they are.
            val builder = Glide.with(activity).load(if (urlStr.startsWith("file://")) Uri.parse(urlStr) else urlStr)
            if (requestOptions != null) {
                builder.apply(requestOptions!!)
            }
            // With no view there is no target, so the load is never started.
            view?.let {
                builder.into(it)
            }
        })
    }
}
