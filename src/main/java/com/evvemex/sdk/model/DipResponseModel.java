/*
 * Mutable holder with public dip and cardUrl fields; the one-argument constructor sets only dip.
 */
package com.evvemex.sdk.model;

public class DipResponseModel {


    public DipResponseModel(){}

    public DipResponseModel (String dip){
        this.dip = dip;
    }

    public String dip;

    public String cardUrl;

}
