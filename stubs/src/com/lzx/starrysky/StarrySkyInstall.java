// Stand-in for the StarrySky music player's set-up: the cache, notification and focus settings
// are accepted and not used (playback goes to android.media.MediaPlayer).
package com.lzx.starrysky;

import android.app.Application;

public class StarrySkyInstall {
    private StarrySkyInstall() {
    }

    public static StarrySkyInstall init(Application app) {
        return new StarrySkyInstall();
    }

    public StarrySkyInstall startForegroundByWorkManager(boolean use) {
        return this;
    }

    public StarrySkyInstall setOpenCache(boolean open) {
        return this;
    }

    public StarrySkyInstall setAutoManagerFocus(boolean auto) {
        return this;
    }

    public StarrySkyInstall setCacheDestFileDir(String dir) {
        return this;
    }

    public StarrySkyInstall setCacheMaxBytes(long bytes) {
        return this;
    }

    public StarrySkyInstall setNotificationSwitch(boolean on) {
        return this;
    }

    public void apply() {
    }
}
