package com

import android.util.Log

/**
 * Debug logging at error level. Callers put the text in either parameter, so both are logged.
 */
fun loge(msg: Any?, tag: String = "") {
    Log.e("loge", "$tag $msg")
}
