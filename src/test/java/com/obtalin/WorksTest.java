package com.obtalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.braderix.login.LoginWay;
import com.obtalin.activity.WorkActivity;
import com.obtalin.controller.LoginController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SessionIpc.Controls.class, SessionIpc.Controller.class})
public class WorksTest {
    standin.AppServer server;

    @Before
    public void setUp() {
        server = AppDriver.startServer();
        AppDriver.reset();
        LoginController.getInstance().onLoggedIn(LoginWay.getWay("Account"), 10001, server.store.issueToken(10001));
    }

    standin.WorksCommands.Work work(long id) {
        return server.store.works.works.get(id);
    }

    @Test
    public void workPageShowsTheWorksTitleAndPlayCount() throws Exception {
        WorkActivity activity = (WorkActivity) AppDriver.start(new Intent(AppDriver.app(), WorkActivity.class).putExtra("songId", 1L));
        TextView title = activity.findViewById(R.id.work_title_tv);
        TextView playCount = activity.findViewById(R.id.work_play_count_tv);
        assertTrue(AppDriver.runUntil(() -> "Moon River".equals(title.getText().toString())
                && playCount.getText().toString().equals("Played " + work(1).playCount + " times"), 10000));
    }
}
