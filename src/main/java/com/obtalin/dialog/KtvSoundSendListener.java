/*
 * Handles taps on sound-effect items in the dialog's list and sends the tapped effect as a chat
 * message. A send is allowed only when the current user's uid matches the presenter or target uid
 * in KtvDataManager; anyone else gets a tip. The message body holds a sender, a receiver and the
 * sound id. It goes out through KtvProtoController stamped with the current time, and then a
 * ShowEvent with the sound id as text is posted on EventBus.
 */
package com.obtalin.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.obtalin.R;
import com.obtalin.adapter.BaseRecyclerAdapter;
import com.obtalin.event.ShowEvent;
import com.obtalin.ktv.KtvDataManager;
import com.obtalin.ktv.KtvProtoController;
import com.obtalin.ktv.SimpleUserManager;
import com.obtalin.ktv.beans.KtvSoundEffect;
import com.obtalin.ktv.beans.SimpleUserInfo;
import com.obtalin.ktv.utils.KtvChatUtils;
import com.obtalin.manager.UserInfoManager;
import com.obtalin.model.UserInfo;
import com.obtalin.util.TipHelper;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public final class KtvSoundSendListener extends BaseRecyclerAdapter.SimpleRecyclerItemClickListener {
    public final KtvSoundsDialog dialog;

    public KtvSoundSendListener(KtvSoundsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(View view, int position) {
        // A null item, for example at a position the adapter cannot resolve, makes the tap do
        // nothing.
        KtvSoundEffect sound = (KtvSoundEffect) dialog.adapter.getItem(position);
        if (sound != null) {
            int soundId = sound.id;
            int uid = UserInfoManager.getInstance().uid;
            KtvDataManager manager = KtvDataManager.instance;
            // For example, with presenter 100 and target 200, users 100 and 200 may send, while
            // user 300 only sees the tip.
            if (uid != manager.presenterUid && uid != manager.targetUid) {
                TipHelper.showTip(R.string.ktv_sounds_tip_presenter_only, Toast.LENGTH_SHORT);
            } else {
                // 送音效
                UserInfo user = UserInfoManager.getInstance().getUserInfo();
                // Without local user info nothing is sent and no tip is shown.
                if (user != null) {
                    try {
                        JSONObject body = new JSONObject();
                        JSONObject senderObj = new JSONObject();
                        senderObj.put("uid", user.uid);
                        senderObj.put("name", user.nick);
                        KtvChatUtils.appendUserInfo(user.uid, senderObj);
                        body.put("sender", senderObj);
                        JSONObject receiverObj = new JSONObject();
                        int towardsUid = KtvDataManager.instance.targetUid;
                        SimpleUserInfo towardsUser;
                        // A target uid of zero or less makes the sender its own receiver, using
                        // the sender's uid and nick.
                        if (towardsUid <= 0) {
                            towardsUser = new SimpleUserInfo();
                            towardsUser.uid = user.uid;
                            towardsUser.name = user.nick;
                        } else {
                            towardsUser = SimpleUserManager.getInstance().getUser(towardsUid);
                            // On a cache miss the placeholder has only the uid, so its name is
                            // empty and the fallback below applies.
                            if (towardsUser == null) {
                                towardsUser = new SimpleUserInfo();
                                towardsUser.uid = towardsUid;
                            }
                        }
                        receiverObj.put("uid", towardsUser.uid);
                        // An empty name falls back to the uid as text, so uid 4521 with no name is
                        // sent as "4521".
                        receiverObj.put("name", TextUtils.isEmpty(towardsUser.name) ? String.valueOf(towardsUser.uid) : towardsUser.name);
                        KtvChatUtils.appendUserInfo(towardsUser.uid, receiverObj);
                        body.put("receiver", receiverObj);
                        body.put("soundID", soundId);
                        KtvProtoController.INSTANCE.sendMessage(26, System.currentTimeMillis(), body.toString());

                        // Posted only when building and sending the message threw nothing.
                        EventBus.getDefault().post(new ShowEvent(2115, String.valueOf(soundId)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
