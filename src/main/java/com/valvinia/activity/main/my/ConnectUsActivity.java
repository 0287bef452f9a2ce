/*
 * Builds a contact screen in code around one text, mContactInfo, which buildContactInfo makes once
 * in onCreate. The text is shown selectable and is also what both buttons use: copy puts it on the
 * clipboard, and send passes it to CMSendActionHelper with a title. The back row finishes the
 * activity.
 */
package com.valvinia.activity.main.my;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvinia.R;
import com.valvinia.activity.base.normal.BaseProxyActivity;
import com.valvinia.app.AppAcountCache;
import com.valvinia.util.PhoneManager;
import com.valvinia.util.ToastUtil;
import com.valvinia.util.share.CMSendActionHelper;

/**
 * 联系我们: what the service staff need to find the user's case (account id and name, app version,
 * phone model), to copy or to send through any app the phone shares text with.
 */
public class ConnectUsActivity extends BaseProxyActivity implements View.OnClickListener {

    private TextView mTvBack;
    private Button mBtnCopy;
    private Button mBtnSend;
    /**
     * Built once; the displayed, copied and sent text are therefore always the same string.
     */
    private String mContactInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        float density = getActivity().getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        mTvBack = new TextView(getActivity());
        mTvBack.setText("返回");
        mTvBack.setPadding(padding, padding, padding, padding);
        mTvBack.setOnClickListener(this);
        root.addView(mTvBack);

        TextView title = new TextView(getActivity());
        title.setText("联系我们");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        TextView tips = new TextView(getActivity());
        tips.setText("使用中遇到问题或有建议，请把下面的信息和问题一起发给客服，方便我们尽快处理。");
        tips.setPadding(padding, padding, padding, padding / 2);
        root.addView(tips);

        // Built before the view is added, so a login change while the screen is open does not show
        // here.
        mContactInfo = buildContactInfo();
        TextView info = new TextView(getActivity());
        info.setText(mContactInfo);
        // Selectable so the user can copy part of the text by hand as well as all of it with the
        // button.
        info.setTextIsSelectable(true);
        info.setPadding(padding, 0, padding, padding);
        root.addView(info);

        LinearLayout buttons = new LinearLayout(getActivity());
        mBtnCopy = new Button(getActivity());
        mBtnCopy.setText("复制信息");
        mBtnCopy.setOnClickListener(this);
        buttons.addView(mBtnCopy, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        mBtnSend = new Button(getActivity());
        mBtnSend.setText("发送给客服");
        mBtnSend.setOnClickListener(this);
        buttons.addView(mBtnSend, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * Makes three lines, or four when logged in. Example: 应用：name and version, 用户ID：42, 昵称：name,
     * then 手机：maker, model and "Android" with the release.
     */
    private String buildContactInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("应用：").append(getActivity().getString(R.string.app_name))
                .append(' ').append(PhoneManager.getInstance().getMyAppVersionName()).append('\n');
        int userId = AppAcountCache.getLoginUserId();
        // A user id of 0 or below is treated as not logged in, and the nickname line is left out.
        if (userId > 0) {
            sb.append("用户ID：").append(userId).append('\n');
            sb.append("昵称：").append(AppAcountCache.getLoginUserName()).append('\n');
        } else {
            sb.append("用户ID：未登录\n");
        }
        // The phone line has no trailing newline, as it is the last line.
        sb.append("手机：").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(" Android ").append(Build.VERSION.RELEASE);
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        if (v == mTvBack) {
            finish();
        } else if (v == mBtnCopy) {
            // Copying replaces whatever the clipboard held before; the "contact" label is only the
            // clip's description.
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("contact", mContactInfo));
            ToastUtil.show("已复制");
        } else if (v == mBtnSend) {
            // "联系客服" is passed along with the text as its title.
            CMSendActionHelper.getInstance().sendText(mContactInfo, "联系客服");
        }
    }
}
