/*
 * STAND-IN for Google's TapAndPay TokenStatus (play-services-tapandpay, not served by a public
 * registry): the state of a card token in the wallet, with the members the card SDK calls.
 */
package com.google.android.gms.tapandpay.issuer;

/**
 * A token's state in the wallet and whether it is the default card.
 */
public class TokenStatus {
    private final int tokenState;
    private final boolean selected;

    public TokenStatus(int tokenState, boolean selected) {
        this.tokenState = tokenState;
        this.selected = selected;
    }

    public int getTokenState() {
        return tokenState;
    }

    public boolean isSelected() {
        return selected;
    }
}
