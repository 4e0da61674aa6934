/*
 * Carries the outcome of a key validation: a Status, plus the license level, the product edition
 * and a map of string feature values, all read and written through plain getters and setters.
 */
package com.fenlerel.connect.common.beans;

import java.util.HashMap;
import java.util.Map;

public class KeyValidationResponse {

    private Status status;
    private String licenseLevel;
    /**
     * Starts as an empty map, so objects built by the no-argument or Status-only constructor
     * return a non-null map. The full constructor and setFeatures replace it with the given
     * reference, which may be null.
     */
    private Map<String, String> features = new HashMap<>();
    private String productEdition;

    public KeyValidationResponse() {
    }

    public KeyValidationResponse(Status status) {
        this.status = status;
    }

    public KeyValidationResponse(Status status, String licenseLevel, Map<String, String> features, String productEdition) {
        this.status = status;
        this.licenseLevel = licenseLevel;
        this.features = features;
        this.productEdition = productEdition;
    }

    public Map<String, String> getFeatures() {
        return features;
    }

    public String getLicenseLevel() {
        return licenseLevel;
    }

    public String getProductEdition() {
        return productEdition;
    }

    public Status getStatus() {
        return status;
    }

    public void setFeatures(Map<String, String> features) {
        this.features = features;
    }

    public void setLicenseLevel(String licenseLevel) {
        this.licenseLevel = licenseLevel;
    }

    public void setProductEdition(String productEdition) {
        this.productEdition = productEdition;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * Four outcomes. The constant names are lower camel case, so Status.valueOf accepts only that
     * exact spelling.
     */
    public enum Status {
        invalid, noMatchingFeatures, exhausted, available
    }
}
