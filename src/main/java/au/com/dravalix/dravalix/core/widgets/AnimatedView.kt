package au.com.dravalix.dravalix.core.widgets

/**
 * A tab or card that plays its animation when it comes into view (HomeActivityV2 and HomeFragment
 * call it on selection).
 */
interface AnimatedView {
    fun playAnimation()
}
