/*
 * Carries the settings for opening a web page from an Activity. Only context and url take part in
 * the data-class equality, hashing and copying; every other option is a mutable body property with
 * a default.
 */
package com.zalrevio.mobileplatform.webapp

import android.app.Activity

import com.zalrevio.mobileplatform.share.util.ShareType

data class JumpParam(var context: Activity, var url: String) {
    var showBottomOk: Boolean = false
    var appendQueryParam: Boolean = true
    var shareType: Int = ShareType.LIMIT.value()
    var msgId: String = ""
    var requestCode: Int = -1
    var source: String = ""
    var collectId:Int = -1
    var canBackToPre : Boolean = true
    var showRightTwo : Boolean = true
}
