/*
 * Maps a payment choice to a numeric code through getTypeID.
 */
package au.com.dravalix.dravalix.core.constant;

public class PaymentType {
    public static final String FULL = "full";
    public static final String NEXT = "next";
    public static final String CUSTOM = "custom";

    public static final int FULL_CODE = 2;
    public static final int NEXT_CODE = 1;
    public static final int CUSTOM_CODE = 3;

    /**
     * Lowercases the input and checks for substrings, testing custom before next. So "Pay Custom"
     * gives 3, "Pay Next Repayment" gives 1, and any other text, including an empty string, gives
     * FULL_CODE 2. A null argument throws NullPointerException.
     */
    public static int getTypeID(String type) {
        if (type.toLowerCase().contains(CUSTOM)) {
            return CUSTOM_CODE;
        } else if (type.toLowerCase().contains(NEXT)) {
            return NEXT_CODE;
        } else  {
            return FULL_CODE;
        }
    }
}
