/*
 * A single check made before a reply is passed on: whether the owner is still active.
 */
package com.obtalin.family.utils;

public interface LifeCycleListener {
    boolean isActive();
}
