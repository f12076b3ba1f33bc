/*
 * Caches the three text views of one game record row for reuse.
 */
package com.nornelia.stepformoney.task.gamelist.adapter;

import android.widget.TextView;

class GameRecordViewHolder {
    TextView gameNameText;
    TextView dateText;
    TextView coinText;
}
