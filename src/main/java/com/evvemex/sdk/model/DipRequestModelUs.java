package com.evvemex.sdk.model;

/**
 * Body of account/dip for processors other than au: the reply is a web page URL.
 */
public class DipRequestModelUs {
}
