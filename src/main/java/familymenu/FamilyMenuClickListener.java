/*
 * Opens a family screen from the family page's bottom options dialog, choosing the screen only by
 * the selected option's position.
 */
package familymenu;

import android.content.Intent;

import com.obtalin.dialog.BottomOptionsDialog;
import com.obtalin.family.activity.FamilyActivity;
import com.obtalin.family.activity.FamilyRankActivity;
import com.obtalin.family.activity.FamilySearchActivity;
import com.obtalin.manager.ActivityManager;

/**
 * The family page's menu (family_menu): the family ranking, or searching families.
 */
public final class FamilyMenuClickListener implements BottomOptionsDialog.OnOptionsClickListener {
    public final FamilyActivity activity;

    public FamilyMenuClickListener(FamilyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionSelected(int index, int value, String label) {
        // Index 0 opens the ranking, and any other index, including one out of range, opens
        // search; value and label are ignored.
        Class<?> screen = index == 0 ? FamilyRankActivity.class : FamilySearchActivity.class;
        ActivityManager.startActivity(new Intent(activity, screen));
    }
}
