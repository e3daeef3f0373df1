package com.zalrevio.mobileplatform.webapp

import android.app.Activity

import com.zalrevio.weizhushou.R
import com.zalrevio.widget.Modal

import java.util.ArrayList

import org.apache.cordova.CallbackContext
import org.apache.cordova.PluginUtils
import org.json.JSONObject

internal class ModelRunnable(private val activity: WebAppActivity, private val callbackContext: CallbackContext?, private val modals: ArrayList<*>?, private val btnLabels: ArrayList<*>?) : Runnable {
    override fun run() {
        // Any button click reports success with obj, whatever its code; obj may be null.
        val callback = object : Modal.ClickCallback {
            override fun click(code: Int, obj: JSONObject?) {
                if (callbackContext != null) callbackContext.success(obj)
            }
        }

        val modal = Modal(activity as Activity, modals, btnLabels, callback)
        val ret = modal.showModal()

        // A false result from showModal reports error code -2; with no callbackContext nothing is
        // reported.
        if (!ret && callbackContext != null) callbackContext.error(PluginUtils.jsonObectWithCodeAndMessage(-2, activity.getString(R.string.unknown_err)))
    }
}
