/*
 * Holds the values shared across the app: logging switches, the server base URL and endpoint
 * paths, keys for JSON fields and request parameters, fragment and dialog tags, date formatters,
 * payment URL templates, and three enums that map search types and weekdays to the values the
 * server and UI use. Endpoint paths have no leading slash and BASE_URL ends with one, so joining
 * them gives a single separator. ApplicationData.initialize reads the two logging flags and passes
 * them to AppDebugLog, so changing them changes logging across the app.
 */
package com.app.findurbizness.utility;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Contains all constants of application
 */
public class AppConstants {


    // true - production mode, console logs are suppressed
    public static final boolean PRODUCTION_DEBUG = false;

    /**
     * Passed to AppDebugLog.setFileLogMode when ApplicationData builds its shared instance.
     */
    public static final boolean FILE_DEBUG = true;

    // Path to call server
    public static final String BASE_URL = "https://service-host.example/directory/";
    /**
     * Begins with a dot, so it can be appended directly to another identifier such as a package
     * name without adding a separator.
     */
    public static final String APP_FILE_PROVIDER = ".fileprovider";
    public static final int LAZY_LOADING_LIMIT = 20;
    public static final long SPLASH_SCREEN_TIMEOUT = 300;

    public static final String APP_FOLDER_NAME = "FindurBizness";

    // Identifiers
    public static final String KEY_STATUS_CODE = "statuscode";
    /**
     * String keys are matched exactly, so these values must match field names letter for letter,
     * including case; KEY_COUNTRY_CODE and KEY_PAYMENT_URL are uppercase while these are
     * lowercase.
     */
    public static final String KEY_DATA = "data";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_STATUS = "status";

    public static final String KEY_TOTAL_COUNT = "total_count";
    public static final String KEY_COUNTRY_CODE = "COUNTRY_CODE";

    /**
     * The inactive value is "DeActive", so any status comparison must use these exact strings
     * rather than a spelling built from the constant name.
     */
    public static final String STATUS_ACTIVE = "Active";
    public static final String STATUS_NOT_ACTIVE = "DeActive";
    public static final String GENDER_MALE = "Male";
    public static final String GENDER_FEMALE = "Female";


    // Server Side Parameters
    public static final String KEY_USER_ID = "user_id";
    /**
     * The value is spelled "tocken", and the string itself is the parameter name, so changing its
     * spelling changes the key that is used, as GET_TOKEN's path also uses that spelling.
     */
    public static final String KEY_TOKEN = "tocken";
    public static final String KEY_PAYMENT_URL="PAYMENT_URL";
    public static final String KEY_DISCOUNT_AMOUNT="discount_amount";
    // Common Identifiers
    public static final String LABEL_YES = "Yes";
    public static final String LABEL_No = "No";
    /**
     * Two-letter code paired with DEFAULT_COUNTRY_CODE_ID below; that ID is a String, so compare
     * it with equals, not as a number.
     */
    public static final String DEFAUT_COUNTRY_CODE = "AE";
    public static final String DEFAULT_COUNTRY_CODE_ID = "2";
    public static final String NULL_STRING = "";
    public static final String NA_STRING = "N/A";

    // Date Formats
    public static final SimpleDateFormat fullDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
    /**
     * Every formatter here is built with Locale.ENGLISH, so month names, weekday names and the
     * AM/PM marker stay English whatever the device language. This pattern has only digits and one
     * underscore, so its output fits in file names and sorts in time order.
     */
    public static final SimpleDateFormat captureImgDateTimeFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
    /**
     * hh with a is a 12-hour clock plus an AM/PM marker, so parsing text without the marker throws
     * ParseException.
     */
    public static final SimpleDateFormat serverDateTimeFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.ENGLISH);
    public static final SimpleDateFormat fullDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    /**
     * No AM/PM marker, so a morning time and the same evening time format to identical text.
     */
    public static final SimpleDateFormat trackingTimeFormat = new SimpleDateFormat("hh:mm", Locale.ENGLISH);
    /**
     * Same field order as serverBirthDateFormat but with slashes, so a dashed string will not
     * parse here, and a slashed one will not parse there.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
    /**
     * Gives the first ten characters of what fullDateTimeFormat produces for the same Date.
     */
    public static final SimpleDateFormat filterDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * EEEE is the full weekday name, the same form as the Days enum values.
     */
    public static final SimpleDateFormat appointmentDateFormat = new SimpleDateFormat("EEEE dd/MM/yyyy", Locale.ENGLISH);
    /**
     * MMMM is the full month name, and there is no space after the comma.
     */
    public static final SimpleDateFormat dateFormatWithTime = new SimpleDateFormat("EEE MMMM dd,yyyy hh:mm a", Locale.ENGLISH);
    public static final SimpleDateFormat serverBirthDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    public static final SimpleDateFormat notificationDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
    public static final SimpleDateFormat notificationTimeFormat = new SimpleDateFormat("hh:mm:ss a", Locale.ENGLISH);
    public static final SimpleDateFormat notificationDayFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
    /**
     * timeFormat below drops the minutes and keeps only the hour and the marker.
     */
    public static final SimpleDateFormat myTimeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("hh a", Locale.ENGLISH);
    /**
     * Kept as a pattern String rather than a SimpleDateFormat, for APIs that take a pattern; it is
     * fullDateFormat's pattern with seconds-precision time and a marker added.
     */
    public static final String GSONDateTimeFormat = "MMM dd, yyyy hh:mm:ss a";


    /**
     * Paths are relative to BASE_URL; APPLY_COUPON_CODE uses a hyphen where most paths use
     * underscores, so each path must be copied exactly rather than derived from the constant name.
     */
    public static final String FORGOT_PASSWORD = "forgot_password/forgot_pass_api";
    public static final String GET_CMS_DATA = "cms/get_cms";
    public static final String APPLY_COUPON_CODE = "user/check-coupan";

    // Request Params
    public static final String MULTIPART_REQ_KEY_VALUE_SEPARATOR = "~";

    public static final int MAX_IMAGE_SIZE = 3;
    public static final String CHANGE_PASSWORD = "user/change_password";
    public static final String DELETE_BUSINESS_PHOTO = "user/delete_photo_api";
    public static final String UPDATE_PHOTO = "common_request/upload_photo";
    public static final String UPLOAD_USER_PHOTO = "user/upload_user_photo_api";
    public static final String LEAD_ACTION = "user/lead_action";
    public static final String KEY_CATEGORY_ID = "category_id";
    public static final String KEY_SUB_CATEGORY_ID = "sub_category_id";
    public static final String KEY_TAG_ID = "tag_id";
    public static final String KEY_VENDOR_ID = "vendor_id";
    public static final String KEY_NAME = "name";
    public static final String KEY_CATEGORY_NAME = "category_name";
    public static final String KEY_SUBCATEGORY_LIST = "sub_category_list";
    public static final String KEY_TAG_LIST = "tag_list";
    public static final String ADD_REVIEW = "user/add_ratting";
    public static final String LEAD_REVIEW_REQUEST = "user/vendor_review_request_user";
    public static final String CONTACT_US_REQUEST = "common_request/contact_proccess";
    public static final int MAX_VIDEO_SIZE = 10;

    // Fragment TAG
    public static final String TAG_DASHBOARD = "fragment_dashboard";
    /**
     * Each tag value here is distinct, so a fragment lookup by tag finds only the fragment added
     * with that string; TAG_ADD_SERVICE's value names a business, so search by value, not by name.
     */
    public static final String TAG_MEMBERSHIP = "fragment_membership";
    public static final String TAG_FEEDBACK = "fragment_feddback";
    public static final String TAG_CONTACT_US = "fragment_contactus";
    public static final String TAG_MY_PROFILE = "fragment_my_profile";
    public static final String TAG_ADD_SERVICE = "fragment_add_business";

    public static final String TAG_SEARCH = "fragment_search";
    public static final String TAG_BUSINESS_LIST = "fragment_business_list";
    public static final String TAG_MORE_CATEGORY = "fragment_more_category";
    public static final String TAG_MY_DASHBOARD = "fragment_my_dashboard";
    public static final String TAG_CHAT = "fragment_chat";
    public static final String TAG_SETTINGS = "fragment_settings";
    public static final String TAG_CMS_DATA = "fragment_cms";
    public static final String TAG_BUSINESS_DETAIL = "fragment_business_detail";
    public static final String TAG_MY_SERVICES = "fragment_my_services";

    public static final String SELECTED_TAB = "selectedTab";

    // Payment Constants
    public static final String PAYMENT_CANCEL_PAYPAL_URL = "https://service-host.example/directory/paypal/cancel";
    /**
     * Same value as PAYMENT_CANCEL_PAYPAL_URL; URL3 differs from both only by one uppercase letter
     * in a path segment, so an exact string comparison treats it as a separate URL.
     */
    public static final String PAYMENT_CANCEL_PAYPAL_URL1 = "https://service-host.example/directory/paypal/cancel";
    public static final String PAYMENT_CANCEL_PAYPAL_URL2 = "https://service-host.example/directory/premium-member";
    public static final String PAYMENT_CANCEL_PAYPAL_URL3 = "https://service-host.example/directory/Paypal/cancel";
    /**
     * PAYMENT_SUCCESS_PAYU_URL holds the same value, so a match against either string is a match
     * against both.
     */
    public static final String PAYMENT_SUCCESS_PAYPAL_URL = "https://service-host.example/directory/payment/success";
    public static final String PAYMENT_SUCCESS_PAYU_URL = "https://service-host.example/directory/payment/success";

    /**
     * Three %s placeholders, filled in argument order by String.format; passing fewer than three
     * arguments throws MissingFormatArgumentException. PAYMENT_2CHECKOUT differs only in the fixed
     * segment before the third placeholder.
     */
    public static final String PAYMENT_PAYUBIZ = "http://192.168.1.222/devuser/www.project-site.example/Payment/app_payment_view/%s/%s/payubiz/%s";
    /**
     * Same three-placeholder shape, but under BASE_URL's host, so argument order must follow this
     * path's layout.
     */
    public static final String PAYMENT_PAYPAL = "https://service-host.example/directory/payment/buy_app/%s/%s/%s";
    public static final String PAYMENT_2CHECKOUT = "http://192.168.1.222/devuser/www.project-site.example/Payment/app_payment_view/%s/%s/2checkout/%s";


    /* Service URLS */
    public static String API_SERVER_TEST = "api/serverStatus";
    public static final String REGISTER = "Register/registration_process";
    public static final String LOGIN = "user/check_login";
    public static final String LOGIN_WITH_FB ="home/fb_login_signup_api";
    public static final String GET_TOKEN = "common_request/get_tocken";
    public static final String GET_COUNTRY_CODE_LIST = "Common_request/mobile_code_api";
    // Get DashBoard Data
    public static final String GET_DASHBOARD_DATA = "home/app_home_page";
    // Get dropdown data
    public static final String GET_ALL_DROPDOWN_DATA = "common_request/get_common_list_ddr";
    public static final String GET_SUB_DROPDOWN_DATA = "common_request/get_list_json";
    public static final String GET_SUB_CATEGORY_TAG_LIST = "common_request/get_subcate_tag_list";
    public static final String SERVICE_REQUEST="common_request/inquiry_process";
    public static final String SERVICE_REQUEST_CHANGE_NUMBER="common_request/change_mobile_process";
    public static final String SERVICE_REQUEST_VERIFY_OTP="common_request/verify_mobile_otp_api";
    public static final String SERVICE_SEND_LEAD_REQUEST="common_request/sent_lead";

    public static final String SHARE_INQUIRY_CONTACT_DETAILS="user/share_your_location";

    public static final String GET_PLAN_LIST="common_request/premium_member";
    public static final String KEY_CONTINUE_REQUEST = "continue_request";

    public static final String HIGHTLIGHT_SERVICE_REQUEST = "user/mark_as_highlited_job";


    // Query Identifier and values
    public static final String GET_SEARCH_LIST = "common_request/get_tag_list_api";
    public static final String GET_VENDER_LIST = "vendor/vendor_list_api";
    public static final String GET_VENDOR_DETAILS = "vendor_details/venodr_detail";
    public static final String GET_VENDOR_REVIEW_LIST = "vendor_details/review_rat_list_api";
    public static final String GET_MY_REVIEW_LIST = "user/my_review_list_api";
    public static final String INQUIRY_ISENT_LIST = "user/services_sent_inquiry_api";
    public static final String CONTACT_US_DETAILS = "Contact_us/app_contact_api";
    public static final String LEAD_LIST = "user/services_request_api";
    public static final String GET_MY_REQUESTS = "user/request_list_api";
    public static final String CHAT_LIST = "user/chat_list_api";
    public static final String GET_CONVERSATION_LIST = "user/conversation_list_api";
    public static final String SEND_MESSAGE = "user/send_message";
    public static final String ADD_BUSINESS = "user/add_update_business";
    public static final String GET_LIST_SERVICE = "user/list_service_api";
    public static final String DELETE_SERVICE = "user/delete_services";
    public static final String GET_USED_SERVICE_LIST = "user/used_service_api";
    public static final String GET_USER_PROFILE = "user/current_user_profile_api";
    public static final String UPDATE_USER_PROFILE = "user/update_user_profile_api";
    public static final String GET_QUESTION_ANSWER_LIST = "user/question_answer_list_api";
    public static final String FCM_TOKEN_ID_KEY="fcmTokenID";

    // Share Constants
    public static final String CONVERSATION_LIST_UPDATE = "com.app.findurbizness.update.conversationlist";
    /**
     * Both update names carry the app's package prefix, which keeps them apart from names defined
     * by other packages.
     */
    public static final String MESSAGE_LIST_UPDATE = "com.app.findurbizness.update.messagelist";
    public static final String IMAGE_DIR_NAME = "Images";
    /**
     * Same value as APP_FOLDER_NAME; changing one without the other makes them name different
     * folders.
     */
    public static final String DIR_NAME = "FindurBizness";


    /**
     * Same value as DIALOG_QUICK_SERVICE_REQUEST, so a fragment lookup by either tag also finds a
     * dialog shown under the other.
     */
    public static final String DIALOG_SERVICE_REQUEST = "dialog_quick_service_request";
    // Default tag
    public static final String DIALOG_QUICK_SERVICE_REQUEST = "dialog_quick_service_request";
    // Add review
    public static final String DIALOG_ADD_REVIEW = "dialog_add_review";
    // Login dialog
    public static final String DIALOG_LOGIN = "dialog_login";
    public static final String USER_AGENT = "NI-AAPP";
    public static final String KEY_IS_FROM_DASHBOARD="is_from_dashboard";


    /**
     * One %s placeholder, filled with String.format.
     */
    public static final String YOUTUBE_URL = "http://img.youtube.com/vi/%s/0.jpg";
    public static final String KEY_IS_USER_BUSINESS = "IS_USER_BUSINESS";
    public static final String KEY_IS_FROM_NOTIFICATION ="isFromNotification" ;
    public static final String GET_CURRENT_PLAN ="user/current_plan" ;

    /**
     * Carries explicit codes 1 to 4 instead of relying on ordinal(); byQuickSearch.getSearchType()
     * returns 3 while its ordinal is 2, so reordering the constants leaves the codes unchanged.
     */
    public enum SearchType {

        byKeyword(1),
        byProfileId(2),
        byQuickSearch(3),
        byAdvanceSearch(4);
        private final int value;

        SearchType(int i) {
            value = i;
        }

        public int getSearchType() {
            return value;
        }
    }

    /**
     * Declares the same constant names as SearchType, so SearchTypeName.valueOf(type.name())
     * converts one to the other; renaming a constant in only one enum makes that call throw
     * IllegalArgumentException.
     */
    public enum SearchTypeName {

        byKeyword("search_keyword"),
        byProfileId("search_profile_id"),
        byQuickSearch("quick_search"),
        byAdvanceSearch("advance_search");
        private final String value;

        SearchTypeName(String s) {
            value = s;
        }

        public String getSearchType() {
            return value;
        }

    }

    /**
     * Names are lowercase and the values capitalized, so Days.valueOf("Sunday") throws
     * IllegalArgumentException while valueOf("sunday") works. Declaration starts at sunday, so
     * ordinal() + 1 equals the matching java.util.Calendar day constant; for example, monday gives
     * 2.
     */
    public enum Days {
        sunday("Sunday"),
        monday("Monday"),
        tuesday("Tuesday"),
        wednesday("Wednesday"),
        thursday("Thursday"),
        friday("Friday"),
        saturday("Saturday");
        private final String value;

        Days(String s) {
            value = s;
        }

        public String getDay() {
            return value;
        }

    }

    public static final int ADD_BUSINESS_MAX_VIDEO_COUNT = 10;
}
