/*
 * Click listener that passes its PictureActivity and the picture list it was built with to
 * PictureActivity.showPictureMenu, so each click on the bound view opens that menu.
 */
package com.obtalin.activity;

import android.view.View;

import java.util.ArrayList;

public class PictureClickListener implements View.OnClickListener {
    private final PictureActivity pictureActivity;
    private final ArrayList pictures;

    public PictureClickListener(PictureActivity pictureActivity, ArrayList pictures) {
        this.pictureActivity = pictureActivity;
        this.pictures = pictures;
    }

    public void onClick(View v) {
        PictureActivity.showPictureMenu(pictureActivity, pictures);
    }
}
