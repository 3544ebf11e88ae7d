package com.obtalin.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.obtalin.fragments.RegisterFragment;

public class RegisterNewActivity extends BaseActivity {

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        FrameLayout f = new FrameLayout(this);
        // The container id is set in code; the transaction below must use the same number.
        f.setId(4);
        setContentView(f);
        // This uses add, not replace, so it puts in a new fragment only on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(4,new RegisterFragment()).commit();
        }
    }
}
