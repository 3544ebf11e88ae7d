/*
 * Base for screens with four display states: content, loading, an error tip and an empty tip.
 * onInitContent inflates the shared layout, puts the subclass's content view into the container,
 * inserts an action bar at the top, shows loading and then calls loadData. Subclasses switch
 * states with the show methods as results arrive, and any tip button click is passed on to
 * onTipRetry.
 */
package com.obtalin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtalin.R;
import com.obtalin.family.views.TipContentView;

/**
 * 统一加载时，进度条，出错，空列表处理等
 * 由子类实现
 */
public abstract class LoadingListActivity extends BaseActivity implements TipContentView.OnTipViewHandler {

    public LinearLayout baseLayout;
    public FrameLayout contentContainer;
    /**
     * The view from createContentView. It may be null, so each show method checks it before
     * changing its visibility.
     */
    public View headerView;

    public View loadingView;
    public TipContentView tipView;

    @Override
    public void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.act_loading_list);

        contentContainer = findViewById(R.id.fl_container);
        headerView = createContentView();
        if (headerView != null) {
            contentContainer.addView(headerView);
        }

        loadingView = findViewById(R.id.loading);

        tipView = findViewById(R.id.tipView);
        tipView.setOnTipViewHandler(this);

        baseLayout = findViewById(R.id.ll_base);
        View actionBar = createActionBar();
        // Index 0 places the action bar above the layout's existing children.
        baseLayout.addView(actionBar, 0);

        // Loading is shown before loadData, so a subclass that answers at once can still switch
        // straight to content or a tip.
        showLoading();
        loadData();
    }

    public String getActionBarTitle() {
        // Null unless a subclass overrides it; the result becomes the action bar text.
        return null;
    }

    public View createActionBar() {
        View v = getLayoutInflater().inflate(R.layout.custom_actionbar, null);
        ((TextView) v.findViewById(R.id.action_title)).setText(getActionBarTitle());
        return v;
    }

    public String getEmptyMessage() {
        return getString(R.string.no_any_more);
    }

    public final void showEmptyTip() {
        if (headerView != null) {
            headerView.setVisibility(View.GONE);
        }
        tipView.showEmpty(getEmptyMessage());
        tipView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public final void onTipButtonClick(View v) {
        // Both the empty and the error tip buttons arrive here, so onTipRetry must handle retrying
        // from either state.
        onTipRetry();
    }

    public final void showErrorTip() {
        if (headerView != null) {
            headerView.setVisibility(View.GONE);
        }
        tipView.showError();
        tipView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    public final void showLoading() {
        if (headerView != null) {
            headerView.setVisibility(View.GONE);
        }
        loadingView.setVisibility(View.VISIBLE);
        tipView.setVisibility(View.GONE);
    }

    public final void showContent() {
        if (headerView != null) {
            headerView.setVisibility(View.VISIBLE);
        }
        tipView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    public abstract View createContentView();

    public abstract void loadData();

    public abstract void onTipRetry();
}
