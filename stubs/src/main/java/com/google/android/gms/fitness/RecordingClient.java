// Stand-in for Google Fit: background recording subscriptions (always granted).
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.tasks.Task;

public class RecordingClient {
    public Task<Void> subscribe(DataType type) {
        return Task.forResult(null);
    }
}
