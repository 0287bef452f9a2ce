// Stand-in for the Aliyun player's factory: hands out a player that plays through
// android.media.MediaPlayer.
package com.aliyun.player;

import android.content.Context;

public class AliPlayerFactory {
    public static AliPlayer createAliPlayer(Context context) {
        return new MediaAliPlayer();
    }
}
