/*
 * Base chat screen that records where each touch-down happened on screen before normal dispatch;
 * initView and sendQuestionToRobotAction are empty hooks for subclasses.
 */
package com.valvinia.activity.mi.chat;

import android.view.MotionEvent;

import com.valvinia.activity.base.BaseActivity;
import com.valvinia.activity.mi.bean.MiChatInfo;
import com.valvinia.util.PhoneManager;

public class MiChatBaseActivity extends BaseActivity {
    public static final String PARAM_IS_AUTO_PLAY_TTS = "PARAM_IS_AUTO_PLAY_TTS";
    public float rawX = 0;
    public float rawY = 0;
    public boolean isNetOK() {
        return PhoneManager.getInstance().checkNetworkEnable();
    }

    public void initView() {

    }

    public void sendQuestionToRobotAction(String question, String extra, MiChatInfo chatInfo) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        //记录按下时的屏幕坐标
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            rawX = motionEvent.getRawX();
            rawY = motionEvent.getRawY();
        }
        return super.dispatchTouchEvent(motionEvent);
    }
}
