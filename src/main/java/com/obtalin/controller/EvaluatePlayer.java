package com.obtalin.controller;

import android.app.Activity;
import android.view.View;

/**
 * The player of the works handed out for rating.
 */
public class EvaluatePlayer extends PlayOneController {
    public final Activity activity;
    public final View root;

    public EvaluatePlayer(Activity activity, View root) {
        this.activity = activity;
        this.root = root;
    }
}
