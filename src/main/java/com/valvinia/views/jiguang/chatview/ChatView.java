package com.valvinia.views.jiguang.chatview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The root of a chat screen: it holds the message list (and the input bar) and can bring the list
 * to its newest message.
 */
public class ChatView extends RelativeLayout {

    private RecyclerView mMsgList;

    public ChatView(Context context) {
        super(context);
    }

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Finds the message list among the views inside. */
    public void initModule() {
        mMsgList = findList(this);
    }

    private static RecyclerView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
            if (child instanceof ViewGroup) {
                RecyclerView found = findList((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Shows the newest message: the first item of a reversed list, the last of a normal one. */
    public void setToBottom() {
        if (mMsgList == null) {
            initModule();
        }
        if (mMsgList == null || mMsgList.getAdapter() == null) {
            return;
        }
        int count = mMsgList.getAdapter().getItemCount();
        RecyclerView.LayoutManager manager = mMsgList.getLayoutManager();
        if (manager instanceof LinearLayoutManager && ((LinearLayoutManager) manager).getReverseLayout()) {
            mMsgList.scrollToPosition(0);
        } else if (count > 0) {
            mMsgList.scrollToPosition(count - 1);
        }
    }
}
