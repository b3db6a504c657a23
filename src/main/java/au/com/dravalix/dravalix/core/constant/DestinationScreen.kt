/*
 * Resolves a screen key to a destination, ignoring case; "PRODUCTS_AND_OFFERS_PAGE" matches, and
 * unknown text returns null rather than UNKNOWN.
 */
package au.com.dravalix.dravalix.core.constant

enum class DestinationScreen(val text: String) {
    PRODUCTS_AND_OFFERS("products_and_offers_page"),
    UNKNOWN("unknown");

    companion object {
        fun getByText(text: String?): DestinationScreen? {
            DestinationScreen.values().forEach {
                if (it.text.equals(text, ignoreCase = true))
                    return it
            }
            return null
        }
    }
}
