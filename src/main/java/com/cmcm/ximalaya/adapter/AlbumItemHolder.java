package com.cmcm.ximalaya.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Plain holder for the cover, title, summary, play-count and track-count views of one album row.
 */
class AlbumItemHolder {
    ImageView iconView;
    TextView titleView;
    TextView summaryView;
    TextView playCountView;
    TextView trackCountView;
}
