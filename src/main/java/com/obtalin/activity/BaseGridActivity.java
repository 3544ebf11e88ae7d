/*
 * Grid screen for one song list chosen by the "cmd" intent extra. onInitContent finishes early
 * with a tip when cmd is empty; otherwise it picks header images and a songListType for four known
 * commands and builds a BaseSongListController over the root view. The time of the last refresh is
 * read from preferences under cmd + "_time", shown, and overwritten after each refresh that
 * returns data. EventBus events refresh the list or its play state until onPreDestroy tears down
 * the controller and unregisters.
 */
package com.obtalin.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtalin.Configure;
import com.obtalin.R;
import com.obtalin.component.ultraptr.mvc.IDataAdapter;
import com.obtalin.component.ultraptr.mvc.MVCHelper;
import com.obtalin.component.ultraptr.mvc.OnRefreshStateChangeListener;
import com.obtalin.controller.BaseSongListController;
import com.obtalin.event.EventData;
import com.obtalin.manager.ActivityManager;
import com.obtalin.model.EventListItem;
import com.obtalin.model.SongSummary;
import com.obtalin.util.EventNotify;
import com.obtalin.util.TipHelper;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BaseGridActivity extends BaseActivity{
    public String cmd;
    /**
     * Stays 10 when cmd is none of the four commands checked in onInitContent.
     */
    public int songListType=10;
    public BaseSongListController listController;

    public TextView refreshTimeView;
    public Configure configure;
    public SimpleDateFormat timeFormat;
    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        this.setContentView(R.layout.act_grid);
        cmd=this.getIntent().getStringExtra("cmd");
        configure=Configure.getInstance();
        String fmt=this.getString(R.string.refresh_time_format);
        timeFormat = new SimpleDateFormat(fmt);
        // An empty cmd shows a tip and finishes before the controller is built or EventBus is
        // registered.
        if(TextUtils.isEmpty(cmd)){
            TipHelper.showTip(R.string.data_is_empty,Toast.LENGTH_SHORT);
            this.finish();
            return;
        }
        View actionBar = this.findViewById(R.id.action_bar);

        ImageView icon=findViewById(R.id.text_img_iv);

        // Unknown commands keep the layout's default header background and icon.
        if("song._recommend".equals(cmd)){
            actionBar.setBackgroundResource(R.drawable.home_hot_song_head);
            icon.setImageResource(R.drawable.home_hot_song_head_text);
        }else if("song._newSongOfNewPerson".equals(cmd)){
            actionBar.setBackgroundResource(R.drawable.home_new_star_head);
            icon.setImageResource(R.drawable.home_new_star_head_text);
        }else if("song._mv".equals(cmd)){
            actionBar.setBackgroundResource(R.drawable.home_mv_head);
            icon.setImageResource(R.drawable.home_mv_head_text);
        }else if("song._newSong".equals(cmd)){
            actionBar.setBackgroundResource(R.drawable.home_new_song_head);
            icon.setImageResource(R.drawable.home_new_song_head_text);
        }

        // For example, "song._mv" gives type 2 and "song._newSong" gives type 5; the type is
        // passed to the controller below.
        if("song._recommend".equals(cmd)){
            songListType=3;
        }else if("song._newSongOfNewPerson".equals(cmd)){
            songListType=4;
        }else if("song._mv".equals(cmd)){
            songListType=2;
        }else if("song._newSong".equals(cmd)){
            songListType=5;
        }
        listController= new BaseSongListController();
        listController.baseUrl="https://api.vendor.example?param=";
        listController.activity=this;
        listController.cmd=cmd;
        listController.songListType=songListType;
        listController.setup(findViewById(R.id.root),0,true);
        refreshTimeView=findViewById(R.id.tv_refresh_time);
        long updateTime = configure.preferences.getLong(cmd + "_time", 0L);
        // A stored value of 0 means no refresh was ever recorded, and the label is made invisible,
        // so it still keeps its space.
        if(updateTime>0){
            refreshTimeView.setText(this.getString(R.string.refresh_at, timeFormat.format(new Date(updateTime))));
        }else{
            refreshTimeView.setVisibility(View.INVISIBLE);
        }
        listController.mvcHelper.stateHandler.stateChangeListener = new OnRefreshStateChangeListener() {
            @Override
            public final void onEndRefresh(IDataAdapter dataProvider, Object obj) {
                // The time is only recorded when the refresh returns data; for cmd "song._mv" it
                // is stored under "song._mv_time" and the label is made visible if it was hidden.
                if(null!=refreshTimeView && null!=obj) {
                    if (refreshTimeView.getVisibility() != View.VISIBLE) {
                        refreshTimeView.setVisibility(View.VISIBLE);
                    }
                    long currentTimeMillis = System.currentTimeMillis();
                    SharedPreferences.Editor editor = configure.preferences;
                    editor.putLong(cmd + "_time", currentTimeMillis);
                    editor.apply();
                    refreshTimeView.setText(getString(R.string.refresh_at, timeFormat.format(new Date(currentTimeMillis))));
                }
            }

            @Override
            public final void onStartRefresh(IDataAdapter dataProvider) {}
        };
        // Tapping the header triggers a manual refresh.
        actionBar.setOnClickListener(v->{
            if(null!=listController){
                listController.refresh();
            }
        });
        // Registered last, once listController exists, because the event handlers below use it.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onPreDestroy() {
        // Destroys the MVC helper and clears the controller's activity reference before dropping
        // the controller, then stops event delivery.
        if(null!=listController) {
            MVCHelper<List<SongSummary>> mvcHelper = listController.mvcHelper;
            if(null!=mvcHelper) {
                mvcHelper.destroy();
            }
            listController.activity=null;
            listController=null;
        }
        EventBus.getDefault().unregister(this);
    }
    @SuppressWarnings("unused")
    public void onEventMainThread(EventData event){
        int type=event.type;
        Object data=event.data;
        switch (type) {
            case 2037:
                if(null!=data){
                    // Event 2037 refreshes only when its data equals this screen's cmd.
                    if(null!=cmd && cmd.equals(data) && null!=listController){
                        listController.refresh();
                    }
                }
                break;
            case 2068:
            case 2070:
            case 2072:
            case 2074:
                listController.refreshPlayState();
                break;
            case 2067:
            case 2069:
            case 2071:
            case 2073:{
                if(null!=data){
                    // The adapter flag is updated in both branches, but EventNotify is only called
                    // when this screen is not the top activity.
                    EventListItem eventListItem=(EventListItem)data;
                    boolean showPreviousPlay = eventListItem.showPreviousPlay;
                    if(ActivityManager.getInstance().getTopActivity()!=listController.activity){
                        listController.adapter.showPreviousPlay = showPreviousPlay;
                        EventNotify.notifyShowPreviousPlay(listController.songListType, showPreviousPlay);
                    }else{
                        listController.adapter.showPreviousPlay = showPreviousPlay;
                    }
                }
                break;
            }
            default:
                break;
        }
    }
}
