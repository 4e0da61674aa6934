/*
 * Carries a subscription key string and the set of feature names it grants. Instances come from
 * the empty constructor plus setters, from make, or from the two-argument constructor.
 */
package com.fenlerel.connect.common.beans;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class SubscriptionKeyRequest {

	private Set<String> features = new HashSet<>();
	private String subscriptionKey;

	public SubscriptionKeyRequest() {

	}

	/**
	 * Ignores its argument: it generates a random UUID key and a fixed two-name feature set.
	 */
	public SubscriptionKeyRequest(String featureKey) {
		this.subscriptionKey = UUID.randomUUID().toString();
		this.features = new HashSet<>(Arrays.asList("f1", "f2"));
	}

	public SubscriptionKeyRequest(String yearlySubscriptionKey, 
			Set<String> yearlySubscriptionKeyFeatures) {

		this.subscriptionKey = yearlySubscriptionKey;
		// Keeps the caller's set by reference, so later changes to it show through getFeatures.
		this.features = yearlySubscriptionKeyFeatures;
	}
	/**
	 * Copies the varargs into a new HashSet, so duplicates collapse; make("k", "a", "a") yields
	 * the feature set {a}.
	 */
	public static SubscriptionKeyRequest make(String yearlySubscriptionKey, String...features){
		return new SubscriptionKeyRequest(yearlySubscriptionKey, 
				new HashSet<>(Arrays.asList(features)));
	}

	public Set<String> getFeatures() {
		return features;
	}

	public String getSubscriptionKey() {
		return subscriptionKey;
	}

	public void setFeatures(Set<String> features) {
		this.features = features;
	}

	public void setSubscriptionKey(String subscriptionKey) {
		this.subscriptionKey = subscriptionKey;
	}
}
