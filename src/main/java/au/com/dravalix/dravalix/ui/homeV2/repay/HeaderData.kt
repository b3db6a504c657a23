/*
 * Immutable holder for header display values: nullable, preformatted strings plus flags. Only the
 * mode flags have defaults, so canGoPrev and canGoNext must always be passed.
 */
package au.com.dravalix.dravalix.ui.homeV2.repay

class HeaderData(
    val isFreestyle: Boolean = false,
    val isOverdue: Boolean = false,
    val balanceDisplay: String?,
    val overdueBalance: String?,
    val nextPaymentAmount: String?,
    val nextPaymentDate: String?,
    val canGoPrev: Boolean,
    val canGoNext: Boolean,
    val isPipV2: Boolean = false,
    val isAutoPay: Boolean = false,
    val isOneDebt: Boolean = false
)
