package com.utils;

/**
 * The logic of a screen: start loads what it shows (again on a retry), destroy lets it go.
 */
public interface BasePresenter {
    void start();

    void destroy();
}
