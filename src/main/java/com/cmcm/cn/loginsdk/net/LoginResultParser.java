/*
 * Turns response bodies into UserInfoBean objects and callback calls. A body is used only when the
 * status code is 200 and the JSON field "ret" is 1; checkError reports any other ret.
 * parseLoginResult reads data and data.extra.user_info, sets bind flags from extra.bind_list and,
 * when asked, persists the flags and the user. parseAccountInfo builds a smaller user for device
 * login and stores nothing, and parseAccessToken returns only the access token.
 */
package com.cmcm.cn.loginsdk.net;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.cn.loginsdk.LoginSDK;
import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.callback.AccessTokenObtentionCallback;
import com.cmcm.cn.loginsdk.callback.LoginStateCallback;
import com.cmcm.cn.loginsdk.login2.LoginUtils2;
import com.cmcm.cn.loginsdk.newstorage.UserInfoStore;
import com.telbenex.keyboard.commonutils.prefs.AppPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginResultParser {


    /**
     * 解析登录及绑定返回数据
     * @param context 上下文
     * @param requestType 请求类型
     * @param errorCode HTTP Status 码
     * @param sResult json
     * @param requestLoginType 登录类型标识
     * @param callback 回调
     * @param saveInfo 是否保存
     */
    public static void parseLoginResult(Context context, int requestType, int errorCode, String sResult,String requestLoginType, LoginStateCallback callback, boolean saveInfo) {

        // An empty body or a null context returns with no callback at all.
        if(TextUtils.isEmpty(sResult) || context == null){
            return;
        }

        final int isSuccess = LoginHandler.HTTP_OK;
        if(errorCode == isSuccess) {
            try {
                JSONObject json = new JSONObject(sResult);
                int ret = json.getInt("ret");
                // checkError has already called onError when ret is not 1, so nothing more is
                // done.
                if(!checkError(context,callback,ret)){
                    JSONObject data = json.getJSONObject("data");
                    JSONObject extra = data.getJSONObject("extra");
                    JSONObject info = extra.getJSONObject("user_info");

                    // This lists every type LoginHandler.onResponse sends here, so the bean is
                    // built for each of them.
                    if(requestType == LoginHandler.TYPE_GENERIC_LOGIN || requestType == LoginHandler.TYPE_BIND_THIRD_PARTY || requestType == LoginHandler.THIRD_LOGIN_A || requestType == LoginHandler.CODE_LOGIN_A || requestType ==LoginHandler.CODE_LOGIN_B||requestType == LoginHandler.THIRD_LOGIN_C || requestType == LoginHandler.BIND_MULTIPLE_C|| requestType ==LoginHandler.BIND_MULTIPLE_D||requestType == LoginHandler.THIRD_LOGIN_B){

                        // getString throws when a key is missing, as in a response without
                        // open_idx, and that ends in onError with the exception's hash code.
                        String sso_token = data.getString("sso_token");
                        String sid = data.getString("sid");

                        String access_token = info.getString("access_token");
                        String open_id = info.getString("open_id");
                        String open_idx = info.getString("open_idx");
                        String nickname = info.getString("nickname");
                        String avatar = info.getString("avatar");
                        String gender = info.getString("gender");
                        String location= info.getString("location");
                        String phoneNum = info.getString("mobile");
                        UserInfoBean userInfoBean = new UserInfoBean();
                        userInfoBean.setAccountId(open_id);
                        userInfoBean.setOpenIdx(open_idx);
                        userInfoBean.setToken(sso_token);
                        userInfoBean.setAccessToken(access_token);
                        userInfoBean.setNickName(nickname);
                        userInfoBean.setHeadIconUrl(avatar);
                        userInfoBean.setGender(gender);
                        userInfoBean.setLocation(location);
                        userInfoBean.setHeadSid(sid);
                        userInfoBean.setPhoneNum(phoneNum);

                        // This is the same HMAC of sid with the app salt that HttpRequester sends
                        // as sig when a header sid is given, so the stored sid and sig can sign
                        // later requests.
                        String sig = LoginUtils2.hmacBase64(sid, LoginSDK.getAppSalt());
                        userInfoBean.setHeadSig(sig);

                        try {
                            // "18" gives 18; a null or non-numeric type is printed and leaves the
                            // login type unset.
                            int type = Integer.parseInt(requestLoginType);
                            userInfoBean.setLoginType(type);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                        userInfoBean.setLoginTime(System.currentTimeMillis());
                        userInfoBean.setUserPackName(context.getPackageName());


                        if(extra.has("bind_list")) {

                            JSONArray bind_list = extra.getJSONArray("bind_list");
                            if (bind_list != null) {
                                try {
                                    for (int i = 0; i < bind_list.length(); i++) {
                                        // Entry 13 sets the wechat flag and 98 the phone flag;
                                        // other values are skipped. A flag is only set to 1 here,
                                        // never cleared. A non-integer entry ends the loop but
                                        // keeps the flags set before it.
                                        if (bind_list.getInt(i) == Integer.parseInt("13")) {
                                            userInfoBean.setBindWechat(1);
                                            if(saveInfo){
                                                AppPreferences.getInstance().setBindWechat(1);
                                            }


                                        } else if ( bind_list.getInt(i) == Integer.parseInt("98")) {
                                            userInfoBean.setBindPhone(1);
                                            if(saveInfo){
                                                AppPreferences.getInstance().setBindPhone(1);
                                            }

                                        }
                                    }
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                            }
                        }


                        // The callback runs before the store is updated, so a callback that reads
                        // UserInfoStore still sees the previous user.
                        if(callback != null ){
                            callback.onSuccess(userInfoBean);
                        }
                        if(saveInfo){
                            UserInfoStore.getInstance(context).saveUserInfo(userInfoBean);
                        }


                    }






                }


            } catch (JSONException e) {
                if(callback != null ){
                    // The error code passed is the exception's hash code, not a status or ret
                    // value.
                    callback.onError(e.hashCode(),e.toString());
                }
                e.printStackTrace();
            }

        } else {
            if(callback != null ){
                // A status of 500 gives onError(500, "Internet500").
                callback.onError(errorCode,"Internet" + errorCode);
            }

        }



    }


    /**
     * 设备登陆后首次得到的账户数据。
     */
    public static void parseAccountInfo(Context context, int requestType, int errorCode, String sResult,String requestLoginType, LoginStateCallback callback) {

        if (TextUtils.isEmpty(sResult) || context == null) {
            return;
        }

        final int isSuccess = LoginHandler.HTTP_OK;
        if (errorCode == isSuccess) {
            try {
                JSONObject json = new JSONObject(sResult);
                int ret = json.getInt("ret");
                if (!checkError(context, callback, ret)) {

                    JSONObject data = json.getJSONObject("data");
                    JSONObject info = null;
                    // getJSONObject throws instead of returning null, so a missing extra ends in
                    // onError.
                    if (data != null && data.getJSONObject("extra") != null) {
                        JSONObject extra = data.getJSONObject("extra");
                        info = extra.getJSONObject("user_info");
                    }
                    if (requestType == LoginHandler.TYPE_DEVICE_LOGIN) {

                        // Only sso_token, access_token, open_idx and open_id are copied. There is
                        // no sid, sig or login type, and nothing is saved.
                        String sso_token = data.getString("sso_token");
                        UserInfoBean userInfoBean = new UserInfoBean();
                        userInfoBean.setToken(sso_token);

                        if (info != null) {
                            String access_token = info.getString("access_token");
                            String open_idx = info.getString("open_idx");
                            String open_id = info.getString("open_id");
                            userInfoBean.setAccessToken(access_token);
                            userInfoBean.setOpenIdx(open_idx);
                            userInfoBean.setAccountId(open_id);
                        }
                        if (callback != null) {
                            callback.onSuccess(userInfoBean);

                        }
                    }
                }
            } catch(JSONException e){
                if (callback != null) {
                    callback.onError(e.hashCode(), e.toString());
                }
                e.printStackTrace();
            }

        } else {
            if(callback != null ){
                callback.onError(errorCode,"Internet" + errorCode);
            }

        }
    }
    /**
     * 检查通用返回状态
     * @return ret 不为 1 时返回 true
     */
    private static boolean checkError(Context context, LoginStateCallback callback, int ret) {
        // ret 1 means success; ret 0 calls onError(0, "Error code:0") and returns true. A null
        // context never counts as an error, though both callers return earlier on a null context.
        boolean hasError = false;
        if (context != null &&  ret != 1){
            if(callback != null ){
                callback.onError(ret,"Error code:" + ret);
            }
            hasError = true;
        }
        return hasError;
    }

    /**
     * 解析AccessTOken数据
     */
    public static void parseAccessToken(int requestType, int errorCode, String sResult, AccessTokenObtentionCallback callback) {

        // An empty body or a null callback returns without any result.
        if(TextUtils.isEmpty(sResult) || callback == null){
            return;
        }
        try {
            JSONObject json = new JSONObject(sResult);
            // data is required even for a non-200 status; without it the callback gets an empty
            // token through the catch.
            JSONObject data = json.getJSONObject("data");
            if(requestType == LoginHandler.TYPE_ACCESS_TOKEN){
                final int isSuccess = LoginHandler.HTTP_OK;
                // Any status other than 200 yields an empty string rather than an error.
                if (errorCode == isSuccess) {
                    String access_token = data.getString("access_token");
                    callback.onObtention(access_token);
                }else {
                    callback.onObtention("");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onObtention("");
        }


    }

    /**
     * 判断是否是未登陆过状态
     */
    public static boolean isNotLoggedIn(Context context) {
        // A null context counts as not logged in. loginByType uses this to choose login over bind.
        return context == null || UserInfoStore.getInstance(context).getLoginUserInfo() == null;
    }


}
