/*
 * Binds each scored character to a grid cell, highlighting the cell whose number matches
 * selectedNo and coloring the others by score band. OralPlayView sets selectedNo when a cell is
 * tapped and receives the tap through the child click registered on the character text here.
 */
package com.valvinia.activity.oral.play;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvinia.R;
import com.valvinia.activity.oral.play.info.OralWordInfo;
import com.valvinia.util.CMAndroidViewUtil;

public class OralWordAdapter  extends BaseQuickAdapter<OralWordInfo, BaseViewHolder>{

    /**
     * Character number of the highlighted cell; -1 means none.
     */
    private int selectedNo = -1;

    public OralWordAdapter() {
        super(R.layout.activity_oral_word_item_normal);
    }

    /**
     * Rebinds every row so the old highlight is cleared and the new one drawn.
     */
    public void setSelectedNo(int tSelectedNo){
        selectedNo = tSelectedNo;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(final BaseViewHolder helper, final OralWordInfo item) {
        if(item == null){
            return;
        }

        // Registers the character text for child clicks so the owner's onItemChildClick fires for
        // it.
        helper.addOnClickListener(R.id.tv_one_word_body);

        helper.setText(R.id.tv_one_word_body,item.getChn_char());
        TextView tv = helper.getView(R.id.tv_one_word_body);
        if(item.getNo() == selectedNo){
            tv.setSelected(true);
            tv.setTextColor(Color.WHITE);
        }else {
            tv.setSelected(false);
            int fenNum = item.getScore();
            // Score bands: 1 to 60 red, up to 85 black, 86 and above green; for example 60 is red,
            // 61 and 0 are black, and 86 is green.
            if(fenNum > 0 && fenNum < 61){
                tv.setTextColor(CMAndroidViewUtil.getColor(R.color.word_red));
            }else if(fenNum < 86){
                tv.setTextColor(CMAndroidViewUtil.getColor(R.color.black));
            }else{
                tv.setTextColor(CMAndroidViewUtil.getColor(R.color.word_green));
            }
        }

    }
}
