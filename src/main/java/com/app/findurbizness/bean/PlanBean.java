/*
 * Carries one plan as Gson parses it, keyed by each @SerializedName. Every server value, counts
 * and amounts included, is kept as a string. planExpandable is the only field with a setter, so it
 * alone changes after parsing.
 */
package com.app.findurbizness.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A membership plan (premium_member "data" array) or the user's current plan (current_plan
 * "data"). planExpandable is kept on the device only.
 */
public class PlanBean {

    @SerializedName("id")
    private String id;

    @SerializedName("plan_name")
    private String planName;

    // integer string
    @SerializedName("plan_amount")
    private String planAmount;

    // "dirham", "dollar" or a currency label
    @SerializedName("plan_amount_type")
    private String planAmountType;

    @SerializedName("leads")
    private String leads;

    /**
     * Both the total and the remaining count are stored as sent; the bean derives neither from the
     * other.
     */
    @SerializedName("leads_remain")
    private String leadsRemain;

    @SerializedName("highlight_listing")
    private String highlightListing;

    @SerializedName("highlight_listing_remain")
    private String highlightListingRemain;

    @SerializedName("plan_duration")
    private String planDuration;

    @SerializedName("duration_type")
    private String durationType;

    // "A" when active
    @SerializedName("status")
    private String status;

    // "yyyy-MM-dd"
    @SerializedName("plan_activated")
    private String planActivated;

    /**
     * No JSON key fills this, so it starts at Java's default false for every plan until
     * setPlanExpandable changes it.
     */
    private boolean planExpandable;

    public String getId() {
        return id;
    }

    public String getPlanName() {
        return planName;
    }

    /**
     * Returned as text, for example "49". Numeric use needs a parse such as Integer.parseInt,
     * which throws on null or non-digit text.
     */
    public String getPlanAmount() {
        return planAmount;
    }

    public String getPlanAmountType() {
        return planAmountType;
    }

    public String getLeads() {
        return leads;
    }

    public String getLeadsRemain() {
        return leadsRemain;
    }

    public String getHighlightListing() {
        return highlightListing;
    }

    public String getHighlightListingRemain() {
        return highlightListingRemain;
    }

    public String getPlanDuration() {
        return planDuration;
    }

    public String getDurationType() {
        return durationType;
    }

    public String getStatus() {
        return status;
    }

    public String getPlanActivated() {
        return planActivated;
    }

    public boolean isPlanExpandable() {
        return planExpandable;
    }

    public void setPlanExpandable(boolean planExpandable) {
        this.planExpandable = planExpandable;
    }
}
