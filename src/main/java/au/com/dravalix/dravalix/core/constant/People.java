/*
 * Property names for a user profile, split into default properties and information fields. Each
 * value is the exact property text, and several differ from their constant names, such as
 * CUSTOMER_ID. The three values starting with $ keep that sign as part of the name.
 */
package au.com.dravalix.dravalix.core.constant;

public class People {

    // Default property
    public static final String RISKRATING = "Risk Rating";
    public static final String EMAIL = "$email";
    public static final String FIRST_NAME = "$first_name";
    public static final String LAST_NAME = "$last_name";

    // Information
    public static final String MARITAL_STATUS = "Marital status";
    public static final String DEPENDENTS = "Dependents";
    public static final String BIRTHDATE = "Birth Date";
    public static final String MOBILE_NUMBER = "Mobile Number";
    public static final String TITLE = "Title";
    public static final String CUSTOMER_ID = "Horizon ID";
    public static final String BRAND = "Brand";
    public static final String LOAN_TYPE = "Loan Type";
    public static final String TOTAL_DAYS_DENIED = "Total Days Denied";
    public static final String REMAINING_DAYS_DENIED = "Remaining Days Denied";

    public static final String THIRD_PARTY = "Third party first login";

}
