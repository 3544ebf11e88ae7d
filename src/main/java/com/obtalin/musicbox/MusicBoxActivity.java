/*
 * Shows the song list titles from a string array resource. A tap builds a MusicBoxCmd from the
 * title and the command at the same index and passes it to MusicBox, which notifies its listeners.
 * The screen then returns RESULT_OK to its caller and closes.
 */
package com.obtalin.musicbox;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obtalin.R;
import com.obtalin.activity.BaseActivity;

/**
 * Choose the music box's song list; the choice becomes MusicBox.currentCmd.
 */
public class MusicBoxActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public String[] titles;
    public String[] cmds;

    @Override
    public void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_music_box);
        setTitle(R.string.music_box_change_songs_list);
        titles = getResources().getStringArray(R.array.music_box_titles);
        // Both arrays are matched by index, so the command array needs an entry for every title.
        cmds = getResources().getStringArray(R.array.music_box_cmds);
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MusicBox.getInstance().setCmd(new MusicBoxCmd(titles[position], cmds[position]));
        // The caller learns only that a choice was made; the choice itself is read back from
        // MusicBox.currentCmd.
        setResult(RESULT_OK);
        finish();
    }
}
