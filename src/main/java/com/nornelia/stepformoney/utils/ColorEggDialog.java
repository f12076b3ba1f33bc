/*
 * A dialog that lists diagnostic strings about the install and the device, one per row, and copies
 * a row to the clipboard on long press. The constructor builds the list once through buildInfoList
 * and hands it to InfoAdapter. The list holds channel, Android id, push registration ids, device
 * id, a fixed build id and install time. The long-click listener reads the row's string back from
 * the adapter and passes it to copyToClipboard. The list is not rebuilt after construction.
 */
package com.nornelia.stepformoney.utils;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nornelia.stepformoney.R;
import com.cmcm.ad.utils.Commons;
import com.cmcm.cn.loginsdk.login2.LoginUtils;
import com.cmcm.sdk.push.api.PushSdk;
import com.cmcm.stimulate.giftad.AppChannel;
import com.telbenex.keyboard.AppInstallInfo;
import com.telbenex.keyboard.commonutils.AppEnvUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ColorEggDialog extends Dialog {

    private Context context;
    private ListView listView;

    public ColorEggDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        this.context = context;
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // requestWindowFeature must run before setContentView; after content is set the window
        // rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.color_egg_dialog);
        listView = (ListView) findViewById(R.id.color_egg_listview);
        listView.setAdapter(new InfoAdapter(buildInfoList()));

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (adapterView != null && adapterView.getAdapter() != null) {
                    copyToClipboard((String) adapterView.getAdapter().getItem(i));
                }
                // Returning false leaves the long press unconsumed, so it still reaches any other
                // handling for it.
                return false;
            }
        });
    }

    private void copyToClipboard(String text){
        // Null or empty rows are not copied and show no toast.
        if(context != null && !TextUtils.isEmpty(text)){
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(text);
            Toast.makeText(context, "已将内容放入剪贴板", Toast.LENGTH_SHORT).show();
        }
    }

    private List buildInfoList() {
        List<String> list = new ArrayList<>();

        if (context != null) {
            // Rows that need the stored context are added only when it is non-null; the device id,
            // build id and install time rows below are always added.
            list.add("CHANNELID = " + AppChannel.getChannel(this.context));
            list.add("XAID = " + Commons.getAndroidId(this.context));

            // Each of the four push types adds a row only when its registration id is non-empty,
            // so the row count varies by device.
            appendPushRegId(list, PushSdk.PushType.XIAOMI, "XMRegId = ");
            appendPushRegId(list, PushSdk.PushType.HUAWEI, "HWRegId = ");
            appendPushRegId(list, PushSdk.PushType.OPPO, "OPPORegId = ");
            appendPushRegId(list, PushSdk.PushType.VIVO, "VIVORegId = ");

            appendLoginInfo(list);
        }
        // Uses the dialog's own getContext() rather than the stored field, so this row does not
        // depend on the null check above.
        list.add("UUID = " + AppEnvUtils.getDeviceId3(getContext()));

        list.add("BUILD_ID = 20191101141302");
        list.add("INSTALLTIME = " + formatTime(AppInstallInfo.getInstallTime()));

        return list;
    }

    private void appendLoginInfo(List list) {
        String accessToken = LoginUtils.getAccessToken(context);
        if (!TextUtils.isEmpty(accessToken)) {
        }
    }

    private void appendPushRegId(List list, PushSdk.PushType pushType, String title) {
        String pushID = PushSdk.getRegId(context, pushType);
        if (!TextUtils.isEmpty(pushID)) {
            list.add(title + pushID);
        }
    }

    class InfoAdapter extends BaseAdapter {

        private List<String> items;

        public InfoAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Each row view is inflated once and then recycled; the ViewHolder caches its TextView
            // so a recycled row skips findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.color_egg_dialog_item, null);
                holder.content = (TextView) convertView.findViewById(R.id.color_egg_dialog_item_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.content.setText(items.get(position));
            return convertView;
        }
    }

    class ViewHolder {
        TextView content;
    }

    private String formatTime(long time) {
        // Uses the default locale and time zone, so the install time shows as local wall-clock
        // time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date(time));
    }
}
