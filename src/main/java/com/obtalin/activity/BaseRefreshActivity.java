/*
 * Builds a pull-to-refresh list screen whose rows come from a UserInfoSource driven by an
 * MVCUltraHelper. onInitContent runs the subclass's initPresenter and then initViews. initViews
 * wires the refresh layout, the loading and load-more wrappers, the data source and the adapter,
 * in that order. Subclasses supply the request parameter, the title and the error-view binding.
 * They must assign adapter inside setupData for the search header to be wired. The helper is the
 * only resource released in onPreDestroy.
 */
package com.obtalin.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.R;
import com.obtalin.adapter.AttentionAdapter;
import com.obtalin.component.DividerItemDecoration;
import com.obtalin.component.LinearLayoutManagerEx;
import com.obtalin.component.ultraptr.PtrClassicFrameLayout;
import com.obtalin.component.ultraptr.mvc.MVCUltraHelper;
import com.obtalin.controller.ClearAllClickListener;
import com.obtalin.controller.SearchHeaderController;
import com.obtalin.controller.SearchTextWatcher;
import com.obtalin.model.datasource.UserInfoSource;
import com.obtalin.template.LoadMoreViewWrapper;
import com.obtalin.template.LoadingViewWrapper;
import com.obtalin.url.URLParam;
import com.obtalin.util.ViewUtil;

public abstract class BaseRefreshActivity
        extends BaseActivity
        implements UserInfoSource.Listener {
    public PtrClassicFrameLayout refreshLayout;
    public AttentionAdapter adapter;
    public MVCUltraHelper helper2;
    public RecyclerView recyclerView;

    public abstract void initPresenter();

    public abstract String getRequestParam();

    public abstract String getTitleText();

    public abstract void setupData();

    /**
     * Called whenever the loading wrapper binds its error view, so the subclass can set the
     * message and the action button's behavior.
     */
    public abstract void onLoadAction(TextView message, Button action);

    @Override
    public void onInitContent(Bundle arguments) {
        initPresenter();
        initViews();
    }

    @Override
    public void onUrlParamReady(URLParam param) {
    }

    @Override
    public void onPreDestroy() {
        if (helper2 != null) {
            helper2.destroy();
        }
    }

    /**
     * Passed to the UserInfoSource constructor as its load-on-start flag, which defaults to true.
     */
    public boolean shouldLoadOnStart() {
        return true;
    }

    /**
     * Every view looked up here must already be in the activity's content view, since nothing is
     * inflated in this method.
     */
    public void initViews() {
        refreshLayout = (PtrClassicFrameLayout) this.findViewById(R.id.recom_pull_refresh_view);
        ViewUtil.setupPtrHeader(refreshLayout, true);
        recyclerView = this.findViewById(R.id.list);
        LinearLayoutManagerEx layoutManager = new LinearLayoutManagerEx(this);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, R.drawable.divider_line_drawable));
        recyclerView.setLayoutManager(layoutManager);
        LoadingViewWrapper hintWrapper;
        LoadMoreViewWrapper loadMoreViewWrapper = new LoadMoreViewWrapper();
        hintWrapper = new LoadingViewWrapper() {
            @Override
            public boolean onBindErrorView(TextView message, Button actionButton) {
                onLoadAction(message, actionButton);
                return true;
            }
        };
        helper2 = new MVCUltraHelper<>(refreshLayout, hintWrapper, loadMoreViewWrapper);
        UserInfoSource source = new UserInfoSource("https://api.example?param=", getRequestParam(), shouldLoadOnStart());
        // The source reports back to this activity through the UserInfoSource.Listener interface
        // it implements.
        source.loadUserInfo = true;
        source.listener = this;
        helper2.dataSource = source;
        // setupData runs after the data source is attached to the helper. The adapter it assigns
        // is what the null check and setAdapter below use.
        setupData();
        // Without an adapter the search box stays unwired. The controller is reachable only
        // through the listeners attached to the clear button and the edit text.
        if (adapter != null) {
            View searchBox = this.findViewById(R.id.box_search);
            SearchHeaderController searchHeaderController = new SearchHeaderController();
            searchHeaderController.handler = new Handler();
            searchHeaderController.searchTask = new SearchHeaderController.SearchTask(searchHeaderController);
            searchHeaderController.adapter = adapter;
            View tvSearch = searchBox.findViewById(R.id.im_contact_search_tv);
            searchHeaderController.clearButton = searchBox.findViewById(R.id.im_contact_del_all);
            searchHeaderController.clearButton.setOnClickListener(new ClearAllClickListener(searchHeaderController));
            searchHeaderController.searchEdit = (EditText) searchBox.findViewById(R.id.im_contact_search_et);
            searchHeaderController.searchEdit.addTextChangedListener(new SearchTextWatcher(searchHeaderController, tvSearch));
            searchHeaderController.searchTextListener = new DefaultSearchTextListener();
        }
        // Runs even when adapter is null, so the helper always receives whatever setupData left.
        helper2.setAdapter(adapter);
        TextView title = this.findViewById(R.id.action_title);
        title.setText(getTitleText());
        // The layout is disabled after setup, so the pull gesture stays off unless a subclass
        // enables it again.
        refreshLayout.setEnabled(false);
    }
}
