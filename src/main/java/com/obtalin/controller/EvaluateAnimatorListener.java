package com.obtalin.controller;

import android.view.animation.LinearInterpolator;

/**
 * The even pace of the turning cover on the rating screen.
 */
public class EvaluateAnimatorListener extends LinearInterpolator {
}
