/*
 * Shows the health assessment web page and feeds it the user's profile. A launch helper packs
 * height, weight, birthday, gender and entry source into the intent, and onCreate reads them back,
 * logs the profile and serializes it to JSON. The page fetches that JSON through the "client"
 * JavaScript bridge, along with base tracking parameters, language and network type. The custom
 * web view reports scrolling so that one bottom-reached event is logged, and pressing back logs
 * how long the page was open.
 */
package com.nornelia.stepformoney.health;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import veltevia.cmflutterplugin.kinfoc.KInfocClient;

import com.nornelia.stepformoney.MainActivity;
import com.nornelia.stepformoney.R;
import com.nornelia.stepformoney.model.HealthReportInfo;
import com.nornelia.stepformoney.utils.DateUtil;
import com.nornelia.stepformoney.utils.EventChannelHelper;
import com.nornelia.stepformoney.utils.FlutterPrefs;
import com.telbenex.keyboard.commonutils.AppContext;
import com.cmcm.stimulate.turntable.Utils.StatusBarUtil;
import com.cmcm.stimulate.turntable.activity.WrapperWebviewActivity;
import com.cmcm.stimulate.util.InfocDataUtils;
import com.google.gson.Gson;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthReportWebViewActivity extends WrapperWebviewActivity implements
    HealthReportWebView.OnCustomScrollListener {

  private static final String HEALTH_REPORT_URL = "https://api.walkapp.example/h5/walk/h5_public/health/public/index.html";

  private static final int SOURCE_GENDER = 1;
  private static final int SOURCE_BIRTHDAY = 2;
  private static final int SOURCE_HEIGHT = 3;
  private static final int ACTION_SHOW = 1;
  private static final int ACTION_CLOSE = 4;
  private long startTime;
  private boolean checkScroll = true;
  private float contentHeight;
  private float viewportBottom;
  private String personInfoJson;
  private int fromSource;
  public static final int FROM_HOME = 1;
  public static final int FROM_PUSH = 2;
  public static final int FROM_NOTIFY = 3;
  private static final int ACTION_NONE = 0;

  /**
   * Builds the profile from stored preferences and tags the entry as FROM_NOTIFY. Gender is passed
   * as 1 only when the stored value is 1; any other stored value becomes 0.
   */
  public static void launch(Context context) {
    launchWithProfile(context, FlutterPrefs.getHeight(context), FlutterPrefs.getWeight(context),
        FlutterPrefs.getBirthday(context),
        FlutterPrefs.getGender(context) == 1 ? (int) FlutterPrefs.getGender(context) : 0,
        FROM_NOTIFY);
  }

  public static void launchWithProfile(Context context, double height, double weight, String birth, int gender, int from) {
    // The intent targets the application context and carries NEW_TASK, so the given context need
    // not be an activity. The extra keys, including the spelling "gerder", must match the ones
    // onCreate reads.
    Intent i = new Intent(AppContext.getInstance().getContext(),
        HealthReportWebViewActivity.class);
    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    i.putExtra("height", height);
    i.putExtra("weight", weight);
    i.putExtra("birthday", birth);
    i.putExtra("gerder", gender);
    i.putExtra("from",from);
    i.putExtra("finance_navigate_url", HEALTH_REPORT_URL);
    context.startActivity(i);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initTabColor(R.color.health_report_webview_tab_color);
    StatusBarUtil.setColor(this, getResources().getColor(R.color.health_report_webview_tab_color),
        0);
    setCenterTitle("健康测评");
    initBackBg(R.drawable.health_report_web_view_back);
    Intent intent = getIntent();
    // Missing extras fall back to 0 or 0.0, a null birthday and FROM_HOME.
    int gerder = intent.getIntExtra("gerder",0);
    String birth = intent.getStringExtra("birthday");
    double weight = intent.getDoubleExtra("weight",0.0);
    double height = intent.getDoubleExtra("height",0.0);
    fromSource = intent.getIntExtra("from",FROM_HOME);
    reportUserProfile(gerder,String.valueOf(height),String.valueOf(weight),birth);
    // The profile is turned into JSON once, here. getPersonInfo returns this same string, so the
    // page sees the values from this launch intent.
    HealthReportInfo reportInfo = new HealthReportInfo(gerder, DateUtil.yearsSince(birth),weight,height);
    personInfoJson = new Gson().toJson(reportInfo);
    startTime = System.currentTimeMillis();
  }

  @Override
  protected void addWebView() {
    // Replaces the base web view with the scroll-reporting subclass and registers this activity as
    // its listener, so onCustomScroll receives every scroll change.
    mWebView = new HealthReportWebView(mContext);
    mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    mWebViewContainer.addView(mWebView);
    ((HealthReportWebView)mWebView).setOnCustomScroolChangeListener(this);
  }

  @SuppressLint("JavascriptInterface")
  @Override
  public void initJsInternal() {
    super.initJsInternal();
    mWebView.addJavascriptInterface(new JSHealthReportWebView(), "client");
  }

  /**
   * Only methods annotated with JavascriptInterface are callable from the page. WebView invokes
   * them on a background thread, not the UI thread.
   */
  public class JSHealthReportWebView {

    JSHealthReportWebView() {
    }

    @JavascriptInterface
    public void gotoCheck() {
      // Navigation and finish must run on the UI thread. Sends event 1 through EventChannelHelper,
      // brings MainActivity forward with CLEAR_TOP and closes this page.
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          EventChannelHelper.sendEvent(1);
          Intent intent = new Intent(HealthReportWebViewActivity.this,MainActivity.class);
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(intent);
          finish();
        }
      });
    }

    @JavascriptInterface
    public String getPersonInfo() {
      return personInfoJson;
    }

    @JavascriptInterface
    public String getInfo() {
      // Returns an empty string when no base parameters are available. If adding cl or nettype
      // throws, the error is printed and the object is returned with whatever was already added.
      final JSONObject jsonObject = InfocDataUtils.getBaseParams();
      if (jsonObject == null) {
        return "";
      }
      try {
        String lan = Locale.getDefault().getLanguage();
        jsonObject.put("cl", lan);
        jsonObject.put("nettype", getNetworkType());
      } catch (JSONException e) {
        e.printStackTrace();
      }
      return jsonObject.toString();
    }
  }

  @Override
  public void onCustomScroll(int l, int t, int oldl, int oldt) {
    if (checkScroll) {
      // Compares the pixel height of the rendered content with the bottom edge of the visible
      // area. Example: a content height of 2000 at scale 2.0 gives 4000; an 1800-pixel view
      // scrolled to 2195 ends at 3995, leaving a gap of 5, which is under the 10-pixel margin, so
      // the bottom counts as reached.
      contentHeight = mWebView.getContentHeight() * mWebView.getScale();
      viewportBottom = mWebView.getHeight() + mWebView.getScrollY();
      if (contentHeight - viewportBottom < 10) {
        // Cleared first so that the bottom-reached event, sent as ACTION_CLOSE with time 0 and
        // source 99, is logged at most once per activity.
        checkScroll = false;
        reportPageAction(ACTION_CLOSE,0,99);
      }
    }
  }

  @Override
  public void onBackPressed() {
    // Logs action 3 with the milliseconds since onCreate and the entry source, before the base
    // class handles back.
    reportPageAction(3,System.currentTimeMillis() - startTime,fromSource);
    super.onBackPressed();
  }

  /**
   * Returns 0 when there is no active or connected network, 2 on Wi-Fi, and 1 for any other
   * connected type.
   */
  private int getNetworkType() {
    ConnectivityManager cm = (ConnectivityManager) getSystemService(
        Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
    if (networkInfo == null || !networkInfo.isConnected()) {
      return 0;
    }
    return networkInfo.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
  }

  private void reportPageAction(int action,long time,int source) {
    KInfocClient.getInstance().send(
        "quzouzou_fitreport_h5",
        "action=" + action + "&staytime=" + time + "&source="+source, true);
  }

  private void reportUserProfile(int gender, String height, String weight, String birth) {
    KInfocClient.getInstance().send(
        "quzouzou_fitreport_userprofile",
        "gender=" + gender + "&height=" + height + "&weight=" + weight + "&date_of_birth="
            + birth, true);
  }
}
