/*
 * String keys under which screens put and read values in Android Bundle and Intent extras. The
 * writer and the reader must use the same constant, and because a bundle holds one value per key,
 * two constants with equal strings address the same entry. The fields are compile-time constants,
 * so the compiler copies their values into every class that uses them, and those classes must be
 * rebuilt when a value changes.
 */
package au.com.dravalix.dravalix.core.constant;

public class BundleKey {

    //Common
    public final static String URL_PAGE = "url_page";

    //Login
    public final static String IS_TEMPPASS = "isTemporaryPassword";

    //Forgot password
    public final static String LOGIN_EMAIL = "login_email";

    //Application
    public final static String UPDATED_TOKEN = "updated_token";
    public final static String LOAN_APPLICATION_ID = "loan_application_id";

    //My Account
    public final static String APPLICATION = "application";
    public final static String LOAN_SUMMARY = "loan_summary";
    public static final String LOAN_AMOUNT = "loan_amount";
    public final static String CREDIT_LIMIT_AMOUNT = "credit_limit_amount";
    public static final String IS_UPDATE_LOC = "is_update_loc";
    public static final String UPDATE_LIMIT_APPLICATION = "update_limit_application";
    public static final String UPDATE_LIMIT_REQUEST_AMOUNT = "update_limit_application";
    /**
     * Values need not match the constant names; this one is stored as end_session. Always refer to
     * the constant rather than retyping the string.
     */
    public final static String IS_SESSION_ENDED = "end_session";

    //Make a Payment
    public final static String PAYMENT_AMOUNT = "pay_amount";
    public final static String PAYMENT_IS_ARREARS = "pay_is_arrears";

    //Loan Application
    public final static String IS_PAST_LOAN = "is_past_loan";
    public static final String PAY_AMOUNT_TYPE = "pay_amount_type";
    public final static String LOAN_DETAILS = "loan_details";
    public final static String BANK_ACCOUNT = "bank_account";
    public static final String MAX_PL_AMOUNT = "max_pl_amount";
    public static final String MAX_LOC_AMOUNT = "max_loc_amount";
    public static final String CAN_APPLY_PL = "can_apply_pl";
    public static final String CAN_APPLY_LOC = "can_apply_loc";

    //Conditional Approval
    public static final String LOAN_MODE = "loan_mode";
    public static final String OFFERED_AMOUNT = "offered_amount";
    public static final String LOAN_TYPE = "loan_type";
    public static final String LOAN_REASON = "loan_reason";
    public static final String LOAN_REASON_RAW = "loan_reason_raw";
    public static final String PRODUCT_TYPE = "product_type";
    public static final String PIN = "pin";
    public static final String FREEDOM = "freedom";
    public static final String INSTITUTION = "institution";

    //Esign
    public static final String ESIGN_RESPONSE = "esign_response";

    //Customer details
    public static final String CUSTOMER_DETAILS = "customer_details";

    //Signup
    public static final String SIGNUP_BODY = "signup_body";

    //Personal Details
    public static final String PERSONAL_DETAILS_BODY = "perosonal_details_body";
    public static final String PERSONAL_DETAILS_RESPONSE = "personal_details_response";

    //Address
    public static final String ADDRESS = "address";

    //Bank Detail
    public static final String BANK_DETAILS = "bank_details";
    public static final String CREATE_REPEAT = "create_repeat";
    /**
     * Each key only names where a value sits in the bundle; the type and content stored under it
     * are decided by the screen that writes it.
     */
    public static final String BANK_CREDENTIALS = "bank_credentials";
    public static final String INCOME_DETAILS = "income_details";
    public static final String CREATE_EXPRESS = "create_express";

    //Employment
    public static final String EMPLOYMENT_DETAILS = "employment_details";


}
