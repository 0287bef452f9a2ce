// Stand-in for the Aliyun player's AliPlayer type.
package com.aliyun.player;

public interface AliPlayer extends IPlayer {
}
