/*
 * Numeric response codes: 0 for success, negative values for server-side errors, and 1001 for a
 * network failure. The fields are public static but not final, so any code can change them at
 * runtime, and they are not compile-time constants, so a switch cannot use them as case labels.
 */
package com.cmcm.stimulate.giftad;

/**
 * 每个响应都有code。SUCCESS代表成功,其他代表失败.​
 */

public class NetworkErrorcode {
    /**
     * 0    SUCCESS             ​成功
     */
    public static int ERROR_SUCCESS = 0;
    
    /**
     * -1   USER_IDENTITY       ​用户未登录
     */
    public static int ERROR_USER_IDENTITY = -1;
    
    /**
     * -2   PARAM               ​参数错误
     */
    public static int ERROR_PARAM = -2;
    
    /**
     * -3   PHONT_NUM           手机号码错误
     */
    public static int ERROR_PHONT_NUM = -3;
    
    /**
     * -4   VERIFICATION_CODE   ​验证码错误
     */
    public static int ERROR_VERIFICATION_CODE = -4;
    
    /**
     * -5   VERIFICATION_CODE_SEND 验证码发送失败
     */
    public static int ERROR_VERIFICATION_CODE_SEND = -5;
    
    /**
     * -6   THIRDPARTY_VERIFI ​第三方登录验证失败
     */
    public static int ERROR_THIRDPARTY_VERIFI = -6;
    
    /**
     * -7   OPERATION           ​操作错误
     */
    public static int ERROR_OPERATION = -7;
    
    /**
     * -8   TARGET_USER_NOT_EXIST   ​目标用户不存在
     */
    public static int ERROR_TARGET_USER_NOT_EXIST = -8;
    
    /**
     * -10   POINT_WRONG        ​金币错误
     */
    public static int ERROR_POINT_WRONG = -10;
    
    /**
     * -23 has no description here and sits out of numeric order, between the -10 and -11 entries.
     */
    public static int ERROR_NO_AUTHORITY = -23;

    /**
     * -11商户号码订单号信息不存在，请检查确认
     */
    public static int ERROR_ORDER_NOT_EXIST = -11;
    
    /**
     * -12流量金币不足扣除失败
     */
    public static int ERROR_FLOW_MERCHANT_WRONG = -12;
    
    /**
     * -100 TASK_NOT_EXIST      ​任务不存在
     */
    public static int ERROR_TASK_NOT_EXIST = -100;
    
    /**
     * -101 TASK_IS_EXHAUSTED   ​任务已发放完
     */
    public static int ERROR_TASK_IS_EXHAUSTED = -101;
    
    /**
     * -102 POINT_RECORD_REPEAT ​积分记录重复
     */
    public static int ERROR_POINT_RECORD_REPEAT = -102;
    
    /**
     * -1000 ​未知错误
     */
    public static int ERROR_UNKNOWN = -1000;
    
    /**
     * 1001 ​网络异常
     */
    public static int ERROR_NETWORK_FAIL = 1001;

}
