/*
 * Shows one line of text about the singer passed as the "happyUser" argument. The line names their
 * agent when agentUid is positive and otherwise says they have no agent.
 */
package com.obtalin.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obtalin.R;
import com.obtalin.model.HappyUser;

/**
 * The "happyUser" argument as a singer: who has signed them as agent.
 */
public class HappySingerFragment extends BaseFragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        HappyUser user = requireArguments().getParcelable("happyUser");
        TextView view = (TextView) inflater.inflate(R.layout.fragment_happy_singer, container, false);
        // An agentUid of 0 or less counts as no agent, and agentNick is read only when agentUid is
        // above 0.
        view.setText(user.agentUid > 0 ? getString(R.string.hagent_my_agent, user.agentNick) : getString(R.string.hagent_no_agent));
        return view;
    }
}
