/*
 * Holds a user profile that Gson parses from JSON, binding each field to the key in its
 * @SerializedName. The fields are exposed through getters only, so the object is read-only once
 * parsed, and any key missing from the JSON leaves its field null.
 */
package com.app.findurbizness.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A user profile (current_user_profile_api "data"); also the user objects of a conversation.
 */
public class UserBean {

    @SerializedName("username")
    private String username;

    @SerializedName("email")
    private String email;

    @SerializedName("mobile_disp")
    private String mobileDisp;

    @SerializedName("profile_photo")
    private String profilePhoto;

    @SerializedName("profile_text")
    private String profileText;

    // country, state and city are ids
    @SerializedName("country")
    private String country;

    @SerializedName("state")
    private String state;

    @SerializedName("city")
    private String city;

    @SerializedName("city_name")
    private String cityName;

    /**
     * The coordinates stay strings exactly as received, so a caller needing numbers must parse
     * them and handle null or empty values first.
     */
    @SerializedName("KeyLat")
    private String keyLat;

    @SerializedName("KeyLong")
    private String keyLong;

    @SerializedName("locality")
    private String locality;

    @SerializedName("pin_code")
    private String pinCode;

    @SerializedName("address")
    private String address;

    /**
     * Each getter returns the parsed value unchanged, which may be null when the server omitted
     * the key.
     */
    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getMobileDisp() {
        return mobileDisp;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public String getProfileText() {
        return profileText;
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

    public String getCityName() {
        return cityName;
    }

    public String getKeyLat() {
        return keyLat;
    }

    public String getKeyLong() {
        return keyLong;
    }

    public String getLocality() {
        return locality;
    }

    public String getPinCode() {
        return pinCode;
    }

    public String getAddress() {
        return address;
    }
}
