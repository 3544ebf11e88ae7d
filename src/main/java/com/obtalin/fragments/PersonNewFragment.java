/*
 * Builds the signed-in user's profile page. onCreateView inflates the layout, keeps the nickname
 * and avatar views, and wires the create-family button and the entry list. It then calls onShown
 * to fill them. onShown reads the current UserInfo from UserInfoManager each time it runs, so
 * calling it again redraws the nickname and avatar from whatever the manager holds then.
 */
package com.obtalin.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ui.handlers.FamilyCreateClickListener;

import com.obtalin.R;
import com.obtalin.component.AvatarView;
import com.obtalin.manager.UserInfoManager;
import com.obtalin.model.UserInfo;
import com.obtalin.util.IntentHelper;

/**
 * The logged-in user's page: who they are (the avatar opens their space), their works, people,
 * wallet and settings, and creating a family.
 */
public class PersonNewFragment extends BaseFragment {
    public TextView nickView;
    public AvatarView avatarView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person, container, false);
        nickView = view.findViewById(R.id.tv_nick);
        avatarView = view.findViewById(R.id.iv_avatar);
        view.findViewById(R.id.btn_create_family).setOnClickListener(new FamilyCreateClickListener(this));
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo info = UserInfoManager.getInstance().getUserInfo();
                // With no user info the tap does nothing rather than opening a space with no uid.
                if (info != null) {
                    IntentHelper.openUserSpace(info.uid, info.nick);
                }
            }
        });
        bindEntries((ViewGroup) view.findViewById(R.id.ll_entries));
        // Called here so the header is filled as soon as the view exists, not only when the page
        // is shown later.
        onShown();
        return view;
    }

    @Override
    public void onShown() {
        UserInfo info = UserInfoManager.getInstance().getUserInfo();
        // nickView is null until onCreateView has run, so an earlier onShown returns without
        // drawing. avatarView is set in the same step, so it is not checked separately.
        if (nickView != null && info != null) {
            nickView.setText(info.nick);
            avatarView.loadAvatar(nickView.getContext(), info.uid);
        }
    }
}
