/*
 * Fills a dialog with the title and url fields. These must be set before the view is created,
 * since they are read only there. Each platform button carries its WhereShare constant as its tag.
 * One onClick reads the tag, checks that the platform's app is present, fills the shared DShare
 * instance, starts the share and closes the dialog. The cancel button and the link use separate
 * handler classes.
 */
package com.obtalin.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import app.deepvoice.share.DShare;
import app.deepvoice.share.OnShareListener;
import app.deepvoice.share.internal.WhereShare;
import app.ui.handlers.ShareDialogDismissClickListener;
import app.ui.handlers.UrlOpenClickListener;

import com.obtalin.R;
import com.obtalin.util.TipHelper;

/**
 * Shares a link (title and url, set by the subclass) to the platform the user taps; the link
 * itself opens the page. A host screen that is an OnShareListener hears how the share went.
 */
public class BaseShareActionDialogFragment extends DialogFragment implements View.OnClickListener {
    public String title;
    public String url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_share_action, container, false);
        ((TextView) view.findViewById(R.id.share_title)).setText(title);
        TextView link = view.findViewById(R.id.share_link);
        link.setText(url);
        link.setOnClickListener(new UrlOpenClickListener(url, title));
        // ids and platforms are parallel arrays: button i gets platforms[i] as its tag, so both
        // must keep the same order and length.
        int[] ids = {R.id.share_facebook, R.id.share_line, R.id.share_wechat, R.id.share_moments,
                R.id.share_instagram, R.id.share_twitter};
        int[] platforms = {WhereShare.FACEBOOK, WhereShare.LINE, WhereShare.WX_SESSION, WhereShare.WX_TIMELINE,
                WhereShare.INSTAGRAM, WhereShare.TWITTER};
        for (int i = 0; i < ids.length; i++) {
            View button = view.findViewById(ids[i]);
            button.setTag(platforms[i]);
            button.setOnClickListener(this);
        }
        view.findViewById(R.id.share_cancel).setOnClickListener(new ShareDialogDismissClickListener(this));
        return view;
    }

    @Override
    public void onClick(View v) {
        int platform = (Integer) v.getTag();
        // A missing app only shows a short tip; the dialog stays open for another choice.
        if (!WhereShare.isInstalled(platform)) {
            TipHelper.showTip(R.string.app_not_installed, Toast.LENGTH_SHORT);
            return;
        }
        // DShare is one shared instance, so every field is set on each share, including an empty
        // description and a possibly null listener, so that nothing carries over from an earlier
        // share.
        DShare share = DShare.getInstance();
        share.platform = platform;
        share.contentType = 2;
        share.url = url;
        share.title = title;
        share.description = "";
        share.listener = getActivity() instanceof OnShareListener ? (OnShareListener) getActivity() : null;
        share.share();
        // dismissAllowingStateLoss lets the dialog close even after the host has saved its state.
        dismissAllowingStateLoss();
    }
}
