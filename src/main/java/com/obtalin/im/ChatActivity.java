package com.obtalin.im;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.http.volley.DataFilter;
import com.http.volley.ResponseError;
import com.obtalin.R;
import com.obtalin.activity.BaseActivity;
import com.obtalin.event.IMEvent;
import com.obtalin.im.model.ChatInfo;
import com.obtalin.im.utils.ChatMsgHelper;
import com.obtalin.manager.SongDataMgr2;
import com.obtalin.util.StatusCodeUtils;
import com.obtalin.util.TipHelper;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A chat with the user "uid": the messages between us (im.getMsgList, oldest first; mine on
 * the right: texts, shared links and chorus invitations) and a box to send one. Each message
 * sent to the user reloads the list.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, SongDataMgr2.OnLoadDataListener {
    public int uid;
    public EditText inputEdit;
    public LinearLayout messagesLayout;

    @Override
    public void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat);
        uid = getIntent().getIntExtra("uid", 0);
        inputEdit = findViewById(R.id.chat_input);
        messagesLayout = findViewById(R.id.chat_messages);
        findViewById(R.id.chat_send).setOnClickListener(this);
        SongDataMgr2.getInstance().addListener(this, new DataFilter("im.getMsgList"));
        EventBus.getDefault().register(this);
        loadMessages();
    }

    @Override
    public void onPreDestroy() {
        SongDataMgr2.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
    }

    public final void loadMessages() {
        SongDataMgr2.getInstance().request(null, "im.getMsgList", "cmd", "im.getMsgList", "toUid", String.valueOf(uid));
    }

    /** Sends the typed text; an empty message shows a tip and is not sent. */
    @Override
    public void onClick(View v) {
        String text = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            TipHelper.showTip(R.string.content_empty, 0);
            return;
        }
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.uid = uid;
        chatInfo.content = text;
        ChatMsgHelper.instance.sendMessage(chatInfo, true);
        inputEdit.setText("");
    }

    /** A message the server took for this user. */
    public void onEventMainThread(IMEvent.IMMessageChanged event) {
        if (event.chatInfo.uid == uid) {
            loadMessages();
        }
    }

    /** Shows the messages of this chat's reply, scrolled to the newest. */
    @Override
    public void onResponse(Object result, String requestId) {
        if (!String.valueOf(uid).equals(SongDataMgr2.parseParams(requestId).get("toUid"))) {
            return;
        }
        JSONObject data = ((JSONObject) result).optJSONObject("data");
        JSONArray list = data == null ? null : data.optJSONArray("list");
        messagesLayout.removeAllViews();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject message = list.optJSONObject(i);
            String text = text(message);
            if (text != null) {
                TextView view = new TextView(this);
                view.setText(text);
                view.setTextColor(getResources().getColor(R.color.text_dark));
                view.setGravity(message.optInt("from") == uid ? Gravity.START : Gravity.END);
                messagesLayout.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
        }
        final ScrollView scroll = findViewById(R.id.chat_scroll);
        scroll.post(() -> scroll.fullScroll(View.FOCUS_DOWN));
    }

    /** What a message shows: its text (type 0), a shared link's text and address (7), an invited chorus's song (11). */
    public final String text(JSONObject message) {
        int type = message.optInt("type");
        if (type == 0) {
            return message.optString("content");
        }
        JSONObject content = new JSONObject();
        try {
            content = new JSONObject(message.optString("content"));
        } catch (JSONException ignore) {
        }
        if (type == 7) {
            return content.optString("shareContent") + "\n" + content.optString("shareUrl");
        }
        return type == 11 ? getString(R.string.chat_chorus_invite, content.optString("songName")) : null;
    }

    @Override
    public void onRequestError(String requestId, ResponseError error) {
        StatusCodeUtils.showError(error);
    }
}
