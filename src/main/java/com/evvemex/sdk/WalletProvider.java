package com.evvemex.sdk;

/**
 * A wallet (Google Pay, Samsung Pay) that EmlSdkImpl can check and add cards to.
 */
interface WalletProvider extends WalletOperations {
}
