package com.valvinia.activity.base;

import android.app.Dialog;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens that are real Activities (players, record steps, search, web view...):
 * subclasses log under TAG and keep their loading dialog in mProgressDialog.
 */
public class BaseAppCompatActivity extends AppCompatActivity {
    public String TAG = getClass().getSimpleName();
    public Dialog mProgressDialog;
}
