/*
 * Holds every detail of one business as Gson parses it from JSON: scalar strings, a nested
 * RattingChart of per-star counts, and lists of sub-categories, photos, videos, working hours and
 * answered questions. All fields are read-only through getters. Numbers arrive as strings and
 * several id fields are comma-separated, so callers parse and split them. Any list or object whose
 * key is absent stays null.
 */
package com.app.findurbizness.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * All details of one business (venodr_detail "data"), for the detail screen and the edit mode of
 * add business.
 */
public class VendorDetailBean {

    @SerializedName("id")
    private String id;

    @SerializedName("business_name")
    private String businessName;

    @SerializedName("cover_photo")
    private String coverPhoto;

    // float string or empty
    @SerializedName("avg_ratting")
    private String avgRatting;

    // integer string
    @SerializedName("total_ratting")
    private String totalRatting;

    /**
     * This is parsed from a nested JSON object into the RattingChart class below; it is null if
     * the key is missing.
     */
    @SerializedName("ratting_chart")
    private RattingChart rattingChart;

    @SerializedName("city_name")
    private String cityName;

    @SerializedName("mobile_display")
    private String mobileDisplay;

    @SerializedName("mobile")
    private String mobile;

    // id of a CountryCodeBean
    @SerializedName("mobile_country_code")
    private String mobileCountryCode;

    @SerializedName("locality")
    private String locality;

    @SerializedName("address")
    private String address;

    @SerializedName("tag_name")
    private String tagName;

    // comma separated ids
    @SerializedName("tag_id")
    private String tagId;

    @SerializedName("category_id")
    private String categoryId;

    // comma separated ids
    @SerializedName("sub_category_id")
    private String subCategoryId;

    /**
     * The elements are SubCategoryBean, which is Serializable, so this list can go into a Bundle
     * as it is.
     */
    @SerializedName("sub_category_list")
    private List<SubCategoryBean> subCategoryList;

    @SerializedName("description")
    private String description;

    @SerializedName("services")
    private String services;

    @SerializedName("KeyLat")
    private String keyLat;

    @SerializedName("KeyLong")
    private String keyLong;

    // country, state and city are ids
    @SerializedName("country")
    private String country;

    @SerializedName("state")
    private String state;

    @SerializedName("city")
    private String city;

    /**
     * This is stored next to the country field, which holds an id, so both the id and this text
     * can be read from one response.
     */
    @SerializedName("country_name")
    private String countryName;

    @SerializedName("contact_persone_name")
    private String contactPersoneName;

    @SerializedName("email")
    private String email;

    @SerializedName("pin_code")
    private String pinCode;

    /**
     * Gson fills these four lists from JSON arrays, and a list stays null when its key is absent,
     * so callers test for null before iterating.
     */
    @SerializedName("vendor_photo_list")
    private List<VendorPhotoBean> vendorPhotoList;

    @SerializedName("vendor_video_list")
    private List<VendorVideoBean> vendorVideoList;

    @SerializedName("working_hours_list")
    private List<VendorWorkingHoursBean> workingHoursList;

    @SerializedName("question_list")
    private List<VendorQuesBean> questionList;

    public String getId() {
        return id;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getCoverPhoto() {
        return coverPhoto;
    }

    /**
     * Float.parseFloat on an empty string throws NumberFormatException, so test for empty before
     * parsing this value.
     */
    public String getAvgRatting() {
        return avgRatting;
    }

    /**
     * Integer.parseInt throws on null or empty input, so check the value before converting it.
     */
    public String getTotalRatting() {
        return totalRatting;
    }

    public RattingChart getRattingChart() {
        return rattingChart;
    }

    public String getCityName() {
        return cityName;
    }

    public String getMobileDisplay() {
        return mobileDisplay;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMobileCountryCode() {
        return mobileCountryCode;
    }

    public String getLocality() {
        return locality;
    }

    public String getAddress() {
        return address;
    }

    public String getTagName() {
        return tagName;
    }

    /**
     * Splitting on "," turns "4,9" into ids "4" and "9", but an empty string splits into one empty
     * element, so an empty value needs its own check.
     */
    public String getTagId() {
        return tagId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    /**
     * Like the tag ids, this splits on ","; for example "2,5" yields ids "2" and "5".
     */
    public String getSubCategoryId() {
        return subCategoryId;
    }

    public List<SubCategoryBean> getSubCategoryList() {
        return subCategoryList;
    }

    public String getDescription() {
        return description;
    }

    public String getServices() {
        return services;
    }

    public String getKeyLat() {
        return keyLat;
    }

    public String getKeyLong() {
        return keyLong;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getContactPersoneName() {
        return contactPersoneName;
    }

    public String getEmail() {
        return email;
    }

    public String getPinCode() {
        return pinCode;
    }

    public List<VendorPhotoBean> getVendorPhotoList() {
        return vendorPhotoList;
    }

    public List<VendorVideoBean> getVendorVideoList() {
        return vendorVideoList;
    }

    public List<VendorWorkingHoursBean> getWorkingHoursList() {
        return workingHoursList;
    }

    public List<VendorQuesBean> getQuestionList() {
        return questionList;
    }

    /**
     * Number of ratings given for each star, 1 to 5.
     */
    public static class RattingChart {

        /**
         * The counts are primitive ints, so a missing key reads as 0 rather than null and these
         * getters never need a null check.
         */
        @SerializedName("rating_1")
        private int rating1;

        @SerializedName("rating_2")
        private int rating2;

        @SerializedName("rating_3")
        private int rating3;

        @SerializedName("rating_4")
        private int rating4;

        @SerializedName("rating_5")
        private int rating5;

        public int getRating1() {
            return rating1;
        }

        public int getRating2() {
            return rating2;
        }

        public int getRating3() {
            return rating3;
        }

        public int getRating4() {
            return rating4;
        }

        public int getRating5() {
            return rating5;
        }
    }
}
