package com.obtalin.controller;

import com.http.volley.ResponseError;
import com.obtalin.R;
import com.obtalin.activity.MessageFeedbackActivity;
import com.obtalin.manager.SongDataMgr2;
import com.obtalin.util.DataResponseListener;
import com.obtalin.util.OnDataCallBack;
import com.obtalin.util.StatusCodeUtils;
import com.obtalin.util.TipHelper;
import com.utils.BasePresenter;

import java.util.HashMap;

/**
 * Sends a report (type 0: a complaint about the user args.uid, user.complaintUser). Once the
 * server has it the screen closes; an error is told and the text stays for another try.
 */
public class MessageFeedbackPresenter implements BasePresenter, OnDataCallBack {
    public MessageFeedbackActivity view;
    public int type;
    public HashMap<String, Object> args;
    public SongDataMgr2 dataMgr;
    public DataResponseListener responseListener;

    /** The int is the form the caller constructs it in; it carries nothing. */
    public MessageFeedbackPresenter(int unused) {
    }

    /** The form starts empty: nothing is loaded. */
    @Override
    public void start() {
    }

    @Override
    public void destroy() {
        dataMgr.removeListener(responseListener);
    }

    @Override
    public void onDataResponse(String cmd, Object data, HashMap params) {
        view.dismissLoadingDialog();
        TipHelper.showTip(R.string.complaint_sent, 0);
        view.finish();
    }

    @Override
    public void onDataError(String cmd, ResponseError error, HashMap params) {
        view.dismissLoadingDialog();
        StatusCodeUtils.showError(error);
    }
}
