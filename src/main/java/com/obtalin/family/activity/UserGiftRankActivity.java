/*
 * Shows a user wealth or popularity ranking. onInitContent reads "type" and a header object from
 * the intent, sets the title by type, and adds a UserGiftRankListFragment set up with the matching
 * list command and the header data. The right-hand explain action opens a rules page in
 * WebViewActivity, chosen by the same type.
 */
package com.obtalin.family.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obtalin.R;
import com.obtalin.activity.BaseActivity;
import com.obtalin.activity.WebViewActivity;
import com.obtalin.family.model.UserRankTitleInfo;
import com.obtalin.fragments.SimpleCmdListFragment;
import com.obtalin.manager.ActivityManager;
import com.obtalin.util.ResUtils;

public class UserGiftRankActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Type 0 means wealth; every other value is titled and queried as popularity.
     */
    public static final int TYPE_WEALTH = 0;
    public UserRankTitleInfo headInfo;
    public int type;

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.act_user_gift_rank);
        try {
            // The type defaults to 1 (popularity) when the extra is missing; the catch keeps a bad
            // extra from ending startup.
            type = getIntent().getIntExtra("type", 1);
            headInfo = getIntent().getParcelableExtra("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView tvTitle = findViewById(R.id.action_title);
        tvTitle.setText(type == 0 ? getString(R.string.family_wealth) : getString(R.string.family_popularity));
        //规则说明
        TextView tvRigthAction = findViewById(R.id.action_right);
        tvRigthAction.setVisibility(View.VISIBLE);
        tvRigthAction.setText(R.string.explain);
        tvRigthAction.setOnClickListener(this);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        UserGiftRankListFragment fragment = new UserGiftRankListFragment();
        // The list command follows the type; "type" and "head_info_data" are added to the base
        // arguments from createArgs for the fragment to read.
        Bundle data = SimpleCmdListFragment.createArgs(type == 0 ? "tool._userWealthList" : "tool._userPopularityList", true, true, true, ResUtils.getString(R.string.data_is_empty));
        data.putInt("type", type);
        data.putParcelable("head_info_data", headInfo);
        fragment.setArguments(data);
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the earlier one, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            transaction.add(R.id.fl_container, fragment, null).commit();
        }
    }

    @Override
    public void onClick(View v) {
        String url = "https://web.example/app/normal_webviews2/views/wealth.html";
        // Only type 1 switches to the popularity rules page; other values keep the wealth page.
        if (type == 1) {
            url = "https://web.example/app/normal_webviews2/views/porpularity.html";
        }
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("ACTION_WEBVIEW_URL", url);
        intent.putExtra("ACTION_WEBVIEW_TITLE", type == 0 ? getString(R.string.family_wealth) : getString(R.string.family_popularity));
        // Turns off WebViewActivity's loading indicator for the rules page.
        intent.putExtra("ACTION_SHOW_LOADING", false);
        ActivityManager.startActivity(intent);
    }
}
