/*
 * Sends a WeChat sign-in to the server. doLogin checks the ID, and excuteLogin builds and encrypts
 * a JSON body from the profile fields, then enqueues it on the bind or the login endpoint. The
 * Callback given to the constructor receives the response of every request this instance sends, so
 * its owner handles both endpoints in one place.
 */
package com.valvinia.activity.account.login.weichat.presenter;

import android.text.TextUtils;

import com.valvinia.bean.AppBean;
import com.valvinia.bean.AppData;
import com.valvinia.net.OKHttpManager;
import com.valvinia.net.RequRespUtil;
import com.valvinia.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class LoginByWXPresenterCompl implements ILoginByWXPresenter{
     private static final String TAG = "LoginByWXPresenterCompl";

    /**
     * Shared by the bind and login requests; set once in the constructor and not replaced
     * afterwards.
     */
    private Callback mLoginCallback;

    public LoginByWXPresenterCompl(Callback callback){
        this.mLoginCallback = callback;
    }

    @Override
    public void doLogin(boolean isExistPhoneNumber,String wxId, String userName, int userSex, String userWXHeadImg, String unionid) {
        // If the ID is empty, nothing is sent and the callback never fires.
        if(!TextUtils.isEmpty(wxId)){
            excuteLogin(isExistPhoneNumber,wxId,userName, userSex, userWXHeadImg, unionid);
        }
    }

    /**
     * 微信登陆的接口调用
     * @param wxId 微信ID
     * @param userName 微信用户名
     * @param userSex 微信用户性别
     * @param userWXHeadImg 微信用户 头像
     * @param unionid  unionid
     */
    private void excuteLogin(boolean isExistPhoneNumber,String wxId,String userName,int userSex,String userWXHeadImg,String unionid){
        LogUtils.e(TAG,"excuteLogin() wxId="+wxId);
        OKHttpManager client = OKHttpManager.getInstance();
        //json格式
        JSONObject jsonParam = client.buildRequstParamJson();
        try {
            jsonParam.put("userWxId",wxId);
            jsonParam.put("userName",userName);
            jsonParam.put("userSex",userSex);
            jsonParam.put("userWXHeadUrl",userWXHeadImg);
            // With org.json, putting a null value removes the key, so the body carries no
            // userPushId entry.
            jsonParam.put("userPushId",null);
            jsonParam.put("userWxUnionid",unionid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject encryptReqJson = RequRespUtil.encryptReqJson(jsonParam);

        // True sends the same encrypted body to bindByWX; false sends it to loginByWX.
        if(isExistPhoneNumber){ //绑定手机号码 走绑定接口
            Call<AppBean<AppData>> excute = client.getLoginAccountApi().bindByWX(client.buildRequestFormBody(encryptReqJson.toString()));
            // A null Call means nothing is enqueued and the callback is never told.
            if(excute!=null) excute.enqueue(mLoginCallback);
        }else{//登陆 走登陆
            Call<AppBean<AppData>> excute = client.getLoginAccountApi().loginByWX(client.buildRequestFormBody(encryptReqJson.toString()));
            if(excute!=null) excute.enqueue(mLoginCallback);
        }
    }

}
