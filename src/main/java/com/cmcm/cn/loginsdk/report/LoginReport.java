/*
 * Builds analytics rows for login events and hands each to SupportWrapper.report under one of four
 * tables: landing (a login), exit (logout), active (app start) and error. Each row is a string of
 * key=value pairs joined by '&', formatted from the REPORT_KEY_* templates. In these files,
 * reportActivite holds the only call to SupportWrapper.init, so it must run first. A report made
 * before that hits SupportWrapper's uninitialised check, and every public method here catches the
 * exception and only prints its stack trace. Account and first-login details come from
 * UserInfoBean and UserInfoStore.
 */
package com.cmcm.cn.loginsdk.report;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.newstorage.UserInfoStore;
import com.cmcm.cn.loginsdk.report.device.SupportWrapper;

public class LoginReport {
    private static final String REPORT_LANDING ="cm_cn_laccsdk_landing";
    private static final String REPORT_EXIT ="cm_cn_accsdk_exit";
    private static final String REPORT_ERROR ="cm_cn_accnumb_sdk_error";
    private static final String REPORT_ACTIVITE ="cm_cn_accsdk_active";
    /**
     * The capital %S makes String.format upper-case the account name, so "abc" is sent as "ABC".
     */
    private static final String REPORT_KEY_ACCNAME = "accname=%S";
    private static final String REPORT_KEY_ACTION = "&action=%d";
    private static final String REPORT_KEY_LANDING = "&landing=%d";
    private static final String REPORT_KEY_APKNAME = "&apkname=%s";
    private static final String REPORT_KEY_LANDINGTYPE = "&landingtype=%d";
    private static final String REPORT_KEY_UPTJIME2 = "&exit_time=%d";
    private static final String REPORT_KEY_ISFIRTST = "&isfirst=%d";

    private static final String REPORT_KEY_ERROR_CODE = "errorcode=%d";
    private static final String REPORT_KEY_ERROR_SCENCE = "&scence=%d";
    private static final String REPORT_KEY_ERROR_WAITIME = "&waittime=%d";
    /**
     * Values for the landing key: 1 means success, 0 failure, and 2 no logged-in user (only
     * reportActivite uses 2).
     */
    private static final int REPORT_VALUE_LANDINGPERS_SUCCESS = 1;
    private static final int REPORT_VALUE_LANDINGPERS_FAILED = 0;
    private static final int REPORT_VALUE_LANDINGPERS_NO_LOGIN = 2;
    private static final int REPORT_VALUE_ISFIRSTLANDING = 1;


    public static final int REPORT_VALUE_MAINPAGE = 1;
    public static final int REPORT_VALUE_ACTION_BYPHONE = 3;
    public static final int REPORT_VALUE_ACTION_BYWECHAT = 4;
    public static final int REPORT_VALUE_ACTION_BYXIAOMI = 5;
    public static final int REPORT_VALUE_ACTION_BYTTG = 6;
    public static final int REPORT_VALUE_LANDINGTYPE_BYPHONE = 1;
    public static final int REPORT_VALUE_LANDINGTYPE_BYWECHAT = 2;
    public static final int REPORT_VALUE_LANDINGTYPE_BYXIAOMI = 3;
    public static final int REPORT_VALUE_LANDINGTYPE_BYTTG = 4;
    public static final int REPORT_DEFALUT_ERROR = 99;
    public static final int REPORT_DEFALUT_WAITTIME = 0;

    public static final int REPORT_NET_ERROR_CODE = 1;
    public static final int REPORT_LOCAL_ERROR_CODE = 2;
    public static final int REPORT_NET_ERROR_SCENCE = 1;
    public static final int REPORT_LOCAL_ERROR_SCENCE = 2;
    public static final int REPORT_MYNET_ERROR_SCENCE = 3;
    public static final int REPORT_PARSE_ERROR_SCENCE = 4;

    /**
     * Login type codes as returned by UserInfoBean.getLoginType. The switch statements below
     * translate them into the REPORT_VALUE_ACTION_* and REPORT_VALUE_LANDINGTYPE_* codes that are
     * sent.
     */
    public static final int QQ_LOGIN = 12;
    public static final int WX_LOGIN = 13;
    public static final int PHONE_LOGIN = 99;
    public static final int CMCC_LOGIN = 18;
    public static final int XM_LOGIN = 15;
    public static final int TTG_LOGIN = 16;

    /**
     * Derives action and landing type from the user's login type and always records a successful
     * landing. A login type that matches no case leaves both codes at 0, and a null context or
     * user sends nothing.
     */
    public static void reportLanding(Context context, UserInfoBean userInfoBean){
        if (context == null || userInfoBean == null){
            return;
        }
        try{

            int loginType = 0;
            int landingtype = 0;
            switch (userInfoBean.getLoginType()){

                case XM_LOGIN :
                    loginType = REPORT_VALUE_ACTION_BYXIAOMI;
                    landingtype = REPORT_VALUE_LANDINGTYPE_BYXIAOMI;
                    break;
                case TTG_LOGIN :
                    loginType = REPORT_VALUE_ACTION_BYTTG;
                    landingtype = REPORT_VALUE_LANDINGTYPE_BYTTG;
                    break;
                case PHONE_LOGIN:
                    loginType = REPORT_VALUE_ACTION_BYPHONE;
                    landingtype = REPORT_VALUE_LANDINGTYPE_BYPHONE;
                    break;
                case WX_LOGIN:
                    loginType = REPORT_VALUE_ACTION_BYWECHAT;
                    landingtype = REPORT_VALUE_LANDINGTYPE_BYWECHAT;
                    break;
                case QQ_LOGIN:
                    // QQ_LOGIN and CMCC_LOGIN have no named report constants and use the literal
                    // codes 7/5 and 8/6.
                    loginType = 7;
                    landingtype = 5;
                    break;
                case CMCC_LOGIN:
                    loginType = 8;
                    landingtype = 6;
                    break;
            }

            reportLanding(context, userInfoBean.getAccountId(), loginType, landingtype, true);
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    /**
     * Appends keys in a fixed order: accname, action, landing, apkname, landingtype, isfirst.
     * Example: account "abc", action 4, landing type 2, success, package com.x and an existing
     * user gives accname=ABC&action=4&landing=1&apkname=com.x&landingtype=2&isfirst=0.
     * SupportWrapper then appends &uptime2=.
     */
    public static void reportLanding(Context context, String accountName, int action, int landingtype,
                                     boolean isSuccess){
        try{
            StringBuilder reportData = new StringBuilder();
            // A null or empty account name is sent as "0", so accname always carries a value.
            accountName = TextUtils.isEmpty(accountName)?"0":accountName;
            reportData.append( String.format(REPORT_KEY_ACCNAME, accountName));
            reportData.append(String.format(REPORT_KEY_ACTION,action));
            if (isSuccess){
                reportData.append(String.format(REPORT_KEY_LANDING,REPORT_VALUE_LANDINGPERS_SUCCESS));
            }else{
                reportData.append(String.format(REPORT_KEY_LANDING,REPORT_VALUE_LANDINGPERS_FAILED));
            }
            if (context != null){
                reportData.append(String.format(REPORT_KEY_APKNAME, context.getPackageName()));
            }else{
                reportData.append(String.format(REPORT_KEY_APKNAME, ""));
            }
            reportData.append(String.format(REPORT_KEY_LANDINGTYPE,landingtype));

            // isfirst is 1 only while the user table has no rows, and 0 once any user is stored.
            if (UserInfoStore.getInstance(context).isUserTableEmpty()){
                reportData.append(String.format(REPORT_KEY_ISFIRTST,REPORT_VALUE_ISFIRSTLANDING));
            }else{
                reportData.append(String.format(REPORT_KEY_ISFIRTST,0));

            }
            SupportWrapper.report(REPORT_LANDING, reportData.toString());
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }


    /**
     * Records an exit row with account name, exit_time and package name. exit_time is formatted
     * from REPORT_VALUE_LANDINGPERS_SUCCESS, so every exit row carries exit_time=1.
     */
    public static void reportLogout(Context context, String accountName){
        try{
            StringBuilder reportData = new StringBuilder();
            accountName = TextUtils.isEmpty(accountName)?"0":accountName;
            reportData.append( String.format(REPORT_KEY_ACCNAME, accountName));
            reportData.append(String.format(REPORT_KEY_UPTJIME2, REPORT_VALUE_LANDINGPERS_SUCCESS));
            if (context != null){
                reportData.append(String.format(REPORT_KEY_APKNAME, context.getPackageName()));
            }else{
                reportData.append(String.format(REPORT_KEY_APKNAME, ""));
            }
            SupportWrapper.report(REPORT_EXIT, reportData.toString());
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    /**
     * Initialises SupportWrapper (only the first call creates it), then records an active row. The
     * row carries the logged-in user's account id with landing=1, or accname=0 and landing=2 when
     * no user is logged in. A null context returns before initialisation and sends nothing.
     */
    public static void reportActivite(Context context){

        try{
            if (context != null){
                SupportWrapper.init(context);
            }else{
                return;
            }

            UserInfoBean userInfoBean = UserInfoStore.getInstance(context).getLoggedInUser();

            StringBuilder reportData = new StringBuilder();
            if (userInfoBean == null){
                reportData.append(String.format(REPORT_KEY_ACCNAME, 0));
                reportData.append(String.format(REPORT_KEY_LANDING, REPORT_VALUE_LANDINGPERS_NO_LOGIN));
            }else{
                reportData.append(String.format(REPORT_KEY_ACCNAME, userInfoBean.getAccountId()));
                reportData.append(String.format(REPORT_KEY_LANDING, REPORT_VALUE_LANDINGPERS_SUCCESS));
            }




            if (context != null){
                reportData.append(String.format(REPORT_KEY_APKNAME, context.getPackageName()));
            }else{
                reportData.append(String.format(REPORT_KEY_APKNAME, ""));
            }

            reportData.append(String.format(REPORT_KEY_LANDINGTYPE,getType(userInfoBean)));
            SupportWrapper.report(REPORT_ACTIVITE, reportData.toString());
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }
    /**
     * Maps a login type to the landing type used in the active row. Only XM_LOGIN, WX_LOGIN and
     * TTG_LOGIN are mapped; PHONE_LOGIN, QQ_LOGIN, CMCC_LOGIN, any other value and a null user all
     * give 0.
     */
    private static int getType(UserInfoBean userInfoBean) {
        int type = 0;
        if (userInfoBean != null){
           switch (userInfoBean.getLoginType()){
               case XM_LOGIN:
                   type = REPORT_VALUE_LANDINGTYPE_BYXIAOMI;
                   break;
               case WX_LOGIN:
                   type = REPORT_VALUE_LANDINGTYPE_BYWECHAT;
                   break;
               case TTG_LOGIN:
                   type = REPORT_VALUE_LANDINGTYPE_BYTTG;
                   break;


           }
        }
        return type;
    }

    /**
     * Sends errorcode, scence and waittime in that order, so arguments scene 1, code 1, wait 0
     * become errorcode=1&scence=1&waittime=0.
     */
    public static void reportErrorCode(Context context, int errorScence, int errorCode, int waitTime){
        try{
            SupportWrapper.report(REPORT_ERROR, String.format(REPORT_KEY_ERROR_CODE,errorCode)
                    + String.format(REPORT_KEY_ERROR_SCENCE,errorScence)
                    + String.format(REPORT_KEY_ERROR_WAITIME,waitTime));
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }
}
