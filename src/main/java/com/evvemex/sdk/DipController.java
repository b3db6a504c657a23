/*
 * Fetches a card's display payload (the DIP) from the API and opens the screen that shows it. For
 * processor "au" the request carries the app id and a fresh random nonce, and the returned dip
 * string is Base64-decoded, decrypted with AES-CBC under a key derived from that nonce, and parsed
 * into card number, expiry month and year, and CVC; a response with only a cardUrl skips
 * decryption. openCardDisplay stores the CardDisplayEntity and starts DipActivity, and the
 * lifecycle callback registered in the constructor hands this controller, that entity and the
 * logger to each DipActivity as it is created.
 */
package com.evvemex.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;

import com.evvemex.sdk.entity.CardDisplayEntity;
import com.evvemex.sdk.entity.DipEntity;
import com.evvemex.sdk.model.DipModel;
import com.evvemex.sdk.model.DipRequestModelAu;
import com.evvemex.sdk.model.DipRequestModelUs;
import com.evvemex.sdk.model.DipResponseModel;
import com.evvemex.sdk.util.ActivityLifecycleAdapter;
import com.evvemex.sdk.util.StringUtils;

import io.reactivex.Scheduler;
import io.reactivex.Single;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import retrofit2.Response;

interface DipController {
    Single<DipEntity> fetchDip(String customerId, String enterpriseAccountId, String processor);

    void openCardDisplay(Activity activity,
                         CardDisplayEntity cardDisplay,
                         View shared,
                         String customerId,
                         String enterpriseAccountId,
                         String processor);

    Single<Bitmap> loadCardImage(String url);

    String buildAccentStyle(int accentColor);

    void reset();

    /**
     * nonce lives from the request until decryption. Each fetchDip keeps the nonce of its own
     * request and restores it for decoding.
     */
    class DipControllerImpl extends BaseApiController implements DipController {
        /**
         * Written by generateNonce, read by computeHmac, and set to null when decodeDip finishes,
         * whether decoding succeeded or threw.
         */
        private byte[] nonce;
        private final String appId;
        private final String secretKey;
        private final SecureRandom random;
        private static final Charset utf8Charset = Charset.forName("UTF-8");
        /**
         * Set by openCardDisplay and read by the lifecycle callback, so it must be assigned before
         * DipActivity starts; reset() sets it back to null.
         */
        private CardDisplayEntity cardDisplay;

        DipControllerImpl(Context context, EmlApi api, Scheduler ioScheduler, Scheduler mainScheduler, RequestExecutor requestExecutor, ProviderListener logger, String appId, String secretKey, SecureRandom random) {
            super(api, ioScheduler, mainScheduler, requestExecutor, logger);
            this.appId = appId;
            this.secretKey = secretKey;
            this.random = random;
            ((Application) context).registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    // The constructor casts its context to Application, so it must receive one;
                    // every DipActivity created after registration is attached with whatever
                    // cardDisplay holds at that moment.
                    if (activity instanceof DipActivity) {
                        ((DipActivity) activity).attach(DipControllerImpl.this, cardDisplay, logger);
                    }
                }
            });
        }

        /**
         * Expects nonce to hold the nonce of the request that produced this token. Example: a
         * 49-byte token whose first byte is 1 passes the version check, then bytes 1 to 16 serve
         * as the IV and bytes 17 to 48 as the ciphertext.
         */
        private DipModel decodeDip(String tmp) {
            byte[] tokenBytes = Base64.decode(tmp, Base64.DEFAULT);
            byte version = tokenBytes[0];
            if (version > 1) {
                throw new IllegalStateException("DIP payload version " + version + "is not supported");
            }
            try {
                byte[] k = computeHmac();
                byte[] data = decryptPayload(k, tokenBytes);
                return parseDipData(data);
            } catch (NoSuchAlgorithmException | InvalidKeyException |
                     NoSuchPaddingException | InvalidAlgorithmParameterException |
                     BadPaddingException | IllegalBlockSizeException e) {
                // The listed crypto failures all reach the subscriber as a single
                // IllegalStateException kind, with the cause attached.
                throw new IllegalStateException("Unable to decrypt DIP", e);
            } finally {
                // Cleared on success and failure alike, so the field never keeps a nonce past the
                // decode.
                nonce = null;
            }
        }

        /**
         * Only builds the Single; nothing is sent until it is subscribed. Any processor other than
         * exactly "au", null included, takes the US branch with a no-argument body and leaves
         * nonce untouched.
         */
        private Single<Response<DipResponseModel>> requestDip(String customerId, String enterpriseAccountId, String processor) {
            final Single<Response<DipResponseModel>> single;
            final boolean isAu = "au".equals(processor);
            // Thrown synchronously from fetchDip, before any Single exists, rather than delivered
            // as an error to a subscriber.
            if (isAu && isConfigMissing()) {
                throw new IllegalStateException("SDK must be configured with Application Key in order to call getAccountDip");
            }
            if (isAu) {
                DipRequestModelAu request = new DipRequestModelAu(appId, generateNonce());
                single = api.getAccountDipAu(request, customerId, enterpriseAccountId, processor);
            } else {
                DipRequestModelUs request = new DipRequestModelUs();
                single = api.getAccountDipUs(request, customerId, enterpriseAccountId, processor);
            }
            return single;
        }

        private String generateNonce() {
            // A new array each time, so a fetch that captured the previous array keeps its own
            // bytes.
            nonce = new byte[32];
            random.nextBytes(nonce);
            // NO_WRAP keeps the 32 bytes as one 44-character string with no trailing newline.
            return Base64.encodeToString(nonce, Base64.NO_WRAP);
        }

        private boolean isConfigMissing() {
            // The "au" path needs both: appId goes into the request body and secretKey keys the
            // HMAC.
            return StringUtils.isEmpty(appId) || StringUtils.isEmpty(secretKey);
        }

        @Override
        public Single<DipEntity> fetchDip(String customerId, String enterpriseAccountId, String processor) {
            final Single<Response<DipResponseModel>> request;
            final byte[] requestNonce;
            // Building the request and reading nonce under one lock pairs each call with the nonce
            // it generated, even when fetches run on several threads.
            synchronized (this) {
                request = requestDip(customerId, enterpriseAccountId, processor);
                requestNonce = nonce;
            }
            return mapResponse(request).map(dipModelResponse -> {
                // A response carrying only a card URL needs no decryption and yields a URL-only
                // model.
                if (dipModelResponse.dip == null && dipModelResponse.cardUrl != null) {
                    return new DipModel(dipModelResponse.cardUrl);
                }
                // Restoring and decoding under the same lock stops another fetch from overwriting
                // nonce between the two steps.
                synchronized (this) {
                    nonce = requestNonce;
                    return decodeDip(dipModelResponse.dip);
                }
            });
        }

        @Override
        public void openCardDisplay(Activity activity, CardDisplayEntity cardDisplay, View shared, String customerId, String enterpriseAccountId, String processor) {
            // Stored before startActivity because the lifecycle callback reads it when DipActivity
            // is created.
            this.cardDisplay = cardDisplay;
            Intent i = new Intent(activity, DipActivity.class);
            i.putExtra("cid", customerId);
            i.putExtra("eaid", enterpriseAccountId);
            i.putExtra("processor", processor);
            int accentColor = resolveAccentColor(cardDisplay, activity);
            i.putExtra("accentColor", accentColor);
            // With a shared view, that view gets the card transition name and the activity starts
            // with a scene transition from it; otherwise it starts without one.
            if (shared != null) {
                String transition = activity.getString(R.string.emlSdkTransitionNameCard);
                ViewCompat.setTransitionName(shared, transition);
                Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, shared, transition).toBundle();
                activity.startActivity(i, bundle);
            } else {
                activity.startActivity(i);
            }
        }

        // The AES key is the HMAC-SHA256 of the request nonce under the secret key
        @SuppressWarnings("SpellCheckingInspection")
        private byte[] computeHmac() throws NoSuchAlgorithmException, InvalidKeyException {
            // HmacSHA256 outputs 32 bytes, which decryptPayload uses directly as a 256-bit AES
            // key.
            Mac mac = Mac.getInstance("HmacSHA256");
            SecretKeySpec key = new SecretKeySpec(StringUtils.toBytes(secretKey), "HmacSHA256");
            mac.init(key);
            return mac.doFinal(nonce);
        }

        @Override
        public Single<Bitmap> loadCardImage(String url) {
            // The download and decode run on ioScheduler and the Bitmap arrives on mainScheduler;
            // try-with-resources closes the stream. decodeStream returns null for undecodable
            // data, and RxJava turns a null from map into an error.
            return Single.just(url).map(s -> {
                try (InputStream in = new URL(url).openConnection().getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                }
            }).subscribeOn(ioScheduler).observeOn(mainScheduler);
        }

        @Override
        public String buildAccentStyle(int accentColor) {
            // Masking with 0xFFFFFF drops the alpha byte, so an accent of 0xFF3366CC is written as
            // #3366CC.
            String rule = String.format(".cardInfoElement { color: #%06X !important; font-family: roboto !important; }", (accentColor & 0xFFFFFF));
            // The result is a javascript: URL that, when loaded, appends a style element carrying
            // the rule to the page head.
            return "javascript:(function() {" +
                    "var parent = document.getElementsByTagName('head').item(0);" +
                    "var style = document.createElement('style');" +
                    "style.type = 'text/css';" +
                    // The browser Base64-decodes the CSS rule into the style element
                    "style.innerHTML = window.atob('" + Base64.encodeToString(rule.getBytes(utf8Charset), Base64.NO_WRAP) + "');" +
                    "parent.appendChild(style)" +
                    "})()";
        }

        @Override
        public void reset() {
            // Only the stored entity is cleared; nonce, appId and secretKey are left as they are.
            cardDisplay = null;
        }

        // Payload layout: byte 0 version, bytes 1-16 IV, bytes 17-48 ciphertext
        private byte[] decryptPayload(byte[] k, byte[] tokenBytes) throws NoSuchPaddingException, NoSuchAlgorithmException,
                InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
            // Thirty-two ciphertext bytes are two AES blocks, so after PKCS5 padding is removed
            // the plaintext holds at most 31 bytes.
            byte[] iv = Arrays.copyOfRange(tokenBytes, 1, 17);
            byte[] payload = Arrays.copyOfRange(tokenBytes, 17, 49);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            javax.crypto.spec.SecretKeySpec key = new javax.crypto.spec.SecretKeySpec(k, "AES");
            cipher.init(Cipher.DECRYPT_MODE, key, new javax.crypto.spec.IvParameterSpec(iv));
            return cipher.doFinal(payload);
        }

        private DipModel parseDipData(byte[] data) {
            String dataStr = new String(data, utf8Charset);
            // Needs 16 digits, a semicolon, two month digits and four year digits, a semicolon and
            // three digits; for example "1234567812345678;072031;456" gives month 07, year 2031
            // and CVC 456.
            Matcher m = Pattern.compile("(\\d{16});(\\d{2})(\\d{4});(\\d{3})").matcher(dataStr);
            // find() accepts the pattern anywhere in the plaintext; with no match the subscriber
            // receives an IllegalStateException.
            if (!m.find()) {
                throw new IllegalStateException("DIP data in unexpected format");
            }
            MatchResult result = m.toMatchResult();
            String cardNumber = result.group(1);
            String expMonth = result.group(2);
            String expYear = result.group(3);
            String cvc = result.group(4);
            return new DipModel(cardNumber, expMonth, expYear, cvc);
        }
    }
}
