/*
 * Five tabs carrying explicit indexes 0 to 4, matching declaration order.
 */
package au.com.dravalix.dravalix.ui.homeV2

enum class HomeTab(val index:Int) {
    Home(0),
    Repay(1),
    Products(2),
    Perks(3),
    Account(4)
}
