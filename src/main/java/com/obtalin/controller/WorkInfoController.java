/*
 * Binds a work's page to SongDataMgr2 replies. bindSong shows the SongSummary it is given and
 * requests the work's details, favourite status and gift data, and onResponse routes each reply by
 * its cmd to the views and fields. A reply is applied only while the controller is not destroyed
 * and when its id, songId or song parameter matches the current work. A stop of this work in the
 * player, and a sent comment, both run refreshRunnable, which fetches song._getSong and with it
 * the comments and photos. Errors are always logged, and the three background loads show no tip.
 */
package com.obtalin.controller;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.http.Response;
import com.http.volley.DataFilter;
import com.http.volley.ResponseError;
import com.obtalin.R;
import com.obtalin.activity.GiftGivingListActivity;
import com.obtalin.activity.WorkActivity;
import com.obtalin.adapter.BaseRecyclerAdapter;
import com.obtalin.dialog.AlertDialog;
import com.obtalin.event.ShowEvent;
import com.obtalin.manager.SongDataMgr2;
import com.obtalin.manager.UserInfoManager;
import com.obtalin.model.CommentInfo;
import com.obtalin.model.SongSummary;
import com.obtalin.model.gson.GiftPeopleDataInfo;
import com.obtalin.model.gson.GiftPeopleInfo;
import com.obtalin.util.RedWalletView;
import com.obtalin.util.StrCacheManager;
import com.obtalin.util.TipHelper;
import com.utils.GsonTools;
import com.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The work page's details: singer, play count, description, comments, gifts, the singer's
 * photos, favourite, judging, red packet and report, kept up to date from the server.
 */
public class WorkInfoController implements SongDataMgr2.OnLoadDataListener, MediaController.Listener {
    public WorkActivity activity;
    public SongSummary song;
    public final PlayMusicController musicController;
    public final SongDataMgr2 songDataMgr = SongDataMgr2.getInstance();
    public final PhotoSwitcher photoSwitcher;
    public final SimpleInputController inputController;
    public final RedWalletView redWalletView;
    public final TextView mTextViewForum;
    public final TextView playCountView;
    public final TextView singerView;
    public final TextView giftView;
    public final BaseRecyclerAdapter commentAdapter;
    public GiftPeopleDataInfo giftPeopleData;
    public AlertDialog reportDialog;
    public boolean favorite;
    public boolean checkingJudge;
    public boolean destroyed;
    /** 0 unknown, 1 a judge, 2 not a judge. */
    public int judgeStatus;
    public int judgeCommentCount;
    /**
     * The time written to the red-wallet cache key when a packet is opened.
     */
    public long redWalletTime;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * song is read when this runs, so after bindSong or a song._getSong reply it fetches the
     * current work.
     */
    public final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            songDataMgr.request(null, "song._getSong", "cmd", "song._getSong", "id", String.valueOf(song.songId));
        }
    };

    public WorkInfoController(WorkActivity activity, SongSummary song, PlayMusicController musicController) {
        this.activity = activity;
        this.musicController = musicController;
        mTextViewForum = activity.findViewById(R.id.work_desc_tv);
        playCountView = activity.findViewById(R.id.work_play_count_tv);
        singerView = activity.findViewById(R.id.work_singer_tv);
        giftView = activity.findViewById(R.id.work_gift_tv);
        // the givers' list, from the first page shown here
        giftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // this.song is read at click time, so it follows bindSong. The gift data already
                // loaded is passed along, or null before it arrives.
                v.getContext().startActivity(new Intent(v.getContext(), GiftGivingListActivity.class)
                        .putExtra("songId", WorkInfoController.this.song.songId).putExtra("data_count", 20)
                        .putExtra("data", giftPeopleData == null ? null : giftPeopleData.data));
            }
        });
        redWalletView = activity.findViewById(R.id.red_wallet_view);
        photoSwitcher = new PhotoSwitcher((ImageView) activity.findViewById(R.id.work_photo_iv));
        inputController = new SimpleInputController(this, activity.findViewById(R.id.work_comment_box));
        RecyclerView comments = activity.findViewById(R.id.work_comment_list);
        comments.setLayoutManager(new LinearLayoutManager(activity));
        commentAdapter = new BaseRecyclerAdapter(activity) {
            @Override
            public int getItemLayout(int viewType) {
                return R.layout.item_work_comment;
            }

            @Override
            public void bindItem(Holder holder, Object data, int position, int viewType) {
                CommentInfo comment = (CommentInfo) data;
                ((TextView) holder.getView(R.id.comment_nick)).setText(comment.nick);
                ((TextView) holder.getView(R.id.comment_content)).setText(comment.content);
            }
        };
        comments.setAdapter(commentAdapter);
        // The filter names the same ten commands that onResponse switches on.
        songDataMgr.addListener(this, new DataFilter("song._getSong").add("collect.status").add("collect.add")
                .add("collect.del").add("comment._checkComment").add("comment.addComment").add("judge._checkJudgeUser")
                .add("redpacket.openRedpacket").add("tool._getSongGainData").add("song.reportSong"));
        // Player state changes arrive in onStateChanged.
        musicController.addListener(this);
        bindSong(activity, song);
    }

    /** Shows the work and asks the server for its details, favourite state and gifts. */
    public final void bindSong(WorkActivity activity, SongSummary song) {
        this.activity = activity;
        this.song = song;
        // The fields already in the summary are shown first, before the server's fuller copy
        // replaces them.
        show();
        String id = String.valueOf(song.songId);
        // Run directly rather than posted, so the details request goes out at once.
        refreshRunnable.run();
        songDataMgr.request(null, "collect.status", "cmd", "collect.status", "id", id);
        songDataMgr.request(null, "tool._getSongGainData", "cmd", "tool._getSongGainData", "songId", id);
    }

    public final void show() {
        singerView.setText(song.userName);
        mTextViewForum.setText(song.description);
        playCountView.setText(activity.getString(R.string.play_count, song.playCount));
        redWalletView.setVisibility(song.redWallet ? View.VISIBLE : View.GONE);
    }

    public final String getRedWalletKey() {
        // The key is made from the work and the logged-in user. For example, work 42 and user 7
        // give red_wallet_42_7, so each user's opening is stored separately.
        return "red_wallet_" + song.songId + "_" + UserInfoManager.getInstance().uid;
    }

    /** A judge comments through the input below the work; others are told they are not judges. */
    public final void showJudge(boolean isJudge) {
        if (isJudge) {
            inputController.judging = true;
            inputController.editText.setHint(R.string.judge_comment_hint);
            inputController.editText.requestFocus();
        } else {
            TipHelper.showTip(R.string.not_judge, 0);
        }
    }

    /** Shows the gifts of the tool._getSongGainData reply (or of the same data updated here). */
    public final void onDataLoaded(String cmd, String json, boolean local) {
        // json is the whole reply. The gift totals and givers come from its data field, and a null
        // data field shows a total of 0.
        giftPeopleData = GsonTools.gson.fromJson(json, GiftPeopleDataInfo.class);
        GiftPeopleDataInfo.GiftPeopleDataInfo_ data = giftPeopleData.data;
        StringBuilder text = new StringBuilder(activity.getString(R.string.gift_total, data == null ? 0 : data.total));
        // At most three givers are listed. For example, givers A, B, C and D costing 10, 5, 3 and
        // 1 give the total text followed by "  A 10, B 5, C 3".
        for (int i = 0; data != null && data.list != null && i < Math.min(3, data.list.size()); i++) {
            GiftPeopleInfo giver = data.list.get(i);
            text.append(i == 0 ? "  " : ", ").append(giver.name).append(" ").append(giver.cost);
        }
        giftView.setText(text);
    }

    @Override
    public final void onStateChanged(PlaybackStateCompat state) {
        // When the work has been heard to its end, its details (comments, count) are fetched again.
        if (state.getState() == PlaybackStateCompat.STATE_STOPPED && musicController.mPlayer.isCurrent(song.songId)) {
            // The refresh is posted to the main looper's handler, so the request is made from the
            // main thread.
            mainHandler.post(refreshRunnable);
        }
    }

    @Override
    public final void onResponse(Object result, String requestId) {
        HashMap<String, String> params = SongDataMgr2.parseParams(requestId);
        String cmd = params.get("cmd");
        // The work's id comes from whichever of id, songId or song the request carried. Commands
        // that carry none of them leave id null and are not filtered by work.
        String id = params.containsKey("id") ? params.get("id") : params.containsKey("songId") ? params.get("songId") : params.get("song");
        // Replies for a previous work are dropped. For example, a reply for work 5 that arrives
        // after bindSong moved to work 6 is ignored.
        if (destroyed || (id != null && !id.equals(String.valueOf(song.songId)))) {
            return;
        }
        JSONObject data = new Response((JSONObject) result).data;
        switch (cmd) {
            case "song._getSong":
                // The server's copy replaces song, so later id checks, refreshes and the
                // red-wallet key use it.
                song = GsonTools.gson.fromJson(data.toString(), SongSummary.class);
                show();
                // A missing array becomes the string "null", which Gson parses to null, so the
                // adapter gets an empty list.
                List<CommentInfo> comments = GsonTools.gson.fromJson(String.valueOf(data.optJSONArray("comments")),
                        new TypeToken<List<CommentInfo>>() { }.getType());
                commentAdapter.setData(comments == null ? new ArrayList<CommentInfo>() : comments);
                List<String> photos = GsonTools.gson.fromJson(String.valueOf(data.optJSONArray("photos")),
                        new TypeToken<List<String>>() { }.getType());
                ArrayList<String> all = new ArrayList<>();
                // The cover always comes first in the switcher, followed by the work's photos if
                // any arrived.
                all.add(song.coverUrl);
                if (photos != null) {
                    all.addAll(photos);
                }
                photoSwitcher.setPhotos(all);
                break;
            case "collect.status":
                favorite = data.optBoolean("collected");
                break;
            case "collect.add":
                favorite = true;
                TipHelper.showTip(R.string.favorite_added, 0);
                break;
            case "collect.del":
                favorite = false;
                TipHelper.showTip(R.string.favorite_removed, 0);
                break;
            case "comment._checkComment":
                TipHelper.showTip(data.optString("content"), 1);
                break;
            case "comment.addComment":
                // Only a comment whose request carried a judge parameter posts the 2080 event.
                if (params.containsKey("judge")) {
                    EventBus.getDefault().post(new ShowEvent(2080, null));
                }
                inputController.clear();
                // The input is cleared, and the work is fetched again 300 ms later, which reloads
                // the comment list.
                mainHandler.postDelayed(refreshRunnable, 300);
                break;
            case "judge._checkJudgeUser":
                // The count is stored on every reply. The 2078 event, carrying 1 or 0 for the
                // judge flag, is posted only while checkingJudge is set, and clearing the flag
                // means one check posts one event.
                judgeCommentCount = data.optInt("count");
                if (checkingJudge) {
                    checkingJudge = false;
                    EventBus.getDefault().post(new ShowEvent(2078, data.optBoolean("judge") ? 1 : 0));
                }
                break;
            case "redpacket.openRedpacket":
                song.redWalletCount = data.optInt("left");
                // Status 2 and the open icon mark the packet as taken. Storing redWalletTime under
                // the key records the opening for this user and work.
                redWalletView.status = 2;
                redWalletView.icon.setImageResource(R.drawable.icon_get_red_wallet_open);
                redWalletView.text.setText(activity.getString(R.string.red_wallet_got, data.optInt("coin")));
                StrCacheManager.getInstance(activity).put(getRedWalletKey(), String.valueOf(redWalletTime));
                break;
            case "tool._getSongGainData":
                // The full reply text is passed on, and onDataLoaded parses it as
                // GiftPeopleDataInfo.
                onDataLoaded(cmd, result.toString(), false);
                break;
            case "song.reportSong":
                TipHelper.showTip(R.string.report_success, 0);
                break;
        }
    }

    @Override
    public final void onRequestError(String requestId, ResponseError error) {
        HashMap<String, String> params = SongDataMgr2.parseParams(requestId);
        String cmd = params.get("cmd");
        LogUtils.warn("WorkInfoController", "%s failed: %d %s", cmd, error.code, error.message);
        // Failures of the three background loads stay silent after logging, and so does every
        // failure once the controller is destroyed.
        if (destroyed || "song._getSong".equals(cmd) || "collect.status".equals(cmd) || "tool._getSongGainData".equals(cmd)) {
            return;
        }
        if ("redpacket.openRedpacket".equals(cmd)) {
            // A failed opening sets status 3 and shows the reason on the packet itself, then falls
            // through to the tip below as well.
            redWalletView.status = 3;
            redWalletView.icon.setImageResource(R.drawable.icon_get_red_wallet_normal);
            redWalletView.text.setText(error.message);
        } else if ("comment._checkComment".equals(cmd)) {
            TipHelper.showTip(R.string.comment_is_deleted, 0);
            // The return keeps the generic error tip from showing on top of the deleted-comment
            // tip.
            return;
        }
        TipHelper.showTip(error.message, 0);
    }
}
