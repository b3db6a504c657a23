/*
 * Stores the logged-in customer's profile fields and a few one-time UI flags in a private
 * SharedPreferences file, through static methods that share one preferences handle and one editor.
 * setCustomerDetails writes the profile and sets currently_logged_in. getCustomerDetails reads the
 * profile back while that flag is set or a non-empty username remains. clearCustomerDetails drops
 * only the flag, so the profile survives a logout, while clearAllCustomerDetails wipes profile
 * keys and flags together. The PIN is delegated to SharedPrefManager, and the Firebase token uses
 * its own key and editor.
 */
package au.com.dravalix.dravalix.core.data;

import android.content.Context;
import android.content.SharedPreferences;

import au.com.dravalix.dravalix.core.application.MyApplication;
import au.com.dravalix.dravalix.core.model.Address;
import au.com.dravalix.dravalix.core.model.CustomerDetails;

/**
 * A preference store class used to save and remove customer details and app flags.
 */

public class AppPreferences {
    private static final String KEY_FIREBASE_TOKEN = "firebase_token";
    /**
     * Opened during class initialization, so MyApplication.getInstance() must already return the
     * running application before any member of this class is first touched.
     */
    private static SharedPreferences preferences = MyApplication.getInstance().getApplicationContext().getSharedPreferences("DravaLix", Context.MODE_PRIVATE);
    /**
     * Shared and reassigned: the setters replace it with a fresh edit() before writing, while both
     * clear methods reuse whichever editor is current.
     */
    private static SharedPreferences.Editor editor = preferences.edit();

    /**
     * Returns a blank CustomerDetails when neither logged in nor holding a previous username;
     * otherwise missing keys come back as "" and the temporary-pass flag as false.
     */
    public static CustomerDetails getCustomerDetails() {
        CustomerDetails customerDetails = new CustomerDetails();
        if (isCurrentlyLoggedIn() || hasPreviousData()) {
            customerDetails.setCustomerId(preferences.getString("customerId", ""));
            // Same key that setCustomerDetails fills from getPinChanged, so the value round-trips
            // unchanged.
            customerDetails.setPinChanged(preferences.getBoolean("is_temporary_pass", false));
            customerDetails.setCustomerAccountId(preferences.getString("customerAccountId", ""));
            customerDetails.setPhoneNumber(preferences.getString("mobileNo", ""));
            customerDetails.setUsername(preferences.getString("username", ""));
            customerDetails.setFirstName(preferences.getString("firstName", ""));
            customerDetails.setLastName(preferences.getString("lastName", ""));

            Address address = new Address();
        }
        return customerDetails;
    }

    public static void setCustomerDetails(CustomerDetails customerDetails) {
        // Re-login over an active session first clears every key, including the upgrade_card and
        // card_pin_change seen-flags, so those prompts show again; a first login keeps them.
        if (isCurrentlyLoggedIn()) {
            clearAllCustomerDetails();
        }

        editor = preferences.edit();
        editor.putBoolean("currently_logged_in", true);
        editor.putBoolean("is_temporary_pass", customerDetails.getPinChanged());
        editor.putString("customerId", customerDetails.getCustomerId());
        editor.putString("customerAccountId", customerDetails.getCustomerAccountId());
        editor.putString("mobileNo", customerDetails.getPhoneNumber());
        editor.putString("username", customerDetails.getUsername());
        editor.putString("firstName", customerDetails.getFirstName());
        editor.putString("lastName", customerDetails.getLastName());
        editor.apply();
    }

    /**
     * Keeps username and the rest, so hasPreviousData stays true and getCustomerDetails still
     * returns the stored profile after this call.
     */
    public static void clearCustomerDetails() {
        editor.remove("currently_logged_in");
        editor.apply();
    }

    /**
     * Also removes keys this class never writes; removing an absent key has no effect.
     */
    public static void clearAllCustomerDetails() {
        editor.remove("customerId");
        editor.remove("customerAccountId");
        editor.remove("email");
        editor.remove("mobileNo");
        editor.remove("username");
        editor.remove("title");
        editor.remove("firstName");
        editor.remove("lastName");
        editor.remove("loanType");
        editor.remove("address");
        editor.remove("riskRating");
        editor.remove("customerBrandId");
        editor.remove("totalDaysApplyDenied");
        editor.remove("remainingDaysApplyDenied");
        editor.remove("is_temporary_pass");
        editor.remove("currently_logged_in");
        editor.remove("upgrade_card");
        editor.remove("card_pin_change");
        editor.remove("key_pin");
        editor.apply();
    }

    public static boolean hasSeenUpgradeCard() {
        return preferences.getBoolean("upgrade_card", false);
    }

    public static void setSeenUpgradeCard() {
        editor = preferences.edit();
        editor.putBoolean("upgrade_card", true);
        editor.apply();
    }

    public static boolean hasSeenCardPinChanged() {
        return preferences.getBoolean("card_pin_change", false);
    }

    public static void setSeenCardPinChanged() {
        editor = preferences.edit();
        editor.putBoolean("card_pin_change", true);
        editor.apply();
    }

    // The PIN is kept in SharedPrefManager's encrypted file, not in this plain one.
    public static void setPin(String pin) {
        SharedPrefManager.Companion.getInstance().setPin(pin);
    }

    public static String getPin() {
        return SharedPrefManager.Companion.getInstance().getPin();
    }

    /**
     * Any non-null value counts, so an empty string still reports a PIN.
     */
    public static boolean hasPin() {
        return getPin() != null;
    }

    public static boolean isCurrentlyLoggedIn() {
        return preferences.getBoolean("currently_logged_in", false);
    }

    /**
     * Absent or empty username gives false, e.g. "" → false, "amy" → true.
     */
    public static boolean hasPreviousData() {
        String username = preferences.getString("username", null);
        if (username != null) {
            return !username.isEmpty();
        }
        return false;
    }

    public static String getFirebaseToken() {
        return preferences.getString(KEY_FIREBASE_TOKEN, null);
    }

    public static void setFirebaseToken(String token) {
        // Uses its own editor, leaving the shared one untouched.
        preferences.edit().putString(KEY_FIREBASE_TOKEN, token).apply();
    }
}
