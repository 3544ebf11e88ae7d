/*
 * Receives the red-packet action for the song commit screen and builds its card. On success it
 * stores the action on the activity and posts any ad unit id found in the action's extra data. It
 * then fills the card's title, tips and button, and wires the button to
 * SongCommitActionClickListener through the view's tag. If an executor exists for the action's
 * type, its Flowable is subscribed so that each result reaches the activity on the main thread.
 * Errors are only logged.
 */
package com.obtalin.activity;

import android.text.TextUtils;
import android.widget.TextView;

import app.deepvoice.admob.ActionExecutorManager;
import app.deepvoice.admob.beans.ActionEvents;
import app.deepvoice.admob.beans.ActionInfo;
import app.deepvoice.admob.executors.IActionExecutor;

import com.obtalin.R;
import com.utils.LogUtils;

import de.greenrobot.event.EventBus;

import io.reactivex.Flowable;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.flowable.FlowableInternalHelper;
import io.reactivex.internal.operators.flowable.FlowableObserveOn;
import io.reactivex.internal.operators.flowable.FlowableOnBackpressureLatest;
import io.reactivex.internal.subscribers.LambdaSubscriber;

public final class SongCommitRedPacketObserver implements SingleObserver {

    public final SongCommitActivity activity;

    public SongCommitRedPacketObserver(SongCommitActivity activity) {this.activity = activity;}

    @Override
    public final void onError(Throwable e) {
        LogUtils.error("SongCommitActivity", e, "song_redpacket getPositionAd error");
    }

    @Override
    public final void onSubscribe(Disposable d) {
        // The subscription is handed to the activity's addDisposable.
        activity.addDisposable(d);
    }

    @Override
    public final void onSuccess(Object t) {
        ActionInfo actionInfo = (ActionInfo)t;
        SongCommitActivity host;
        host = activity;
        host.actionInfo = actionInfo;
        // unitId comes from the optional extra JSON, and an extra without a unitId posts no update
        // event.
        String unitId = (actionInfo.extra != null) ?
                        actionInfo.extra.optString("unitId") : null;
        if (!TextUtils.isEmpty(unitId)) {
            ActionEvents.AdmobUnitIdUpdate update = new ActionEvents.AdmobUnitIdUpdate();
            update.unitId = unitId;
            EventBus.getDefault().post(update);
        }
        if (host.actionInfo == null) {
            // 8 is View.GONE and 0 is View.VISIBLE.
            host.redPacketLayout.setVisibility(8);
        } else {
            host.redPacketLayout.setVisibility(0);
            ((TextView)host.findViewById(R.id.tv_ad_repacket_title))
                .setText(host.actionInfo.title);
            host.redPacketDetailView.setEnabled(host.actionInfo.enabled);
            host.redPacketDetailView.setText(host.actionInfo.buttonText);
            // The tag lets SongCommitActionClickListener read this action when the button is
            // clicked.
            host.redPacketDetailView.setTag(host.actionInfo);
            host.redPacketDetailView.setOnClickListener(
                new SongCommitActionClickListener(host)
            );
            TextView view = (TextView)host.findViewById(R.id.tv_ad_repacket_tips);
            if (view != null) {
                view.setText(host.actionInfo.tips);
            }
            // The extra title text and extra tips text go through applyStrongText, each into its
            // own TextView.
            SongCommitActivity.applyStrongText(
                (TextView)host.findViewById(R.id.tv_ad_repacket_title_extra),
                host.actionInfo.titleExtra
            );
            SongCommitActivity.applyStrongText(
                (TextView)host.findViewById(R.id.tv_ad_repacket_tips_extra),
                host.actionInfo.tipsExtra
            );
            ActionExecutorManager executors = host.actionExecutors;
            ActionInfo info = host.actionInfo;
            // flowable stays null when no executor is registered for the type, and then nothing is
            // subscribed.
            Flowable flowable = null;
            if (info != null) {
                IActionExecutor executor = executors.executors.get(info.type);
                if (executor != null) {
                    flowable = executor.createFlowable(info);
                }
            }
            if (flowable != null) {
                // deliver the executor's latest result to the activity on the main thread
                FlowableOnBackpressureLatest latest = new FlowableOnBackpressureLatest(flowable);
                // onBackpressureLatest keeps only the newest item when the main thread falls
                // behind. observeOn uses Flowable's default buffer size, which has to be positive.
                int bufferSize = Flowable.bufferSize();
                ObjectHelper.verifyPositive(bufferSize, "bufferSize");
                Flowable observed = new FlowableObserveOn(
                    latest,
                    AndroidSchedulers.mainThread(),
                    false,
                    bufferSize
                );
                FlowableInternalHelper.RequestMax requestMax = FlowableInternalHelper.RequestMax.INSTANCE;
                ObjectHelper.requireNonNull(requestMax, "onSubscribe is null");
                // The activity itself is the onNext consumer. Errors go to RxJava's missing-error
                // handler, nothing runs on completion, and RequestMax requests an unbounded number
                // of items on subscribe.
                LambdaSubscriber subscriber = new LambdaSubscriber(
                    host,
                    Functions.ON_ERROR_MISSING,
                    Functions.EMPTY_ACTION,
                    requestMax
                );
                observed.subscribe(subscriber);
                // LambdaSubscriber is also a Disposable, so this stored reference can end the
                // stream.
                host.pendingSubscription = subscriber;
            }
        }
    }
}
