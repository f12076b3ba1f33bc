/*
 * RecyclerView adapter for the track list of one album, drawing every field it needs from the
 * program fragment when it is constructed. Each row shows a playing animation, a paused mark or a
 * track number depending on whether it is the player's current sound, plus paid and free-trial
 * tags decided from the track's and album's pricing flags. Tapping the row of the current sound
 * opens the play details screen with a copy of the whole list, while tapping any other row asks
 * the fragment to play from that index. setSortOrder and setHidePaidTags only take effect on rows
 * bound afterwards.
 */
package com.cmcm.ximalaya.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.cmcm.cn.loginsdk.newstorage.UserInfoStore;
import com.cmcm.ximalaya.R;
import com.cmcm.ximalaya.activity.XiMaLaYaConfirmPaymentActivity;
import com.cmcm.ximalaya.activity.XiMaLaYaPlayDetailsActivity;
import com.cmcm.ximalaya.fragment.XiMaLaYaAlbumDetailsProgramFragment;
import com.cmcm.ximalaya.report.AlbumDetailReport;
import com.cmcm.ximalaya.util.FontLoader;
import com.cmcm.ximalaya.util.FormatUtils;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.ArrayList;

public class XiMaLaYaAlbumDetailsAdapter extends RecyclerView.Adapter<XiMaLaYaAlbumDetailsAdapter.TrackViewHolder> {
    private Album album;
    private TrackList trackList;
    private XmPlayerManager playerManager;
    private XiMaLaYaAlbumDetailsProgramFragment programFragment;
    private Activity activity;
    private String sortOrder;
    private boolean hidePaidTags;

    private int categoryType;
    private String categoryId;

    public XiMaLaYaAlbumDetailsAdapter(XiMaLaYaAlbumDetailsProgramFragment f) {
        programFragment = f;

        // Fields are snapshotted once; if the fragment or its activity is null they all stay null,
        // and getItemCount then returns 0 so onBindViewHolder never touches them. The TrackList
        // reference taken here is kept, so later changes must go through this same object.
        if (programFragment != null) {
            activity = programFragment.getActivity();

            if (activity != null) {
                trackList = programFragment.getTrackList();
                playerManager = XmPlayerManager.getInstance(activity.getApplicationContext());
                album = programFragment.getAlbum();
                hidePaidTags = programFragment.isPurchasedAlbum();
                categoryType = programFragment.getFromSource();
                categoryId = programFragment.getTagName();
            }
        }
    }

    @NonNull @Override
    public TrackViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(activity).inflate(R.layout.ximalaya_item_albums_details, viewGroup, false);
        return new TrackViewHolder(inflate);
    }

    /**
     * A row is playable only when the player status is 3 or 5 and its track has the current
     * sound's data id. Example: with track 42 playing, row 42 shows the animation and is playable,
     * while row 43 shows its number and is not.
     */
    @Override
    public void onBindViewHolder(@NonNull TrackViewHolder holder, int position) {
        Track track = trackList.getTracks().get(position);
        int playerStatus = playerManager.getPlayerStatus();
        // 3: playing
        if (playerStatus == 3) {
            PlayableModel currSound = playerManager.getCurrSound();
            if (currSound instanceof Track && track.getDataId() == currSound.getDataId()) {
                holder.playStatusView.setVisibility(View.VISIBLE);
                holder.pauseStatusView.setVisibility(View.GONE);
                holder.trackNumberView.setVisibility(View.GONE);
                holder.isPlayable = true;
            } else {
                showTrackNumber(holder, track);
                holder.isPlayable = false;
            }
        // 5: paused
        } else if (playerStatus == 5) {
            PlayableModel currSound = playerManager.getCurrSound();
            if (currSound instanceof Track && track.getDataId() == currSound.getDataId()) {
                holder.playStatusView.setVisibility(View.GONE);
                holder.pauseStatusView.setVisibility(View.VISIBLE);
                holder.trackNumberView.setVisibility(View.GONE);
                holder.isPlayable = true;
            } else {
                showTrackNumber(holder, track);
                holder.isPlayable = false;
            }
        } else {
            showTrackNumber(holder, track);
            holder.isPlayable = false;
        }
        holder.titleView.setText(track.getTrackTitle());

        // Paid icon: hidden for purchased albums and for unpaid or free tracks; otherwise the
        // bought icon when the track is authorized; otherwise shown only when the album's composed
        // price type is 1, as a button opening payment confirmation.
        if (hidePaidTags || !track.isPaid() || track.isFree()) {
            holder.paidIcon.setVisibility(View.GONE);
        } else  {
            if (track.isAuthorized()) {
                holder.paidIcon.setVisibility(View.VISIBLE);
                holder.paidIcon.setImageResource(R.drawable.ximalaya_tag_bought_icon);
            } else {
                int priceType = album.getComposedPriceType();
                if (priceType != 1) {
                    holder.paidIcon.setVisibility(View.GONE);
                } else {
                    holder.paidIcon.setVisibility(View.VISIBLE);
                    holder.paidIcon.setImageResource(R.drawable.ximalaya_paid_listening);
                    holder.paidIcon.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            // The action 12 report carries 1 for a logged-in user and 2 otherwise.
                            if (UserInfoStore.getInstance(activity).hasLoginUser()) {
                                AlbumDetailReport.reportAlbumAction(12, 1);
                            } else {
                                AlbumDetailReport.reportAlbumAction(12, 2);
                            }
                            XiMaLaYaConfirmPaymentActivity.startWithTrack(activity, album, track, 2, "16");
                        }
                    });
                }
            }
        }

        // The trial tag needs every condition at once: tags not hidden, the track paid, not free
        // and not yet authorized, and a sample with nonzero duration.
        if (hidePaidTags || !track.isPaid() || track.isFree() || track.isAuthorized() || !track.isHasSample() || track.getSampleDuration() == 0) {
            holder.freeTrialTag.setVisibility(View.GONE);
        } else {
            holder.freeTrialTag.setVisibility(View.VISIBLE);
        }

        holder.updateTimeView.setText(FormatUtils.formatTimeAgo(track.getUpdatedAt()));

        holder.playCountView.setText(FormatUtils.formatCount(track.getPlayCount()));

        holder.durationView.setText(FormatUtils.formatDuration(track.getDuration()));

        // playFromIndex receives the position captured at bind time, while the play details path
        // reads the holder's current adapter position when tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                AlbumDetailReport.reportAlbumDefault(11);
                if (holder.isPlayable) {
                    // A new ArrayList is handed to the play screen so it gets its own list object
                    // rather than the adapter's.
                    ArrayList<Track> playingTracks = new ArrayList<>(trackList.getTracks());
                    XiMaLaYaPlayDetailsActivity.startWithTracks(activity, playingTracks,
                        holder.getAdapterPosition(), album, categoryType, categoryId, hidePaidTags);
                } else {
                    if (programFragment != null) {
                        programFragment.playFromIndex(position);
                    }
                }
            }
        });
    }

    /**
     * Numbering: with "desc" a track shows orderNum + 1; otherwise it shows the total count minus
     * orderNum. With 45 tracks, orderNum 0 gives "1" or "45". sortOrder is null until setSortOrder
     * is called, which selects the second form.
     */
    private void showTrackNumber(@NonNull TrackViewHolder holder, Track track) {
        holder.playStatusView.setVisibility(View.GONE);
        holder.pauseStatusView.setVisibility(View.GONE);
        holder.trackNumberView.setVisibility(View.VISIBLE);
        if ("desc".equals(sortOrder)) {
            holder.trackNumberView.setText(String.valueOf(track.getOrderNum() + 1));
        } else {
            int c = trackList.getTotalCount();
            holder.trackNumberView.setText(String.valueOf(c - track.getOrderNum()));
        }
    }

    @Override public int getItemCount() {
        if (programFragment == null || activity == null) {
            return 0;
        } else {
            if (trackList == null || trackList.getTracks() == null) {
                return 0;
            } else {
                return trackList.getTracks().size();
            }
        }
    }

    /**
     * Rows already on screen keep their old numbers until they are bound again.
     */
    public void setSortOrder(String order) {
        sortOrder = order;
    }

    public void setHidePaidTags(boolean hidePaidTags) {
        this.hidePaidTags = hidePaidTags;
    }

    /**
     * isPlayable is rewritten on every bind and read by the row's click listener to choose between
     * opening play details and starting playback.
     */
    static class TrackViewHolder extends RecyclerView.ViewHolder {
        TextView trackNumberView;
        TextView titleView;
        LottieAnimationView playStatusView;
        View pauseStatusView;
        ImageView paidIcon;
        TextView durationView;
        TextView playCountView;
        TextView updateTimeView;
        TextView freeTrialTag;

        boolean isPlayable;

        /**
         * Views are looked up once per holder, and the bold font is applied here to the number,
         * play-count, update-time and duration fields so binding doesn't repeat it.
         */
        TrackViewHolder(@NonNull View itemView) {
            super(itemView);
            Typeface boldTypeface = FontLoader.getBoldTypeface(itemView.getContext());
            trackNumberView = itemView.findViewById(R.id.sets_number);
            trackNumberView.setTypeface(boldTypeface);
            titleView = itemView.findViewById(R.id.title);
            playCountView = itemView.findViewById(R.id.play_count);
            playCountView.setTypeface(boldTypeface);
            updateTimeView = itemView.findViewById(R.id.update_time);
            updateTimeView.setTypeface(boldTypeface);
            paidIcon = itemView.findViewById(R.id.is_track_paid);
            playStatusView = itemView.findViewById(R.id.sets_paly_status);
            pauseStatusView = itemView.findViewById(R.id.sets_pause_status);
            durationView = itemView.findViewById(R.id.duration);
            durationView.setTypeface(boldTypeface);
            freeTrialTag = itemView.findViewById(R.id.tag_free_trial);
        }
    }
}
