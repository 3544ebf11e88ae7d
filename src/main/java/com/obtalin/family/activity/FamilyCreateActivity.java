/*
 * Asks for a family name and sends either family.createFamily or, for type 1, family.editFamily
 * with the family id. The reply comes back to onHttpResponse. On success the screen ends with
 * RESULT_OK; on a server error it shows the server's message and stays open for another try.
 */
package com.obtalin.family.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.http.Response;
import com.obtalin.R;
import com.obtalin.activity.BaseActivity;
import com.obtalin.url.URLParam;
import com.obtalin.util.TipHelper;
import com.task.HttpJsonTask;
import com.task.TaskManager;

import org.json.JSONObject;

/**
 * Creates a family (type 0) or renames the family familyId (type 1).
 */
public class FamilyCreateActivity extends BaseActivity implements HttpJsonTask.HttpResponseHandler {
    public int type;
    public int familyId;
    public EditText nameInput;

    /**
     * Builds the extras for this screen: type 1 renames familyId, and any other type creates a new
     * family.
     */
    public static Intent createIntent(Context context, int type, int familyId) {
        return new Intent(context, FamilyCreateActivity.class).putExtra("type", type).putExtra("family_id", familyId);
    }

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_family_create);
        type = getIntent().getIntExtra("type", 0);
        // Defaults to -1 when absent; it is only sent for type 1.
        familyId = getIntent().getIntExtra("family_id", -1);
        setTitle(type == 1 ? R.string.family_menu_edit : R.string.family_create);
        nameInput = findViewById(R.id.et_family_name);
        findViewById(R.id.btn_commit).setOnClickListener(v -> commit());
    }

    public final void commit() {
        String name = nameInput.getText().toString().trim();
        // The name is trimmed first, so a name made only of spaces is refused with the hint.
        if (TextUtils.isEmpty(name)) {
            TipHelper.showTip(R.string.family_name_hint, Toast.LENGTH_SHORT);
            return;
        }
        URLParam param = new URLParam(type == 1 ? "family.editFamily" : "family.createFamily");
        param.put("name", name);
        if (type == 1) {
            param.put("familyId", String.valueOf(familyId));
        }
        HttpJsonTask task = new HttpJsonTask(4080, param.build(true), 0);
        task.setResponseHandler(this);
        TaskManager.getInstance().addTask(task);
    }

    @Override
    public final void onHttpResponse(int requestId, int statusCode, JSONObject data) {
        Response response = new Response(data);
        if (response.isSuccess()) {
            // RESULT_OK tells a caller that started this screen for a result that the family was
            // created or renamed.
            setResult(RESULT_OK);
            finish();
        } else {
            TipHelper.showTip(response.message, Toast.LENGTH_LONG);
        }
    }
}
