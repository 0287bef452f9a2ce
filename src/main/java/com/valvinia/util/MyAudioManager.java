package com.valvinia.util;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

import com.valvinia.app.LangduApplication;

/**
 * Audio routing of the device: whether the sound goes to headphones (wired or bluetooth), so that a recording can
 * be made over music without the microphone taking the music in.
 */
public class MyAudioManager {
    private static MyAudioManager mInstance;

    public static MyAudioManager getInstance() {
        if (mInstance == null) {
            mInstance = new MyAudioManager();
        }
        return mInstance;
    }

    /**
     * True when a wired headset or headphones, or a bluetooth headset, is connected.
     */
    public boolean isLineBlueHeadsetOn() {
        AudioManager audioManager = (AudioManager) LangduApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn() || audioManager.isBluetoothScoOn();
        }
        for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            switch (device.getType()) {
                case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                case AudioDeviceInfo.TYPE_USB_HEADSET:
                case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                    return true;
                default:
                    break;
            }
        }
        return false;
    }
}
