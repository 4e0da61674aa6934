/*
 * Holds the state of one subscription key: its activation limit and counters, a conversion
 * counter, a reservation expiry value, an activation date, and lists of PartnerSubInfo entries for
 * conversions and activations. Each field is reached through a plain getter and setter.
 * setReservationExpiration is the only setter that returns the instance, so it can be chained.
 * toString prints the sizes of the two lists rather than their contents.
 */
package com.fenlerel.connect.common.beans;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class PartnerSubscriptionKeyProfile {
    private Date activationDate;
    private String key;
    /**
     * The three counters are Integer wrappers and stay null after the no-arg constructor, so
     * unboxing them into an int throws NullPointerException until they are set.
     */
    private Integer activationsMax;
    private Integer activationsCount;
    private Integer conversionsCount;
    /**
     * A primitive long, so it reads 0 when unset rather than null.
     */
    private long reservationExpiration;
    /**
     * Both lists start as empty, growable ArrayLists, so the getters return non-null until a
     * constructor or setter replaces them.
     */
    private List<PartnerSubInfo> conversions = new ArrayList<>();
    private List<PartnerSubInfo> activations = new ArrayList<>();

    public PartnerSubscriptionKeyProfile() {
    }

    /**
     * Ignores its argument and replaces both lists with two-element lists from Arrays.asList.
     * Those lists have a fixed size, so add or remove on them throws
     * UnsupportedOperationException, while set still works. All other fields keep their defaults.
     */
    public PartnerSubscriptionKeyProfile(String x) {
        conversions = Arrays.asList(new PartnerSubInfo(), new PartnerSubInfo());
        activations = Arrays.asList(new PartnerSubInfo(), new PartnerSubInfo());
    }

    /**
     * activations is not a parameter here, so it keeps the empty ArrayList from its initializer.
     * conversions stores the caller's list reference as given, including null.
     */
    public PartnerSubscriptionKeyProfile(String key, Integer activationsMax, Integer activationsCount, Integer conversionsCount, long reservationExpiration, Date activationDate, List<PartnerSubInfo> conversions) {
        this.key = key;
        this.activationsMax = activationsMax;
        this.activationsCount = activationsCount;
        this.conversionsCount = conversionsCount;
        this.reservationExpiration = reservationExpiration;
        this.activationDate = activationDate;
        this.conversions = conversions;
    }

    public Date getActivationDate() {
        return activationDate;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this profile.
     */
    public List<PartnerSubInfo> getActivations() {
        return activations;
    }

    public Integer getActivationsCount() {
        return activationsCount;
    }

    public Integer getActivationsMax() {
        return activationsMax;
    }

    public List<PartnerSubInfo> getConversions() {
        return conversions;
    }

    public Integer getConversionsCount() {
        return conversionsCount;
    }

    public String getKey() {
        return key;
    }

    public long getReservationExpiration() {
        return reservationExpiration;
    }

    public void setActivationDate(Date activationDate) {
        this.activationDate = activationDate;
    }

    public void setActivations(List<PartnerSubInfo> activations) {
        this.activations = activations;
    }

    public void setActivationsCount(Integer activationsCount) {
        this.activationsCount = activationsCount;
    }

    public void setActivationsMax(Integer activationsMax) {
        this.activationsMax = activationsMax;
    }

    public void setConversions(List<PartnerSubInfo> conversions) {
        this.conversions = conversions;
    }

    public void setConversionsCount(Integer conversionsCount) {
        this.conversionsCount = conversionsCount;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Returns this so the call can be chained, for example new
     * PartnerSubscriptionKeyProfile().setReservationExpiration(t).
     */
    public PartnerSubscriptionKeyProfile setReservationExpiration(long reservationExpiration) {
        this.reservationExpiration = reservationExpiration;
        return this;
    }

    @Override
    public String toString() {
        // Prints list sizes instead of elements. A two-element conversions list prints
        // conversions=2, and a null list prints null instead of throwing.
        return "PartnerSubscriptionKeyProfile{" +
                "activationDate=" + activationDate +
                ", key='" + key + '\'' +
                ", activationsMax=" + activationsMax +
                ", activationsCount=" + activationsCount +
                ", conversionsCount=" + conversionsCount +
                ", reservationExpiration=" + reservationExpiration +
                ", conversions=" + (conversions == null ? null : conversions.size()) +
                ", activations=" + (activations == null ? null : activations.size()) +
                '}';
    }
}
