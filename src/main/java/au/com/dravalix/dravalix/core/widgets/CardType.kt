package au.com.dravalix.dravalix.core.widgets

import androidx.annotation.DrawableRes
import au.com.dravalix.dravalix.R

/**
 * Card schemes recognised from a card number: the logo to show and how many digits the number has.
 */
enum class CardType(@DrawableRes val drawableRes: Int, val numberLimit: Int) {
    NONE(R.drawable.ic_card_none, 16),
    VISA(R.drawable.ic_card_visa, 16),
    MASTERCARD(R.drawable.ic_card_mastercard, 16),
    AMEX(R.drawable.ic_card_amex, 15)
}
