/*
 * Carries the MusicInfo of a newly added track; it is posted on EventBus after a successful add.
 */
package com.valvinia.activity.background;

import com.valvinia.bean.MusicInfo;

/**
 * 增加配乐  返回数据
 */
public class AddMusicEvent {
    private MusicInfo musicInfo;
    public void setMusicInfo(MusicInfo musicInfo){
        this.musicInfo = musicInfo;
    }
    public MusicInfo getMusicInfo(){
        return musicInfo;
    }
}
