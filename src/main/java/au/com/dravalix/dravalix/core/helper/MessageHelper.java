/*
 * Holds display strings keyed by status in three nested classes, Header, SubHeader and
 * ActionButton, each with one field per status name. The text for a status is read from the field
 * of the same name in each class. The fields are public static but not final, so any code can
 * reassign them at runtime and every reader sees the change.
 */
package au.com.dravalix.dravalix.core.helper;

public class MessageHelper {

    /**
     * An empty string, as in PAYMENT_PLAN and DECLINE, means the status has no sub-heading text.
     */
    public static class SubHeader {
        public static String UNDERWRITING = "We'll Review your loan Request first thing in the morning";
        public static String FUNDED = "We'll Review your loan Request first thing in the morning";
        public static String APPLICATION = "Continue your application";
        public static String PAYMENT_PLAN = "";
        public static String ARREARS = "Failure to rectifiy your recent failed payment will lead to formal debt recovery action. You must pay immediately";
        public static String APPLY_NOW = "Bettter value. Fast and easy. convenient";
        public static String DEFAULTED = "Failure to rectifiy your recent failed payment will lead to formal debt recovery action. You must pay immediately";
        public static String DECLINE = "";
        public static String REPAID = "You're eligible to apply for up to $15,000";
    }

    public static class Header {
        public static String UNDERWRITING = "Your application is in the queue";
        public static String FUNDED = "Your application is in the queue";
        public static String APPLICATION = "You have an incomplete application";
        public static String PAYMENT_PLAN = "";
        public static String ARREARS = "Warning: Your payment defaulted";
        public static String APPLY_NOW = "Get up to $15,000 fast";
        public static String DEFAULTED = "Warning: Your payment defaulted";
        public static String DECLINE = "Your application was declined";
        public static String REPAID = "Good news!";
    }

    /**
     * UNDERWRITING, FUNDED, PAYMENT_PLAN and DECLINE hold empty strings here, so those statuses
     * have no button label.
     */
    public static class ActionButton {
        public static String UNDERWRITING = "";
        public static String FUNDED = "";
        public static String APPLICATION = "Continue";
        public static String PAYMENT_PLAN = "";
        public static String ARREARS = "Pay now";
        public static String APPLY_NOW = "Apply now";
        public static String DEFAULTED = "Pay now";
        public static String DECLINE = "";
        public static String REPAID = "Apply";
    }
}
