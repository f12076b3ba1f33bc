/*
 * Holds the views of one task row, found by id once when the holder is created, so binding only
 * sets text, progress and visibility. The fields are package-private so the adapter in the same
 * package can reach them.
 */
package com.nornelia.activevalue.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nornelia.activevalue.R;

class ActiveValueViewHolder extends RecyclerView.ViewHolder {

    TextView titleText;
    TextView addValueText;
    TextView completeNoText;
    ProgressBar progressBar;
    TextView toCompleteText;
    ImageView completedIcon;
    /**
     * Visible only while a countdown runs; toCompleteText and completedIcon are hidden then.
     */
    TextView countdownTextView;

    public ActiveValueViewHolder(@NonNull View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.active_value_item_title);
        addValueText = itemView.findViewById(R.id.active_value_addActiveNo);
        completeNoText = itemView.findViewById(R.id.active_value_complete_no);
        progressBar = itemView.findViewById(R.id.active_value_progressbar);
        toCompleteText = itemView.findViewById(R.id.active_value_to_complete);
        completedIcon = itemView.findViewById(R.id.active_value_completed);
        countdownTextView = itemView.findViewById(R.id.active_value_countdown);
    }
}
