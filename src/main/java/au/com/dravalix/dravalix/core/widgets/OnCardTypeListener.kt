/*
 * Callback notified with a card type, or null, when it changes.
 */
package au.com.dravalix.dravalix.core.widgets

interface OnCardTypeListener {

    fun onCardTypeChange(type: CardType?)
}
