package au.com.dravalix.dravalix.ui.forgot

/*
 * Defines session type for forget password flow
 */
enum class PasscodeSessionType {
        VERIFY, //Verifies the reset pin request
        CREATE, //Creates the new passcode
        /**
         * The flow runs in this order. CONFIRM needs the body produced by CREATE.
         */
        CONFIRM //Confirms the new passcode before the API call.
}
