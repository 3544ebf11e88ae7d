package com.obtalin.family.presenter;

/**
 * The family page and its presenter.
 */
public interface FamilyContact {
    interface View {
    }
}
