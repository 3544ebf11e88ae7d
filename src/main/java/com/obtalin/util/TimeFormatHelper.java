/*
 * Holds shared date formats and comparison fields. Nothing in this class assigns them, so each
 * stays null until it is set.
 */
package com.obtalin.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formats for showing times, set up at start.
 */
public class TimeFormatHelper {
    public static TimeFormatHelper instance;
    public static SimpleDateFormat dateTimeFormat;
    public static SimpleDateFormat timeFormat;
    public static SimpleDateFormat shortDateFormat;
    public static SimpleDateFormat dateFormat;

    public Date now;
    public Date compareDate;
    public String yesterdayText;
}
