package com.valvinia.views.emotionkeyboard.utils;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import java.util.regex.Matcher;

/**
 * Joins the emoji pages to the input they write into: the screen attaches its EditText, and the
 * click listener of every emoji grid inserts the clicked emoji's code at the cursor (shown as its
 * picture) or, on the delete cell, removes the emoji or character before the cursor.
 */
public class GlobalOnItemClickManagerUtils {

    private static GlobalOnItemClickManagerUtils instance;
    private EditText mEditText;

    private GlobalOnItemClickManagerUtils() {
    }

    public static GlobalOnItemClickManagerUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (GlobalOnItemClickManagerUtils.class) {
                if (instance == null) {
                    instance = new GlobalOnItemClickManagerUtils();
                }
            }
        }
        return instance;
    }

    public void attachToEditText(EditText editText) {
        mEditText = editText;
    }

    /** The click listener of an emoji grid whose adapter gives each cell's code (null: delete). */
    public AdapterView.OnItemClickListener getOnItemClickListener(final int emotionMapType) {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mEditText == null) {
                    return;
                }
                Object item = parent.getAdapter().getItem(position);
                if (item instanceof String) {
                    insertEmotion(mEditText, emotionMapType, (String) item);
                } else {
                    deleteBeforeCursor(mEditText, emotionMapType);
                }
            }
        };
    }

    /** Writes code at the cursor of editText (over a selection) and shows every emoji as its picture. */
    public static void insertEmotion(EditText editText, int emotionMapType, String code) {
        Editable editable = editText.getText();
        int start = Math.max(0, Math.min(editText.getSelectionStart(), editText.getSelectionEnd()));
        int end = Math.max(0, Math.max(editText.getSelectionStart(), editText.getSelectionEnd()));
        editable.replace(start, end, code);
        SpanStringUtils.setEmotionSpans(emotionMapType, editable, (int) (editText.getTextSize() * 1.3f));
        editText.setSelection(start + code.length());
    }

    /**
     * Removes what stands before the cursor: a whole emoji code if the text there ends with one,
     * otherwise one character (or the selection, if there is one).
     */
    public static void deleteBeforeCursor(EditText editText) {
        deleteBeforeCursor(editText, EmotionUtils.EMOTION_CLASSIC_TYPE);
    }

    private static void deleteBeforeCursor(EditText editText, int emotionMapType) {
        Editable editable = editText.getText();
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0 || end < 0) {
            return;
        }
        if (start != end) {
            editable.delete(Math.min(start, end), Math.max(start, end));
            return;
        }
        if (end == 0) {
            return;
        }
        int deleteFrom = end - 1;
        if (editable.charAt(end - 1) == ']') {
            int open = editable.toString().lastIndexOf('[', end - 1);
            if (open >= 0) {
                Matcher matcher = SpanStringUtils.EMOTION_PATTERN.matcher(editable.subSequence(open, end));
                if (matcher.matches() && EmotionUtils.isEmotion(emotionMapType, matcher.group())) {
                    deleteFrom = open;
                }
            }
        } else if (end >= 2 && Character.isSurrogatePair(editable.charAt(end - 2), editable.charAt(end - 1))) {
            deleteFrom = end - 2;
        }
        editable.delete(deleteFrom, end);
    }
}
