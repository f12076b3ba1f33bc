package com.umeng.log;

import java.lang.reflect.Method;

/**
 * Static-only logger gated by the debug.umeng.rtlog system property; every call returns silently
 * unless the property reads exactly "1".
 */
public class RtLog{
    /**
     * Logging tag
     */
    public static final String TAG = "MobclickRT";
    /**
     * 启用日志输出的系统属性值
     */
    private static final String ENABLED_VALUE = "1";
    /**
     * 调试系统属性名
     */
    private static final String DEBUG_PROPERTY = "debug.umeng.rtlog";

    /**
     * 私有构造
     */
    private RtLog(){}

    /**
     * 反射获取系统属性
     *
     * @param key
     *             属性名
     * @param defaultValue
     *             默认值
     * @return 属性值
     */
    private static String getSystemProperty(String key, String defaultValue){
        String value = defaultValue;
        try{
            // android.os.SystemProperties is not public API, so it is reached by reflection; any
            // failure leaves defaultValue as the result.
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            value = (String)get.invoke(null, key, defaultValue);
        } catch(Throwable e){
        }
        return value;
    }

    /**
     * 判断是否启用实时日志
     *
     * @return 是否启用
     */
    private static boolean isRtLogEnabled(){
        boolean isDebug = false;
        // The property is read on every log call, not cached, so changing it at runtime affects
        // the next message; an unset property yields "0".
        String rtLog = getSystemProperty(DEBUG_PROPERTY, "0");
        if(ENABLED_VALUE.equals(rtLog)){
            isDebug = true;
        }
        return isDebug;
    }

    /**
     * 输出 Error 级别日志
     *
     * @param tag
     *             日志标签
     * @param msg
     *             日志内容
     */
    public static void logError(String tag, String msg){
        // The property is checked before formatting, so no stack is captured while logging is off.
        if(isRtLogEnabled()){
            android.util.Log.e(tag, formatMessage(msg, false));
        }
    }

    /**
     * 输出 Warn 级别日志
     *
     * @param tag
     *             日志标签
     * @param msg
     *             日志内容
     */
    public static void logWarn(String tag, String msg){
        if(isRtLogEnabled()){
            android.util.Log.w(tag, formatMessage(msg, false));
        }
    }

    /**
     * 输出 Info 级别日志
     *
     * @param tag
     *             日志标签
     * @param msg
     *             日志内容
     */
    public static void logInfo(String tag, String msg){
        if(isRtLogEnabled()){
            android.util.Log.i(tag, formatMessage(msg, false));
        }
    }

    /**
     * 输出 Debug 级别日志
     *
     * @param tag
     *             日志标签
     * @param msg
     *             日志内容
     */
    public static void logDebug(String tag, String msg){
        if(isRtLogEnabled()){
            android.util.Log.d(tag, formatMessage(msg, false));
        }
    }

    /**
     * 输出 Verbose 级别日志
     *
     * @param tag
     *             日志标签
     * @param msg
     *             日志内容
     */
    public static void logVerbose(String tag, String msg){
        if(isRtLogEnabled()){
            android.util.Log.v(tag, formatMessage(msg, false));
        }
    }

    /**
     * 输出 Error 级别日志（包含堆栈信息）
     *
     * @param tag
     *             日志标签
     * @param msg
     *             日志内容
     */
    public static void logErrorWithTrace(String tag, String msg){
        if(isRtLogEnabled()){
            android.util.Log.e(tag, formatMessage(msg, true));
        }
    }

    /**
     * 输出 Warn 级别日志（包含堆栈信息）
     *
     * @param tag
     *             日志标签
     * @param msg
     *             日志内容
     */
    public static void logWarnWithTrace(String tag, String msg){
        if(isRtLogEnabled()){
            android.util.Log.w(tag, formatMessage(msg, true));
        }
    }

    /**
     * 输出 Info 级别日志（包含堆栈信息）
     *
     * @param tag
     *             日志标签
     * @param msg
     *             日志内容
     */
    public static void logInfoWithTrace(String tag, String msg){
        if(isRtLogEnabled()){
            android.util.Log.i(tag, formatMessage(msg, true));
        }
    }

    /**
     * 输出 Debug 级别日志（包含堆栈信息）
     *
     * @param tag
     *             日志标签
     * @param msg
     *             日志内容
     */
    public static void logDebugWithTrace(String tag, String msg){
        if(isRtLogEnabled()){
            android.util.Log.d(tag, formatMessage(msg, true));
        }
    }

    /**
     * 输出 Verbose 级别日志（包含堆栈信息）
     *
     * @param tag
     *             日志标签
     * @param msg
     *             日志内容
     */
    public static void logVerboseWithTrace(String tag, String msg){
        if(isRtLogEnabled()){
            android.util.Log.v(tag, formatMessage(msg, true));
        }
    }

    /**
     * 格式化日志消息
     *
     * @param msg
     *             原始消息
     * @param printTrace
     *             是否包含堆栈信息
     * @return 格式化后的消息
     */
    private static String formatMessage(String msg, boolean printTrace){
        // Without a trace, the message is returned unchanged.
        if(!printTrace){
            return msg;
        }
        StringBuffer sb = null;
        try{
            Throwable th = new Throwable();
            // Frame 0 is formatMessage, frame 1 the logXxxWithTrace wrapper and frame 2 its
            // caller; calling formatMessage from any other depth reports the wrong frame.
            StackTraceElement[] elements = th.getStackTrace();
            // 取调用日志方法的位置所在的堆栈帧
            if(elements.length >= 3){
                String fileName = elements[2].getFileName();
                String methodName = elements[2].getMethodName();
                int lineNumber = elements[2].getLineNumber();
                sb = new StringBuffer();
                sb.append("<");
                sb.append(fileName);
                sb.append(":");
                sb.append(methodName);
                sb.append(":");
                sb.append(lineNumber);
                sb.append("> ");
                sb.append(msg);
            }
        } catch(Throwable e){
            // If capturing the stack fails, fall back to the plain message.
            return msg;
        }
        return sb.toString();
    }
}
