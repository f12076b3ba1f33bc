/*
 * Shows one of five panes (loading, network choice, open Wi-Fi, error with retry, content)
 * depending on the device's connectivity. checkNetworkState picks a pane from whether a network is
 * available and whether Wi-Fi is on. It also creates a PickNetStatReceiver on demand, and that
 * receiver's callbacks switch panes and, once connected, ask the RequestLoadCallback to load. The
 * receiver field is shared state: it is cleared on connect, on timeout and on detach, and the next
 * checkNetworkState call builds a new one. The Wi-Fi and network-choice buttons open the system
 * Wi-Fi settings, while retry asks for a load only when a network is up.
 */
package com.cmcm.ad.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.cmcm.ad.R;
import com.cmcm.ad.common.util.BroadcastManager;
import com.cmcm.ad.ui.market.MarketLoadingView;
import com.cmcm.ad.ui.market.PickNetStatReceiver;
import com.cmcm.ad.utils.AppUtils;

public class CmNetworkStateViewFlipper extends CmViewAnimator
{

    /**
     * Child indices for setDisplayedChild; keep them in step with the show methods, which pass the
     * same numbers as literals.
     */
    private static final int STATE_CONTENT = 4;
    private static final int STATE_ERROR = 3;
    private static final int STATE_LOADING = 0;
    private static final int STATE_NETWORK_CHOICE = 1;
    private static final int STATE_OPEN_WIFI = 2;

    /**
     * Null until checkNetworkState first runs and again after each unregister; checkNetworkState
     * uses null to decide whether to build a new receiver.
     */
    private PickNetStatReceiver netStatReceiver;
    /**
     * Optional and null-checked at every use, so without it neither a connection nor a retry
     * starts a load.
     */
    private RequestLoadCallback requestLoadCallback;

    public CmNetworkStateViewFlipper(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        netStatReceiver = null;
        requestLoadCallback = null;
        // Inflates the panes into this animator itself, so the findViewById calls below resolve
        // against them.
        LayoutInflater.from(context).inflate(R.layout.network_viewflip_layout, this);
        findViewById(R.id.btn_open_wifi).setOnClickListener(new android.view.View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                openWifiSettings();
            }
        });
        findViewById(R.id.btn_retry).setOnClickListener(new android.view.View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                onRetryClicked();
            }
        });
        // Shares the Wi-Fi settings action with the open-Wi-Fi button.
        findViewById(R.id.btn_choose_network).setOnClickListener(new android.view.View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                openWifiSettings();
            }
        });
    }

    public void initLoadingView()
    {
        MarketLoadingView marketLoadingView = (MarketLoadingView)findViewById(R.id.loading_view);
        // -1 is the ARGB int for opaque white.
        marketLoadingView.setLoadingTextColor(-1);
        marketLoadingView.setLoadingIconVisible(8);
    }

    public void setLoadingText(String str)
    {
        ((MarketLoadingView)findViewById(R.id.loading_view)).setLoadingText(str);
    }

    /**
     * Replaces any previous callback; passing null turns load requests off.
     */
    public void setRequestLoadCB(RequestLoadCallback requestLoadCallback)
    {
        this.requestLoadCallback = requestLoadCallback;
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Drops the receiver before the superclass detach so network callbacks stop once the view
        // leaves the window.
        unregisterNetStatReceiver();
        super.onDetachedFromWindow();
    }

    /**
     * Only constructs the receiver and wires its listener; checkNetworkState calls it whenever the
     * field is null.
     */
    private void initNetStatReceiver()
    {
        netStatReceiver = new PickNetStatReceiver(getContext());
        netStatReceiver.setOnNetStatListener(new PickNetStatReceiver.NetStatListener()
        {

            @Override
            public void onNetConnected()
            {
                // Unregistering first stops further network callbacks from changing the pane once
                // a load is requested.
                unregisterNetStatReceiver();
                if (requestLoadCallback != null)
                {
                    requestLoadCallback.onRequestLoad();
                }
            }

            @Override
            public void onNetPicking()
            {
                handleLoading();
            }

            @Override
            public void onNetStateChanged()
            {
                handleWifiEnabled();
            }

            @Override
            public void onNetTimeout()
            {
                // Drops the current receiver so the checkNetworkState call below builds a fresh
                // one and re-picks the pane from the current state.
                unregisterNetStatReceiver();
                checkNetworkState();
            }

            @Override
            public void onWifiStateChanged()
            {
                handleWifiDisabled();
            }
        });
    }

    private void unregisterNetStatReceiver()
    {
        // No-op without a context or a receiver, so repeated calls such as a timeout followed by a
        // detach are harmless.
        if (getContext() == null || netStatReceiver == null)
        {
            return;
        }
        try
        {
            BroadcastManager.getInstance(getContext()).unregisterReceiver(netStatReceiver);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Cleared even when unregistering throws, so the next checkNetworkState always builds
            // a new receiver.
            netStatReceiver = null;
        }
        return;
    }

    private boolean getWifiEnabled()
    {
        return ((WifiManager)getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
    }

    protected void showNetworkChoice()
    {
        setDisplayedChild(1);
    }

    protected void showOpenWifi()
    {
        setDisplayedChild(2);
    }

    protected void showErrorView()
    {
        setDisplayedChild(3);
    }

    public void showLoading()
    {
        setDisplayedChild(0);
    }

    public void showContent()
    {
        setDisplayedChild(4);
    }

    /**
     * Picks the pane in priority order: network available, then Wi-Fi on, then Wi-Fi off; returns
     * early when the view has no context.
     */
    public void checkNetworkState()
    {
        if (getContext() == null)
        {
            return;
        }
        if (netStatReceiver == null)
        {
            initNetStatReceiver();
        }
        // With a network up it shows the error pane, whose retry button then starts the load.
        if (AppUtils.isNetworkAvailable(getContext()))
        {
            handleConnected();
            return;
        }
        if (getWifiEnabled())
        {
            handleWifiEnabled();
            return;
        } else
        {
            handleWifiDisabled();
            return;
        }
    }

    private void handleConnected()
    {
        showErrorView();
    }

    private void handleWifiDisabled()
    {
        showOpenWifi();
    }

    private void handleWifiEnabled()
    {
        showNetworkChoice();
    }

    private void handleLoading()
    {
        showLoading();
    }

    /**
     * Does nothing when offline, leaving the current pane; when online it shows the loading pane
     * and then asks the callback to load.
     */
    private void onRetryClicked()
    {
        if (AppUtils.isNetworkAvailable(getContext()))
        {
            showLoading();
            if (requestLoadCallback != null)
            {
                requestLoadCallback.onRequestLoad();
            }
        }
    }

    private boolean openWifiSettings()
    {
        if (getContext() == null)
        {
            return false;
        } else
        {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            // Needed because the view's context may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            return false;
        }
    }



    /**
     * Implemented by the host to start loading; called after a connection arrives or after a retry
     * while a network is available.
     */
    public static interface RequestLoadCallback
    {

        public abstract void onRequestLoad();
    }
}
