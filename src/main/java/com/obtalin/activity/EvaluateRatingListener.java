/*
 * Submits a song rating when the rating bar's value changes.
 */
package com.obtalin.activity;

import com.obtalin.component.RatingBar;
import com.obtalin.manager.SongDataMgr;
import com.obtalin.model.EvaluateInfo;

public final class EvaluateRatingListener implements RatingBar.OnRatingChangeListener {

    public final EvaluateSongActivity activity;

    public EvaluateRatingListener(EvaluateSongActivity activity) {this.activity = activity;}

    @Override
    public final void onRatingChanged(int rating) {
        EvaluateSongActivity host = activity;
        // The bar is made unclickable and waitingScore is set before submitting. The rating is
        // sent with the current evaluation's detail id, and it is skipped when there is no current
        // evaluation.
        host.ratingBar.setClickable(false);
        EvaluateInfo evaluateInfo = host.getCurrentEvaluateInfo();
        host.waitingScore = true;
        if (evaluateInfo != null) {
            SongDataMgr.getInstance().submitRating(host.songType, rating, evaluateInfo.detail.id);
        }
    }
}
