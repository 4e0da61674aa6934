/*
 * Pairs a list of PricingPlanConfig entries with a String-to-String map named inAppToPlanId. Both
 * start empty, and the getters return the live collections. No lookup between the map and the plan
 * list happens here.
 */
package com.fenlerel.connect.common.beans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PricingPlanConfigs {
    private Map<String, String> inAppToPlanId = new HashMap<>();
    private List<PricingPlanConfig> plans = new ArrayList<>();

    public Map<String, String> getInAppToPlanId() {
        return inAppToPlanId;
    }

    public List<PricingPlanConfig> getPlans() {
        return plans;
    }

    public void setInAppToPlanId(Map<String, String> inAppToPlanId) {
        this.inAppToPlanId = inAppToPlanId;
    }

    public void setPlans(List<PricingPlanConfig> plans) {
        this.plans = plans;
    }
}
