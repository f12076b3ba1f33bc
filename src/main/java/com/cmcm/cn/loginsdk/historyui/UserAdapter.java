/*
 * Adapts a list of UserInfoBean to rows showing each user's nickname and avatar. Rows are recycled
 * through a ViewHolder kept as the view's tag, and avatars load through a Volley ImageLoader,
 * falling back to a bundled default image.
 */
package com.cmcm.cn.loginsdk.historyui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmcm.cn.loginsdk.R;
import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.android.volley.toolbox.ImageLoader;

import java.util.List;

public class UserAdapter extends BaseAdapter {
    /**
     * The list is held by reference, so a caller that changes it must call notifyDataSetChanged.
     */
    private List<UserInfoBean> mUserInfos;
    private Context mContext;
    private ImageLoader mImageLoader;


    public UserAdapter(Context context, List<UserInfoBean> userInfos) {
        mContext = context;
        mUserInfos = userInfos;
        // Each adapter builds its own ImageLoadHelper, so it gets its own bitmap cache; the request
        // queue is shared.
        mImageLoader = new ImageLoadHelper(mContext).getImageLoader();
    }

    @Override
    public int getCount() {
        return mUserInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mUserInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated and searched for its children; a recycled row reuses the
        // holder in its tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.li_user, null);
            holder = new ViewHolder();
            holder.mIvUserHead = (CircleNetworkImageView) convertView.findViewById(R.id.ivUserHead);
            holder.mTvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UserInfoBean userInfo = mUserInfos.get(position);

        holder.mTvUserName.setText(userInfo.getNickName());

        // Reset on every bind because the view may be recycled from another user's row; this image
        // shows while loading and on failure.
        holder.mIvUserHead.setDefaultImageResId(R.drawable.anum_default_avatar);
        holder.mIvUserHead.setErrorImageResId(R.drawable.anum_default_avatar);

        try {
            holder.mIvUserHead.setImageUrl(userInfo.getHeadIconUrl(), mImageLoader);
        } catch (Throwable t) {
            holder.mIvUserHead.setImageResource(R.drawable.anum_default_avatar);
            t.printStackTrace();
        }
        return convertView;
    }

    private class ViewHolder {
        public CircleNetworkImageView mIvUserHead;
        public TextView mTvUserName;
    }

}
