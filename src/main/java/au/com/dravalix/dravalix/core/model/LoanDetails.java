/*
 * Holds one loan's status, amounts, dates, flags and two payment lists as Gson reads them from
 * JSON through the @SerializedName keys, and carries the same data between Android components as a
 * Parcelable. writeToParcel flattens every field in a fixed sequence, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same sequence, so the two must always be edited
 * together. Each list is preceded in the parcel by a presence byte so that a null list comes back
 * null. Getters and setters store and return values without conversion, and four product checks
 * compare productName against ProductType texts.
 */
package au.com.dravalix.dravalix.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import au.com.dravalix.dravalix.core.constant.ProductType;
import au.com.dravalix.dravalix.core.model.payment.PaymentMethod;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Loan details status.
 */

public class LoanDetails implements Parcelable {
    /**
     * Stays null until Gson finds the PaymentOptions key, a setter assigns it, or the parcel
     * constructor rebuilds it. In the parcel it sits after isFinalPayment rather than at this
     * position, behind a presence byte.
     */
    @Expose
    @SerializedName("PaymentOptions")
    private ArrayList<PaymentMethod> paymentOptions = null;
    /**
     * Same null default as paymentOptions; in the parcel it sits after isCredited, also behind a
     * presence byte.
     */
    @Expose
    @SerializedName("PaymentAmounts")
    private ArrayList<PaymentAmount> paymentAmounts = null;
    /**
     * The identifier arrives as a string. It is the first value written to the parcel, so it is
     * also the first value the Parcel constructor reads.
     */
    @Expose
    @SerializedName("ApplicationId")
    private String applicationId;
    /**
     * Status and stage codes are plain ints. When StatusId or StageId is missing from the JSON
     * they stay 0, and the class cannot tell that apart from a real 0.
     */
    @Expose
    @SerializedName("StatusId")
    private int statusId;
    @Expose
    @SerializedName("StatusDescription")
    private String statusDescription;
    @Expose
    @SerializedName("StageId")
    private int stageId;
    @Expose
    @SerializedName("StageDescription")
    private String stageDescription;
    /**
     * Amounts come in pairs of separate strings, a raw value and a Display variant. The class
     * never converts or checks one against the other, so setting one leaves its partner unchanged.
     */
    @Expose
    @SerializedName("OfferedAmount")
    private String offeredAmount;
    @Expose
    @SerializedName("OfferedDisplayAmount")
    private String offeredDisplayAmount;
    @Expose
    @SerializedName("PaidAmount")
    private String paidAmount;
    @Expose
    @SerializedName("PaidDisplayAmount")
    private String paidDisplayAmount;
    @Expose
    @SerializedName("BalanceAmount")
    private String balanceAmount;
    @Expose
    @SerializedName("BalanceDisplayAmount")
    private String balanceDisplayAmount;
    @Expose
    @SerializedName("CurrentRepaymentAmount")
    private String currentRepaymentAmount;
    @Expose
    @SerializedName("CurrentRepaymentDisplayAmount")
    private String currentRepaymentDisplayAmount;
    @Expose
    @SerializedName("MissedPaymentAmount")
    private String missedPaymentAmount;
    @Expose
    @SerializedName("MissedPaymentDisplayAmount")
    private String missedPaymentDisplayAmount;
    /**
     * The missed-payment count and days are strings, not numbers, so callers must parse them and
     * handle null or non-numeric text themselves.
     */
    @Expose
    @SerializedName("MissedPaymentCount")
    private String missedPaymentCount;
    @Expose
    @SerializedName("MissedPaymentDays")
    private String missedPaymentDays;
    /**
     * Three application date strings are kept side by side and never parsed here.
     * ApplicationDateTimeNew and ApplicationDateTime are independent JSON keys with no link
     * between them in this class.
     */
    @Expose
    @SerializedName("ApplicationDateTimeNew")
    private String applicationDateTimeNew;
    @Expose
    @SerializedName("ApplicationDateTime")
    private String applicationDateTime;
    @Expose
    @SerializedName("ApplicationDisplayDateTime")
    private String applicationDisplayDateTime;
    @Expose
    @SerializedName("FundedDateTime")
    private String fundedDateTime;
    @Expose
    @SerializedName("StatusUpdateNotified")
    private String statusUpdateNotified;
    @Expose
    @SerializedName("FeedbackRequestId")
    private String feedbackRequestId;


    /**
     * The JSON key NextPaymentDisplayDate differs from the field name. Gson binds by the key, so
     * renaming the field does not affect reading, but changing the key does.
     */
    @Expose
    @SerializedName("NextPaymentDisplayDate")
    private String nextPaymentDisplayDateTime;
    @Expose
    @SerializedName("NextPaymentAmount")
    private String nextPaymentAmount;
    @Expose
    @SerializedName("NextPaymentDisplayAmount")
    private String nextPaymentDisplayAmount;

    /**
     * Header texts are stored as received and only pass through the getters, the parcel and
     * toString.
     */
    @Expose
    @SerializedName("HeaderMessage")
    private String headerMessage;
    @Expose
    @SerializedName("SubHeaderMessage")
    private String subHeaderMessage;

    /**
     * Unlike most amounts, the overdue fee and overdue total are floats. They go through
     * writeFloat and readFloat, so changing their type means changing both parcel methods.
     */
    @Expose
    @SerializedName("OverdueFee")
    private float overdueFee;
    @Expose
    @SerializedName("OverdueDisplayFee")
    private String overdueDisplayFee;

    @Expose
    @SerializedName("TotalOverdueAmount")
    private float totalOverdueAmount;
    @Expose
    @SerializedName("TotalOverdueDisplayAmount")
    private String totalOverdueDisplayAmount;

    @Expose
    @SerializedName("LatestMissedPaymentDateTime")
    private String latestMissedPaymentDateTime;
    @Expose
    @SerializedName("LatestMissedPaymentDisplayDateTime")
    private String latestMissedPaymentDisplayDateTime;

    /**
     * totalPaymentAmount is a string, unlike the double settlement and pending amounts that
     * follow, so their getters return different types.
     */
    @Expose
    @SerializedName("TotalPaymentAmount")
    private String totalPaymentAmount;

    /**
     * Settlement, pending and arrears amounts are doubles; the parcel moves them with writeDouble
     * and readDouble in matching positions.
     */
    @Expose
    @SerializedName("SettlementAmount")
    private double settlementAmount;

    @Expose
    @SerializedName("PendingAmount")
    private double pendingAmount;

    /**
     * Booleans are parcelled as one byte each, 1 for true and 0 for false, and default to false
     * when their key is absent from the JSON.
     */
    @Expose
    @SerializedName("InArrears")
    private boolean inArrears;

    @Expose
    @SerializedName("ArrearsAmount")
    private double arrearsAmount;

    @Expose
    @SerializedName("HasPendingPayment")
    private boolean hasPendingPayment;

    @Expose
    @SerializedName("IsFinalPayment")
    private boolean isFinalPayment;

    @Expose
    @SerializedName("IsOwned")
    private boolean isOwned;

    /**
     * isFreestyle, isSACC, isMACC and isPersonalLoan all call a method on this value, so those
     * checks need it to be non-null.
     */
    @Expose
    @SerializedName("ProductName")
    private String productName;

    /**
     * availableCreditAmount is a float while limitCreditAmount below is an int, so the two credit
     * figures use different getter types and different parcel calls.
     */
    @Expose
    @SerializedName("AvailableCreditAmount")
    private float availableCreditAmount;
    @Expose
    @SerializedName("AvailableCreditDisplayAmount")
    private String availableCreditDisplayAmount;
    @SerializedName("LimitCreditAmount")
    private int limitCreditAmount;
    @SerializedName("LimitCreditDisplayAmount")
    private String limitCreditDisplayAmount;
    @SerializedName("CanWithdraw")
    private boolean canWithdraw;
    @SerializedName("TotalPaymentDisplayAmount")
    private String totalPaymentDisplayAmount;
    @SerializedName("IsCredited")
    private boolean isCredited;
    @SerializedName("HasVirtualCard")
    private boolean hasVirtualCard;

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them. A
     * parcel stores no field names, so one read in the wrong place or of the wrong type shifts
     * every value after it.
     */
    protected LoanDetails(Parcel in) {
        // Strings written as null by writeString come back as null here.
        applicationId = in.readString();
        statusId = in.readInt();
        statusDescription = in.readString();
        stageId = in.readInt();
        stageDescription = in.readString();
        offeredAmount = in.readString();
        offeredDisplayAmount = in.readString();
        paidAmount = in.readString();
        paidDisplayAmount = in.readString();
        balanceAmount = in.readString();
        balanceDisplayAmount = in.readString();
        currentRepaymentAmount = in.readString();
        currentRepaymentDisplayAmount = in.readString();
        missedPaymentAmount = in.readString();
        missedPaymentDisplayAmount = in.readString();
        missedPaymentCount = in.readString();
        missedPaymentDays = in.readString();
        applicationDateTimeNew = in.readString();
        applicationDateTime = in.readString();
        applicationDisplayDateTime = in.readString();
        fundedDateTime = in.readString();
        statusUpdateNotified = in.readString();
        feedbackRequestId = in.readString();
        nextPaymentDisplayDateTime = in.readString();
        nextPaymentAmount = in.readString();
        nextPaymentDisplayAmount = in.readString();
        headerMessage = in.readString();
        subHeaderMessage = in.readString();
        // overdueFee is read with readFloat to match writeFloat; reading it with any other width
        // would misalign every value that follows.
        overdueFee = in.readFloat();
        overdueDisplayFee = in.readString();
        totalOverdueAmount = in.readFloat();
        totalOverdueDisplayAmount = in.readString();
        latestMissedPaymentDateTime = in.readString();
        latestMissedPaymentDisplayDateTime = in.readString();
        totalPaymentAmount = in.readString();
        settlementAmount = in.readDouble();
        pendingAmount = in.readDouble();
        // Any nonzero byte reads as true, which matches the 1 or 0 that writeToParcel stores.
        inArrears = in.readByte() != 0;
        arrearsAmount = in.readDouble();
        hasPendingPayment = in.readByte() != 0;
        isFinalPayment = in.readByte() != 0;
        // A presence byte of 0x01 means a list follows, and 0x00 restores null. An empty list was
        // written as 0x01 plus zero entries, so it comes back as an empty list rather than null.
        if (in.readByte() == 0x01) {
            paymentOptions = new ArrayList<>();
            // The class loader of PaymentMethod is passed to readList so that the element classes
            // can be resolved while the list is rebuilt.
            in.readList(paymentOptions, PaymentMethod.class.getClassLoader());
        } else {
            paymentOptions = null;
        }
        isOwned = in.readByte() != 0;
        productName = in.readString();
        availableCreditAmount = in.readFloat();
        availableCreditDisplayAmount = in.readString();
        // Read as an int to match writeInt, between the two credit display strings.
        limitCreditAmount = in.readInt();
        limitCreditDisplayAmount = in.readString();
        canWithdraw = in.readByte() != 0;
        totalPaymentDisplayAmount = in.readString();
        isCredited = in.readByte() != 0;
        // Same presence-byte scheme as paymentOptions, here placed after isCredited, using the
        // class loader of PaymentAmount.
        if (in.readByte() == 0x01) {
            paymentAmounts = new ArrayList<>();
            in.readList(paymentAmounts, PaymentAmount.class.getClassLoader());
        } else {
            paymentAmounts = null;
        }
        // hasVirtualCard is the last value in the parcel. A new field read after it must also be
        // written last by writeToParcel.
        hasVirtualCard = in.readByte() != 0;
    }

    @Override
    public String toString() {
        // Lists every field by name with %s placeholders: a null String prints as null, numbers
        // and booleans use their default text, and the lists print through ArrayList.toString,
        // which calls toString on each element. The field is labelled nextPaymentDisplayDateTime,
        // not by its JSON key. Arguments must follow placeholder order.
        return String.format("LoanDetails{applicationId='%s', statusId=%s, statusDescription='%s', stageId=%s, stageDescription='%s', offeredAmount='%s', offeredDisplayAmount='%s', paidAmount='%s', paidDisplayAmount='%s', balanceAmount='%s', balanceDisplayAmount='%s', currentRepaymentAmount='%s', currentRepaymentDisplayAmount='%s', missedPaymentAmount='%s', missedPaymentDisplayAmount='%s', missedPaymentCount='%s', missedPaymentDays='%s', applicationDateTimeNew='%s', applicationDateTime='%s', applicationDisplayDateTime='%s', fundedDateTime='%s', statusUpdateNotified='%s', feedbackRequestId='%s', nextPaymentDisplayDateTime='%s', nextPaymentAmount='%s', nextPaymentDisplayAmount='%s', headerMessage='%s', subHeaderMessage='%s', overdueFee=%s, overdueDisplayFee='%s', totalOverdueAmount=%s, totalOverdueDisplayAmount='%s', latestMissedPaymentDateTime='%s', latestMissedPaymentDisplayDateTime='%s', totalPaymentAmount='%s', settlementAmount=%s, pendingAmount=%s, inArrears=%s, arrearsAmount=%s, hasPendingPayment=%s, isFinalPayment=%s, paymentOptions=%s, isOwned=%s, productName='%s', availableCreditAmount=%s, availableCreditDisplayAmount='%s', limitCreditAmount=%s, limitCreditDisplayAmount='%s', canWithdraw=%s, totalPaymentDisplayAmount='%s', isCredited=%s, paymentAmounts=%s, hasVirtualCard=%s}", applicationId, statusId, statusDescription, stageId, stageDescription, offeredAmount, offeredDisplayAmount, paidAmount, paidDisplayAmount, balanceAmount, balanceDisplayAmount, currentRepaymentAmount, currentRepaymentDisplayAmount, missedPaymentAmount, missedPaymentDisplayAmount, missedPaymentCount, missedPaymentDays, applicationDateTimeNew, applicationDateTime, applicationDisplayDateTime, fundedDateTime, statusUpdateNotified, feedbackRequestId, nextPaymentDisplayDateTime, nextPaymentAmount, nextPaymentDisplayAmount, headerMessage, subHeaderMessage, overdueFee, overdueDisplayFee, totalOverdueAmount, totalOverdueDisplayAmount, latestMissedPaymentDateTime, latestMissedPaymentDisplayDateTime, totalPaymentAmount, settlementAmount, pendingAmount, inArrears, arrearsAmount, hasPendingPayment, isFinalPayment, paymentOptions, isOwned, productName, availableCreditAmount, availableCreditDisplayAmount, limitCreditAmount, limitCreditDisplayAmount, canWithdraw, totalPaymentDisplayAmount, isCredited, paymentAmounts, hasVirtualCard);
    }

    /**
     * Android locates this field by the name CREATOR when unparcelling, so it must keep that name
     * and stay public static final.
     */
    public static final Creator<LoanDetails> CREATOR = new Creator<LoanDetails>() {
        @Override
        public LoanDetails createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, which reads the whole record starting
            // from the parcel's current position.
            return new LoanDetails(in);
        }

        @Override
        public LoanDetails[] newArray(int size) {
            // Returns an array of the requested size in which every slot starts as null.
            return new LoanDetails[size];
        }
    };

    /**
     * Leaves the lists null, numeric fields 0 and booleans false. Gson can call this no-argument
     * constructor and then set the fields it finds in the JSON.
     */
    public LoanDetails() {

    }

    /**
     * Returns the single shared CREATOR instance rather than creating a new one.
     */
    public static Creator<LoanDetails> getCREATOR() {
        return CREATOR;
    }

    /**
     * @return The totalPaymentAmount
     */
    public String getTotalPaymentAmount() {
        return totalPaymentAmount;
    }

    /**
     * @param totalPaymentAmount The totalPaymentAmount
     */
    public void setTotalPaymentAmount(String totalPaymentAmount) {
        this.totalPaymentAmount = totalPaymentAmount;
    }

    /**
     * @return The settlementAmount
     */
    public double getSettlementAmount() {
        return settlementAmount;
    }

    /**
     * @param settlementAmount The settlementAmount
     */
    public void setSettlementAmount(double settlementAmount) {
        this.settlementAmount = settlementAmount;
    }

    /**
     * Returns the double exactly as stored, with no rounding or formatting applied.
     */
    public double getPendingAmount() {
        return pendingAmount;
    }

    public void setPendingAmount(double pendingAmount) {
        this.pendingAmount = pendingAmount;
    }

    public boolean isInArrears() {
        return inArrears;
    }

    public void setInArrears(boolean inArrears) {
        this.inArrears = inArrears;
    }

    public double getArrearsAmount() {
        return arrearsAmount;
    }

    public void setArrearsAmount(double arrearsAmount) {
        this.arrearsAmount = arrearsAmount;
    }

    public boolean isHasPendingPayment() {
        return hasPendingPayment;
    }

    public void setHasPendingPayment(boolean hasPendingPayment) {
        this.hasPendingPayment = hasPendingPayment;
    }

    /**
     * Returns the flag written just before the paymentOptions presence byte in the parcel.
     */
    public boolean isFinalPayment() {
        return isFinalPayment;
    }

    /**
     * Sets the same flag that isFinalPayment returns; callers must use this method name as
     * written.
     */
    public void setFinalPaymlent(boolean finalPayment) {
        isFinalPayment = finalPayment;
    }

    /**
     * Returns the stored list itself, or null when none was set. Changes a caller makes to that
     * list change this object and what writeToParcel writes.
     */
    public ArrayList<PaymentMethod> getPaymentOptions() {
        return paymentOptions;
    }

    /**
     * Keeps the caller's list reference as is. Passing null makes writeToParcel write only the
     * 0x00 presence byte for this list.
     */
    public void setPaymentOptions(ArrayList<PaymentMethod> paymentOptions) {
        this.paymentOptions = paymentOptions;
    }

    /**
     * @return The applicationId
     */
    public String getApplicationId() {
        return applicationId;
    }

    /**
     * @param applicationId The applicationId
     */
    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    /**
     * @return The statusId
     */
    public int getStatusId() {
        return statusId;
    }

    /**
     * @param statusId The statusId
     */
    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    /**
     * @return The statusDescription
     */
    public String getStatusDescription() {
        return statusDescription;
    }

    /**
     * @param statusDescription The statusDescription
     */
    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }

    /**
     * @return The stageId
     */
    public int getStageId() {
        return stageId;
    }

    /**
     * @param stageId The stageId
     */
    public void setStageId(int stageId) {
        this.stageId = stageId;
    }

    /**
     * @return The stageDescription
     */
    public String getStageDescription() {
        return stageDescription;
    }

    /**
     * @param stageDescription The stageDescription
     */
    public void setStageDescription(String stageDescription) {
        this.stageDescription = stageDescription;
    }

    /**
     * @return The offeredAmount
     */
    public String getOfferedAmount() {
        return offeredAmount;
    }

    /**
     * @param offeredAmount The offeredAmount
     */
    public void setOfferedAmount(String offeredAmount) {
        this.offeredAmount = offeredAmount;
    }

    /**
     * @return The paidAmount
     */
    public String getPaidAmount() {
        return paidAmount;
    }

    /**
     * @param paidAmount The paidAmount
     */
    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    /**
     * @return The paidDisplayAmount
     */
    public String getPaidDisplayAmount() {
        return paidDisplayAmount;
    }

    /**
     * @param paidDisplayAmount The paidDisplayAmount
     */
    public void setPaidDisplayAmount(String paidDisplayAmount) {
        this.paidDisplayAmount = paidDisplayAmount;
    }

    /**
     * @return The balanceAmount
     */
    public String getBalanceAmount() {
        return balanceAmount;
    }

    /**
     * @param balanceAmount The balanceAmount
     */
    public void setBalanceAmount(String balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    /**
     * @return The balanceDisplayAmount
     */
    public String getBalanceDisplayAmount() {
        return balanceDisplayAmount;
    }

    /**
     * @param balanceDisplayAmount The balanceDisplayAmount
     */
    public void setBalanceDisplayAmount(String balanceDisplayAmount) {
        this.balanceDisplayAmount = balanceDisplayAmount;
    }

    /**
     * @return The currentRepaymentAmount
     */
    public String getCurrentRepaymentAmount() {
        return currentRepaymentAmount;
    }

    /**
     * @param currentRepaymentAmount The currentRepaymentAmount
     */
    public void setCurrentRepaymentAmount(String currentRepaymentAmount) {
        this.currentRepaymentAmount = currentRepaymentAmount;
    }

    /**
     * @return The currentRepaymentDisplayAmount
     */
    public String getCurrentRepaymentDisplayAmount() {
        return currentRepaymentDisplayAmount;
    }

    /**
     * @param currentRepaymentDisplayAmount The currentRepaymentDisplayAmount
     */
    public void setCurrentRepaymentDisplayAmount(String currentRepaymentDisplayAmount) {
        this.currentRepaymentDisplayAmount = currentRepaymentDisplayAmount;
    }

    /**
     * @return The missedPaymentAmount
     */
    public String getMissedPaymentAmount() {
        return missedPaymentAmount;
    }

    /**
     * @param missedPaymentAmount The missedPaymentAmount
     */
    public void setMissedPaymentAmount(String missedPaymentAmount) {
        this.missedPaymentAmount = missedPaymentAmount;
    }

    /**
     * @return The missedPaymentDisplayAmount
     */
    public String getMissedPaymentDisplayAmount() {
        return missedPaymentDisplayAmount;
    }

    /**
     * @param missedPaymentDisplayAmount The missedPaymentDisplayAmount
     */
    public void setMissedPaymentDisplayAmount(String missedPaymentDisplayAmount) {
        this.missedPaymentDisplayAmount = missedPaymentDisplayAmount;
    }

    /**
     * @return The missedPaymentCount
     */
    public String getMissedPaymentCount() {
        return missedPaymentCount;
    }

    /**
     * @param missedPaymentCount The missedPaymentCount
     */
    public void setMissedPaymentCount(String missedPaymentCount) {
        this.missedPaymentCount = missedPaymentCount;
    }

    /**
     * @return The missedPaymentDays
     */
    public String getMissedPaymentDays() {
        return missedPaymentDays;
    }

    /**
     * @param missedPaymentDays The missedPaymentDays
     */
    public void setMissedPaymentDays(String missedPaymentDays) {
        this.missedPaymentDays = missedPaymentDays;
    }

    /**
     * @return The applicationDateTimeNew
     */
    public String getApplicationDateTimeNew() {
        return applicationDateTimeNew;
    }

    /**
     * @param applicationDateTimeNew The applicationDateTimeNew
     */
    public void setApplicationDateTimeNew(String applicationDateTimeNew) {
        this.applicationDateTimeNew = applicationDateTimeNew;
    }

    /**
     * @return The applicationDateTime
     */
    public String getApplicationDateTime() {
        return applicationDateTime;
    }

    /**
     * @param applicationDateTime The applicationDateTime
     */
    public void setApplicationDateTime(String applicationDateTime) {
        this.applicationDateTime = applicationDateTime;
    }

    /**
     * @return The applicationDisplayDateTime
     */
    public String getApplicationDisplayDateTime() {
        return applicationDisplayDateTime;
    }

    /**
     * @param applicationDisplayDateTime The applicationDisplayDateTime
     */
    public void setApplicationDisplayDateTime(String applicationDisplayDateTime) {
        this.applicationDisplayDateTime = applicationDisplayDateTime;
    }

    /**
     * @return The fundedDateTime
     */
    public String getFundedDateTime() {
        return fundedDateTime;
    }

    /**
     * @param fundedDateTime The fundedDateTime
     */
    public void setFundedDateTime(String fundedDateTime) {
        this.fundedDateTime = fundedDateTime;
    }

    /**
     * @return The statusUpdateNotified
     */
    public String getStatusUpdateNotified() {
        return statusUpdateNotified;
    }

    /**
     * @param statusUpdateNotified The statusUpdateNotified
     */
    public void setStatusUpdateNotified(String statusUpdateNotified) {
        this.statusUpdateNotified = statusUpdateNotified;
    }

    /**
     * @return The feedbackRequestId
     */
    public String getFeedbackRequestId() {
        return feedbackRequestId;
    }

    /**
     * @param feedbackRequestId The feedbackRequestId
     */
    public void setFeedbackRequestId(String feedbackRequestId) {
        this.feedbackRequestId = feedbackRequestId;
    }

    /**
     * Returns the value read from the NextPaymentDisplayDate key.
     */
    public String getNextPaymentDisplayDateTime() {
        return nextPaymentDisplayDateTime;
    }

    public void setNextPaymentDisplayDateTime(String nextPaymentDisplayDateTime) {
        this.nextPaymentDisplayDateTime = nextPaymentDisplayDateTime;
    }

    public String getNextPaymentAmount() {
        return nextPaymentAmount;
    }

    public void setNextPaymentAmount(String nextPaymentAmount) {
        this.nextPaymentAmount = nextPaymentAmount;
    }

    public String getNextPaymentDisplayAmount() {
        return nextPaymentDisplayAmount;
    }

    public void setNextPaymentDisplayAmount(String nextPaymentDisplayAmount) {
        this.nextPaymentDisplayAmount = nextPaymentDisplayAmount;
    }

    public String getHeaderMessage() {
        return headerMessage;
    }

    public void setHeaderMessage(String headerMessage) {
        this.headerMessage = headerMessage;
    }

    public String getSubHeaderMessage() {
        return subHeaderMessage;
    }

    public void setSubHeaderMessage(String subHeaderMessage) {
        this.subHeaderMessage = subHeaderMessage;
    }

    public float getOverdueFee() {
        return overdueFee;
    }

    public void setOverdueFee(float overdueFee) {
        this.overdueFee = overdueFee;
    }

    public String getOverdueDisplayFee() {
        return overdueDisplayFee;
    }

    public void setOverdueDisplayFee(String overdueDisplayFee) {
        this.overdueDisplayFee = overdueDisplayFee;
    }

    public float getTotalOverdueAmount() {
        return totalOverdueAmount;
    }

    public void setTotalOverdueAmount(float totalOverdueAmount) {
        this.totalOverdueAmount = totalOverdueAmount;
    }

    public String getTotalOverdueDisplayAmount() {
        return totalOverdueDisplayAmount;
    }

    public void setTotalOverdueDisplayAmount(String totalOverdueDisplayAmount) {
        this.totalOverdueDisplayAmount = totalOverdueDisplayAmount;
    }

    public String getLatestMissedPaymentDateTime() {
        return latestMissedPaymentDateTime;
    }

    public void setLatestMissedPaymentDateTime(String latestMissedPaymentDateTime) {
        this.latestMissedPaymentDateTime = latestMissedPaymentDateTime;
    }

    public String getLatestMissedPaymentDisplayDateTime() {
        return latestMissedPaymentDisplayDateTime;
    }

    public void setLatestMissedPaymentDisplayDateTime(String latestMissedPaymentDisplayDateTime) {
        this.latestMissedPaymentDisplayDateTime = latestMissedPaymentDisplayDateTime;
    }

    public String getOfferedDisplayAmount() {
        return offeredDisplayAmount;
    }

    public void setOfferedDisplayAmount(String offeredDisplayAmount) {
        this.offeredDisplayAmount = offeredDisplayAmount;
    }

    /**
     * When the JSON has no IsOwned key, this returns false.
     */
    public boolean isOwned() {
        return isOwned;
    }

    public void setOwned(boolean owned) {
        isOwned = owned;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getLimitCreditDisplayAmount() {
        return limitCreditDisplayAmount;
    }

    public void setLimitCreditDisplayAmount(String limitCreditDisplayAmount) {
        this.limitCreditDisplayAmount = limitCreditDisplayAmount;
    }

    public String getAvailableCreditDisplayAmount() {
        return availableCreditDisplayAmount;
    }

    public void setAvailableCreditDisplayAmount(String availableCreditDisplayAmount) {
        this.availableCreditDisplayAmount = availableCreditDisplayAmount;
    }

    /**
     * Returns the int limit, which is parcelled with writeInt, unlike the float available-credit
     * amount.
     */
    public int getLimitCreditAmount() {
        return limitCreditAmount;
    }

    public void setLimitCreditAmount(int limitCreditAmount) {
        this.limitCreditAmount = limitCreditAmount;
    }

    public float getAvailableCreditAmount() {
        return availableCreditAmount;
    }

    public void setAvailableCreditAmount(float availableCreditAmount) {
        this.availableCreditAmount = availableCreditAmount;
    }

    public boolean isCanWithdraw() {
        return canWithdraw;
    }

    public void setCanWithdraw(boolean canWithdraw) {
        this.canWithdraw = canWithdraw;
    }

    public String getTotalPaymentDisplayAmount() {
        return totalPaymentDisplayAmount;
    }

    public void setTotalPaymentDisplayAmount(String totalPaymentDisplayAmount) {
        this.totalPaymentDisplayAmount = totalPaymentDisplayAmount;
    }

    public boolean isCredited() {
        return isCredited;
    }

    public void setCredited(boolean credited) {
        isCredited = credited;
    }

    /**
     * Behaves like getPaymentOptions: the returned list is the stored one, and null means no list
     * was set or parcelled.
     */
    public ArrayList<PaymentAmount> getPaymentAmounts() {
        return paymentAmounts;
    }

    public void setPaymentAmounts(ArrayList<PaymentAmount> paymentAmounts) {
        this.paymentAmounts = paymentAmounts;
    }

    public boolean isHasVirtualCard() {
        return hasVirtualCard;
    }

    public void setHasVirtualCard(boolean hasVirtualCard) {
        this.hasVirtualCard = hasVirtualCard;
    }

    /**
     * Compares productName with the FREESTYLE text, ignoring case, so names such as ABC and abc
     * count as equal. It throws NullPointerException when productName is null, which is the state
     * the no-argument constructor leaves it in.
     */
    public boolean isFreestyle() {
        return productName.equalsIgnoreCase(ProductType.FREESTYLE.getText());
    }

    /**
     * Uses the same case-insensitive comparison against the SMALL_AMOUNT_CREDIT_CONTRACT text,
     * with the same non-null requirement.
     */
    public boolean isSACC() {
        return productName.equalsIgnoreCase(ProductType.SMALL_AMOUNT_CREDIT_CONTRACT.getText());
    }

    /**
     * Uses the same case-insensitive comparison against the MEDIUM_AMOUNT_CREDIT_CONTRACT text.
     */
    public boolean isMACC() {
        return productName.equalsIgnoreCase(ProductType.MEDIUM_AMOUNT_CREDIT_CONTRACT.getText());
    }

    /**
     * Uses the same case-insensitive comparison against the PERSONAL_LOAN text.
     */
    public boolean isPersonalLoan() {
        return productName.equalsIgnoreCase(ProductType.PERSONAL_LOAN.getText());
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes every field in a fixed order that the Parcel constructor mirrors. Adding,
        // removing or reordering a write here needs the same change there, or later values land in
        // the wrong fields.
        dest.writeString(applicationId);
        dest.writeInt(statusId);
        dest.writeString(statusDescription);
        dest.writeInt(stageId);
        dest.writeString(stageDescription);
        dest.writeString(offeredAmount);
        dest.writeString(offeredDisplayAmount);
        dest.writeString(paidAmount);
        dest.writeString(paidDisplayAmount);
        dest.writeString(balanceAmount);
        dest.writeString(balanceDisplayAmount);
        dest.writeString(currentRepaymentAmount);
        dest.writeString(currentRepaymentDisplayAmount);
        dest.writeString(missedPaymentAmount);
        dest.writeString(missedPaymentDisplayAmount);
        dest.writeString(missedPaymentCount);
        dest.writeString(missedPaymentDays);
        dest.writeString(applicationDateTimeNew);
        dest.writeString(applicationDateTime);
        dest.writeString(applicationDisplayDateTime);
        dest.writeString(fundedDateTime);
        dest.writeString(statusUpdateNotified);
        dest.writeString(feedbackRequestId);
        dest.writeString(nextPaymentDisplayDateTime);
        dest.writeString(nextPaymentAmount);
        dest.writeString(nextPaymentDisplayAmount);
        dest.writeString(headerMessage);
        dest.writeString(subHeaderMessage);
        // Floats are written with writeFloat; the matching reads must use readFloat at the same
        // position.
        dest.writeFloat(overdueFee);
        dest.writeString(overdueDisplayFee);
        dest.writeFloat(totalOverdueAmount);
        dest.writeString(totalOverdueDisplayAmount);
        dest.writeString(latestMissedPaymentDateTime);
        dest.writeString(latestMissedPaymentDisplayDateTime);
        dest.writeString(totalPaymentAmount);
        dest.writeDouble(settlementAmount);
        dest.writeDouble(pendingAmount);
        // Each boolean becomes one byte, 1 or 0, which the constructor converts back with a != 0
        // check.
        dest.writeByte((byte) (inArrears ? 1 : 0));
        dest.writeDouble(arrearsAmount);
        dest.writeByte((byte) (hasPendingPayment ? 1 : 0));
        dest.writeByte((byte) (isFinalPayment ? 1 : 0));
        // The presence byte lets null survive the round trip: 0x00 alone means null, and 0x01
        // means a list follows.
        if (paymentOptions == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            // writeList writes each element through Parcel.writeValue, which throws for element
            // types that Parcel cannot write.
            dest.writeList(paymentOptions);
        }
        dest.writeByte((byte) (isOwned ? 1 : 0));
        dest.writeString(productName);
        dest.writeFloat(availableCreditAmount);
        dest.writeString(availableCreditDisplayAmount);
        dest.writeInt(limitCreditAmount);
        dest.writeString(limitCreditDisplayAmount);
        dest.writeByte((byte) (canWithdraw ? 1 : 0));
        dest.writeString(totalPaymentDisplayAmount);
        dest.writeByte((byte) (isCredited ? 1 : 0));
        // Same presence-byte scheme as paymentOptions, placed after isCredited to match the read
        // order.
        if (paymentAmounts == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(paymentAmounts);
        }
        // The final byte in the parcel, consumed last by the Parcel constructor.
        dest.writeByte((byte) (hasVirtualCard ? 1 : 0));
    }
}
