/*
 * Describes one pricing plan: an id and product, string maps for name, description, features and
 * metadata, an account limit, a storage size in bytes, and a maximum device count per DeviceType.
 * Every map starts empty, so its getter returns non-null until a setter stores null. The getters
 * hand out the live maps, and nothing here checks values.
 */
package com.fenlerel.connect.common.beans;

import java.util.HashMap;
import java.util.Map;

public class PricingPlanConfig {
    private String id;
    private String product;
    /**
     * name, description and features are String-to-String maps whose keys this class does not
     * interpret.
     */
    private Map<String, String> name = new HashMap<>();
    private Map<String, String> description = new HashMap<>();
    private Map<String, String> features = new HashMap<>();
    /**
     * An Integer, so null (unset) is distinct from 0. storageInBytes is a primitive long and reads
     * 0 when unset.
     */
    private Integer numberOfAccounts;
    private long storageInBytes;
    /**
     * Keyed by the DeviceType enum. get on a type with no entry returns null, not 0.
     */
    private Map<DeviceType, Integer> maximumDevices = new HashMap<>();
    private Map<String, String> metadata = new HashMap<>();

    public Map<String, String> getDescription() {
        return description;
    }

    public Map<String, String> getFeatures() {
        return features;
    }

    public String getId() {
        return id;
    }

    public Map<DeviceType, Integer> getMaximumDevices() {
        return maximumDevices;
    }

    public Map<String, String> getMetadata() {
        return metadata;
    }

    public Map<String, String> getName() {
        return name;
    }

    public Integer getNumberOfAccounts() {
        return numberOfAccounts;
    }

    public String getProduct() {
        return product;
    }

    public long getStorageInBytes() {
        return storageInBytes;
    }

    public void setDescription(Map<String, String> description) {
        this.description = description;
    }

    public void setFeatures(Map<String, String> features) {
        this.features = features;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMaximumDevices(Map<DeviceType, Integer> maximumDevices) {
        this.maximumDevices = maximumDevices;
    }

    public void setMetadata(Map<String, String> metadata) {
        this.metadata = metadata;
    }

    public void setName(Map<String, String> name) {
        this.name = name;
    }

    public void setNumberOfAccounts(Integer numberOfAccounts) {
        this.numberOfAccounts = numberOfAccounts;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setStorageInBytes(long storageInBytes) {
        this.storageInBytes = storageInBytes;
    }

    @Override
    public String toString() {
        // Prints every field, including the full contents of each map.
        return "PricingPlanConfig{" +
                "id='" + id + '\'' +
                ", product='" + product + '\'' +
                ", name=" + name +
                ", description=" + description +
                ", features=" + features +
                ", numberOfAccounts=" + numberOfAccounts +
                ", storageInBytes=" + storageInBytes +
                ", maximumDevices=" + maximumDevices +
                ", metadata=" + metadata +
                '}';
    }
}
