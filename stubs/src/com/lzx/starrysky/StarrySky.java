// Stand-in for the StarrySky music player's entry point: one PlayerControl for the process.
package com.lzx.starrysky;

import com.lzx.starrysky.control.PlayerControl;

public class StarrySky {
    private static PlayerControl control;

    public static synchronized PlayerControl with() {
        if (control == null) {
            control = new PlayerControl();
        }
        return control;
    }
}
