/*
 * Binds each MusicInfo to a row showing its name, usage count, author, formatted length and cover
 * image. Taps on the use and collection views reach the fragment's child-click listener through
 * BaseQuickAdapter; in manager mode, three more buttons are routed the same way.
 */
package com.valvinia.activity.background;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvinia.R;
import com.valvinia.bean.MusicInfo;
import com.valvinia.util.StringFormatUtil;
import com.valvinia.util.glide.GlideUtils;

public class BackgroundMusicAdapter extends BaseQuickAdapter<MusicInfo, BaseViewHolder>  implements View.OnClickListener{

    /**
     * When true, convert also registers child clicks for button1 to button3 on the rows it binds
     * from then on.
     */
    private boolean mIsManager;

    public BackgroundMusicAdapter(){
        super(R.layout.fragment_background_music_item);
        initMapDataItems();
    }

    public void setIsManager(boolean isManager){
        mIsManager = isManager;
    }

    @Override
    protected void convert(BaseViewHolder helper, MusicInfo musicInfo) {
        // These listeners are attached before the null check, so a row without a MusicInfo still
        // forwards taps on these views.
        helper.addOnClickListener(R.id.tv_use);
        helper.addOnClickListener(R.id.tv_collection);
         ImageView imgView = helper.getView(R.id.music_logo);

        if (musicInfo != null) {
            helper.setText(R.id.tv_name, musicInfo.musicName);
            helper.setText(R.id.tv_used_times, musicInfo.getMusicUsedTimes() + "作品");
            helper.setText(R.id.tv_auther, musicInfo.musicAuthor);
            helper.setText(R.id.tv_time, StringFormatUtil.getMusicTimeLength(musicInfo.musicTimeLength));
            GlideUtils.load(mContext, musicInfo.musicIconUrl, imgView);
        }
        if(mIsManager){
            helper.addOnClickListener(R.id.button1);
            helper.addOnClickListener(R.id.button2);
            helper.addOnClickListener(R.id.button3);
        }
    }

    @Override
    public void onClick(View view) {
    }

    public void initMapDataItems() {
    }
}
