/*
 * Backs a list of channel videos: getView inflates or recycles a row, binds its holder to the item
 * and sends an exposure report for each bind. Pull-down results are merged at the front and
 * pull-up results at the back, and items already shown are dropped. The adapter listens to every
 * holder and keeps at most one active holder, so activating a new one stops the previous player.
 * For full screen it hands the video to a detail screen and resumes the active player once that
 * screen broadcasts its exit.
 */
package com.cm.video.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cm.gags.VideoDetailActivity;
import com.cm.gags.view.GGYouTubePlayerView;
import com.cmcm.onews.sdk.R;
import com.cmcm.toupai.protocol.model.ChannelVideoInfo;
import com.cmcm.toupai.report.ListViewReport;
import com.cmcm.toupai.report.ReportMan;

import java.util.ArrayList;
import java.util.List;

public class ChannelVideoAdapter extends BaseAdapter implements ChannelVideoHolder.HolderListener {

    private Context context;
    private List<ChannelVideoInfo> videos;
    /**
     * Holder whose player last became active. It is null when there is none, for example after a
     * recycled full-screen row reports onActivate(null).
     */
    private ChannelVideoHolder activeHolder;

    public ChannelVideoAdapter(Context context) {
        this.context = context;
        videos = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    public GGYouTubePlayerView getActivePlayer() {
        return activeHolder != null ? activeHolder.getPlayerView() : null;
    }

    @Override
    public Object getItem(int position) {
        return videos == null ? null : videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChannelVideoHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_list_item, parent, false);
            holder = new ChannelVideoHolder(context, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChannelVideoHolder) convertView.getTag();
            // A recycled row may still hold a full-screen player. In that case onDetach makes this
            // adapter stop the active player and clear activeHolder before the row is rebound.
            holder.onDetach();
        }
        holder.setListener(this);

        ChannelVideoInfo info = videos.get(position);
        holder.bindVideo(info);

        // 上报曝光
        reportExposure(info);
        return convertView;
    }

    public void clearVideos() {
        if (videos != null) {
            videos.clear();
        }
    }

    /**
     * Runs on every getView call, so a row scrolled back into view is reported again. A null item
     * sends nothing.
     */
    private void reportExposure(ChannelVideoInfo info) {
        if (info != null) {
            ListViewReport listViewReport =
                    ListViewReport.createVideoReport("10", "1", info.getVideoID(), info.getCPack(), "01", info.getUPack());
            ReportMan.getInstance().report(listViewReport);
        }
    }

    /**
     * 处理下拉刷新的数据
     * @param data 刷新数据
     * @param cpb     刷新是否仍刷出之前的数据
     */
    public void prependVideos(List<ChannelVideoInfo> data, boolean cpb) {
        // With cpb the old list is discarded, so the size check below fails and the whole batch is
        // added as is.
        if (cpb) {
            videos.clear();
        }

        if (data != null) {
            // Items already shown are removed from the caller's own list. For example, videos [A,
            // B] and data [C, A] leave data as [C] and the list as [C, A, B].
            if (videos.size() > 0) {
                //防止第一页的数据重复
                List<ChannelVideoInfo> newVideos = findNewVideos(data);
                for (ChannelVideoInfo info : newVideos) {
                    data.remove(info);
                }
            }
            videos.addAll(0, data);
        }

        notifyDataSetChanged();
    }

    /**
     * 找到data中已经存在与videos中的对象
     */
    private List<ChannelVideoInfo> findNewVideos(List<ChannelVideoInfo> data) {
        // Despite its name, this collects the entries of data that are already in videos, judged
        // by isSame, in data's order.
        List<ChannelVideoInfo> newVideos = new ArrayList<>();
        for (ChannelVideoInfo aData : data) {
            if (containsVideo(aData)) {
                newVideos.add(aData);
            }
        }
        return newVideos;
    }

    /**
     * 是否已经包含、
     */
    private boolean containsVideo(ChannelVideoInfo source) {
        boolean contain = false;

        // A linear scan, so deduplicating a batch costs size of data times size of videos
        // comparisons.
        for (ChannelVideoInfo info : videos) {
            if (info.isSame(source)) {
                contain = true;
                break;
            }
        }

        return contain;
    }

    /**
     * 处理上拉加载的数据
     * @param data 刷新数据
     * @param cpb     刷新是否仍刷出之前的数据
     */
    public void appendVideos(List<ChannelVideoInfo> data, boolean cpb) {
        if (cpb) {
            videos.clear();
        }

        if (data != null) {
            // Unlike prepend, this check also runs after a clear. With videos empty, every item
            // then counts as new.
            List<ChannelVideoInfo> newVideos = findNewVideos(data);
            for (ChannelVideoInfo info : newVideos) {
                data.remove(info);
            }

            videos.addAll(data);
        }

        notifyDataSetChanged();
    }

    @Override
    public void onActivate(ChannelVideoHolder holder) {
        // Re-activating the same holder does nothing. A different holder, or null, stops the old
        // player first.
        if (activeHolder != holder) {
            if (activeHolder != null) {
                activeHolder.stopPlayback();
            }
            activeHolder = holder;
        }
    }

    @Override
    public void onEnterFullScreen(ChannelVideoHolder holder) {
        // Releases the row's player and shows its cover, then opens the detail screen with this
        // holder's video.
        holder.getPlayerView().releasePlayerAndShowCover(false);
        VideoDetailActivity.start(context, holder.getVideoInfo());

        // 注册退出全屏
        IntentFilter filter = new IntentFilter(VideoDetailActivity.exitFullscreenAction);
        // Registered on each full-screen entry. The receiver unregisters itself on its first
        // broadcast, so each entry resumes playback once.
        context.registerReceiver(fullScreenReceiver, filter);
    }

    private BroadcastReceiver fullScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 既然启动播放，就要取消掉注册，只接受一次
            context.unregisterReceiver(this);
            GGYouTubePlayerView activePlayer = getActivePlayer();
            if (activePlayer != null) {
                // Resumes whichever holder is active at that moment. This may be none if a
                // recycled full-screen row cleared it.
                activePlayer.startPlayback();
            }
        }
    };
}
