/*
 * List adapter that renders each UserInfoBean as a row showing its nickname and its token, reusing
 * row views through a ViewHolder stored in the view tag. The list can be swapped with setUsers,
 * and getCount treats a null list as empty.
 */
package com.cmcm.cn.loginsdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmcm.cn.loginsdk.R;
import com.cmcm.cn.loginsdk.bean.UserInfoBean;

import java.util.List;

public class UserListAdapter extends BaseAdapter {
    private Context context;
    private List<UserInfoBean> users;
    private  ViewHolder holder;
    static class ViewHolder {
        public TextView nameView;
        public TextView tokenView;

    }
    public UserListAdapter(Context context, List<UserInfoBean> users) {
        this.context = context;
        this.users = users;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must trigger a refresh after swapping the
     * list.
     */
    public void setUsers(List<UserInfoBean> users) {
        this.users = users;
    }

    @Override
    public int getCount() {
        return users != null ? users.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the UserInfoBean.
        return position;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // A new row is inflated only when no recycled view is offered; otherwise the holder saved
        // in its tag is reused.
        if (rowView == null) {
            holder = new ViewHolder();
            rowView=LayoutInflater.from(context).inflate(R.layout.listimgaeview,null);
            holder.nameView = (TextView) rowView.findViewById(R.id.imageView);
            holder.tokenView = (TextView) rowView.findViewById(R.id.text);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
            holder.nameView.setText("账号： "+users.get(position).getNickName());
            holder.tokenView.setText("密码："+users.get(position).getToken());
        return rowView;
    }
}
