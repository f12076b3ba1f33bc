/*
 * Backs a list of ChannelVideoInfo rows, each drawn by a recycled VideoViewHolder with an inline
 * player. The adapter tracks one active holder; when another holder's cover is clicked, the
 * previous holder is reset and its player stopped. A full-screen request releases the inline
 * player, opens VideoDetailActivity and registers a receiver that restarts the active player when
 * that page broadcasts its exit. New data is prepended or appended, and entries already present
 * are skipped.
 */
package com.cm.gags.adapter;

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

/**
 * Video list adapter
 */
public class VideoListAdapter extends BaseAdapter implements VideoViewHolder.ViewHolderListener {

    private Context context;

    private List<ChannelVideoInfo> videos;
    /**
     * Holder whose cover was clicked last; null until then, and null again after
     * onHolderChanged(null).
     */
    private VideoViewHolder activeHolder;


    public VideoListAdapter(Context context) {
        this.context = context;
        videos = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    public GGYouTubePlayerView getActivePlayerView() {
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
    public View getView(int position, View view, ViewGroup parent) {
        VideoViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.home_list_item, parent, false);
            holder = new VideoViewHolder(context, view);
            view.setTag(holder);
        } else {
            // A reused row first gets onRecycled. If that row had requested full screen, this
            // resets the current active holder and clears it.
            holder = (VideoViewHolder) view.getTag();
            holder.onRecycled();
        }

        holder.setAdapter(this);
        ChannelVideoInfo video = videos.get(position);
        holder.bind(video);

        // Exposure is reported on every getView call, so a row scrolled back into view is reported
        // again.
        reportExposure(video);

        return view;
    }

    public void clearVideos() {
        if (videos != null) {
            videos.clear();
        }
    }

    private void reportExposure(ChannelVideoInfo video) {
        if (video == null) {
            return;
        }

        ReportMan.getInstance().report(ListViewReport
                .createVideoReport("10", "1",
                                   video.getVideoID(), video.getCPack(), "01",
                                   video.getUPack()));
    }

    /**
     *
     * @param vs Videos to put in front of the current list.
     * @param clear Clear current video list, show only those in argument.
     */
    public void addVideos(List<ChannelVideoInfo> vs, boolean clear) {
        if (clear) {
            videos.clear();
        }

        if (vs != null) {
            // With an empty list, including right after clear, the duplicate scan is skipped.
            if (videos.size() > 0) {
                List<ChannelVideoInfo> duplicates = findNewVideos(vs);
                for (ChannelVideoInfo video : duplicates) {
                    vs.remove(video);
                }
            }

            videos.addAll(0, vs);
        }

        notifyDataSetChanged();
    }

    /**
     * Collects the candidates that already match an entry in videos; callers remove these.
     */
    private List<ChannelVideoInfo> findNewVideos(List<ChannelVideoInfo> candidate) {
        List<ChannelVideoInfo> result = new ArrayList<>();
        for (ChannelVideoInfo video : candidate) {
            if (containsVideo(video)) {
                result.add(video);
            }
        }

        return result;
    }

    private boolean containsVideo(ChannelVideoInfo video) {
        for (ChannelVideoInfo one : videos) {
            if (one.isSame(video)) {
                return true;
            }
        }

        return false;
    }

    private ChannelVideoInfo findVideo(ChannelVideoInfo video) {
        for (ChannelVideoInfo one : videos) {
            if (one.isSame(video)) {
                return one;
            }
        }

        return null;
    }

    /**
     * Appends vs to the end after removing entries already present. Example: current [A] and vs
     * [A, B] give [A, B].
     */
    public void replaceVideos(List<ChannelVideoInfo> vs, boolean clear) {
        if (clear) {
            videos.clear();
        }

        if (vs != null) {
            List<ChannelVideoInfo> duplicates = findNewVideos(vs);
            for (ChannelVideoInfo video : duplicates) {
                vs.remove(video);
            }

            videos.addAll(vs);
        }

        notifyDataSetChanged();
    }


    @Override
    public void onHolderChanged(VideoViewHolder holder) {
        // Switching to a new holder stops the old holder's player and clears its full-screen flag.
        if (activeHolder != holder) {
            if (activeHolder != null) {
                activeHolder.reset();
            }
            activeHolder = holder;
        }
    }

    @Override
    public void onFullscreenRequested(VideoViewHolder holder) {
        // The inline player is released first, then VideoDetailActivity opens, and the receiver is
        // registered to restart the active player when that page exits.
        holder.getPlayerView().releasePlayerAndShowCover(false);
        VideoDetailActivity.start(context, holder.getVideo());
        IntentFilter filter = new IntentFilter(VideoDetailActivity.exitFullscreenAction);
        context.registerReceiver(fullscreenReceiver, filter);
    }

    /**
     * Unlike insertVideo, this does not call notifyDataSetChanged, so the list view is not
     * refreshed here.
     */
    public boolean removeVideo(final ChannelVideoInfo video) {
        ChannelVideoInfo removed = findVideo(video);
        if (removed != null) {
            videos.remove(removed);
            return true;
        } else {
            return false;
        }
    }

    public void insertVideo(final ChannelVideoInfo video) {
        // Adds at the top without a duplicate check.
        videos.add(0, video);
        notifyDataSetChanged();
    }

    private BroadcastReceiver fullscreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregisters itself on the first broadcast, so each registration yields at most one
            // callback.
            context.unregisterReceiver(this);
            GGYouTubePlayerView player = getActivePlayerView();
            if (player != null) {
                player.startPlayback();
            }
        }
    };

}
