/*
 * Handles the reply to a follow request by wrapping the JSON in a Response and, only when it
 * reports success, posting ClientEvent 1019 on the default EventBus.
 */
package com.obtalin.activity;

import com.http.Response;
import com.obtalin.event.ClientEvent;
import com.task.HttpJsonTask;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public final class FocusAddResponseHandler implements HttpJsonTask.HttpThreadResponseHandler {
	/**
	 * 网络请求的回调响应
	 * 
	 * @param reqNo
	 *            请求消息号
	 * @param errCode
	 *            错误码
	 * @param jsonObject
	 *            json格式的回复
	 */
	@Override
	public final void onResponse(int reqNo, int errCode, JSONObject jsonObject) {
		// reqNo and errCode are not read; success is judged from the JSON body alone, and a
		// failure posts nothing.
		Response response = new Response(jsonObject);
		if (response.isSuccess()) {
			EventBus.getDefault().post(new ClientEvent(1019, null));
		}
	}
}
