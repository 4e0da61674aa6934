/*
 * Records how a subscription was granted, and maps each origin to the validity source used in
 * feature results.
 */
package com.fenlerel.connect.common.beans;

import com.fenlerel.connect.common.api.Payments;

public enum SubscriptionOrigin {
	payment,
    manual,
    subscriptionKey;

	public Payments.FeaturesResult.ValiditySource toSource() {
		switch (this) {
			case payment:
				return Payments.FeaturesResult.ValiditySource.payment;
			case subscriptionKey:
				return Payments.FeaturesResult.ValiditySource.key;
			// manual lands here, as would any constant added later, so both map to other.
			default:
				return Payments.FeaturesResult.ValiditySource.other;
		}
	}
}
