package com.obtalin.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.obtalin.AppApplication;
import com.obtalin.activity.WebViewActivity;
import com.obtalin.activity.HappyAgentActivity;
import com.obtalin.activity.WorkActivity;
import com.obtalin.im.ChatActivity;
import com.obtalin.im.model.ChatInfo;
import com.obtalin.im.utils.ChatMsgHelper;
import com.obtalin.activity.SearchActivity;
import com.obtalin.activity.UserInfoActivity;
import com.obtalin.activity.ShopProductListActivity;
import com.obtalin.activity.HotSongActivity;
import com.obtalin.activity.LocalSongNewActivity;
import com.obtalin.manager.ActivityManager;
import com.obtalin.manager.DownloadMgr;
import com.obtalin.model.SingRecordData;
import com.obtalin.model.SongInfo;
import com.utils.FileUtils;

import data.SongRepository;

import java.io.File;

/**
 * Opens the app's screens.
 */
public class IntentHelper {
    /** Back to the main screen. */
    public static void startHome() {
        ActivityManager.getInstance().startMainActivity();
    }

    /** The shop's product list. */
    public static void openShop() {
        ActivityManager.startActivity(ShopProductListActivity.class);
    }

    /** The in-app web page with this title and URL. */
    public static void openWebPage(String title, String url) {
        ActivityManager.startActivity(webPage(title, url));
    }

    /** The in-app web page, from the top screen, whose result comes back under requestCode. */
    public static void startWebActivity(int requestCode, String title, String url) {
        ActivityManager.getInstance().getTopActivity().startActivityForResult(webPage(title, url), requestCode);
    }

    /** The search screen, on its singers tab; fromType tells where the search was opened from. */
    public static void startSingerSearch(int fromType) {
        ActivityManager.startActivity(new Intent(AppApplication.getAvalibleContext(), SearchActivity.class)
                .putExtra("key_from_type", fromType));
    }

    /** The page of the work with that id. */
    public static void openWork(long songId) {
        ActivityManager.startActivity(new Intent(AppApplication.getAvalibleContext(), WorkActivity.class).putExtra("songId", songId));
    }

    /** The singer market's page of that user: the singers signed and the agent. */
    public static void openHappyAgent(int uid) {
        ActivityManager.startActivity(new Intent(AppApplication.getAvalibleContext(), HappyAgentActivity.class).putExtra("USER_ID", uid));
    }

    /** A user's space. */
    public static void openUserSpace(int uid, String name) {
        Intent intent = new Intent(AppApplication.getAvalibleContext(), UserInfoActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("name", name);
        ActivityManager.startActivity(intent);
    }

    /** The system's settings page of this app. */
    public static void startExperienceSetting() {
        Context context = AppApplication.getAvalibleContext();
        ActivityManager.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null)));
    }

    public static Intent webPage(String title, String url) {
        Intent intent = new Intent(AppApplication.getAvalibleContext(), WebViewActivity.class);
        intent.putExtra("ACTION_WEBVIEW_TITLE", title);
        intent.putExtra("ACTION_WEBVIEW_URL", url);
        return intent;
    }


    /** The chat with the user (ChatActivity); the message, when there is one, is first sent to the user as text. */
    public static void openChat(int uid, String message) {
        if (!Util.isEmpty(message)) {
            ChatInfo chatInfo = new ChatInfo();
            chatInfo.uid = uid;
            chatInfo.content = message;
            ChatMsgHelper.instance.sendMessage(chatInfo, true);
        }
        ActivityManager.startActivity(new Intent(AppApplication.getAvalibleContext(), ChatActivity.class).putExtra("uid", uid));
    }

    /**
     * The sing screen for a song whose files are downloaded: recordModel bits 1 MV, 2 chorus,
     * 4 fragment from startMs to endMs; partsFile holds the chorus parts the user marked.
     */
    public static void startSingSong(Intent intent, SongInfo song, int recordModel, boolean isCreateChorus,
                                     String partsFile, int startMs, int endMs) {
        DownloadMgr downloads = DownloadMgr.getInstance();
        SingRecordData data = new SingRecordData();
        data.musicID = song.songId;
        data.musicName = song.name;
        data.recordModel = recordModel;
        data.isCreateChorus = isCreateChorus;
        data.startTime = startMs;
        data.endTime = endMs;
        data.musicFilePath = downloads.getLocalFile(song.mediaUrl);
        data.musicLyricPath = downloads.getLyricPath(song.lyricUrl);
        data.originaPath = downloads.getLocalFile(song.originalUrl);
        if (partsFile != null) {
            data.lyricCutInfo = song.lyricCutInfo = FileUtils.readString(new File(partsFile));
        }
        SongRepository.getInstance().put(song);
        intent.putExtra("SingRecordData", data);
        intent.putExtra("SongInfo", song);
        ActivityManager.startActivity(intent);
    }

    /** My local recordings; fromKtv tells the recordings page it was opened from a KTV room. */
    public static void goToLocalSongs(boolean fromKtv) {
        Intent intent = new Intent(AppApplication.getAvalibleContext(), LocalSongNewActivity.class);
        intent.putExtra("isFromKtv", fromKtv);
        ActivityManager.startActivity(intent);
    }

    /** Opens the songs to sing. */
    public static void startSing() {
        ActivityManager.startActivity(new Intent(AppApplication.getAvalibleContext(), HotSongActivity.class));
    }
}
