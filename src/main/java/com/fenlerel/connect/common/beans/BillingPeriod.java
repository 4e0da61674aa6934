/*
 * Names the billing periods and offers date arithmetic for tracking how much of a time span
 * remains. ms gives each period's length, with 30 days for montly, 365 for yearly and -1 for
 * oneoff, and findLargest, getDelta and valueOf derive results from it. getLeftPercentage combines
 * computeOnePercentInMs, computeLastTrack, getMsInBetween and normalizePercentage to express the
 * time between the latest daily checkpoint and an end date as a percentage of the whole span.
 */
package com.fenlerel.connect.common.beans;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public enum BillingPeriod {
    montly, yearly, oneoff;

    /**
     * Returns the most recent moment, up to now, whose time of day matches src; for example, with
     * src at 14:00 and now at 09:00 this gives yesterday at 14:00.
     */
    public static Date computeLastTrack(Date src) {
        Calendar lastTrack = Calendar.getInstance();
        lastTrack.setTime(src);
        // extract time part
        int hour = lastTrack.get(Calendar.HOUR_OF_DAY);
        int minute = lastTrack.get(Calendar.MINUTE);
        int seconds = lastTrack.get(Calendar.SECOND);
        // today's date with the time of day taken from src
        lastTrack.setTime(new Date());

        // Calendar.set leaves the millisecond field as it was when the calendar was set to the
        // current time.
        lastTrack.set(lastTrack.get(Calendar.YEAR), lastTrack.get(Calendar.MONTH),
                lastTrack.get(Calendar.DAY_OF_MONTH), hour, minute, seconds);
        // if that moment is still ahead, the last track was yesterday
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        if (now.before(lastTrack)) {
            lastTrack.add(Calendar.DAY_OF_MONTH, -1);
        }

        return lastTrack.getTime();
    }

    /**
     * One hundredth of the span, in either order; for example, 10 days apart gives 864,000,000 /
     * 100 = 8,640,000 ms.
     */
    public static float computeOnePercentInMs(Date past, Date future) {
        return getMsInBetween(past, future) / 100F;
    }

    /**
     * Null means oneoff. Otherwise constants are tried in declaration order and the first whose ms
     * divides the period wins: 60 days gives montly, and 365 days gives yearly because 365 is not
     * a multiple of 30. Any other value reaches oneoff, since every long modulo -1 is 0.
     */
    public static BillingPeriod findLargest(Long pricingPeriod) {
        if (pricingPeriod == null)
            return oneoff;

        for (BillingPeriod each : BillingPeriod.values()) {
            if (pricingPeriod % each.ms() == 0) {
                return each;
            }
        }

        return montly;
    }

    public static float getLeftPercentage(Date creationDate, Date endOfTrial) {
        float oneP = computeOnePercentInMs(creationDate, endOfTrial);
        Date lastCheckpoint = computeLastTrack(endOfTrial);
        long diff = getMsInBetween(lastCheckpoint, endOfTrial);
        // The milliseconds between the last checkpoint and the end, divided by one percent of the
        // whole span.
        float pLeft = diff / oneP;
        return normalizePercentage(pLeft);
    }

    public static long getMsInBetween(Date dateOne, Date dateTwo) {
        return Math.abs(dateOne.getTime() - dateTwo.getTime());
    }

    /**
     * Values above 100 become 100; anything else is formatted with one decimal place and parsed
     * back, so 42.37 becomes 42.4.
     */
    public static float normalizePercentage(float value) {
        if (value > 100) {
            return 100;
        }
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        String str = decimalFormat.format(value);
        return Float.valueOf(str);
    }

    /**
     * Overloads the enum's built-in valueOf(String). An interval equal to a constant's ms returns
     * that constant, and a null argument throws NullPointerException when unboxed.
     */
    public static BillingPeriod valueOf(Long intervalMs) {
        BillingPeriod result = null;
        long dmin = 0;
        for (BillingPeriod bp : BillingPeriod.values()) {
            long delta = Math.abs(intervalMs - bp.ms());
            if (delta == 0)
                return bp;
            if (result == null) {
                result = bp;
                dmin = delta;
            } else {
                if (delta < dmin) {
                    result = bp;
                    dmin = delta;
                }
            }
        }
        return null;
    }

    /**
     * A null duration gives 1. Otherwise it is the whole number of periods, truncated, so 90 days
     * on montly gives 3.
     */
    public Integer getDelta(Long duration) {
        if (duration == null)
            return 1;
        return (int) (duration / ms());
    }

    public long ms() {
        switch (this) {
        case montly:
            return TimeUnit.DAYS.toMillis(30);
        case yearly:
            return TimeUnit.DAYS.toMillis(365);
        default:
            break;
        }
        return -1;
    }
}
