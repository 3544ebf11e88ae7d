package com.obtalin.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The singer's avatar on the work page.
 */
public class AvatarPlusView extends AvatarView {
    public AvatarPlusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
