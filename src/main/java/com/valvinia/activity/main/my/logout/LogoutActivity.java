/*
 * Screen for requesting account cancellation: the confirm button follows the agreement checkbox,
 * and pressing it opens a confirmation dialog whose accept action sends the request. The request
 * carries the logged-in user's id and is encrypted, posted as a form body and answered
 * asynchronously. A retCode other than "0000" is shown in a dialog and a transport failure in a
 * toast, while HTTP errors are only logged and empty bodies are ignored.
 */
package com.valvinia.activity.main.my.logout;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valvinia.R;
import com.valvinia.activity.base.normal.BaseProxyActivity;
import com.valvinia.activity.webview.WebViewActivity;
import com.valvinia.app.AppAcountCache;
import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.EaseDialogUtil;
import com.valvinia.util.LogUtils;
import com.valvinia.util.ToastUtil;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LogoutActivity extends BaseProxyActivity implements View.OnClickListener
{

	/**
	 * Kept as a field so the checkbox listener can toggle whether the button is enabled.
	 */
	private Button mButtonOk;

	@Override
	public void onClick(View v)
	{
		// All three clickable views share this listener and are told apart by id.
		switch (v.getId())
		{
		case R.id.tv_back:
			finish();
			break;
		case R.id.button_OK:
			// The logout request is sent only from the dialog's confirm action, never straight
			// from the button.
			EaseDialogUtil.showConfirmDialog(getActivity(),"请谨慎操作，确实后，无法找回此账号。你仍然确定申请注销吗？", new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					excuteLogout();
				}
			});
			break;
		case R.id.text_view_agreement:
			// Opens the agreement page in the app's web view.
			WebViewActivity.startActivityOpenUrl(getActivity(),
					"https://www.app-host.example/logout_agreement.html");
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The layout must be set before any findViewById call below, or the lookups would find
		// nothing.
		setContentView(R.layout.activity_logout);
		((TextView) findViewById(R.id.tv_title)).setText("申请注销账号");
		findViewById(R.id.tv_back).setOnClickListener(this);
		findViewById(R.id.text_view_agreement).setOnClickListener(this);
		findViewById(R.id.button_OK).setOnClickListener(this);
		// Each change of the checkbox sets the confirm button's enabled state to match.
		CheckBox checkBoxId = findViewById(R.id.checkBox_id_agreement);
		mButtonOk = findViewById(R.id.button_OK);
		// 勾选协议后才可申请注销
		checkBoxId.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				mButtonOk.setEnabled(isChecked);
			}
		});
	}

	private void excuteLogout()
	{
		OKHttpManager manager = OKHttpManager.getInstance();
		JSONObject param = manager.buildRequstParamJson();
		try
		{
			// The id comes from the cached login account.
			param.put("id", AppAcountCache.getLoginUserId());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		Callback<AppBean<AppData>> callback = new Callback<AppBean<AppData>>()
		{
			@Override
			public void onResponse(Call<AppBean<AppData>> call,
					Response<AppBean<AppData>> response)
			{
				// A non-2xx reply is logged with its status code and error body, and nothing is
				// shown to the user.
				if (!response.isSuccessful())
				{
					LogUtils.e(TAG, "onResponse error code=" + response.code()
							+ response.errorBody());
					return;
				}
				AppBean<AppData> appBean = response.body();
				if (appBean == null)
				{
					return;
				}
				// Only a non-success retCode is acted on; its message appears in a dialog whose
				// button does nothing more.
				if (!"0000".equals(appBean.retCode))
				{
					EaseDialogUtil.showConfirmDialog(getActivity(),
							appBean.retMsg, new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{

								}
							});
				}
			}
			@Override
			public void onFailure(Call<AppBean<AppData>> call, Throwable t)
			{
				// The toast shows the throwable's text after the error message.
				ToastUtil.show("网络出错"+t.toString());
			}
		};

		// Same pipeline as the other requests: encrypt the parameters, then wrap the string in a
		// form body.
		JSONObject newParam = RequRespUtil.encryptReqJson(param);
		RequestBody body = manager
				.buildRequestFormBody(newParam.toString());
		Call<AppBean<AppData>> call = manager.getLoginAccountApi()
				.logout(body);
		if(call != null){
			call.enqueue(callback);
		}
	}
}
