/*
 * Shows photos full screen in a ViewPager, one PictureFragment per photo, with a title giving the
 * current page and the total. Callers use start2, which copies the photos into the static
 * sharedPhotos list and passes only the start position in the intent. onInitContent then copies
 * that list again. The title's right action gets a click handler and a long-click handler, both
 * given the copied photos. The shared list is emptied when the screen finishes, but kept when the
 * screen is recreated.
 */
package com.obtalin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.obtalin.R;
import com.obtalin.adapter.CacheFragmentAdapter;
import com.obtalin.fragments.PictureFragment;
import com.obtalin.im.fragments.AttenDialogFragment;
import com.obtalin.manager.ActivityManager;
import com.obtalin.model.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片大图view
 *
 */
public class PictureActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    
    // Photos handed over to the next PictureActivity
    public static final ArrayList<PhotoInfo> sharedPhotos = new ArrayList<>();
    
    public TextView titleView;
    public ViewPager viewPager;
    public int pageCount;
    
    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_picture);
        viewPager = (ViewPager) findViewById(R.id.picture_viewpager);
        viewPager.addOnPageChangeListener(this);

        Intent intent = getIntent();
        // Copied so that a later start2 clearing sharedPhotos does not change the pages of this
        // screen.
        ArrayList<PhotoInfo> photos = new ArrayList<>(sharedPhotos);
        titleView = (TextView) findViewById(R.id.action_title);
        final View save = findViewById(R.id.action_right);
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(new PictureClickListener(this, photos));
        save.setOnLongClickListener(new PicturePathsLongClickListener(this, photos));

        int totalCount = photos.size();
        // With no photos the title shows a total of 0, no adapter is set and pageCount stays 0.
        if (totalCount == 0) {
            String text = this.getString(R.string.total_picture, 0);
            titleView.setText(text);
            return;
        }
        
        // Each page gets a Bundle with the photo's url and thumbnail, from which
        // CacheFragmentAdapter builds a PictureFragment.
        ArrayList<Bundle> frags = new ArrayList<>();
        for (int i = 0; i < totalCount; i++) {
            Bundle extras = new Bundle();
            extras.putString("url", photos.get(i).url);
            extras.putString("thumbnail", photos.get(i).thumbnail);
            frags.add(extras);
        }
        
        CacheFragmentAdapter adapter = new CacheFragmentAdapter(getSupportFragmentManager(), frags, PictureFragment.class);
        viewPager.setAdapter(adapter);
        
        // First page shown. The title counts pages from 1, so position 2 with 5 photos gives the
        // arguments 3 and 5.
        int position = intent.getIntExtra("position", 0);
        viewPager.setCurrentItem(position);
        int pageIndex = position + 1;
        String text = this.getString(R.string.picture_position, pageIndex, totalCount);
        titleView.setText(text);
        // Kept for onPageSelected, which rebuilds the title on each page change.
        pageCount = totalCount;
    }
    
    @Override
    public final void onPreDestroy() {
        if (viewPager != null) {
            viewPager.removeAllViews();
        }
        // A screen recreated after a rotation reads the same photos again.
        if (isFinishing()) {
            sharedPhotos.clear();
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        String text = this.getString(R.string.picture_position, position + 1, pageCount);
        titleView.setText(text);
    }

    /**
     * Shows a dialog listing the pic_items strings. A tap on an item goes to
     * SavePhotoItemClickListener along with the photos and the dialog.
     */
    public static void showPictureMenu(PictureActivity activity, ArrayList photos) {
        String[] saveItems = activity.getResources().getStringArray(R.array.pic_items);
        AttenDialogFragment dialog = AttenDialogFragment.newInstance(saveItems, null);
        dialog.itemClickListener = new SavePhotoItemClickListener(activity, photos, dialog);
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(dialog, "AttenDialogFragment");
        ft.commitAllowingStateLoss();
    }

    /**
     * Replaces sharedPhotos with the given photos, so a null or empty list leaves it empty. It
     * then starts this activity from the top activity with the position extra.
     */
    public static void start2(int position, List<PhotoInfo> photos) {
        // Save photos to static memory
        sharedPhotos.clear();
        if (photos != null && photos.size() > 0) {
            sharedPhotos.addAll(photos);
        }
        
        BaseActivity context = ActivityManager.getInstance().getTopActivity();
        Intent intent = new Intent(context, PictureActivity.class);
        intent.putExtra("position", position);
        ActivityManager.startActivity(intent);
    }
}
