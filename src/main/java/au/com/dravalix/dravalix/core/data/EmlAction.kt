package au.com.dravalix.dravalix.core.data

/**
 * A card action that a push notification asks the Freestyle screens to start.
 */
enum class EmlAction {
    ADD_TO_WALLET,
    ACTIVATE,
    SETUP_PIN
}
