package com.obtalin.family.presenter;

/**
 * The family member manager and its presenter.
 */
public interface FamilyManagerContact {
    interface View {
    }
}
