/*
 * Holds compile-time constants shared across the app: server and web page addresses, date and time
 * pattern strings, feature switches, and a long run of string keys that both sides of a hand-off
 * must spell identically. Every field of an interface is implicitly public, static and final, so
 * any class can read them by name and none can reassign them. Because each one is a constant
 * expression, javac copies its value into every class that reads it. After changing a value,
 * recompile all readers, or older classes keep the old text.
 */
package com.brametor.android.interfaces;

/**
 * Holds no methods or state. A class that implements this interface gets all of these names
 * unqualified and inherits them as public fields of its own type; writing ConstantUtil.NAME avoids
 * both.
 */
public interface ConstantUtil {
    /**
     * Base address for server calls. UsersURL and UploadURL repeat the same host as full literals
     * rather than being built from this field, so moving the server means editing all three.
     */
    String ServerURL = "https://api.company.example";
    /**
     * Ends in a slash, so a caller that appends an id gets a new path segment without adding its
     * own separator.
     */
    String UsersURL = "https://api.company.example/users/";
    /**
     * Uses the market: scheme rather than http, so opening it relies on the device having a
     * handler registered for that scheme.
     */
    String AppStoreURL = "market://details?id=com.brametor.android";
    /**
     * Uses standard Java date pattern letters. HH is the 24-hour clock, so five past five in the
     * afternoon renders as 17:05:00 in the time part, and the year comes first with slash
     * separators.
     */
    String DATE_TIME_PATTERN = "yyyy/MM/dd HH:mm:ss";
    /**
     * Same year, month and day order and slash separators as the pattern above, without the time
     * fields.
     */
    String DATE_TIME_PATTERN2 = "yyyy/MM/dd";
    /**
     * LLLL is the full stand-alone month name, so the output depends on the formatter's locale,
     * and parsing text produced under another locale can fail.
     */
    String DATE_TIME_PATTERN3 = "yyyy LLLL dd";
    /**
     * Same fields as the pattern above with day and year swapped. dd pads the day to two digits,
     * so day 5 prints as 05.
     */
    String DATE_TIME_PATTERN4 = "dd LLLL yyyy";
    /**
     * LLL gives the abbreviated stand-alone month name instead of the full one.
     */
    String DATE_TIME_PATTERN5 = "dd LLL yyyy";
    /**
     * All-numeric with the day first. With two-digit day and month and a four-digit year, the text
     * is ten characters long.
     */
    String DATE_TIME_PATTERN6 = "dd/MM/yyyy";
    /**
     * A single d leaves the day unpadded, so day 5 prints as 5. The comma is copied as literal
     * text.
     */
    String DATE_TIME_PATTERN7 = "d LLL, yyyy";
    /**
     * yy prints only the last two digits of the year, so parsing such text back has to pick a
     * century.
     */
    String DATE_TIME_PATTERN8 = "dd LLL yy";
    /**
     * Hyphen-separated with a 24-hour clock, so the hour field reads 17 for five in the afternoon.
     */
    String DATE_TIME_PATTERN9 = "yyyy-MM-dd HH:mm:ss";
    /**
     * hh is the 12-hour clock padded to two digits, and a adds the AM/PM marker, so 17:05 renders
     * as 05:05 PM. Without the a field, morning and evening times would print the same.
     */
    String DATE_TIME_PATTERN10 = "yyyy-MM-dd hh:mm a";

    /**
     * Puts the abbreviated month before an unpadded day, the reverse of the day-first order in
     * DATE_TIME_PATTERN7.
     */
    String DATE_PICKER_FORMAT = "LLL d, yyyy";
    /**
     * h is unpadded, so 17:05 renders as 5:05 PM and 9:05 in the morning renders as 9:05 AM.
     */
    String TIME_PICKER_FORMAT = "h:mm a";
    /**
     * Joins a full-month-name date to the same 12-hour time layout as TIME_PICKER_FORMAT,
     * separated by a space.
     */
    String DATE_TIME_PICKER_FORMAT = "LLLL d, yyyy h:mm a";
    /**
     * EEEE adds the full weekday name, and there is no year field, so parsing this text alone
     * cannot recover the year.
     */
    String DATE_TIME_PICKER_FORMAT2 = "EEEE, LLLL d, h:mm a";
    /**
     * The @ is not a pattern letter, so it passes through as literal text between the date and the
     * time.
     */
    String DATE_TIME_PICKER_FORMAT3 = "dd MMM yyyy @ h:mm a";
    /**
     * Full stand-alone month name with no day or year.
     */
    String MONTH_FORMAT = "LLLL";
    /**
     * Same as DATE_PICKER_FORMAT without the year.
     */
    String DATE_NO_YEAR_FORMAT = "LLL d";
    /**
     * Begins with a space that is part of the pattern, so every formatted result starts with a
     * blank.
     */
    String DATE_MONTH_FORMAT = " d/LLL";
    /**
     * LL gives the month as a two-digit number rather than a name, so day 5 of month 3 renders as
     * " 5/03", leading space included.
     */
    String DATE_MONTH_FORMAT_ZH = " d/LL";
    int CLICKELAPSED = 1000;

    /**
     * Compile-time boolean constants like these let javac drop the body of an if whose condition
     * is false. Flipping one therefore takes effect only after every class that reads it is
     * rebuilt.
     */
    boolean BuildForAngel = false;
    boolean addRequestNew = true;


    /**
     * Its value ends in 1 and differs from the value of NOTIFICATION_TYPE further down, so the two
     * address different entries even though the names look alike.
     */
    String notificationType = "NOTIFICATION_TYPE1";
    String EVENT_CHANGE = "EVENT_CHANGE";

    /**
     * These switches are final for the build; nothing at run time can change them.
     */
    boolean isHotDealEnabled = false;
    boolean isMoreEnabled = true;
    boolean isProEnabled = true;
    boolean isUpdateEnabled = true;

    /**
     * Config this value to get log from application
     * */
    boolean showLog = false;

    boolean usingKey = true;
    boolean promoEnabled = false;

    boolean isProduction = true;

    /**
     * For China Version
     */
    String ContactUsURLChinese = "https://www.company-tw.example/about/contact-us";

    /**
     * Counterpart to ContactUsURLChinese above. Both are complete addresses, and nothing in this
     * interface chooses between them.
     */
    String ContactUsURL = "https://www.company.example/about/contact-us";

    /**
     * Two separate outside services on different hosts. Nothing here links them; each is a full
     * address on its own.
     */
    String CountryInfoURL = "https://ipinfo.io";
    String CountryInfoURL2 = "http://ip-api.com";

    /**
     * From here on, most values equal their own constant names. A reader and a writer of the same
     * entry must agree on the value, and the exceptions below show that the name is not always the
     * key text.
     */
    String USER_INFO = "USER_INFO";
    String REQUEST_INFO = "REQUEST_INFO";
    String BOOK_STATUS = "BOOK_STATUS";
    String FROM_REQUEST_TAB = "FROM_REQUEST_TAB";
    String SERVICE_RATES_EXPLORE = "SERVICE_RATES_EXPLORE";
    String RATE_YOUR_EXPERIENCE = "RATE_YOUR_EXPERIENCE";
    /**
     * Shares the value of REQUEST_INFO, so storing under one name and reading under the other
     * reach the same entry, and the two cannot hold separate values at once.
     */
    String PAR_KEY = "REQUEST_INFO";
    String REQUEST_IMAGE = "REQUEST_IMAGE";
    String LOCATION_LAT = "location_lat";
    String LOCATION_LONG = "location_long";
    /**
     * Same value as COMPLETION_STATUS further down; either name reaches the same entry.
     */
    String COMPLETION = "COMPLETION_STATUS";
    String TOKEN_ERROR_PAYPAL = "TOKEN_ERROR_PAYPAL";
    String DISCOUNT = "DISCOUNT";
    String DURATION = "DURATION";
    String FACEBOOK = "FACEBOOK";
    String GOOGLEPLUS = "GOOGLEPLUS";
    String EMAIL = "EMAIL";
    String ANON_INFO = "ANON_INFO";
    String REQUEST_ID = "REQUEST_ID";
    /**
     * The value is REQUEST_STATUS, not STATUS, so code that matches on the raw text must use that.
     */
    String STATUS = "REQUEST_STATUS";
    String REQUESTCOUNT ="REQUESTCOUNT";
    String REQUEST_SERVICE_ID = "REQUEST_SERVICE_ID";
    String REQUESTOR_CHAT_INFO = "REQUESTOR_CHAT_INFO";
    String USER_CHAT_INFO = "USER_CHAT_INFO";
    String CHAT_INTENT = "CHAT_INTENT";
    String CHAT_FILTER = "CHAT_FILTER";
    String QUOTE_INFO = "QUOTE_INFO";
    String QUOTES_ITEM = "QUOTES_ITEM";
    String CHAT_PAYLOAD = "CHAT_PAYLOAD";
    String RESPONSE_ITEM = "RESPONSE_ITEM";
    String RESPONSE_ITEMS = "RESPONSE_ITEMS";
    String REQUEST_INFO_BOOK_AGAIN = "REQUEST_INFO_BOOK_AGAIN";

    String TASK_ITEMS = "TASK_ITEMS";
    String EXPRESSCHECKOUTINFO = "EXPRESSCHECKOUTINFO";
    String DIRECT_USER_INFO = "DIRECT_USER_INFO";

    String PACKAGE_INFO = "PACKAGE_INFO";
    String SERVICE_IMAGE = "SERVICE_IMAGE";
    String SIZE_IMAGE = "SIZE_IMAGE";
    String THEIR_BUSINESS_INFO = "THEIR_BUSINESS_INFO";
    String MY_BUSINESS_INFO = "MY_BUSINESS_INFO";
    String TRUST_POINT_BUSINESS = "TRUST_POINT_BUSINESS";
    String REVIEW_COUNT = "REVIEW_COUNT";
    String TRUST_POINT = "TRUST_POINT";
    String USERNAME = "USERNAME";
    String MY_REVIEW_INFO = "MY_REVIEW_INFO";
    String EDIT_REQUEST = "EDIT_REQUEST";
    String CAN_REVIEW_ITEMS = "CAN_REVIEW_ITEMS";
    String EDIT_PROFILE_TYPE = "EDIT_PROFILE_TYPE";
    String EDIT_PROFILE_VALUE = "EDIT_PROFILE_VALUE";
    String RATE_APPS_FAKE_FORM = "RATE_APPS_FAKE_FORM";
    String REPORT_OR_SHARE_WALL = "REPORT_OR_SHARE_WALL";
    String MESSAGE_TYPE_2 = "MESSAGE_TYPE_2";
    String WEB_VIEW_TITLE = "WEB_VIEW_TITLE";
    String WEB_VIEW_URL = "WEB_VIEW_URL";
    String PARAM_TYPE = "PARAM_TYPE";
    /**
     * Help-center pages come in regional variants on separate hosts or subdomains. Each constant
     * is a complete address, and picking the variant is up to whoever reads them.
     */
    String HOWTOGETREVIEW = "https://www.company.example/help-center/pet-service-providers/i-can-t-get-recommendations";
    String HOWTOGETREVIEWCHINA = "https://www.company-tw.example/help-center/pet-service-providers/i-can-t-get-recommendations";
    String TncURLChinese = "https://zh.company.example/help-center/policies/terms-of-use";
    String TncURLChineseTraditional = "https://company-tw.example/help-center/policies/terms-of-use";
    String TncURLTH = "https://th.company.example/help-center/policies/terms-of-use";
    String TncURL = "https://www.company.example/help-center/policies/terms-of-use";

    String PrivacyURLChinese = "https://zh.company.example/help-center/policies/privacy-policy";
    String PrivacyURLChineseTraditional = "https://company-tw.example/help-center/policies/privacy-policy";
    String PrivacyURLTH = "https://th.company.example/help-center/policies/privacy-policy";
    String PrivacyURL = "https://company.example/help-center/policies/privacy-policy";
    String TwitterURL = "https://twitter.com/example_app";
    String ID_NOTIFICATION = "ID_NOTIFICATION";
    String FacebookURL = "https://www.facebook.com/example_app/";
    String REFERENCE_ID_REVIEW = "REFERENCE_ID_REVIEW";
    String OLD_SERVICE_DESC = "OLD_SERVICE_DESC";
    String EDIT_SERVICE_DESC = "EDIT_SERVICE_DESC";
    String VOUCHER_FROM_PROFILE = "VOUCHER_FROM_PROFILE";
    String CURRENT_SERVICE_ID = "CURRENT_SERVICE_ID";
    String CURRENT_SERVICE_NAME = "CURRENT_SERVICE_NAME";
    String CURRENT_SERVICE_DESC = "CURRENT_SERVICE_DESC";


    String SELECTED_INDEX = "SELECTED_INDEX";
    String ACCOUNT_SELECTION = "ACCOUNT_SELECTION";

    String DOG_WALKING_PARENT_USERNAME = "DOG_WALKING_PARENT_USERNAME";
    String DOG_WALKING_PARENT_REQUESTID = "DOG_WALKING_PARENT_REQUESTID";
    String DOG_WALKING_PARENT_JOBID = "DOG_WALKING_PARENT_JOBID";

    String ID_MOMENTS = "ID_MOMENTS";
    String USER_ISFAVORITE = "USER_ISFAVORITE";
    String ACCEPTANCE_STATUS = "ACCEPTANCE_STATUS";
    String FROM_REQUEST_INFO = "FROM_REQUEST_INFO";
    String ISFAVORITE = "ISFAVORITE";
    String EDIT_LAT = "EDIT_LAT";
    String EDIT_LNG = "EDIT_LNG";

    String SUB_CATEGORY_ID = "SUB_CATEGORY_ID";
    String SERVICE_LOCATION_SITTER = "SERVICE_LOCATION_SITTER";
    String OWNER_TAGS = "OWNER_TAGS";
    String PET_TAGS = "PET_TAGS";
    String JOB_TAGS = "JOB_TAGS";
    String SUB_CATEGORY = "SUB_CATEGORY";
    String OPEN_USER_INFO = "OPEN_USER_INFO";
    String FROM_USER_INFO = "FROM_USER_INFO";
    String FROM_USER_REQUEST_INFO = "FROM_USER_REQUEST_INFO";
    String USER_MESSAGE = "USER_MESSAGE";
    String PREVIOUS_SELECTED_PET_TYPE = "PREVIOUS_SELECTED_PET_TYPE";
    String TITLE_PROMO = "TITLE_PROMO";
    String USER_SERVICE_NAME = "USER_SERVICE_NAME";

    String IS_USER_REVIEW = "IS_USER_REVIEW";
    String IS_LOAD = "IS_LOAD";
    String IS_SEARCH = "IS_SEARCH";

    String CREATE_REQUEST_NOT_FAVORTIE = "CREATE_REQUEST_NOT_FAVORTIE";
    String SERVICE_LOCATION_SITTER_FAVORITE = "SERVICE_LOCATION_SITTER_FAVORITE";
    String EDIT_SERVICE_MAP = "EDIT_SERVICE_MAP";
    String USING_LOCATION_SITTER_FAVORITE = "USING_LOCATION_SITTER_FAVORITE";

    String EDIT_RATES_LIST = "EDIT_RATES_LIST";
    String EDIT_SINGLE_RATE = "EDIT_SINGLE_RATE";
    String NAME_TITLE = "NAME_TITLE";

    String EDIT_SINGLE_RATE_POS = "EDIT_SINGLE_RATE_POS";
    String EDIT_SERVICE_NAME = "EDIT_SERVICE_NAME";
    /**
     * The value is EDIT_SUB_CAT, not the constant's name, so text built from the name would not
     * match this entry.
     */
    String EDIT_SERVICE_SUB = "EDIT_SUB_CAT";
    String USING_LOCATION_SITTER = "USING_LOCATION_SITTER";


    String BACKTO_AFTER_REQUEST = "BACKTO_AFTER_REQUEST";

    /* For Radio Button */
    String RADIO_BTN = "RADIO_BTN";
    /**
     * RADIO_BTN_ANSWER and RADIO_BTN_ANSWER_POS, a few lines down, belong to this same group even
     * though unrelated keys sit in between.
     */
    String RADIO_BTN_TITLE = "RADIO_BTN_TITLE";
    String RADIO_BTN_CURRENT_ANSWER = "RADIO_BTN_CURRENT_ANSWER";
    String COMMENT_ID_MOMENTS= "COMMENT_ID_MOMENTS";
    String COMMENT_UUID= "COMMENT_UUID";
    String SPONSOR_PROFILE = "SPONSOR_PROFILE";

    String RADIO_BTN_ANSWER = "RADIO_BTN_ANSWER";
    String RADIO_BTN_ANSWER_POS = "RADIO_BTN_ANSWER_POS";

    /* For Checkbox Button */
    String CHECKBOX = "CHECKBOX";
    /**
     * CHECKBOX_ANSWER_PREV_POS has a value distinct from CHECKBOX_ANSWER_POS, so a previous
     * position and a current position can be held side by side.
     */
    String CHECKBOX_TITLE = "CHECKBOX_TITLE";
    String CHECKBOX_ANSWER = "CHECKBOX_ANSWER";
    String CHECKBOX_ANSWER_POS = "CHECKBOX_ANSWER_POS";
    String CHECKBOX_ANSWER_PREV_POS = "CHECKBOX_ANSWER_PREV_POS";
    String PICK_ACCOUNT = "PICK_ACCOUNT";
    String DISPLAY_TEXT = "DISPLAY_TEXT";

    String RATING = "RATING";
    String READ_ONLY = "READ_ONLY";

    String REQUESTITEMID= "REQUESTITEMID";
    String ALL_DOG_WALKING_LIST = "ALL_DOG_WALKING_LIST";
    String UUID_PETS_WALKING= "UUID_PETS_WALKING";
    String NAME_PETS_WALKING= "NAME_PETS_WALKING";
    String IMAGE_PETS_NAME_WALKING= "IMAGE_PETS_NAME_WALKING";
    String IMAGE_PETS_PATH_WALKING= "IMAGE_PETS_PATH_WALKING";
    String PETS_ID_WALKING = "PETS_ID_WALKING";
    String ISWALKING= "ISWALKING";
    String WALKIDAPPSFOREGROUND= "WALKIDAPPSFOREGROUND";
    String WALKID = "WALKID";
    String FROM_JOBS_PET_WALKING= "FROM_JOBS_PET_WALKING";
    String IMAGE_MARK_JOB_COMPLETE= "IMAGE_MARK_JOB_COMPLETE";
    String NAME_TITLE_JOBS_PET_WALKING= "NAME_TITLE_JOBS_PET_WALKING";
    String FROMDOGLIST= "FROMDOGLIST";
    String DOG_WALKING_JOBS_MAPS_TRACK= "DOG_WALKING_JOBS_MAPS_TRACK";
    String DOG_WALKING_FROM_NOTIFICATION_BACKGROUND= "DOG_WALKING_FROM_NOTIFICATION_BACKGROUND";
    String SELECTED_PET_TYPE_ID= "SELECTED_PET_TYPE_ID";
    String EDIT_PET_PHOTO= "EDIT_PET_PHOTO";
    String INFO_ADD_VACCINE= "INFO_ADD_VACCINE";
    String POSITION_VACCINE= "POSITION_VACCINE";
    String SHOW_LAYOUT_VACCINE= "SHOW_LAYOUT_VACCINE";
    String IMAGE_UPLOAD_DOCUMENT_SELFIE= "IMAGE_UPLOAD_DOCUMENT_SELFIE";
    String IMAGE_UPLOAD_DOCUMENT= "IMAGE_UPLOAD_DOCUMENT";
    String IMAGE_UPLOAD_DOCUMENT_NAME= "IMAGE_UPLOAD_DOCUMENT_NAME";
    String ADD_QUOTE_EXISTING_LIST= "ADD_QUOTE_EXISTING_LIST";


    String IMAGE_ARRAY = "IMAGE_ARRAY";
    String WALL_ID = "WALL_ID";
    String NAME_REVIEW_VIEW = "NAME_REVIEW_VIEW";
    String HAVE_APPLICANTREVIEWIMAGE = "HAVE_APPLICANTREVIEWIMAGE";
    String SHOW_NEXT_BTN= "SHOW_NEXT_BTN";
    String SHOW_ADD_PET= "SHOW_ADD_PET";
    String NOT_SHOW_REVIEW_USER_REQUEST = "NOT_SHOW_REVIEW_USER_REQUEST";

    String REVIEW_FROM_PUSH_REQUEST = "REVIEW_FROM_PUSH_REQUEST";
    String POSITION_VACCINE_SAVE = "POSITION_VACCINE_SAVE";
    String REVIEW_FROM_PUSH = "REVIEW_FROM_PUSH";
    String GREETING_INFO = "GREETING_INFO";
    String POST_TITLE = "POST_TITLE";
    String POST_ID = "POST_ID";
    /**
     * The BOOLEAN_ keys and the plain RESULT_SEARCH_TASK_ keys have different values, so a flag
     * and the result it goes with are stored under separate entries.
     */
    String BOOLEAN_RESULT_SEARCH_TASK_USERNAME = "BOOLEAN_RESULT_SEARCH_TASK_USERNAME";
    String BOOLEAN_RESULT_SEARCH_TASK_JOBREFERENCE = "BOOLEAN_RESULT_SEARCH_TASK_JOBREFERENCE";
    String RESULT_SEARCH_TASK_USERNAME  = "RESULT_SEARCH_TASK_USERNAME";
    String RESULT_SEARCH_TASK_JOBREFERENCE  = "RESULT_SEARCH_TASK_JOBREFERENCE";
    String RESULT_SEARCH_TASK_SERVICEID  = "RESULT_SEARCH_TASK_SERVICEID";
    String RESULT_SEARCH_TASK_FILTER  = "RESULT_SEARCH_TASK_FILTER";
    String JOB_REFERENCE_ID = "JOB_REFERENCE_ID";

    String ALREADY_MESSAGE_TEMPLATE_JOBS = "ALREADY_MESSAGE_TEMPLATE_JOBS";
    String ALREADY_MESSAGE_TEMPLATE_REQUEST = "ALREADY_MESSAGE_TEMPLATE_REQUEST";
    String FROM_MESSAGE_TEMPLATE_REQUEST = "FROM_MESSAGE_TEMPLATE_REQUEST";
    String MESSAGE_TAMPLATE_REQUEST = "MESSAGE_TAMPLATE_REQUEST";
    String MESSAGE_TAMPLATE_JOBS = "MESSAGE_TAMPLATE_JOBS";
    String MESSAGE_TEMPLATE_DATE_TIME_REQUEST = "MESSAGE_TEMPLATE_DATE_TIME_REQUEST";
    String MESSAGE_TEMPLATE_DATE_TIME_JOBS = "MESSAGE_TEMPLATE_DATE_TIME_JOBS";
    String MESSAGE_TAMPLATE_INFORMATION_BOTTOM = "MESSAGE_TAMPLATE_INFORMATION_BOTTOM";
    String MESSAGE_TAMPLATE_INFORMATION_BOTTOM_LINK = "MESSAGE_TAMPLATE_INFORMATION_BOTTOM_LINK";
    String SELECTED_MESSAGE_TEMPLATE = "SELECTED_MESSAGE_TEMPLATE";
    String FROM_STORY = "FROM_STORY";
    String STORYMYPETS = "STORYMYPETS";

    String IMAGE_POSITION = "IMAGE_POSITION";
    String EDIT_VACCINE = "EDIT_VACCINE";
    String ADDR_EDIT = "ADDR_EDIT";
    String ADDR_MODEL = "ADDR_MODEL";
    String ADDR_HASHMAP = "ADDR_HASHMAP";
    String NEW_REQUEST_INFO = "NEW_REQUEST_INFO";
    String EDIT_UPDATE_QUOTE = "EDIT_UPDATE_QUOTE";
    String UPDATE_QUOTE = "UPDATE_QUOTE";
    String MAKE_QUOTE = "MAKE_QUOTE";
    String DRAWER_INTENT_FILTER = "DRAWER_INTENT_FILTER";
    String LOGIN_INTENT_FILTER = "LOGIN_INTENT_FILTER";
    String ADD_LOC_INTENT_FILTER = "ADD_LOC_INTENT_FILTER";
    String LOCATION_LAT_LNG = "LOCATION_LAT_LNG";
    String ADD_JOURNAL = "ADD_JOURNAL";
    String REVIEW_ID = "REVIEW_ID";
    /**
     * The value separates its words with a hyphen, not an underscore, unlike almost every other
     * key here, so text assembled from the constant's name would not match.
     */
    String SERVICE_ID = "SERVICE-ID";
    String ISEXPRESSCHECKOUTINFO = "ISEXPRESSCHECKOUTINFO";
    String PRODUCT_TYPE = "PRODUCT_TYPE";
    String PRODUCT_CURRENCY = "PRODUCT_CURRENCY";
    String PRODUCT_PRICE = "PRODUCT_PRICE";
    String PRODUCT_DESC = "PRODUCT_DESC";
    /**
     * PRODUCT_COUNTRYID and PRODUCT_COUNTRY_ID, two lines down, have different values, so they
     * name two separate entries. Writing under one and reading under the other finds nothing.
     */
    String PRODUCT_COUNTRYID  = "PRODUCT_COUNTRYID";
    String PRODUCT_NAME_N_DESC = "PRODUCT_NAME_N_DESC";
    String PRODUCT_COUNTRY_ID = "PRODUCT_COUNTRY_ID";
    String PAYMENT_TYPE = "PAYMENT_TYPE";
    String PAYPAL_INFO = "PAYPAL_INFO";
    String WECHAT_PAYMENT = "WECHAT_PAYMENT";
    String BHARATPE_PAYMENT = "BHARATPE_PAYMENT";
    String ZELLE_INFO = "ZELLE_INFO";
    String PAYMENT_BHARATPE = "PAYMENT_BHARATPE";
    String PAYMENT_HK = "PAYMENT_HK";
    String PAYMENT_ZELLE = "PAYMENT_ZELLE";
    String PAYMENT_BOOST= "PAYMENT_BOOST";
    String WEB_VIEW_URL_PAYPAL = "WEB_VIEW_URL_PAYPAL";
    String PAYMENT_BOOST_INFO = "PAYMENT_BOOST_INFO";
    String PAYMENT_REFERENCE_ID = "PAYMENT_REFERENCE_ID";
    String FROM_ERROR_PAYPAL = "FROM_ERROR_PAYPAL";
    String BANK_INFO = "BANK_INFO";
    String FOR_TAP_TO_LEARN_MORE = "FOR_TAP_TO_LEARN_MORE";
    String BITMAP_TO_UPLOAD = "BITMAP_TO_UPLOAD";
    String FILEPATH_TO_UPLOAD = "FILEPATH_TO_UPLOAD";
    String IS_ID_VERIFY = "IS_ID_VERIFY";
    String IS_FACEBOOK_VERIFY = "IS_FACEBOOK_VERIFY";
    String IS_GOOGLE_VERIFY = "IS_GOOGLE_VERIFY";
    String IS_BUSINESS_VERIFY = "IS_BUSINESS_VERIFY";
    String IS_PHONE_VERIFY = "IS_PHONE_VERIFY";
    String IS_EMAIL_VERIFY = "IS_EMAIL_VERIFY";
    String IS_PRO_VERIFY = "IS_PRO_VERIFY";
    String IS_PARENTAUTH_VERIFY = "IS_PARENTAUTH_VERIFY";
    String EDIT_PAYOUT_PREFERENCE = "EDIT_PAYOUT_PREFERENCE";
    String IS_PHONE_CODE = "IS_PHONE_CODE";
    String IS_PHONE_NUM = "IS_PHONE_NUM";
    String NOTIFICATION_MSG = "NOTIFICATION_MSG";
    String NOTIFICATION_TYPE = "NOTIFICATION_TYPE";
    String NOTIFICATION_TITLE = "NOTIFICATION_TITLE";
    String NOTIFICATION_DETAILS = "NOTIFICATION_DETAILS";
    String HOT_DEALS_LIST = "HOT_DEALS_LIST";
    String MULTI_LOCATIONS = "MULTI_LOCATIONS";
    String POSITION = "POSITION";
    String UNIT_TYPE = "UNIT_TYPE";
    String TITLE_SERVICE_NAME = "TITLE_SERVICE_NAME";
    String SHARE_TEXT = "SHARE_TEXT";
    String RATE_INFO = "RATE_INFO";
    String SUGGEST_FORM = "SUGGEST_FORM";
    String SHARE_REFERRAL_URL = "https://www.company.example/help-center/referral-program";
    String SHARE_REFERRAL_URL_CHINESE = "https://www.company-tw.example/help-center/referral-program";
    String EDIT_PETS = "EDIT_PETS";
    String PET_NUM = "PET_NUM";
    String SERVICE_TYPE = "SERVICE_TYPE";
    String JSON = "JSON";
    String VACCINE_LIST = "VACCINE_LIST";
    String EDIT_VACCINE_LIST = "EDIT_VACCINE_LIST";
    String TRUST_POINT_ID = "TRUST_POINT_ID";
    String ADD_SERVICE = "ADD_SERVICE";
    String ADD_PET = "ADD_PET";
    String HIDE_PAYMENT_BTN = "HIDE_PAYMENT_BTN";
    String PHOTO_TYPE ="PHOTO_TYPE";
    String ADD_PHOTOID_CREATE_LISTING="ADD_PHOTOID_CREATE_LISTING";
    /**
     * Same value as ACCEPTANCE_STATUS earlier in the interface, so both names reach one entry.
     */
    String ACCEPTANCE = "ACCEPTANCE_STATUS";
    /**
     * Repeats the value of COMPLETION near the top, so the two names are interchangeable as keys.
     */
    String COMPLETION_STATUS= "COMPLETION_STATUS";
    String NO_EMAIL_AVAILABLE = "NO_EMAIL_AVAILABLE";
    String DISABLE = "DISABLE";
    String PHOTO_URL = "PHOTO_URL";
    String PHOTO_SIZE = "PHOTO_SIZE";
    String PET_TYPE_ID = "PET_TYPE_ID";
    String PET_IMAGE = "PET_IMAGE";
    String VOUCHER_FROM_BOOKCONFIRMATION = "VOUCHER_FROM_BOOKCONFIRMATION";
    String NAME_VOUCHER_USE_NOW = "NAME_VOUCHER_USE_NOW";
    String PURCHASE_INFO = "PURCHASE_INFO";
    String USING_PET_TYPE_ID = "USING_PET_TYPE_ID";
    /**
     * Thai, main, simplified Chinese and traditional Chinese variants of one page, each a complete
     * address.
     */
    String ABOUT_US_TH = "https://th.company.example/about-us/about-company" ;
    String ABOUT_US = "https://www.company.example/about-us/about-company";
    String ABOUT_US_CHINESE = "https://zh.company.example/about-us/about-company";
    String ABOUT_US_CHINESE_TRADITIONAL = "https://www.company-tw.example/about-us/about-company";
    String INDEX = "INDEX";
    String IS_LIMIT_REACH = "IS_LIMIT_REACH";

    String WhatIsCreditURLChinese = "https://www.company-tw.example/help-center/sponsors/what-are-credits-for";
    String PET_PARENT_CHINESE_TRADITIONAL = "https://www.company-tw.example/help-center/pet-parents-tw";
    String PET_PARENT = "https://www.company.example/help-center/pet-parents";
    String PET_PARENT_CHINESE = "https://zh.company.example/help-center/pet-parents";
    String PET_PARENT_TH = "https://th.company-tw.example/help-center/pet-parents";

    String PET_SERVICE_PROVIDER_CHINESE_TRADITIONAL = "https://www.company.example/help-center/pet-service-providers-tw";
    String PET_SERVICE_PROVIDER = "https://www.company.example/help-center/pet-service-providers";
    String PET_SERVICE_PROVIDER_CHINESE = "https://zh.company.example/help-center/pet-service-providers";
    String PET_SERVICE_PROVIDER_TH = "https://th.company-tw.example/help-center/pet-service-providers";
    String WhatIsCreditURL = "https://www.company.example/help-center/sponsors/what-are-credits-for";
    String WhatIsTrustPointURLChinese = "https://company-tw.example/mobile/what-are-trust-points";

    String WhatIsTrustPointURL = "https://company.example/mobile/what-are-trust-points";
    String HowItWorksUserURL = "http://company.example/howitworks/user";

    String HowItWorksBuzzURL = "http://company.example/howitworks/biz";
    String HowToPay = "https://www.company.example/help-center/payments/how-to-do-the-payment";
    String GOOGLE_ADWORDS_ID =  "YOUR_GOOGLE_ADWORDS_ID" ;
    String UploadURL = "https://api.company.example/imageupload";

    String BITMAP = "BITMAP";
    String MAP_TYPE = "MAP_TYPE";

    String MAP_IMAGE = "MAP_IMAGE";

    String AVATAR = "AVATAR";
    String USING_URL_GEOCODE_FROM_MAPAUTOCOMPLETELIST = "USING_URL_GEOCODE_FROM_MAPAUTOCOMPLETELIST";
    String FROM_AUTOCOMPLETE_LIST = "FROM_AUTOCOMPLETE_LIST";
    String PARSING_TASKITEMS = "PARSING_TASKITEMS";
    String FROM_WEB_VIEW = "FROM_WEB_VIEW";
    String MAX_TRUST_POINT = "MAX_TRUST_POINT";
    String HEADER_IMAGE_LISTING_REQUEST = "HEADER_IMAGE_LISTING_REQUEST";
    String REQUESTREBOOKTOTALPAGE = "REQUESTREBOOKTOTALPAGE";
    String SERVICE_INFO = "SERVICE_INFO";
    String USER_SEARCH_TEXT = "USER_SEARCH_TEXT";
    String PARSING_GEOCODE_ADDRESS= "PARSING_GEOCODE_ADDRESS";
    String PREVIOUS_TAG = "PREVIOUS_TAG";
    String REQUESTREBOOKALREADYDATA = "REQUESTREBOOKALREADYDATA";
    String NOT_SHOW_REPLY = "NOT_SHOW_REPLY";
    String PERSONAL_ITEM = "PERSONAL_ITEM";
    String WITHDRAW_ITEM = "WITHDRAW_ITEM";
    String CHOOSE_IMAGE_FROM_SETTING = "CHOOSE_IMAGE_FROM_SETTING";
    String CHOOSE_IMAGE_FROM_SLIDER = "CHOOSE_IMAGE_FROM_SLIDER";
    String PERSONAL_ITEMS_INFO = "PERSONAL_ITEMS_INFO";
    String PERSONAL_ITEM_NEXT_PAGE = "PERSONAL_ITEM_NEXT_PAGE";
    String PERSONAL_ITEM_POSITION = "PERSONAL_ITEM_POSITION";
    String STORY = "STORY";
    String LIKE_COMMENT = "LIKE_COMMENT";
    String LIKE_COMMENT_PUSH = "LIKE_COMMENT_PUSH";
    String REVIEW_DESC = "REVIEW_DESC";
    String REVIEW_TYPE_UUID = "REVIEW_TYPE_UUID";
    String REVIEW_ITEM = "REVIEW_ITEM";
    String REVIEW_TYPE_SHOW = "REVIEW_TYPE_SHOW";
    String SHOW_VIEW = "SHOW_VIEW";
    String REVIEW_TYPE = "REVIEW_TYPE";
    String REVIEW_5_STARS = "REVIEW_5_STARS";
    String OPEN_OPTION_PAY = "OPEN_OPTION_PAY";
    String PREVIEW = "PREVIEW";
    String RESPONSE_DETAIL = "RESPONSE_DETAIL";
    String PARSING_ALREADY_CHANGE = "PARSING_ALREADY_CHANGE";
    String SHOW_PAY_BTN = "SHOW_PAY_BTN";
    String MAINCAT_SEARCH_TIPS = "MAINCAT_SEARCH_TIPS";
    String UUID_REQUEST_INFO = "UUID_REQUEST_INFO";
    String MAKE_REQUEST_CHECK_FAVORITE = "MAKE_REQUEST_CHECK_FAVORITE";
    String MAKE_REQUEST_CHECK_FAVORITE_HAVE_REQUESTITEM = "MAKE_REQUEST_CHECK_FAVORITE_HAVE_REQUESTITEM";
    String CONTACT_US_PET_SITTER_RULES = "CONTACT_US_PET_SITTER_RULES";
    String CONTACT_US_APPROVAL_PROCESS = "CONTACT_US_APPROVAL_PROCESS";
    String SERVICE_ID_FROM_FAVORITE_PRIVATE_HAVE_REQUESTITEM = "SERVICE_ID_FROM_FAVORITE_PRIVATE_HAVE_REQUESTITEM";
    String PARSING_ALREADY_CHANGE_EDIT = "PARSING_ALREADY_CHANGE_EDIT";
    String REQUEST_ITEMS_STATUS_0 = "REQUEST_ITEMS_STATUS_0";
    String PET_ID = "PET_ID";

    String ABOUT_ME = "ABOUT_ME";
    String ADD_PET_ACTIVITIES = "ADD_PET_ACTIVITIES";
    String ALL_MY_PETS_LIST_WALK = "ALL_MY_PETS_LIST_WALK";
    String CHECK_REQUIREDREPORTCARD = "CHECK_REQUIREDREPORTCARD";
    String CURRENCY = "CURRENCY";
    String EDIT_DATE_VACCINE = "EDIT_DATE_VACCINE";
    String EDIT_ID_VACCINE = "EDIT_ID_VACCINE";
    String EDIT_NAME_VACCINE = "EDIT_NAME_VACCINE";
    String EDIT_PHOTOS = "EDIT_PHOTOS";
    String FOR_BIZ = "FOR_BIZ";
    String FROM_CHAT = "FROM_CHAT";
    String FROM_DOG_WALK_LIST = "FROM_DOG_WALK_LIST";
    String FROM_EDIT_PROFILE = "FROM_EDIT_PROFILE";
    String FROM_ITEM_DETAIL = "FROM_ITEM_DETAIL";
    String FROM_MOMENTS = "FROM_MOMENTS";
    String FROM_PUBLIC_BUSINESS_DETAILS = "FROM_PUBLIC_BUSINESS_DETAILS";
    String FROM_SIGN_UP_LOGIN = "FROM_SIGN_UP_LOGIN";
    String FROM_TASK_CHAT = "FROM_TASK_CHAT";
    String FROM_USER_BIZ = "FROM_USER_BIZ";
    String HIDE_MAPS_REQUEST_VIEW = "HIDE_MAPS_REQUEST_VIEW";
    String IS_FIND_SERVICE = "IS_FIND_SERVICE";
    String IS_USER_TRUST_POINT = "IS_USER_TRUST_POINT";
    String JOB_ID = "JOB_ID";
    String MAP_COUNT = "MAP_COUNT";
    String MOBILE_NUM_INFO = "MOBILE_NUM_INFO";
    String NOT_SHOW_ABOUT_USER = "NOT_SHOW_ABOUT_USER";
    String OFFER_AMOUNT = "OFFER_AMOUNT";
    String OFFER_DESC = "OFFER_DESC";
    String PASSWORD = "PASSWORD";
    String PAYMENT_INFO = "PAYMENT_INFO";
    String PROMO_CODE = "PROMO_CODE";
    /**
     * Unlike nearly every other key here, these two values are lower case and do not match their
     * names, so comparisons against them must use this exact text.
     */
    String PROPERTY_APP_VERSION = "appVersion";
    String PROPERTY_REG_ID = "registration_id";
    String QUOTES_INFO = "QUOTES_INFO";
    String RATING_TYPE = "RATING_TYPE";
    String RELOAD_LIST = "RELOAD_LIST";
    /**
     * RELOAD_LIST2 has a value distinct from RELOAD_LIST, so the two are independent entries.
     */
    String RELOAD_LIST2 = "RELOAD_LIST2";
    String RESULT_IMAGE = "RESULT_IMAGE";
    String SELECTED_PET_TYPE = "SELECTED_PET_TYPE";
    String SERVICES = "SERVICES";
    String STATUS_BOOK_JOBS = "STATUS_BOOK_JOBS";
    String SUB_CATEGORIES = "SUB_CATEGORIES";
    String TAP_TO_LEAN_MORE_SCAM = "TAP_TO_LEAN_MORE_SCAM";
    String UNREAD_SUPPORT = "UNREAD_SUPPORT";
    String WALK_PET_WALKING = "WALK_PET_WALKING";
    String WALL_BLOG = "WALL_BLOG";
    /**
     * Values need not be unique across this interface, as the shared ones above show. A new key
     * that reuses an existing value shares that entry without any warning.
     */
    String XUUID = "XUUID";
}
