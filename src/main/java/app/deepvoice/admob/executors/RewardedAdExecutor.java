/*
 * Runs a rewarded-ad action. execute loads a rewarded ad for the unit id in the action's extra and
 * shows it on the top activity. When the user earns the reward, it posts the reward's payload on
 * the EventBus. States go out through one BehaviorProcessor that starts at IDLE, moves to
 * BUFFERING while loading and to RUNNING once the ad is loaded, and returns to IDLE on dismissal,
 * failure or reward. createFlowable returns that same processor whatever the action, and destroy
 * completes it.
 */
package app.deepvoice.admob.executors;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.deepvoice.admob.beans.ActionEvents;
import app.deepvoice.admob.beans.ActionInfo;
import app.deepvoice.admob.beans.AdmobEvents;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.obtalin.R;
import com.obtalin.manager.ActivityManager;
import com.obtalin.util.TipHelper;
import com.utils.LogUtils;

import de.greenrobot.event.EventBus;

import io.reactivex.Flowable;
import io.reactivex.processors.BehaviorProcessor;

/**
 * Action type 1: watch a rewarded ad (from the unit in the action's extra "unitId") to earn the
 * action's reward; the reward's payload (extra "payload", "rewardText") is posted as
 * AdmobUserEarnedReward.
 */
public class RewardedAdExecutor implements IActionExecutor {
    /**
     * Matched against ActionInfo.type, and ActionExecutorManager registers this executor under it.
     */
    public static final int TYPE = 1;

    /**
     * A BehaviorProcessor replays its latest value to each new subscriber, so a screen that
     * subscribes after a load began still sees BUFFERING.
     */
    final BehaviorProcessor<ActionEvents.ActionStatus> statuses =
            BehaviorProcessor.createDefault(new ActionEvents.ActionStatus(ActionEvents.State.IDLE, 0));

    @Override
    public void execute(final ActionInfo info) {
        final Activity activity = ActivityManager.getInstance().getTopActivity();
        // A missing extra gives an empty unit id here instead of a NullPointerException.
        String unitId = info.extra == null ? "" : info.extra.optString("unitId");
        // BUFFERING is sent before the load starts, so subscribers can show loading at once. Every
        // callback path below later returns the state to IDLE.
        statuses.onNext(new ActionEvents.ActionStatus(ActionEvents.State.BUFFERING, 0));
        RewardedAd.load(activity, unitId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                // RUNNING is sent as soon as the ad has loaded, before it is shown.
                statuses.onNext(new ActionEvents.ActionStatus(ActionEvents.State.RUNNING, 0));
                // Both dismissal and a failure to show reset the state to IDLE, so the action can
                // be started again.
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        statuses.onNext(new ActionEvents.ActionStatus(ActionEvents.State.IDLE, 0));
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        statuses.onNext(new ActionEvents.ActionStatus(ActionEvents.State.IDLE, 0));
                    }
                });
                ad.show(activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem item) {
                        AdmobEvents.AdmobUserEarnedReward event = new AdmobEvents.AdmobUserEarnedReward();
                        event.payloadInfo = new AdmobEvents.AdPayloadInfo();
                        event.payloadInfo.payload = info.extra.optString("payload");
                        event.payloadInfo.rewardText = info.extra.optString("rewardText");
                        EventBus.getDefault().post(event);
                        // IDLE is sent at the reward as well, so subscribers may see IDLE twice:
                        // once here and again on dismissal.
                        statuses.onNext(new ActionEvents.ActionStatus(ActionEvents.State.IDLE, 0));
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError error) {
                LogUtils.warn("RewardedAdExecutor", "no ad: %d %s", error.getCode(), error.getMessage());
                statuses.onNext(new ActionEvents.ActionStatus(ActionEvents.State.IDLE, 0));
                // A load failure resets the state to IDLE and tells the user that no ad is
                // available.
                TipHelper.showTip(R.string.ad_not_available, 0);
            }
        });
    }

    @Override
    public Flowable<ActionEvents.ActionStatus> createFlowable(ActionInfo info) {
        return statuses;
    }

    @Override
    public void destroy() {
        // A completed processor ignores later onNext calls and gives new subscribers only the
        // completion, so this instance reports no further states.
        statuses.onComplete();
    }
}
