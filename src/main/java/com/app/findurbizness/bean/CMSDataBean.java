package com.app.findurbizness.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A CMS page (get_cms "data"): FAQ, About Us, Privacy Policy or Terms and Conditions.
 */
public class CMSDataBean {

    @SerializedName("page_title")
    private String pageTitle;

    @SerializedName("page_content")
    private String pageContent;

    public String getPageTitle() {
        return pageTitle;
    }

    public String getPageContent() {
        return pageContent;
    }
}
