/*
 * Contract for a payment option that reports whether its entered details are valid.
 */
package au.com.dravalix.dravalix.core.adapter.multicheck

interface PaymenMethodOption {
    fun isValid(): Boolean
}
