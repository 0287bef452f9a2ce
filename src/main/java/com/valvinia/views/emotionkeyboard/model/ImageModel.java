package com.valvinia.views.emotionkeyboard.model;

import android.graphics.drawable.Drawable;

/** One tab of the emoji panel: its icon, its name and whether it is the selected one. */
public class ImageModel {
    public Drawable icon;
    public String flag;
    public boolean isSelected = false;
}
