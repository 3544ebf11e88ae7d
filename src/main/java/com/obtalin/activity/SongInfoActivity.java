/*
 * Shows one song's details, from a SongInfo passed in the launching intent or fetched by id
 * through the shared SongDataMgr2. When fetched, the result arrives in onResponse, which builds
 * the pages. Once a SongInfo exists, showSongFragments fills the ViewPager with one chorus page,
 * or with an area-rank page plus a chorus-recommendation page. It also puts the song in a
 * single-row list and binds a DwnToViewHelper to that list. The two radio buttons switch pages and
 * slide the border indicator; onPreDestroy releases the adapter and helper and unregisters the
 * listener.
 */
package com.obtalin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.http.volley.DataFilter;
import com.http.volley.ResponseError;
import com.http.volley.parser.MelodyInfoParser;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.animation.AnimatorProxy;
import com.obtalin.R;
import com.obtalin.adapter.TabSongListAdapter;
import com.obtalin.component.LinearLayoutManagerEx;
import com.obtalin.fragments.AreaRankFragment;
import com.obtalin.fragments.ChorusRankFragment;
import com.obtalin.fragments.ChorusRecomFragment;
import com.obtalin.manager.SongDataMgr2;
import com.obtalin.model.DownloadInfo;
import com.obtalin.model.SongInfo;
import com.obtalin.util.DwnToViewHelper;
import com.obtalin.util.TipHelper;
import com.utils.LogUtils;

public class SongInfoActivity extends BaseActivity implements RadioButton.OnCheckedChangeListener, SongDataMgr2.OnLoadDataListener {
    public View borderView;
    public TextView areaRadioText;
    public View noSongLayout;
    public ViewPager viewPager;
    public RecyclerView recyclerView;
    public TabSongListAdapter adapter;
    public ProgressBar loadingBar;
    public SongDataMgr2 dataMgr;
    public DwnToViewHelper dwnToViewHelper;
    public SongInfo songInfo;
    /**
     * Set from key_from_type when present, otherwise 1 or 0 from isFromKtv, and passed unchanged
     * to the TabSongListAdapter.
     */
    public int fromType;
    public int songId;
    /**
     * When true, the chorus layout is used even for a song whose isChorus is false, and its single
     * page is a ChorusRecomFragment.
     */
    public boolean fromChorusSearch;
    /**
     * Set before any chorus lookup is requested, here or in onResponse, so the lookup is made at
     * most once per activity instance.
     */
    private boolean chorusRequested;

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_song_info);
        Intent intent = getIntent();
        dataMgr = SongDataMgr2.getInstance();
        if (intent != null) {
            // key_from_type takes precedence; without it, isFromKtv true maps to 1 and false or
            // missing maps to 0.
            if (intent.hasExtra("key_from_type")) {
                fromType = intent.getIntExtra("key_from_type", 0);
            } else {
                fromType = intent.getBooleanExtra("isFromKtv", false) ? 1 : 0;
            }
        }
        LogUtils.debug("SongInfoActivity", "D--------->" + fromType);
        songInfo = intent.getParcelableExtra("songInfo");
        fromChorusSearch = intent.getBooleanExtra("isFromChorusSearch", false);
        // Without a SongInfo extra, a positive songId is required; a missing id defaults to -1, so
        // it and zero or negative ids close the activity before any view is looked up.
        if (songInfo == null) {
            songId = intent.getIntExtra("songId", -1);
            if ((songId) <= 0) {
                finish();
                return;
            }
            boolean chorusType = intent.getBooleanExtra("isChorus",false);
            // The listener is added with a DataFilter named after the same command before the
            // request is sent, so the parsed SongInfo reaches onResponse.
            if(chorusType){
                chorusRequested = true;
                dataMgr.addListener(SongInfoActivity.this, new DataFilter("song._getChorusMelody"));
                dataMgr.request(new MelodyInfoParser(), "song._getChorusMelody", "cmd","song._getChorusMelody",
                        "id", String.valueOf(songId), "check", "1");
            }else {
                dataMgr.addListener(SongInfoActivity.this, new DataFilter("melody._searchById"));
                dataMgr.request(new MelodyInfoParser(), "melody._searchById", "cmd","melody._searchById",
                        "haveNew", "1", "id", String.valueOf(songId));
            }
        }


        recyclerView = (RecyclerView) findViewById(R.id.list);
        LinearLayoutManagerEx layoutManagerEx = new LinearLayoutManagerEx(getApplicationContext());
        recyclerView.setLayoutManager(layoutManagerEx);

        borderView = findViewById(R.id.song_info_tab_border);
        areaRadioText = (TextView) findViewById(R.id.song_info_radio_area);
        noSongLayout = findViewById(R.id.tips_no_song_layout);

        viewPager = (ViewPager) findViewById(R.id.song_info_viewpager);
        loadingBar = (ProgressBar) findViewById(R.id.loading_pb);
        // Pages are built only once a SongInfo exists; until then the spinner stays up and
        // onResponse builds them.
        if (songInfo != null) {
            showSongFragments();
        } else {
            loadingBar.setVisibility(View.VISIBLE);
        }

        ((RadioButton) findViewById(R.id.song_info_radio_area)).setOnCheckedChangeListener(this);
        ((RadioButton) findViewById(R.id.song_info_radio_friend)).setOnCheckedChangeListener(this);

        // Coming from an event clears both the title and the area tab label.
        boolean fromEvent = intent.getBooleanExtra("fromEvent", false);
        if (fromEvent) {
            setTitle("");
            areaRadioText.setText("");
        } else {
            setTitle(R.string.song_info);
        }
    }

    @Override
    public final void onPreDestroy() {
        // The adapter and helper are null if no SongInfo was ever shown, such as after a failed
        // request, so both are checked before release.
        if (adapter != null) {
            adapter.release();
        }
        if (dwnToViewHelper != null) {
            dwnToViewHelper.unregister();
        }
        dataMgr.removeListener(this);
    }

    /**
     * Requires songInfo to be non-null, since its isChorus and downloadInfo are read directly;
     * callers run it only after songInfo is set.
     */
    public final void showSongFragments() {
        final SongInfo songInfo = this.songInfo;
        Fragment[] fragments;
        // The chorus layout has exactly one page, so the radio group is hidden and the chorus
        // title row is shown instead.
        if (songInfo.isChorus||fromChorusSearch) {
            Fragment chorusFragment;
            if(fromChorusSearch){
               chorusFragment = ChorusRecomFragment.newInstance(songInfo,getIntent().getBooleanExtra("fromEvent",false),getIntent().getIntExtra("issue",0));
               TextView onlyTitle = findViewById(R.id.only_chorus_title_tv);
               onlyTitle.setText(R.string.chorus_recommend);
            }else{
                boolean fromEvent = getIntent().getBooleanExtra("fromEvent",false);
                int issue = getIntent().getIntExtra("issue",0);
                chorusFragment = new ChorusRankFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("songInfo", songInfo);
                bundle.putBoolean("fromEvent", fromEvent);
                // The issue number is put in the arguments only for event launches; otherwise the
                // fragment gets no issue key.
                if (fromEvent) {
                    bundle.putInt("issue", issue);
                }
                chorusFragment.setArguments(bundle);
            }

            fragments = new Fragment[]{chorusFragment};
            findViewById(R.id.song_info_radiogroup).setVisibility(View.GONE);
            findViewById(R.id.only_chorus_title_layout).setVisibility(View.VISIBLE);
        } else {
            boolean fromEvent = getIntent().getBooleanExtra("fromEvent",false);
            int issue = getIntent().getIntExtra("issue",0);
            // The area fragment gets its arguments directly, while the recommendation page
            // receives the same values through ChorusRecomFragment.newInstance.
            Fragment areaFragment = new AreaRankFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("songInfo", songInfo);
            bundle.putBoolean("fromEvent", fromEvent);
            if (fromEvent) {
                bundle.putInt("issue", issue);
            }
            areaFragment.setArguments(bundle);
            Fragment chorusRecomFragment = ChorusRecomFragment.newInstance(songInfo,fromEvent,issue);
            fragments = new Fragment[]{areaFragment, chorusRecomFragment};
            borderView.setVisibility(View.VISIBLE);
        }
        ArrayFragmentPagerAdapter pagerAdapter = new ArrayFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps every page in memory, since there are at most two, so switching tabs
        // does not rebuild them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new SongInfoPageChangeListener(this));

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The indicator is a third of the screen wide and starts a quarter of its width in; a 1080
        // px wide screen gives a 360 px border shifted by 90 px.
        int width = dm.widthPixels / 3;
        borderView.getLayoutParams().width = width;
        ViewHelper.setTranslationX(borderView, width / 4);

        TabSongListAdapter adapter = new TabSongListAdapter(this, true, true, fromType, false);
        // A missing downloadInfo is replaced with a new one, and a status of 2 is reset to 0
        // before the row is built.
        if (songInfo.downloadInfo == null) {
            songInfo.downloadInfo = new DownloadInfo();
        } else if (songInfo.downloadInfo.status == 2) {
            songInfo.downloadInfo.status = 0;
        }
        if (songInfo != null) {
            adapter.items.add(songInfo);
            adapter.notifyItemInserted(adapter.getItemCount() - 1);
        }
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
        // Unregistering any earlier helper first means a repeated call leaves only one helper
        // registered on the list.
        if (dwnToViewHelper != null) {
            dwnToViewHelper.unregister();
        }
        dwnToViewHelper = new DwnToViewHelper(recyclerView);
        dwnToViewHelper.adapter = this.adapter;
        dwnToViewHelper.register();
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked button acts; the unchecked event from the other button is
        // ignored, and an unknown id keeps position 0.
        if (isChecked) {
            int position = 0;
            int id = buttonView.getId();
            if (id == R.id.song_info_radio_area) {
                position = 0;
            } else if (id == R.id.song_info_radio_friend) {
                position = 1;
            }
            // The start value is read through AnimatorProxy where the platform needs it, so the
            // slide begins from the border's current offset.
            float cur = AnimatorProxy.NEEDS_PROXY ? AnimatorProxy.wrap(borderView).getTranslationX() : borderView.getTranslationX();
            // The target adds a quarter of the border width to the button's left edge, matching
            // the initial offset; a button at 360 px with a 360 px border moves it to 450 px.
            ObjectAnimator animator = ObjectAnimator.ofFloat(borderView, "translationX", cur, buttonView.getLeft() + borderView.getWidth() / 4);
            animator.setDuration(300L);
            animator.start();
            viewPager.setCurrentItem(position);

        }
    }

    @Override
    public final void onRequestError(String content, ResponseError error) {
        loadingBar.setVisibility(View.GONE);
        // Only error code 204036 shows the deleted-song panel, whose action button closes the
        // activity; any other error, or a null error, just shows a toast.
        if (error != null && error.code==204036) {
            noSongLayout.setVisibility(View.VISIBLE);
            View v = noSongLayout.findViewById(R.id.tips_layout);
            v.setVisibility(View.VISIBLE);
            TextView textView = (TextView) noSongLayout.findViewById(R.id.tips_info_tv);
            textView.setText(R.string.song_is_deleted);
            textView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_happy_dv), null, null);
            textView = (TextView) noSongLayout.findViewById(R.id.tips_action_tv);
            textView.setText(R.string.back);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            TipHelper.showTip(R.string.get_melody_failed, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public final void onResponse(Object data, String content) {
        loadingBar.setVisibility(View.GONE);
        if (data != null && data instanceof SongInfo) {
            // The field is replaced even when melodyId is 0, so a later chorus result overwrites
            // this one.
            songInfo = (SongInfo) data;
            // A melodyId of 0 triggers one lookup of the same songId as a chorus melody, unless
            // that lookup was already made.
            // Pages are built only from a result with a non-zero melodyId. Data that is not a
            // SongInfo is ignored, and the spinner is still hidden.
            if(songInfo.melodyId==0 && !chorusRequested){
                chorusRequested = true;
                dataMgr.addListener(SongInfoActivity.this, new DataFilter("song._getChorusMelody"));
                dataMgr.request(new MelodyInfoParser(), "song._getChorusMelody", "cmd","song._getChorusMelody",
                        "id", String.valueOf(songId), "check", "1");
            }else if(songInfo.melodyId!=0){
                showSongFragments();
            }
        }
    }
}
