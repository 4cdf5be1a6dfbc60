package com.app.findurbizness.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The drop-down lists of get_common_list_ddr "data": all categories and all countries.
 */
public class SpinnerDataBean {

    @SerializedName("category_list")
    private List<SpinnerBean> categoryList;

    @SerializedName("country_list")
    private List<SpinnerBean> countryList;

    public List<SpinnerBean> getCategoryList() {
        return categoryList;
    }

    public List<SpinnerBean> getCountryList() {
        return countryList;
    }
}
