/*
 * Caches a ranking row's rank, name, coin, money and avatar views for recycled rows.
 */
package com.nornelia.stepformoney.task.gamelist.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class RankingViewHolder {
    TextView rankText;
    TextView nameText;
    TextView coinText;
    TextView moneyText;
    ImageView iconImage;
}
