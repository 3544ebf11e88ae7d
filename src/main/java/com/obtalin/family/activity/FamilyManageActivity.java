/*
 * Hosts the family member management screen. createIntent packs the family id and management type
 * into an intent; onInitContent reads them back and builds one FamilyManagerPresenter that holds
 * this activity as both view and activity; onStart then asks that presenter to refresh every time
 * the screen starts. The content area is a single RecyclerView. selectTab and showLoadingDialog
 * switch between the content, loading, empty and error views inherited from LoadingListActivity
 * and a modal progress dialog.
 */
package com.obtalin.family.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.R;
import com.obtalin.activity.LoadingListActivity;
import com.obtalin.component.ultraptr.mvc.NetworkUtils;
import com.obtalin.dialog.AlertDialog;
import com.obtalin.dialog.AlertLoadingDialog;
import com.obtalin.family.presenter.FamilyManagerContact;
import com.obtalin.family.presenter.FamilyManagerPresenter;
import com.obtalin.family.utils.LifeCycleResponseListener;
import com.obtalin.util.TipHelper;
import com.utils.LogUtils;
import com.utils.RecyclerViewHelper;

public class FamilyManageActivity extends LoadingListActivity implements View.OnClickListener, FamilyManagerContact.View {

    /**
     * The keys "family_id" and "type" must match the ones onInitContent reads; a missing extra is
     * read back as 0.
     */
    public static Intent createIntent(Context context, int familyID, int type) {
        Intent intent = new Intent(context, FamilyManageActivity.class);
        intent.putExtra("family_id", familyID);
        intent.putExtra("type", type);
        LogUtils.debug("FamilyManageActivity", "Type ---------------> " + type);
        return intent;
    }

    /**
     * Stays null until onInitContent has run, which is why onStart and onTipRetry check it before
     * use.
     */
    public FamilyManagerPresenter presenter;
    public RecyclerView recyclerView;
    public AlertLoadingDialog loadingDialog;
    public AlertDialog alertDialog;
    public int familyId;
    public int manageType;

    @Override
    public void onClick(View v) {

    }

    @Override
    public final String getActionBarTitle() {
        return getString(R.string.family_member);
    }

    @Override
    public final void loadData() {

    }

    @Override
    public final View createContentView() {
        recyclerView = new RecyclerView(this);
        RecyclerViewHelper.setup(recyclerView);
        return recyclerView;
    }

    /**
     * With no network, only the net_error tip is shown and the current view state is kept;
     * otherwise the loading view is shown before the presenter reloads.
     */
    @Override
    public final void onTipRetry() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            TipHelper.showTip(R.string.net_error, 0);
            return;
        }
        if (presenter != null) {
            showLoading();
            presenter.refresh();
        }
    }

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        super.onInitContent(savedInstanceState);
        // Intent reads are wrapped so that a failure leaves familyId and manageType at their
        // previous values instead of ending startup.
        try {
            familyId = getIntent().getIntExtra("family_id", 0);
            manageType = getIntent().getIntExtra("type", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The presenter is built only once, so a later call keeps the existing presenter and its
        // state.
        if (presenter == null) {
            FamilyManagerPresenter managerPresenter = new FamilyManagerPresenter();
            managerPresenter.view = this;
            managerPresenter.activity = this;
            managerPresenter.familyId = familyId;
            managerPresenter.type = manageType;
            // The presenter is passed as both listener arguments, so network replies for its
            // requests are routed back to it.
            managerPresenter.listener = new LifeCycleResponseListener(managerPresenter, managerPresenter);
            presenter = managerPresenter;
        }

    }

    @Override
    public final void onPreDestroy() {

    }

    @Override
    public final void onStart() {
        super.onStart();
        // This runs on every start, including a return from another screen, so the data is
        // reloaded each time the activity becomes visible.
        if (presenter != null) {
            presenter.refresh();
        }
    }

    /**
     * Any dialog already showing is dismissed before a new one is created, so at most one loading
     * dialog is referenced; passing false only dismisses it and clears the field.
     */
    public final void showLoadingDialog(boolean show) {
        if (show) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            loadingDialog = AlertLoadingDialog.newInstance(getString(R.string.managering), null);
            loadingDialog.show(getSupportFragmentManager(), null);
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    /**
     * Index 0 shows content, 1 loading, 2 empty and 3 error; any other value leaves the view as it
     * is.
     */
    public final void selectTab(int index) {
        switch (index) {
            case 0:
                // normal
                showContent();
                break;
            case 1:
                // loading
                showLoading();
                break;
            case 2:
                // empty
                showEmptyTip();
                break;
            case 3:
                // error
                showErrorTip();
                break;
        }
    }

}
