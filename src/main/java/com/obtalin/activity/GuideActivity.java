/*
 * First-run guide: a ViewPager shows the drawables listed in R.array.guide_array through
 * GuidePagerAdapter, which also listens for page changes. Below Android 10, if external-storage
 * write permission is already granted, a RecoveryTask is started on a new background thread.
 * Pressing back clears the install flag.
 */
package com.obtalin.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.obtalin.Configure;
import com.obtalin.R;
import com.obtalin.adapter.GuidePagerAdapter;
import com.obtalin.util.PermissionUtils;
import com.tencent.mmkv.MMKV;
import com.utils.LogUtils;

import java.util.HashMap;

import app.picker.RecoveryTask;

public class GuideActivity extends BaseActivity {
    public ViewPager mViewPager;
    public GuidePagerAdapter mPagerAdapter;

    @Override
    public final boolean isBackBlocked() {
        // Back press stores installFlag as false in MMKV under "NCONFIG_INSTALL_FLAG". It then
        // returns false, so back is not blocked.
        Configure configure = Configure.getInstance();
        configure.installFlag = false;
        MMKV mmkv = configure.preferences;
        mmkv.putBoolean("NCONFIG_INSTALL_FLAG", configure.installFlag);
        mmkv.apply();
        return false;
    }

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guide);
        mViewPager = (ViewPager) findViewById(R.id.vp_container);
        TypedArray array = getResources().obtainTypedArray(R.array.guide_array);
        Drawable[] drawables = new Drawable[array.length()];
        for (int i = 0; i < drawables.length; ++i) {
            // Drawables are copied out first because the TypedArray can no longer be read after
            // recycle.
            drawables[i] = array.getDrawable(i);
        }
        array.recycle();
        mPagerAdapter = new GuidePagerAdapter();
        mPagerAdapter.drawables = drawables;
        mPagerAdapter.views = new SparseArray<>();
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(mPagerAdapter);

        // The recovery path runs only on API levels below 29.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            HashMap<Integer, PermissionUtils.OnPermissionHandlerListener> handlers = PermissionUtils.handlers;
            // restore the backup only when external storage can be written
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                LogUtils.debug("BackupManager", "recovery");
                RecoveryTask ht = new RecoveryTask(this, 3);
                // The task runs on a plain Thread, off the main thread, and this activity keeps no
                // reference to it.
                new Thread(ht).start();
            }
        }
    }

    @Override
    public final void onPreDestroy() {
    }
}
