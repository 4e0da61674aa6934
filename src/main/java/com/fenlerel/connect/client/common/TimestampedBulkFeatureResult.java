/*
 * Pairs a bulk feature result with a timestamp held in first. Both are fixed at construction, and
 * the empty form holds 0 and null.
 */
package com.fenlerel.connect.client.common;

import android.util.Pair;

import com.fenlerel.connect.common.api.Payments;

public class TimestampedBulkFeatureResult extends Pair<Long, Payments.BulkFeatureResult> {
    public TimestampedBulkFeatureResult() {
        super(0L, null);
    }

    public TimestampedBulkFeatureResult(Long timeStamp, Payments.BulkFeatureResult bulkFeatureResult) {
        super(timeStamp, bulkFeatureResult);
    }
}
