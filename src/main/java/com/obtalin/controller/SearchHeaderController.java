package com.obtalin.controller;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.obtalin.adapter.AttentionAdapter;

/**
 * The search box over a user list: a short while after the text changes, the list shows only the
 * users whose name holds it.
 */
public class SearchHeaderController {
    /** Whoever listens to the search text. */
    public interface SearchTextListener {
    }

    public Handler handler;
    public SearchTask searchTask;
    public AttentionAdapter adapter;
    public View clearButton;
    public EditText searchEdit;
    public SearchTextListener searchTextListener;

    public static final class SearchTask implements Runnable {
        public final SearchHeaderController controller;

        public SearchTask(SearchHeaderController controller) {
            this.controller = controller;
        }

        @Override
        public void run() {
            controller.adapter.filter(controller.searchEdit.getText().toString().trim());
        }
    }
}
