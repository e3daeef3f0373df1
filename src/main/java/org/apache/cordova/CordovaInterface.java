package org.apache.cordova;

import android.app.Activity;

/**
 * What a plug-in and the web view see of the hosting screen.
 */
public interface CordovaInterface {

    /** The activity that hosts the web view. */
    Activity getActivity();

    /** Page events ("onPageStarted", "onPageFinished", "onReceivedTitle", ...) go here. */
    Object onMessage(String id, Object data);
}
