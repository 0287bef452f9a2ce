package com.valvinia.activity.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.valvinia.views.emotionkeyboard.adapter.EmotionGridViewAdapter;
import com.valvinia.views.emotionkeyboard.utils.EmotionUtils;

/**
 * The page of the classic emoji set in the emoji panel: every emoji and a delete cell; a click
 * writes into the input attached to GlobalOnItemClickManagerUtils.
 */
public class EmotiomComplateFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return EmotionGridViewAdapter.createGridView(inflater.getContext(), EmotionUtils.EMOTION_CLASSIC_TYPE);
    }
}
