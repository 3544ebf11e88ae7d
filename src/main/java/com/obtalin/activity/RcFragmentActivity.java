/*
 * Hosts one BaseFragment whose class arrives in the launch intent and is created by reflection.
 * startFragmentActivity packs the title, optional right-button text, fragment class and argument
 * bundle into extras under fixed keys. onInitContent reads the same keys back, sets up the action
 * bar and installs the fragment into R.id.content. The back button, the system back key and the
 * right button all go to currentFragment first, so the fragment can consume them before the
 * activity finishes.
 */
package com.obtalin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtalin.R;
import com.obtalin.fragments.BaseFragment;

/**
 * 容器activity，通过反射的方式加载对应的fragment
 */
public class RcFragmentActivity extends BaseActivity implements BaseFragment.FragmentHostHelper {
    public static final int DEFAULT_FLAGS = 0;

    /**
     * Intents built here always set SHOW_NAV_BAR to true, so the full-screen branch in
     * onInitContent is reached only by intents that set it false.
     */
    public static void startFragmentActivity(final BaseActivity context, final String title, final String rightText,
                                             final Class fragment, final Bundle args) {
        final Intent intent = new Intent();
        intent.setClass(context, RcFragmentActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("FRAGMENT", fragment);
        intent.putExtra("SHOW_NAV_BAR", true);
        // The key is left out when the text is empty, so onInitContent keeps the right view
        // hidden.
        if (!TextUtils.isEmpty(rightText)) {
            intent.putExtra("RIGHT_BUTTON", rightText);
        }
        intent.putExtra("ARGS", args);

        context.startActivity(intent);
    }

    public BaseFragment currentFragment;

    @Override
    public final void onInitContent(final Bundle savedInstanceState) {
        setContentView(R.layout.activity_rc_fragment);

        final Intent intent = getIntent();

        // With no intent, only the layout is set; currentFragment stays null and back simply
        // finishes.
        if(intent == null) {
            return;
        }

        final ViewGroup actionBar = (ViewGroup) findViewById(R.id.action_bar);

        // A missing extra defaults to true, so the bar is hidden only when it is explicitly false.
        if (intent.getBooleanExtra("SHOW_NAV_BAR", true)) {
            final String title = intent.getStringExtra("TITLE");
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            }

            final String rightButton = intent.getStringExtra("RIGHT_BUTTON");
            if (!TextUtils.isEmpty(rightButton)) {
                final TextView rightView = (TextView) findViewById(R.id.action_right);
                rightView.setText(rightButton);
                rightView.setVisibility(View.VISIBLE);
                rightView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (currentFragment != null) {
                            currentFragment.onRightButtonClick();
                        }
                    }
                });
            }
        } else {
            // 全屏处理
            for (int i = 0; i < actionBar.getChildCount(); i++) {
                // Every child of the action bar is hidden, including the back view and the title.
                actionBar.getChildAt(i).setVisibility(View.GONE);
            }
        }

        final View backLayout = findViewById(R.id.action_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A true return means the fragment consumed the click, so the activity is not
                // finished.
                if (currentFragment != null && currentFragment.onBackPressed()) {
                    return;
                }
                finish();
            }
        });

        // 初始化fragment
        final Class<? extends BaseFragment> clazz = (Class<? extends BaseFragment>) intent
                .getSerializableExtra("FRAGMENT");
        if (clazz != null) {
            try {
                // A class without an accessible no-argument constructor throws here. The catch
                // only prints the error, which leaves the content area empty.
                currentFragment = clazz.newInstance();
                final Bundle args = intent.getBundleExtra("ARGS");
                currentFragment.setArguments(args);
                // Using the class name as the tag lets the fragment be found again by tag later.
                final String tag = clazz.getName();
                getSupportFragmentManager().beginTransaction().replace(R.id.content, currentFragment, tag).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onBackPressed() {
        if (currentFragment != null && currentFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final void setTitle(final CharSequence title) {
        // findViewById returns null when the current layout has no action_title, and the title is
        // then dropped silently.
        final TextView titleView = (TextView) findViewById(R.id.action_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public final void onPreDestroy() {
        // nothing to do
    }

}
