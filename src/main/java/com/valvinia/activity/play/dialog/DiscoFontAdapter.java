/*
 * Renders each font entry as a row that previews the font: the name view gets that font's
 * typeface, and its text joins the font id, the title and a fixed sample phrase. Only the "use"
 * button is registered for child clicks.
 */
package com.valvinia.activity.play.dialog;

import android.app.Activity;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvinia.R;
import com.valvinia.bean.DiscoFontInfo;
import com.valvinia.manager.DiscoFontManager;

public class DiscoFontAdapter extends BaseQuickAdapter<DiscoFontInfo, BaseViewHolder> {
    private Activity mActivity = null;

    public DiscoFontAdapter(Activity activity) {
        super(R.layout.activity_disco_font_item);
        mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final DiscoFontInfo dataInfo) {
        if (dataInfo != null) {
            // Registering tv_use lets DiscoFontDialog's item-child listener receive taps on it.
            baseViewHolder.addOnClickListener(R.id.tv_use);

            TextView textTitile = baseViewHolder.getView(R.id.tv_name);
            // The typeface is applied before the text is set, so the sample is drawn in the font
            // being previewed.
            DiscoFontManager.getInstance().setTextViewTypeface(dataInfo.getDiscoFontId(), textTitile);
            textTitile.setText(dataInfo.getDiscoFontId()+dataInfo.getDiscoFontTitle()+"声海阁:以声传情，点亮生活");
        }
    }
}
