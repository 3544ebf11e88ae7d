/*
 * Adapts a list of ranked families to a RecyclerView. The rank fragment builds each row's holder
 * from the family rank layout, and the holder binds the family at its position. openFamily starts
 * the family page for a row's id, using the host fragment's context. The list and the optional
 * header and footer views are public and set from outside, and only the list decides the item
 * count.
 */
package adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.R;
import com.obtalin.family.activity.FamilyActivity;
import com.obtalin.family.activity.RankFragment;
import com.obtalin.family.model.FamilyInfo;
import com.obtalin.manager.ActivityManager;
import com.obtalin.util.BaseHolder;

import java.util.List;

/**
 * Ranked families; the rank fragment makes the rows, and a row opens its family's page.
 */
public class FamilyRankAdapter extends RecyclerView.Adapter<BaseHolder> {
    public final RankFragment<?> fragment;
    public final Fragment host;
    public List<FamilyInfo> items;
    public View headerView;
    public View footerView;

    public FamilyRankAdapter(RankFragment<?> fragment, Fragment host) {
        this.fragment = fragment;
        this.host = host;
    }

    public final boolean hasHeader() {
        return headerView != null;
    }

    public final int getDataCount() {
        // A null list counts as empty, so the view shows no rows until items is set.
        return items == null ? 0 : items.size();
    }

    public final FamilyInfo getItem(int position) {
        return items.get(position);
    }

    public final void openFamily(int position) {
        FamilyInfo info = getItem(position);
        // requireContext throws if the host fragment is not attached, so call this only while the
        // host is shown.
        ActivityManager.startActivity(FamilyActivity.getStartIntent(info.id, host.requireContext()));
    }

    @Override
    public int getItemCount() {
        // Header and footer views are not counted, so rows map one to one onto items.
        return getDataCount();
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return fragment.createViewHolder(parent, viewType, R.layout.item_family_rank);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BaseHolder holder, int position) {
        holder.bind(getItem(position), position);
    }
}
