/*
 * Implements SearchHeaderController.SearchTextListener with no members of its own.
 */
package com.obtalin.activity;

import com.obtalin.controller.SearchHeaderController;

public final class DefaultSearchTextListener implements SearchHeaderController.SearchTextListener {}
