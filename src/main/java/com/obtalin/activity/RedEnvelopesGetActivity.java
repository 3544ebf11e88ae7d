/*
 * Shows the records of a red envelope in a vertical list, reading the user's own record, the
 * envelope info and the record list from intent extras. When isBox reports the envelope as a box,
 * the title and the action-bar color change. onInitContent hands itself and the record list to a
 * RedEnvelopesGetPresenter. onStart calls the presenter's start each time the activity starts. The
 * close button finishes the activity.
 */
package com.obtalin.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.R;
import com.obtalin.component.DividerItemDecoration;
import com.obtalin.component.LinearLayoutManagerEx;
import com.obtalin.controller.RedEnvelopesGetContact;
import com.obtalin.controller.RedEnvelopesGetPresenter;
import com.obtalin.model.gson.RedEnvelopesInfo2;
import com.obtalin.model.gson.RedEnvelopesRecordInfo;
import com.utils.RecyclerViewHelper;

import java.util.ArrayList;

public class RedEnvelopesGetActivity extends BaseActivity implements RedEnvelopesGetContact.View, View.OnClickListener {
    public static final int DEFAULT_FLAGS = 0;

    public RedEnvelopesGetPresenter presenter;

    public RecyclerView recyclerView;

    public ArrayList recordList;
    public RedEnvelopesInfo2 envelopesInfo;
    public RedEnvelopesRecordInfo myRecord;

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_red_envelopes_get);
        TextView title = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.list);
        RecyclerViewHelper.setup(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManagerEx(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), false));
        // Setting a fixed size tells RecyclerView that changes to its items do not change its own
        // size.
        recyclerView.setHasFixedSize(true);
        findViewById(R.id.tv_close).setOnClickListener(this);

        final Intent intent = getIntent();
        // Without an intent, all three fields stay null and the presenter still receives a null
        // record list.
        if (intent != null) {
            myRecord = intent.getParcelableExtra("KEY_MY_RECORD");
            envelopesInfo = intent.getParcelableExtra("RedEnvelopesInfo");
            recordList = intent.getParcelableArrayListExtra("RedEnvelopesRecordInfo");
            // The extra may be absent, so the envelope is null-checked before isBox is called.
            if (envelopesInfo != null && envelopesInfo.isBox()) {
                // 设置为开红包页
                title.setText(R.string.ktv_red_envelopes_box);
                View actionLayout = findViewById(R.id.action_bar);
                actionLayout.setBackgroundColor(Color.parseColor("#F2A144"));

            }
        }
        presenter = new RedEnvelopesGetPresenter(0);
        presenter.view = this;
        // The presenter gets the list read from the intent, so it must be built after the extras
        // are read.
        presenter.recordList = recordList;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_close) {
            finish();
        }
    }


    @Override
    public final void onStart() {
        super.onStart();
        if (presenter != null) {
            // start runs on every onStart, including each return to the foreground, not only once.
            presenter.start();
        }
    }

}
