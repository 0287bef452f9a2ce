/*
 * Drives one MP3Recorder that writes test.mp3 at the root of external storage, with start, pause,
 * restart and stop buttons, and stops it again when the screen is destroyed. A login form with
 * name and password fields is also handled here: initViews wires its buttons, clear icons and
 * show-password checkbox, and onClick checks the input. onCreate wires only the recorder buttons
 * and the status bar.
 */
package com.valvinia.activity.record;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.czt.mp3recorder.MP3Recorder;
import com.valvinia.R;
import com.valvinia.activity.base.BaseAppCompatActivity;
import com.valvinia.util.CMAndroidViewUtil;
import com.valvinia.util.StatusBarUtil;
import com.valvinia.util.ToastUtil;

import java.io.File;

@Deprecated
public class RecordoldActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private static final String TAG = "RecordActivity";
    private View iv_login_name_clear;
    private View iv_login_password_clear;
    private EditText et_login_name;
    private EditText et_password;

    /**
     * Built during field initialisation with a fixed path, so every start on this screen targets
     * the same file.
     */
    private MP3Recorder mRecorder = new MP3Recorder(new File(Environment.getExternalStorageDirectory(), "test.mp3"));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_old);
        ((Button) findViewById(R.id.StartButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A failing start is printed and reported to the user with a toast.
                try {
                    mRecorder.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show("录音启动失败");
                }
            }
        });
        ((Button) findViewById(R.id.pause)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mRecorder.pause();

            }
        });
        ((Button) findViewById(R.id.restart)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mRecorder.restart();

            }
        });
        ((Button) findViewById(R.id.StopButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mRecorder.stop();
            }
        });
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 11, null);
        StatusBarUtil.setDarkMode(this);
    }

    /**
     * Ties each field to its clear icon and wires the confirm and forgot-password buttons. It
     * expects et_login_name, et_password and both clear views to be set before it runs.
     */
    private void initViews() {
        findViewById(R.id.tv_back).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.tv_title)).setText("登录");
        findViewById(R.id.tv_button_ok).setOnClickListener(this);
        findViewById(R.id.tv_forget_password).setOnClickListener(this);

        CMAndroidViewUtil.setEditTextFocouseContentShowDeleteListener(et_login_name, iv_login_name_clear);
        CMAndroidViewUtil.setEditTextFocouseContentShowDeleteListener(et_password, iv_login_password_clear);
        //显示密码
        CheckBox password_checkbox = findViewById(R.id.cbox_password);
        password_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Checked shows the password as plain text, unchecked masks it again.
                et_password.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                // Swapping the transformation can move the cursor, so it is put back at the end of
                // the text.
                et_password.setSelection(et_password.getText().toString().length());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            // Only the first empty field is reported: with an empty name the password is not
            // checked. With both fields filled nothing further happens in this method.
            case R.id.tv_button_ok:
                String name = et_login_name.getText().toString();

                String password = et_password.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show("请输入手机号或用户名");
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtil.show("请输入密码");
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the recorder when the screen goes away, so a recording is not left running.
        mRecorder.stop();
    }
}
