/*
 * Shows the user's chosen songs with a search box, a delete-all button and an empty-list tip, all
 * wired into one ChosenSongController that holds the views and state. Setup registers the
 * controller on its event bus, a response listener on the shared SongDataMgr2 for
 * melody.updateDownloadMelody, and a DwnToViewHelper on the list; onPreDestroy undoes each of
 * these. The adapter is built on the first onResume, every resume reloads the data, and onPause
 * posts an event when the controller marks the list changed.
 */
package com.obtalin.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.http.volley.DataFilter;
import com.obtalin.R;
import com.obtalin.component.DividerItemDecoration;
import com.obtalin.component.LinearLayoutManagerEx;
import com.obtalin.controller.ChosenItemListener;
import com.obtalin.controller.ChosenPlayerListener;
import com.obtalin.controller.ChosenSongAdapter;
import com.obtalin.controller.ChosenSongController;
import com.obtalin.controller.DeleteAllClickListener;
import com.obtalin.controller.SingClickListener;
import com.obtalin.event.ClientEvent;
import com.obtalin.manager.SongDataMgr2;
import com.obtalin.util.DataResponseListener;
import com.obtalin.util.DwnToViewHelper;

import de.greenrobot.event.EventBus;

public class ChosenSongActivity extends BaseActivity {
	public ChosenSongController controller;
	
	@Override
	public final void onInitContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_chosen_songs);
		
		// The controller is the text watcher for the search box and the target of each click,
		// player, item and response listener built here, so all of them share its fields.
		ChosenSongController songController = new ChosenSongController();
		songController.activity = this;
		
		songController.deleteAllView = findViewById(R.id.search_del_all);
		songController.deleteAllView.setVisibility(View.GONE);
		songController.deleteAllView.setOnClickListener(new DeleteAllClickListener(songController));
		songController.recyclerView = (RecyclerView) findViewById(R.id.list);
		LinearLayoutManagerEx linearLayout = new LinearLayoutManagerEx(getApplicationContext());
		songController.recyclerView.addItemDecoration(new DividerItemDecoration(this, R.drawable.divider_line_drawable));
		songController.recyclerView.setLayoutManager(linearLayout);

		songController.inputEdit = (EditText) findViewById(R.id.edit_input);
		songController.inputEdit.addTextChangedListener(songController);
		songController.emptyLayout = findViewById(R.id.empty_layout);
		songController.emptyLayout.setVisibility(View.GONE);
		songController.searchView = findViewById(R.id.search);
		
		songController.tipsLayout = findViewById(R.id.tips_layout);
		TextView textView = (TextView) songController.tipsLayout.findViewById(R.id.tips_info_tv);
		textView.setText(R.string.tips_no_songs);
		Drawable drawableTop = getResources().getDrawable(R.drawable.icon_happy_dv);
		textView.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);
		textView = (TextView) songController.tipsLayout.findViewById(R.id.tips_action_tv);
		textView.setText(R.string.action_sing);
		textView.setOnClickListener(new SingClickListener(songController));
		
		// Paired with the unregister call in onPreDestroy.
		songController.eventBus.register(songController);
		SongDataMgr2 songDataMgr2Chosen = SongDataMgr2.getInstance();
		
		songController.songDataMgr = songDataMgr2Chosen;
		songController.responseListener = new DataResponseListener(songController);
		
        // Only responses for this request name reach the controller's listener.
        DataFilter dataFilter = new DataFilter("melody.updateDownloadMelody");
        songController.songDataMgr.addListener(songController.responseListener, dataFilter);
        // The helper gets the list now but its adapter only in onResume, once the adapter exists.
        songController.downloadHelper = new DwnToViewHelper(songController.recyclerView);
        songController.downloadHelper.register();
        
        if (getIntent() != null) {
        	songController.fromType = getIntent().getIntExtra("key_from_type", 0);
        }
        
        controller = songController;
        
        TextView actionTitleView = (TextView)findViewById(R.id.action_title);
		actionTitleView.setText(R.string.chosen_songs);
    }

	@Override
	public final void onPreDestroy() {
		ChosenSongController controller = this.controller;
		if (controller != null) {
			ChosenSongAdapter adapter = controller.adapter;
			if (adapter != null) {
				controller.recyclerView = null;
				adapter.release();
				adapter.items.clear();
			}

			SongDataMgr2 songDataMgr2Chosen = controller.songDataMgr;
			// The listener is detached from the shared manager and its callback cut, so the
			// manager no longer holds a path back to the controller through it.
			if (songDataMgr2Chosen != null && controller.responseListener != null) {
				songDataMgr2Chosen.removeListener(controller.responseListener);
				controller.responseListener.callback = null;
				controller.responseListener = null;
				controller.songDataMgr = null;
			}

			if (controller.downloadHelper != null) {
				controller.downloadHelper.unregister();
			}

			controller.eventBus.unregister(controller);
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		
		ChosenSongController controller = this.controller;
        // The event is posted only when the controller has flagged a change, so leaving the screen
        // without edits notifies nobody.
        if (controller != null && controller.changed) {
        	EventBus.getDefault().post(new ClientEvent(1036, null));
        }
    }
	
	@Override
	public final void onResume() {
		super.onResume();
		ChosenSongController controller = this.controller;
		if (controller != null) {
	        // A null adapter means this is the first resume; later resumes keep the same adapter
	        // and only redraw it before the data reload.
	        if (controller.adapter == null) {
	        	ChosenSongAdapter adapter;
        		adapter = new ChosenSongAdapter(controller, this, controller.fromType);
	        	controller.adapter = adapter;
	        	
	        	adapter.chosenMode = true;
	        	adapter.musicPlayerEventListener = new ChosenPlayerListener(controller);
	        	controller.downloadHelper.adapter = adapter;
	        	
	            controller.recyclerView.setAdapter(adapter);
	            
	            adapter.itemListener = new ChosenItemListener(controller);
	        } else {
	            controller.adapter.notifyDataSetChanged();
	        }
			
	        // Runs on every resume, including the first, so returning from another screen shows
	        // current data.
	        controller.refreshData();
		}
    }
}
