/*
 * Binds each scored sentence row: its score, a play button that is registered as a child-click
 * target the activity listens to, and a TagFlowLayout of per-word TextViews colored by score and
 * set in the product's font. Tapping a word fills the row's detail line with the word, its pinyin
 * from PinyinManager and its score. When a sentence's text is longer than its scored word list,
 * the row gets one extra word built from the last character, uncolored and not clickable.
 */
package com.valvinia.activity.oral.play.shengtong;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvinia.R;
import com.valvinia.manager.DiscoFontManager;
import com.valvinia.manager.PinyinManager;
import com.valvinia.util.CMAndroidViewUtil;
import com.valvinia.views.flowlayout.FlowLayout;
import com.valvinia.views.flowlayout.TagAdapter;
import com.valvinia.views.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class ShengTongOralSentenceAdapter extends BaseQuickAdapter<ShengTongSentenceInfo, BaseViewHolder> {
    /**
     * The font id applied to every word view through DiscoFontManager.
     */
    private int mFontId = 0;

    public ShengTongOralSentenceAdapter(Activity activity, int fontId) {
        super(R.layout.activity_oral_sentence_item_normal);
        mActivity = activity;
        this.mFontId = fontId;
    }

    public Activity mActivity;

    @Override
    protected void convert(final BaseViewHolder helper, ShengTongSentenceInfo item) {

        if(item != null){
            // Makes taps on the play button reach the OnItemChildClickListener set in the
            // activity.
            helper.addOnClickListener(R.id.play_item_button);
            helper.setText(R.id.tv_sentence_overall, "本句分:"+item.getOverall());
            TagFlowLayout mFlowLayout = helper.getView(R.id.id_flowlayout);

            // The details are copied into a new list, so the extra word added below never changes
            // the item's own details.
            List<ShengTongWordInfo> wordInfos = new ArrayList<>();
            if(item != null && item.getDetails() != null){
                wordInfos.addAll(item.getDetails());
            }
            if(!TextUtils.isEmpty(item.getSentence())){
                // For example, sentence text of 5 characters with 4 scored details adds one word
                // holding the fifth character. Only one word is added, even when the gap is
                // larger.
                if(item.getSentence().length() > wordInfos.size()){
                    ShengTongWordInfo wordInfo = new ShengTongWordInfo();
                    wordInfo.setWord(item.getSentence().substring(item.getSentence().length()-1));
                    // charType 10 marks this added word. getView then skips coloring it, and
                    // onTagClick ignores it.
                    wordInfo.setCharType(10);
                    wordInfos.add(wordInfo);
                }

            }

            // A new tag adapter is built on every bind, so a recycled row shows only the current
            // item's words.
            TagAdapter tagAdapter = new TagAdapter<ShengTongWordInfo>(wordInfos) {
                @Override
                public View getView(FlowLayout parent, int position, ShengTongWordInfo bean) {
                    TextView tv = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.sheng_tong_word_text_view,
                            mFlowLayout, false);
                    if(bean.getCharType() != 10){
                        int score = bean.getOverall();
                        setTextColorByOverall(tv, score);
                    }
                    DiscoFontManager.getInstance().setTextViewTypeface(mFontId, tv);
                    tv.setText(bean.getWord());
                    return tv;
                }
            };
            mFlowLayout.setAdapter(tagAdapter);
            // FlowLayout 点击事件
            mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // The position indexes the same wordInfos list the tag adapter was built from,
                    // so it includes the added word.
                    ShengTongWordInfo info = wordInfos.get(position);
                    if(info != null && info.getCharType() != 10){
                        TextView tv = helper.getView(R.id.tv_word_detail);
                        setTextColorByOverall(tv, info.getOverall());
                        helper.setText(R.id.tv_word_detail, info.getWord()+":"+ PinyinManager.getInstance().getPinyinString(info.getWord()) + " "
                                + info.getOverall()+"分");
                    }
                    // Returns true for every tap, including taps on the added word.
                    return true;
                }
            });
        }
    }

    /**
     * Scores 1 to 60 turn red, 80 and above turn green, and everything else is black. That
     * includes 0 and negative scores, because they fail the first test and pass score < 80. For
     * example, 60 is red, 61 is black and 80 is green.
     */
    private void setTextColorByOverall(TextView textView, int score){
        if(textView != null){
            if(score > 0 && score < 61){
                textView.setTextColor(CMAndroidViewUtil.getColor(R.color.word_red));
            } else if(score < 80){
                textView.setTextColor(CMAndroidViewUtil.getColor(R.color.black));
            } else {
                textView.setTextColor(CMAndroidViewUtil.getColor(R.color.word_green));
            }
        }
    }



}
