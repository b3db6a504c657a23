/*
 * Two display kinds, AMOUNT and DURATION; the enum itself carries no behaviour.
 */
package au.com.dravalix.dravalix.core.widgets

enum class DisplayType {
    AMOUNT,
    DURATION
}
