/*
 * Runs a keyword search command page by page for the list helper. refresh and loadMore both go
 * through load, and they move the page field only after load returns, so a failed request leaves
 * page unchanged and the same page is asked for again.
 */
package com.obtalin.model.datasource;

import com.http.Response;
import com.obtalin.component.ultraptr.mvc.IDataSource;
import com.obtalin.manager.SongDataMgr;
import com.obtalin.url.URLParam;
import com.task.HttpJsonTask;

import java.util.List;

/**
 * Pages of the accompaniments found for SongDataMgr's search keyword, 20 a page (page 1 first). Each page also
 * goes to SongDataMgr's listener 4015.
 */
public class SongSearchSource implements IDataSource<List> {
    public final String cmd;
    public final boolean withLogin;
    public int page;
    public boolean hasMore;

    public SongSearchSource(String cmd, boolean withLogin) {
        this.cmd = cmd;
        this.withLogin = withLogin;
    }

    @Override
    public List refresh() throws Exception {
        // Set after load so that a thrown exception keeps the previous page number.
        List list = load(1);
        page = 1;
        return list;
    }

    @Override
    public List loadMore() throws Exception {
        List list = load(page + 1);
        page++;
        return list;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    /**
     * The parameter shadows the field; load itself never changes the stored page.
     */
    public final List load(int page) throws Exception {
        SongDataMgr dataMgr = SongDataMgr.getInstance();
        URLParam param = new URLParam(cmd).put("keyword", dataMgr.searchResultInfo.keyword)
                .put("page", String.valueOf(page)).put("qty", "20");
        HttpJsonTask task = new HttpJsonTask(4015, param.build(withLogin));
        task.setResponseHandler(dataMgr);
        Response response = new Response(task.call());
        if (!response.isSuccess()) {
            throw new Exception(response.message);
        }
        List list = SongInfoSource.parseList(response.data.optJSONArray("list"));
        // A full page counts as "more": with 40 results, pages 1 and 2 hold 20 each and a third,
        // empty page is still requested.
        hasMore = list.size() >= 20;
        return list;
    }
}
