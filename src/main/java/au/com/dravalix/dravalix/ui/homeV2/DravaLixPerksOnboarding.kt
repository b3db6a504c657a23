/*
 * Runs a seven-page onboarding slideshow in which each page is a Lottie animation from a raw
 * resource. Users move through it with left and right arrow images and close it with a button. The
 * single mutable currentPage counter drives everything: onClick routes arrow taps to clickNextPage
 * or clickPreviousPage, which move the counter, call showUiAssets to adjust the arrows, then load
 * that page's animation. onCreate must set the layout before initUi and initialPage, because both
 * look up views in it.
 */
package au.com.dravalix.dravalix.ui.homeV2

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.show

import com.airbnb.lottie.LottieAnimationView

class DravaLixPerksOnboarding : BaseActivity(), View.OnClickListener {

    /**
     * A 1-based page index that stays between 1 and 7 only because the arrow that would leave that
     * range is removed on the first and last page.
     */
    private var currentPage = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dravalix_perks_onboarding)
        initUi()
        initialPage()
    }

    private fun showUiAssets(){
        // Pages 1 and 7 each touch only one arrow and expect the other to be visible already,
        // since reaching either end means passing through a middle page that showed both.
        when(currentPage){
            1 -> {
                findViewById<AppCompatImageView>(R.id.ivLeftArrow).remove()
            }

            7 -> {
                findViewById<AppCompatImageView>(R.id.ivRightArrow).remove()
            }

            else -> {
                findViewById<AppCompatImageView>(R.id.ivLeftArrow).show()
                findViewById<AppCompatImageView>(R.id.ivRightArrow).show()
            }
        }
    }

    private fun initUi(){
        findViewById<AppCompatImageView>(R.id.ivLeftArrow).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.ivRightArrow).setOnClickListener(this)
        findViewById<AppCompatImageButton>(R.id.close_bt).setOnClickListener(this)
        // Starts on page 1 with no way back, matching the page 1 branch in showUiAssets.
        findViewById<AppCompatImageView>(R.id.ivLeftArrow).remove()
    }

    private fun clickNextPage(){
        // Incrementing first means showUiAssets and the animation choice both see the new page;
        // for example, tapping right on page 6 gives 7, removes the right arrow and plays page7.
        currentPage++
        showUiAssets()
        when(currentPage){
            2 -> {
                playAnimation(R.raw.cashrewards_page2)
            }

            3 -> {
                playAnimation(R.raw.cashrewards_page3)
            }

            4 -> {
                playAnimation(R.raw.cashrewards_page4)
            }

            5 -> {
                playAnimation(R.raw.cashrewards_page5)
            }

            6 -> {
                playAnimation(R.raw.cashrewards_page6)
            }

            7 -> {
                playAnimation(R.raw.cashrewards_page7)
            }
        }
    }

    private fun playAnimation(res:Int){
        val onboardingAnimation = findViewById<LottieAnimationView>(R.id.onboarding)
        onboardingAnimation.setAnimation(res)
        onboardingAnimation.playAnimation()
    }

    private fun initialPage(){
        val onboardingAnimation = findViewById<LottieAnimationView>(R.id.onboarding)
        onboardingAnimation.setAnimation(R.raw.cashrewards_page1)
        onboardingAnimation.playAnimation()
    }

    private fun clickPreviousPage(){
        // Decrementing first means that from page 2 the counter becomes 1, the left arrow is
        // removed and page1 plays again.
        currentPage --
        showUiAssets()
        when(currentPage){
            1 -> {
                playAnimation(R.raw.cashrewards_page1)
            }

            2 -> {
                playAnimation(R.raw.cashrewards_page2)
            }

            3 -> {
                playAnimation(R.raw.cashrewards_page3)
            }

            4 -> {
                playAnimation(R.raw.cashrewards_page4)
            }

            5 -> {
                playAnimation(R.raw.cashrewards_page5)
            }

            6 -> {
                playAnimation(R.raw.cashrewards_page6)
            }

            7 -> {
                playAnimation(R.raw.cashrewards_page7)
            }
        }
    }

    override fun onClick(v: View?){
        // A null view gives a null id that matches no branch, so that tap is ignored; the ids are
        // looked up in the current layout on every click.
        when(v?.id) {
            findViewById<AppCompatImageView>(R.id.ivRightArrow).id -> {
                clickNextPage()
            }
            findViewById<AppCompatImageView>(R.id.ivLeftArrow).id ->{
                clickPreviousPage()
            }
            findViewById<AppCompatImageButton>(R.id.close_bt).id ->{
                // Close goes through the normal back handling rather than finishing the activity
                // itself.
                onBackPressed()
            }
        }
    }
}
