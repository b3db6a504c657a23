/*
 * Lists four info topics, each holding one drawable and two string resource ids, for the picture,
 * title and text of a dialog.
 */
package au.com.dravalix.dravalix.core.widgets.dialog

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import au.com.dravalix.dravalix.R

/**
 * What an InformationDialog explains: its picture, title and text (null keeps the layout's own).
 */
enum class InformationType(
    @DrawableRes val image: Int?,
    @StringRes val title: Int?,
    @StringRes val text: Int?
) {
    /**
     * All four entries give non-null values, so none of them uses the layout defaults that the
     * nullable types allow.
     */
    EBANK_STATEMENT(
        R.drawable.ic_info_ebank_statement,
        R.string.info_ebank_statement_title,
        R.string.info_ebank_statement_text
    ),
    IN_THE_QUEUE(
        R.drawable.ic_info_in_the_queue,
        R.string.info_in_the_queue_title,
        R.string.info_in_the_queue_text
    ),
    CANT_APPLY_FREESTYLE(
        R.drawable.ic_info_cant_apply,
        R.string.info_cant_apply_freestyle_title,
        R.string.info_cant_apply_freestyle_text
    ),
    INTEREST_RATES(
        R.drawable.ic_info_interest_rates,
        R.string.info_interest_rates_title,
        R.string.info_interest_rates_text
    )
}
