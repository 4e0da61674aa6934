/*
 * Request body naming a product, with four string lists: inApps, subKeys, paymentIds and features.
 * The field initializers make every list start empty rather than null, unless a constructor or
 * setter replaces it.
 */
package com.fenlerel.connect.common.beans;

import java.util.ArrayList;
import java.util.List;

public class ExtendedFeaturesRequest {
	private String product;
	private List<String> inApps = new ArrayList<>();
	private List<String> subKeys = new ArrayList<>();
	private List<String> paymentIds = new ArrayList<>();
	private List<String> features = new ArrayList<>();

	public ExtendedFeaturesRequest() {
	}

	/**
	 * The seed argument is ignored, so this behaves like the no-argument constructor and leaves
	 * every list empty and product null.
	 */
	public ExtendedFeaturesRequest(String seed) {
	}

	/**
	 * Keeps the caller's lists by reference, so later changes to them show through here, and a
	 * null argument replaces the empty default with null; paymentIds and features stay empty.
	 */
	public ExtendedFeaturesRequest(String product, List<String> inApps, List<String> subKeys) {
		this.product = product;
		this.inApps = inApps;
		this.subKeys = subKeys;
	}

	public List<String> getFeatures() {
		return features;
	}

	public List<String> getInApps() {
		return inApps;
	}

	public List<String> getPaymentIds() {
		return paymentIds;
	}

	public String getProduct() {
		return product;
	}

	public List<String> getSubKeys() {
		return subKeys;
	}

	public void setFeatures(List<String> features) {
		this.features = features;
	}

	public void setInApps(List<String> inApps) {
		this.inApps = inApps;
	}

	public void setPaymentIds(List<String> paymentIds) {
		this.paymentIds = paymentIds;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public void setSubKeys(List<String> subKeys) {
		this.subKeys = subKeys;
	}
}
