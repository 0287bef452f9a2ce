// Stand-in for the ActiveAndroid ORM's set-up: the app declares no ActiveAndroid model, so
// initialize and dispose have no database to open or close.
package com.activeandroid;

import android.content.Context;

public class ActiveAndroid {
    public static void initialize(Context context) {
    }

    public static void dispose() {
    }
}
