/*
 * Holds only public static String constants and no methods or state, so each value is the literal
 * key text; all 35 values are distinct, which keeps every constant naming a separate entry.
 */
package au.com.dravalix.dravalix.core.constant;

public class PrefKey {

    public static final String USER_PREFERENCES = "DravaLix";

    public static final String KEY_LAST_ACTIVE = "lastActive";

    public static final String KEY_FTU = "firstTimeUse";

    public static final String KEY_HEADER = "securityHeader";

    public static final String KEY_LOGIN = "isLogin";

    /**
     * Constant names and key text don't always match: this one stores under "username", and
     * KEY_EMPLOYER_NAME stores under "companyName", so trace stored data by the value, not the
     * name.
     */
    public static final String KEY_CUSTOMER_NAME = "username";

    public static final String KEY_CUSTOMER_ID = "customerId";

    public static final String KEY_CUSTOMER_TITLE = "title";

    public static final String KEY_CUSTOMER_EMAIL = "email";

    public static final String KEY_CUSTOMER_RISK_RATING = "riskRating";

    public static final String KEY_INDUSTRY = "industry";

    public static final String KEY_WORK_PHONE_NUMBER = "workPhoneNumber";

    public static final String KEY_EMPLOYER_NAME = "companyName";

    public static final String KEY_CUSTOMER_LOAN_TYPE = "loanType";

    public static final String KEY_ACTIVE_LOANS_NUM = "activeLoansNum";

    public static final String KEY_PAST_LOANS_NUM = "pastLoansNum";

    public static final String KEY_RESCHEDULE_OPTION_NUM = "rescheduleOptionNum";

    /**
     * From here through KEY_PIN the values are snake_case or single words, unlike the camelCase
     * keys above and below, so the text must be matched exactly as written.
     */
    public static final String KEY_SEEN_CARD_PIN_CHANGE = "card_pin_change";

    public static final String KEY_SEEN_UPGRADE_CARD = "upgrade_card";

    public static final String KEY_TEMP_PASS = "is_temporary_pass";

    /**
     * TOKEN and CURRENTLY_LOGGED_IN lack the KEY_ prefix but are keys like the rest;
     * CURRENTLY_LOGGED_IN is a separate entry from KEY_LOGIN, whose text is "isLogin".
     */
    public static final String TOKEN = "token";

    public static final String CURRENTLY_LOGGED_IN = "currently_logged_in";

    public static final String KEY_PIN = "key_pin";

    public static final String KEY_DEPENDANTS = "dependants";

    public static final String KEY_CUSTOMER_ADDRESS = "address";

    public static final String KEY_CUSTOMER_BIRTHDATE = "birthDate";

    public static final String KEY_CUSTOMER_MOBILE = "mobileNo";

    public static final String KEY_CUSTOMER_MARITAL_STATUS = "maritalStatus";

    public static final String KEY_CUSTOMER_LNAME = "lastName";

    public static final String KEY_CUSTOMER_FNAME = "firstName";

    public static final String KEY_CUSTOMER_BRAND_ID = "customerBrandId";

    public static final String KEY_CUSTOMER_ACCOUNT_ID = "customerAccountId";

    public static final String KEY_CUSTOMER_REMAINING_DAYS_DENIED = "remainingDaysApplyDenied";

    public static final String KEY_CUSTOMER_TOTAL_DAYS_APPLY_DENIED = "totalDaysApplyDenied";

    public static final String KEY_VERSION = "versionCode";

}
