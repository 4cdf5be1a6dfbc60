package com.app.findurbizness.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One country of the dialing-code list (mobile_code_api "data" array). The id is what requests
 * send as mobile_country_code, country_code is the ISO name code the picker uses.
 */
public class CountryCodeBean {

    @SerializedName("id")
    private String id;

    @SerializedName("country_code")
    private String countryCode;

    @SerializedName("country_number_code")
    private String countryNumberCode;

    public String getId() {
        return id;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryNumberCode() {
        return countryNumberCode;
    }
}
