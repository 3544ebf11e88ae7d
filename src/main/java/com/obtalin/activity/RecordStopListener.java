/*
 * Recorder stop callback for the sing screen. It acts only when the stopping recorder is the
 * activity's current one, and it marks recording as stopped before letting the activity handle the
 * stop.
 */
package com.obtalin.activity;

import com.obtalin.audio.IAudioRecorder;
import com.utils.LogUtils;

public final class RecordStopListener implements IAudioRecorder.OnRecordStopListener {
    public final SingSongActivity activity;

    public RecordStopListener(SingSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRecordStop(IAudioRecorder track) {
        if (track == activity.recorder) {
            activity.recordStopped = true;
            LogUtils.info("SingSongActivity", "onRecordStop");
            activity.handleRecordStop();
        }
    }
}
