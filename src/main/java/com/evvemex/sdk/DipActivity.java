/*
 * Shows a card's details fetched through a DipController, either as plain card fields drawn on a
 * flippable card or as a web page in a WebView. attach must supply the controller and display
 * settings before onCreate, which subscribes to fetchDip and routes the result to showEntity or
 * showError. Card fields mark the screen loaded, fill the front face (number, expiry) and the rear
 * face (security code), and enable the flip animation. A web URL instead loads the page and
 * injects accent styling once it finishes. On dismissal the card first flips back to the front if
 * the rear is showing, and finishDip resets the controller before closing.
 */
package com.evvemex.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.evvemex.sdk.entity.CardDisplayEntity;
import com.evvemex.sdk.entity.DipEntity;
import com.evvemex.sdk.util.ViewAnimations;

import java.util.Locale;

public class DipActivity extends BaseSdkActivity {

  /**
   * showingRear records which face is showing, or is turning into view, and flips at the start of
   * each flip animation. dataLoaded is set only by showCardDetails; it gates user flips and
   * decides in onResume whether the loader may be hidden.
   */
  private boolean showingRear, dataLoaded;
  /**
   * Holds the flip that is running or last ran, so a new flip can read its progress and cancel it
   * first.
   */
  private AnimatorSet flipAnimator;
  private DipController dipService;
  private CardDisplayEntity cardDisplay;
  private TextView cardNumberView, expiryView, securityCodeView, cardNumberHeading, expiryHeading, securityCodeHeading, cardNumberValue, expiryValue, securityCodeValue;
  private ImageView flipIcon;
  private View cardContainer, cardFrontContainer, cardRearContainer, offCardDetailsContainer, onCardDetailsContainer;
  private WebView cardWebView;
  private TextView errorView;

  /**
   * Resets the controller, if one was attached, before closing with the shared-element exit
   * transition.
   */
  private void finishDip() {
    if (dipService != null) {
      //Reset the DIP before leaving
      dipService.reset();
    }
    supportFinishAfterTransition();
  }

  /**
   * Runs from onPageFinished, so it can arrive after onDestroy has cleared the view; the null
   * check covers that. A failure to build or load the style is only logged, and the page is still
   * revealed with the loader hidden.
   */
  private void injectCardCss() {
    if (cardWebView == null) { return; }
    //Try to inject the CSS
    try {
      cardWebView.loadUrl(dipService.buildAccentStyle(resolveCardTextColor()));
    } catch (Exception e) {
      SdkLogger.logError("Error injecting CSS, showing content anyway", e);
    }
    //Show the content
    hideLoader();
    ViewAnimations.show(cardWebView);
  }

  /**
   * Picks the front image in priority order: bitmap, drawable, drawable resource, image URL loaded
   * asynchronously through the controller, then the bundled default. In the URL branch the view
   * keeps its current image until the load succeeds, and a failure is only logged.
   */
  private void loadCardImage() {
    final ImageView imageView = findViewById(R.id.cardFrontImageView);
    //Set an image resource
    if (cardDisplay != null && cardDisplay.getCardImage() != null) {
      imageView.setImageBitmap(cardDisplay.getCardImage());
    } else if (cardDisplay != null && cardDisplay.getCardImageDrawable() != null) {
      imageView.setImageDrawable(cardDisplay.getCardImageDrawable());
    } else if (cardDisplay != null && cardDisplay.getCardImageDrawableRes() != null) {
      imageView.setImageResource(cardDisplay.getCardImageDrawableRes());
    }
    //Load the card image
    else if (dipService != null && cardDisplay != null && cardDisplay.getCardImageUrl() != null) {
      final String cardImageUrl = cardDisplay.getCardImageUrl();
      addDisposable(
          dipService.loadCardImage(cardImageUrl)
              .subscribe(
                  imageView::setImageBitmap,
                  throwable -> SdkLogger.logError("Error loading card image from URL " + cardImageUrl, throwable)
              )
      );
    }
    //Use the default card image
    else {
      imageView.setImageResource(R.drawable.eml_card_default_front);
    }
  }

  /**
   * Colour precedence is explicit colour int, then colour resource, then the default front text
   * colour. The result is used both for the on-card text and for the style injected into the web
   * page.
   */
  private int resolveCardTextColor() {
    int cardTextColor;
    if (cardDisplay != null && cardDisplay.getCardForegroundColor() != null) {
      //Resolve a custom color
      cardTextColor = cardDisplay.getCardForegroundColor();
    } else if (cardDisplay != null && cardDisplay.getCardForegroundColorRes() != null) {
      //Resolve a predefined color
      cardTextColor = ContextCompat.getColor(this, cardDisplay.getCardForegroundColorRes());
    } else {
      //Resolve a default color
      cardTextColor = ContextCompat.getColor(this, R.color.emlDefaultCardFrontTextColor);
    }

    return cardTextColor;
  }

  @Override
  protected void setupViews() {
    super.setupViews();

    cardNumberView = (TextView) findViewById(R.id.cardNumberView);
    expiryView = (TextView) findViewById(R.id.expiryView);
    securityCodeView = (TextView) findViewById(R.id.securityCodeView);

    cardContainer = findViewById(R.id.cardContainer);
    cardFrontContainer = findViewById(R.id.cardFrontContainer);
    cardRearContainer = findViewById(R.id.cardRearContainer);
    offCardDetailsContainer = findViewById(R.id.offCardDetailsContainer);
    onCardDetailsContainer = findViewById(R.id.onCardDetailsContainer);

    cardNumberHeading = (TextView) findViewById(R.id.cardNumberHeading);
    expiryHeading = (TextView) findViewById(R.id.expiryHeading);
    securityCodeHeading = (TextView) findViewById(R.id.securityCodeHeading);
    cardNumberValue = (TextView) findViewById(R.id.cardNumberValue);
    expiryValue = (TextView) findViewById(R.id.expiryValue);
    securityCodeValue = (TextView) findViewById(R.id.securityCodeValue);

    errorView = (TextView) findViewById(R.id.errorView);

    flipIcon = (ImageView) findViewById(R.id.flipIcon);

    cardWebView = (WebView) findViewById(R.id.cardWebView);

    ((TextView)findViewById(R.id.eaidView)).setText(enterpriseAccountId);

    // A large camera distance, scaled by screen density, flattens the perspective of the Y-axis
    // rotation so the card does not distort visibly while it flips.
    final float cardRotationDistance = 5000 * getResources().getDisplayMetrics().density;
    cardFrontContainer.setCameraDistance(cardRotationDistance);
    cardRearContainer.setCameraDistance(cardRotationDistance);

    loadCardImage();

    // Only the on-card number and expiry take the card text colour; all three headings use the
    // accent colour instead.
    final int cardTextColor = resolveCardTextColor();
    cardNumberView.setTextColor(cardTextColor);
    expiryView.setTextColor(cardTextColor);
    cardNumberHeading.setTextColor(accentColor);
    expiryHeading.setTextColor(accentColor);
    securityCodeHeading.setTextColor(accentColor);

    //Copy buttons
    cardNumberValue.setOnClickListener(this::copyToClipboard);
    expiryValue.setOnClickListener(this::copyToClipboard);
    securityCodeValue.setOnClickListener(this::copyToClipboard);

    //Flip handlers
    cardContainer.setOnClickListener(v -> flip(false));

    final View cardSizeContainer = findViewById(R.id.cardSizeContainer);
    // One-shot listener: it removes itself on the first layout pass and then sizes the card from
    // the container's measured width.
    cardSizeContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        cardSizeContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        layoutCard(cardSizeContainer, cardSizeContainer.getWidth());
      }
    });
    // Immediate estimate from the screen width minus the page margin on both sides, so the card
    // has a height before the first layout. For example, a 1080 px screen with a 48 px margin
    // gives 984 px; the listener above corrects this later.
    final int screenWidthPx = getResources().getDisplayMetrics().widthPixels;
    final int marginPx = getResources().getDimensionPixelSize(R.dimen.emlSdkPageMargin);
    layoutCard(cardSizeContainer, screenWidthPx - (marginPx * 2));

    flipIcon.setOnClickListener(v -> flip(false));

    ShapeDrawable iconImage = new ShapeDrawable(new OvalShape());
    iconImage.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
    // RippleDrawable needs Lollipop, so older devices get the plain accent oval; newer ones get
    // the oval wrapped in a ripple using the pressed colour.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      flipIcon.setBackground(iconImage);
    } else {
      final int end = ContextCompat.getColor(this, R.color.emlSdkPressed);
      final RippleDrawable ripple = new RippleDrawable(ColorStateList.valueOf(end), iconImage, null);
      flipIcon.setBackground(ripple);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // dipService is dereferenced here, so attach must already have run. The fetch result goes to
    // showEntity, and any error goes to showError.
    super.onCreate(savedInstanceState);

    //Load card details
    addDisposable(
        dipService.fetchDip(customerId, enterpriseAccountId, processor)
            .subscribe(
                this::showEntity,
                this::showError
            )
    );
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Stops a running flip before the views it animates are released.
    if (flipAnimator != null && flipAnimator.isRunning()) { flipAnimator.cancel(); }

    // Tidy up
    cardContainer = null;
    errorView = null;
    cardNumberView = null;
    expiryView = null;
    securityCodeView = null;
    cardNumberHeading = null;
    expiryHeading = null;
    securityCodeHeading = null;
    cardNumberValue = null;
    expiryValue = null;
    securityCodeValue = null;
    cardFrontContainer = null;
    cardRearContainer = null;
    offCardDetailsContainer = null;
    onCardDetailsContainer = null;
    flipIcon = null;
    flipAnimator = null;
    cardDisplay = null;
    cardWebView = null;
  }

  @Override
  protected void onResume() {
    super.onResume();
    //Keep the loader until the card data is loaded
    if (dataLoaded) {
      hideLoader();
    } else {
      flipIcon.setVisibility(View.GONE);
    }
  }

  @Override
  protected void onDismissed() {
    // Hide the card details before dismissing
    flipIcon.setVisibility(View.GONE);
    cardWebView.setVisibility(View.GONE);

    // From the rear, the on-card details are hidden and a forced, half-length flip turns the card
    // back to the front; that flip's end listener calls finishDip. From the front, the activity
    // finishes at once.
    if (showingRear) {
      onCardDetailsContainer.setVisibility(View.GONE);
      flip(true);
    } else {
      finishDip();
    }
  }

  @Override
  int getLayoutId() {
    return R.layout.dip;
  }

  /**
   * Must be called before onCreate, because onCreate uses dipService straight away. cardDisplay
   * may be null; each of its readers falls back to defaults.
   */
  void attach(DipController dipService, CardDisplayEntity cardDisplay, ProviderListener logger) {
    super.setLogger(logger);
    this.dipService = dipService;
    this.cardDisplay = cardDisplay;
  }

  /**
   * Height is min(width, max card width) × aspect ratio, with the ratio read as a float dimension.
   * For example, width 984, max 800 and ratio 0.63 give 504 px, truncated to int. Width is always
   * set to MATCH_PARENT; only the height is computed.
   */
  private void layoutCard(View container, int widthPx) {

    final TypedValue ratio = new TypedValue();
    getResources().getValue(R.dimen.emlSdkCardAspectRatio, ratio, true);
    final float height = Math.min(widthPx, getResources().getDimensionPixelSize(R.dimen.emlSdkCardMaxWidth)) * ratio.getFloat();

    // Apply the new dimensions
    final ViewGroup.LayoutParams params = container.getLayoutParams();
    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
    params.height = (int)height;
    container.setLayoutParams(params);
  }

  /**
   * true shows the front container with number and expiry; false shows the rear with the security
   * code. The number heading and value turn INVISIBLE rather than GONE, so they keep their space,
   * while expiry and security code swap via GONE.
   */
  private void setFaceVisibility(boolean showFront) {
    cardNumberHeading.setVisibility(showFront ? View.VISIBLE : View.INVISIBLE);
    cardNumberValue.setVisibility(showFront ? View.VISIBLE : View.INVISIBLE);
    expiryHeading.setVisibility(showFront ? View.VISIBLE : View.GONE);
    expiryValue.setVisibility(showFront ? View.VISIBLE : View.GONE);
    securityCodeHeading.setVisibility(showFront ? View.GONE : View.VISIBLE);
    securityCodeValue.setVisibility(showFront ? View.GONE : View.VISIBLE);
    cardFrontContainer.setVisibility(showFront ? View.VISIBLE : View.GONE);
    cardRearContainer.setVisibility(showFront ? View.GONE : View.VISIBLE);
  }

  private void showEntity(DipEntity entity) {
    // Card fields win only when all four are non-null. A partial set falls through to the web URL,
    // and if that is null too, to the error path.
    if (entity.getCardNumber() != null && entity.getExpiryMonth() != null && entity.getExpiryYear() != null && entity.getSecurityCode() != null) {
      //Handle card values
      showCardDetails(entity.getCardNumber(), entity.getExpiryMonth(), entity.getExpiryYear(), entity.getSecurityCode());
    } else if (entity.getWebUrl() != null) {
      //Handle webview content
      loadWebPage(entity.getWebUrl());
    } else {
      //Handle unexpected content
      showError(new IllegalArgumentException("Neither card details nor web url were populated"));
    }
  }

  /**
   * JavaScript is enabled for the page and for the later style injection. Zoom is off, scale is
   * fixed at 100% and the background is transparent. Styling waits for onPageFinished.
   */
  private void loadWebPage(String url) {
    if (cardWebView == null) { return; }
    final WebSettings webSettings = cardWebView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setSupportZoom(false);
    webSettings.setDisplayZoomControls(false);
    webSettings.setBuiltInZoomControls(false);
    cardWebView.setInitialScale(100);
    cardWebView.setBackgroundColor(Color.TRANSPARENT);
    cardWebView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        injectCardCss();
        super.onPageFinished(view, url);
      }
    });

    cardWebView.loadUrl(url);

  }

  private void showCardDetails(String cardNumber, String expiryMonth, String expiryYear, String securityCode) {
    // Marks the data as loaded, which unlocks user flips and lets onResume hide the loader.
    dataLoaded = true;
    // cardNumber needs at least 12 characters, or substring throws. The number is grouped by four:
    // "1234567890123456" becomes "1234 5678 9012 3456", and any characters after the twelfth go
    // into the last group.
    final String formattedCard = String.format(Locale.US, "%s %s %s %s",
        cardNumber.substring(0, 4),
        cardNumber.substring(4, 8),
        cardNumber.substring(8, 12),
        cardNumber.substring(12)
    );
    // The month is used as given; the year drops its first two characters, so a four-digit year
    // shows two digits. The year must have at least two characters.
    final String formattedExpiry = String.format(Locale.US, "%s/%s",
        expiryMonth,
        expiryYear.substring(2)
    );

    cardNumberView.setText(formattedCard);
    cardNumberValue.setText(formattedCard);
    expiryView.setText(formattedExpiry);
    expiryValue.setText(formattedExpiry);
    securityCodeView.setText(securityCode);
    securityCodeValue.setText(securityCode);

    hideLoader();
    // Shows the face that matches the current showingRear state, then fades in the flip icon and
    // both detail panels.
    setFaceVisibility(!showingRear);
    ViewAnimations.show(flipIcon);
    ViewAnimations.show(offCardDetailsContainer);
    ViewAnimations.show(onCardDetailsContainer);

    errorView.setVisibility(View.GONE);
  }

  /**
   * forceFlip bypasses the dataLoaded gate, halves the timing and ends the activity once the
   * animation completes.
   */
  private void flip(boolean forceFlip) {
    //Prevent showing the other side until the content has loaded, unless forced
    if (!dataLoaded && !forceFlip) { return; }

    // A full flip takes 400 ms: 200 ms for the outgoing face and 200 ms for the incoming one.
    long totalDuration = 400;

    //Calculate the progress of a running flip
    long existingProgress = 0;
    // When a flip is reversed midway, the new one starts at the mirror point of the old one. If
    // the old flip was 150 ms in, the new one starts at 400 − 150 = 250 ms, so the card turns back
    // from the same angle.
    if (flipAnimator != null && flipAnimator.isRunning()) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        //We can get the state directly from the animator
        existingProgress = 400 - flipAnimator.getCurrentPlayTime();
      } else {
        //Read the state from the running alpha animation
        for (Animator animator : flipAnimator.getChildAnimations()) {
          // Before O, AnimatorSet has no getCurrentPlayTime. The running alpha animator spans the
          // whole set, so its play time stands in for the set's progress.
          if (animator.isRunning() && animator instanceof ObjectAnimator && View.ALPHA.getName().equals(((ObjectAnimator)animator).getPropertyName())) {
            existingProgress = 400 - ((ObjectAnimator)animator).getCurrentPlayTime();
            break;
          }
        }
      }

      flipAnimator.cancel();
    }

    // A forced flip runs in half the time and halves the carried progress to match: 250 ms of 400
    // becomes 125 ms of 200.
    if (forceFlip) {
      existingProgress /= 2;
      totalDuration = 200;
    }

    //Create the animation
    final View outgoing = showingRear ? cardRearContainer : cardFrontContainer;
    final View incoming = showingRear ? cardFrontContainer : cardRearContainer;
    final ObjectAnimator out = ObjectAnimator.ofFloat(outgoing, View.ROTATION_Y, 0, 90 * (showingRear ? -1 : 1));
    out.setDuration(totalDuration / 2);
    out.setInterpolator(new AccelerateInterpolator());
    out.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animator) {
        // These listeners run after showingRear has been toggled below. Passing showingRear keeps
        // the outgoing face shown while it turns away, and the incoming animator's listener then
        // shows the new face.
        setFaceVisibility(showingRear);
      }
    });

    final ObjectAnimator in = ObjectAnimator.ofFloat(incoming, View.ROTATION_Y, 90 * (showingRear ? 1 : -1), 0);
    in.setDuration(totalDuration / 2);
    in.setInterpolator(new DecelerateInterpolator());
    in.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animator) {
        setFaceVisibility(!showingRear);
      }
    });

    // The off-card details fade 1→0→1 across the whole flip. A forced flip ends at 0, so they stay
    // hidden while the activity closes.
    final ObjectAnimator bottom = ObjectAnimator.ofFloat(offCardDetailsContainer, View.ALPHA, 1, 0, forceFlip ? 0 : 1);
    bottom.setDuration(totalDuration);
    bottom.setInterpolator(new AccelerateDecelerateInterpolator());

    final AnimatorSet animatorSet = new AnimatorSet();
    // out plays before in, and bottom plays alongside out for the full duration.
    animatorSet.play(out).before(in).with(bottom);
    //Set progress from before the change
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      animatorSet.setCurrentPlayTime(existingProgress);
    } else {
      // Before O, each child's time is set separately by splitting the progress: 250 ms puts out
      // at 200 (its end) and in at 50.
      out.setCurrentPlayTime(Math.min(existingProgress, out.getDuration()));
      in.setCurrentPlayTime(Math.max(0, existingProgress - out.getDuration()));
      bottom.setCurrentPlayTime(existingProgress);
    }
    if (forceFlip) {
      animatorSet.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          finishDip();
        }
      });
    }
    flipAnimator = animatorSet;

    // Toggled before start so the start listeners above see the new face.
    showingRear = !showingRear;

    animatorSet.start();
  }

  /**
   * Every fetch failure or unusable entity ends here. It shows the decryption error text and hides
   * the card, web view and flip icon; the off-card panel becomes INVISIBLE so it keeps its layout
   * space.
   */
  private void showError(Throwable throwable) {
    SdkLogger.logError("Error loading DIP: " + throwable.getMessage(), throwable);
    hideLoader();
    errorView.setText(R.string.emlSdkErrorDipDecryption);
    cardContainer.setVisibility(View.GONE);
    errorView.setVisibility(View.VISIBLE);
    flipIcon.setVisibility(View.GONE);
    cardWebView.setVisibility(View.GONE);
    offCardDetailsContainer.setVisibility(View.INVISIBLE);
  }

  /** Copy details to clipboard*/
  private void copyToClipboard(View v) {
    // Only TextView taps copy. The displayed text, formatted spaces included, is copied under an
    // empty label, and the toast appears only when the clipboard service is available.
    if (v instanceof TextView) {
      TextView tv = (TextView) v ;
      String val = tv.getText().toString();
      //Attempt to copy to the clipboard
      final ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
      if (clipboard != null) {
        final ClipData clip = ClipData.newPlainText("", val);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(DipActivity.this, R.string.emlSdkCopiedToClipboard, Toast.LENGTH_SHORT).show();
      }
    }
  }
}
