/*
 * Shows a Modal built from the given entries and button labels, and answers the optional Cordova
 * callback: a clicked button's answer as success, or error code -2 with the unknown-error text
 * when the modal is not shown.
 */
package com.zalrevio.mobileplatform.webapp

import com.zalrevio.weizhushou.R
import com.zalrevio.widget.Modal

import java.util.ArrayList

import org.apache.cordova.CallbackContext
import org.apache.cordova.PluginUtils
import org.json.JSONObject

internal class ModalRunnable(private val activity: WebAppActivity, private val callbackContext: CallbackContext?, private val modals: ArrayList<*>?, private val btnLabels: ArrayList<*>?) : Runnable {
    override fun run() {
        // Any button click reports success with answer, whatever its index; answer may be null.
        val callback = object : Modal.ClickCallback {
            override fun click(index: Int, answer: JSONObject?) {
                if (callbackContext != null) callbackContext.success(answer)
            }
        }

        val modal = Modal(activity, modals, btnLabels, callback)
        val shown = modal.showModal()

        // When showModal returns false, no button can be clicked, so this error is the callback's
        // only reply.
        if (!shown && callbackContext != null) callbackContext.error(PluginUtils.jsonObectWithCodeAndMessage(-2, activity.getString(R.string.unknown_err)))
    }
}
