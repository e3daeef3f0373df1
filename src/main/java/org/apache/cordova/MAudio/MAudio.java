package org.apache.cordova.MAudio;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.media.AudioManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

/**
 * Audio routing of the web container: with the phone at the ear (proximity sensor near) sound
 * plays through the earpiece, otherwise through the speaker. It has no page actions.
 */
public class MAudio extends CordovaPlugin {

    private boolean earpiece = false;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        return false;
    }

    /** The proximity sensor's reading; a null sensor or event changes nothing. */
    public void onSensorChanged(Sensor sensor, SensorEvent event) {
        if (sensor == null || event == null || event.values == null || event.values.length == 0) {
            return;
        }
        boolean near = event.values[0] < sensor.getMaximumRange();
        if (near != earpiece) {
            route(near);
        }
    }

    private void route(boolean toEarpiece) {
        AudioManager audioManager = (AudioManager) cordova.getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        earpiece = toEarpiece;
        if (toEarpiece) {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
        }
    }

    /** Leaving the page gives the sound back to the speaker. */
    @Override
    public void onDestroy() {
        if (earpiece) {
            route(false);
        }
    }
}
