/*
 * A CommonDialog, created with a window token, that inflates its own layout and closes when either
 * its acknowledge text or its close icon is tapped.
 */
package com.cmcm.onews.ui;

import android.content.Context;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;

import com.cmcm.onews.sdk.R;
import com.cmcm.stimulate.dialog.CommonDialog;

public class RedPacketDialog extends CommonDialog {
    public RedPacketDialog(Context context,IBinder appToken) {
        super(context,appToken);
    }

    @Override
    protected void onCreate() {
        // Inflated with no parent, so layout params on the XML root are not applied.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_news_list_red_packat,null);
        setContentView(view);
        //点击直接消失的View
        view.findViewById(R.id.tv_news_red_packet_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.iv_news_red_packet_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
