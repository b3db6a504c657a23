/*
 * Holds one withdrawal record as Gson reads it from JSON: the processed date and destination
 * account as text, the amount as an int with a display string, and the balance as text in two
 * forms. Unlike the other models in this package it is not Parcelable, and its accessors only read
 * and assign fields.
 */
package au.com.dravalix.dravalix.core.model.loc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Details about a withdrawal.
 */
public class WithdrawalDetails {
    @Expose
    @SerializedName("DateProcessed")
    private String dateProcessed;

    @Expose
    @SerializedName("AccountTransferred")
    private String accountTransferred;

    /**
     * WithdrawalAmount must be a whole number in the JSON; a value such as 20.5 fails the Gson
     * parse. Balance is a String, so it also accepts a JSON number and keeps its literal text, so
     * 20 becomes "20".
     */
    @Expose
    @SerializedName("WithdrawalAmount")
    private int withdrawalAmount;

    @Expose
    @SerializedName("WithdrawalDisplayAmount")
    private String withdrawalDisplayAmount;

    @Expose
    @SerializedName("Balance")
    private String balance;

    @Expose
    @SerializedName("BalanceDisplay")
    private String balanceDisplay;

    public String getDateProcessed() {
        return dateProcessed;
    }

    public void setDateProcessed(String dateProcessed) {
        this.dateProcessed = dateProcessed;
    }

    public String getAccountTransferred() {
        return accountTransferred;
    }

    public void setAccountTransferred(String accountTransferred) {
        this.accountTransferred = accountTransferred;
    }

    public int getWithdrawalAmount() {
        return withdrawalAmount;
    }

    public void setWithdrawalAmount(int withdrawalAmount) {
        this.withdrawalAmount = withdrawalAmount;
    }

    public String getWithdrawalDisplayAmount() {
        return withdrawalDisplayAmount;
    }

    public void setWithdrawalDisplayAmount(String withdrawalDisplayAmount) {
        this.withdrawalDisplayAmount = withdrawalDisplayAmount;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getBalanceDisplay() {
        return balanceDisplay;
    }

    public void setBalanceDisplay(String balanceDisplay) {
        this.balanceDisplay = balanceDisplay;
    }
}
