/*
 * A test screen that decodes MP3 files to PCM and drives a circular progress bar. onCreate wires
 * four buttons to this activity and configures the progress view. It also builds absolute
 * external-storage paths for two MP3 sources, their PCM targets and a compose output, creating
 * each output file when it is absent. Buttons 1 and 2 start a decode with this activity as the
 * callback, and results appear as toasts. Button 4 sets the bar's progress. A separate main method
 * exercises list insertion.
 */
package com.valvinia.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.valvinia.R;
import com.valvinia.activity.base.normal.BaseProxyActivity;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.compaseaudio.AudioFunction;
import com.valvinia.util.compaseaudio.ComposeAudioInterface;
import com.valvinia.util.compaseaudio.DecodeOperateInterface;
import com.valvinia.util.compaseaudio.LogFunction;
import com.valvinia.views.CircleBarView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TestActivity extends BaseProxyActivity implements View.OnClickListener, DecodeOperateInterface, ComposeAudioInterface {

    private String tempVoicePcmUrl,tempVoiceMp3Url,composeVoiceUrl,musicPcmUrl,musicMp3Url;
    private CircleBarView circleBarView;
    private TextView tv_percent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_test);
        findViewById(R.id.button1).setOnClickListener(this);
        findViewById(R.id.button2).setOnClickListener(this);
        findViewById(R.id.button3).setOnClickListener(this);
        findViewById(R.id.button4).setOnClickListener(this);
        circleBarView= findViewById(R.id.circle_view);
        tv_percent= findViewById(R.id.tv_percent);
        circleBarView.setOnAnimationListener(new CircleBarView.OnAnimationListener() {
            @Override
            public String howToChangeText(float interpolatedTime, float totalTime, float progressNum) {
                return null;
            }

            @Override
            public void howTiChangeProgressColor(Paint paint, float interpolatedTime, float totalTime, float progressNum) {

            }
        });
        circleBarView.setTextView(tv_percent);
        // The MP3 inputs are only turned into paths; this code neither creates them nor checks
        // that they exist.
        tempVoiceMp3Url=new File(Environment.getExternalStorageDirectory(),"test.mp3").getAbsolutePath();
        musicMp3Url=new File(Environment.getExternalStorageDirectory(),"b0005538.mp3").getAbsolutePath();

        //pcm名字
        File tempVoicePcmFile = new File(Environment.getExternalStorageDirectory(), "test.pcm");
        // The file is created only when missing, so an existing PCM is left as it is. On failure
        // the error is logged and the path is still stored, so a later decode still targets it.
        if (!tempVoicePcmFile.exists()) {
            try {
                tempVoicePcmFile.createNewFile();
            } catch (IOException e) {
                LogFunction.error("建立语音文件异常:" + tempVoicePcmFile,e);
            }
        }
        tempVoicePcmUrl = tempVoicePcmFile.getAbsolutePath();
        File musicPcmFile = new File(Environment.getExternalStorageDirectory(), "b0005538.pcm");
        if (!musicPcmFile.exists()) {
            try {
                musicPcmFile.createNewFile();
            } catch (IOException e) {
                LogFunction.error("建立语音文件异常:" + musicPcmFile,e);
            }
        }
        musicPcmUrl = musicPcmFile.getAbsolutePath();

        //混合音乐
        File composeFile = new File(Environment.getExternalStorageDirectory(), "compose.mp3");
        if (!composeFile.exists()) {
            try {
                composeFile.createNewFile();
            } catch (IOException e) {
                LogFunction.error("建立语音文件异常:" + composeFile,e);
            }
        }
        composeVoiceUrl = composeFile.getAbsolutePath();

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button1:
                // Decodes test.mp3 into test.pcm, passing 0 and 40000L through unchanged. Results
                // arrive through the DecodeOperateInterface callbacks below.
                AudioFunction.DecodeMusicFile(tempVoiceMp3Url,tempVoicePcmUrl,0,40000L,this);
                break;
            case R.id.button2:
                AudioFunction.DecodeMusicFile(musicMp3Url,musicPcmUrl,0,40000L,this);
                break;
            case R.id.button3:
                break;
            case R.id.button4:
              circleBarView.setProgressNum(77,30);
                break;
        }
    }
    @Override
    public void decodeSuccess() {
        ToastUtil.show("成功转pcm");
    }

    @Override
    public void decodeFail(String error) {
        // The error text is ignored, and the same generic toast is shown for every failure.
        ToastUtil.show("error 转pcm");
    }
    @Override
    public void composeSuccess() {
        ToastUtil.show("成功compose");
    }

    @Override
    public void composeFail() {

        ToastUtil.show("composeFail");
    }
    @Override
    public void updateComposeProgress(int percent) {

    }
    @Override
    public void updateDecodeProgress(int percent) {

    }
    /**
     * Runs on its own without Android. Calling add(0, ...) shifts the existing items right, so the
     * output is [test1, test2, test3] and then [test4, test1, test2, test3].
     */
    public static void main(String[] args) {
        List<String> list=new ArrayList<String>();
        list.add("test1");
        list.add("test2");
        list.add("test3");

        System.out.println(list);
        list.add(0,"test4");
        System.out.println(list);

    }
}
