/*
 * Abstract FrameLayout base for account login views: the three constructors cover creation from
 * code and XML inflation with and without a default style, and subclasses must accept a source
 * value, a QQ login handler and a LoginSdkListener.
 */
package com.cmcm.cn.loginsdk.commonlogin.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cmcm.cn.loginsdk.commonlogin.listener.LoginSdkListener;
import com.cmcm.cn.loginsdk.commonlogin.listener.QqLoginHandler;

public abstract class IAccountLoginView extends FrameLayout {

    public IAccountLoginView(Context context) {
        super(context);
    }
    public IAccountLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public IAccountLoginView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void setFrom(int from);

    public abstract void setQQLogin(QqLoginHandler loginHandler);

    public abstract void setLoginSDKListener(LoginSdkListener loginSDKListener);
}
