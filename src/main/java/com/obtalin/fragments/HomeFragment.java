/*
 * Builds the home page, binds its entries and asks the server for the activity banner. When the
 * reply arrives, the first banner in its list is loaded into the banner image by Glide, and a
 * separate load listener handles the finished load. An exit confirmation dialog can also be shown,
 * with its OK button handled by its own listener.
 */
package com.obtalin.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.ui.handlers.HomeExitConfirmClickListener;
import app.ui.handlers.HomeImageLoadListener;

import com.bumptech.glide.Glide;
import com.http.Response;
import com.obtalin.R;
import com.obtalin.dialog.AlertDialog;
import com.obtalin.url.URLParam;
import com.task.HttpJsonTask;
import com.task.TaskManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The home page: the current activity banner, shown once its picture has loaded, and the entries
 * to singing and discovering.
 */
public class HomeFragment extends BaseFragment implements HttpJsonTask.HttpResponseHandler {
    public ImageView imageView;
    public String[] tabTitles;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        imageView = view.findViewById(R.id.iv_banner);
        bindEntries((ViewGroup) view.findViewById(R.id.ll_entries));
        // The request runs through the shared task manager with 4063 as its request id, and its
        // reply comes back to onHttpResponse on this fragment.
        HttpJsonTask task = new HttpJsonTask(4063, new URLParam("activity._getActivityBanner").build(true));
        task.setResponseHandler(this);
        TaskManager.getInstance().addTask(task);
        return view;
    }

    @Override
    public final void onHttpResponse(int requestId, int statusCode, JSONObject data) {
        Response response = new Response(data);
        // A missing data object or list gives null here, so an empty or failed reply leaves the
        // banner untouched.
        JSONArray list = response.data == null ? null : response.data.optJSONArray("list");
        // isAdded is checked because the reply can arrive after the fragment has left its
        // activity, and Glide cannot start a load for a detached fragment.
        if (list != null && list.length() > 0 && isAdded()) {
            Glide.with(this).load(list.optJSONObject(0).optString("image"))
                    .listener(new HomeImageLoadListener(this)).into(imageView);
        }
    }

    public final void showExitDialog() {
        AlertDialog dialog = AlertDialog.newInstance(getString(R.string.prompt), getString(R.string.confirm_exit),
                getString(R.string.ok), getString(R.string.cancel), true);
        dialog.setButtonClickListener(new HomeExitConfirmClickListener(this, dialog));
        // The dialog is shown in the parent fragment manager under the tag "exit".
        dialog.show(getParentFragmentManager(), "exit");
    }
}
