/*
 * Data source for the published-chorus list that calls the "song._getChorusMelodyList" endpoint.
 * It adds the activity's current search keyword to every request.
 */
package com.obtalin.activity;

import com.obtalin.model.datasource.ChorusInfoSource;
import com.obtalin.url.URLParam;

public final class PublishedChorusInfoSource extends ChorusInfoSource {
    public final PublishedChorusActivity activity;

    public PublishedChorusInfoSource(PublishedChorusActivity activity, int order, boolean flag) {
        super("https://api.app-site.example?param=", "song._getChorusMelodyList", flag);
        this.activity = activity;
        // order and enabled are inherited from ChorusInfoSource and are set here after super() has
        // run.
        this.order = order;
        enabled = true;
    }

    @Override
    public void addParams(URLParam param) {
        // The keyword is read when the parameters are built, so each request uses whatever is in
        // the search header at that moment.
        param.put("string", activity.searchHeaderController.getKeyword());
    }
}
