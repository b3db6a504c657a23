package au.com.dravalix.dravalix.core.model.home;

/**
 * Mutable holder of visibility flags and two message texts. Every flag starts false and both texts
 * start null. Nothing here checks that the flags agree with one another, so two stub containers
 * can be marked visible at once.
 */
public class LoanStatusHolder {
    /**
     * The "isr" prefix is part of the field name and carries through to the accessors, as in
     * isIsrFabApplyVisible.
     */
    private boolean isrFabApplyVisible;
    private boolean isrFabPayArrearsVisible;
    /**
     * This field and isLoansListVisible start with "is", but their accessors drop it. Renaming
     * these fields does not rename the accessors.
     */
    private boolean isFabPayVisible;
    private boolean isLoansListVisible;
    private boolean rlStubContainerEligibleFreedomVisible;
    private boolean rlStubContainerEligiblePersonalLoanVisible;
    private boolean rlStubContainerUnderWritingVisible;
    private boolean rlStubContainerApplicationVisible;
    private boolean rlStubContainerApplyNowVisible;
    private boolean rlStubContainerEligibleBothVisible;
    private boolean rlStubContainerDeclinedVisible;
    private boolean rlStubContainerBlacklistedVisible;
    private boolean btnActionApplicationVisible;
    private boolean tvDeclineMessageVisible;
    /**
     * Each text and its visibility flag are separate fields. Setting one never changes the other,
     * so callers set both.
     */
    private String tvDeclineMessageText;
    private boolean tvDeclineSubMessageVisible;
    private String tvDeclineSubMessageText;
    /**
     * Unlike the other flags, this name has no Visible suffix, but it is read and written the same
     * way.
     */
    private boolean llApplicationLOC_PL;

    @Override
    public String toString() {
        // Both texts are wrapped in single quotes. A text that was never set prints as 'null',
        // which reads the same as the literal string "null".
        return "LoanStatusHolder{" +
                "isrFabApplyVisible=" + isrFabApplyVisible +
                ", isrFabPayArrearsVisible=" + isrFabPayArrearsVisible +
                ", isFabPayVisible=" + isFabPayVisible +
                ", isLoansListVisible=" + isLoansListVisible +
                ", rlStubContainerEligibleFreedomVisible=" + rlStubContainerEligibleFreedomVisible +
                ", rlStubContainerEligiblePersonalLoanVisible=" + rlStubContainerEligiblePersonalLoanVisible +
                ", rlStubContainerUnderWritingVisible=" + rlStubContainerUnderWritingVisible +
                ", rlStubContainerApplicationVisible=" + rlStubContainerApplicationVisible +
                ", rlStubContainerApplyNowVisible=" + rlStubContainerApplyNowVisible +
                ", rlStubContainerEligibleBothVisible=" + rlStubContainerEligibleBothVisible +
                ", rlStubContainerDeclinedVisible=" + rlStubContainerDeclinedVisible +
                ", rlStubContainerBlacklistedVisible=" + rlStubContainerBlacklistedVisible +
                ", btnActionApplicationVisible=" + btnActionApplicationVisible +
                ", tvDeclineMessageVisible=" + tvDeclineMessageVisible +
                ", tvDeclineMessageText='" + tvDeclineMessageText + '\'' +
                ", tvDeclineSubMessageVisible=" + tvDeclineSubMessageVisible +
                ", tvDeclineSubMessageText='" + tvDeclineSubMessageText + '\'' +
                '}';
    }

    public boolean isIsrFabApplyVisible() {
        return isrFabApplyVisible;
    }

    public void setIsrFabApplyVisible(boolean isrFabApplyVisible) {
        this.isrFabApplyVisible = isrFabApplyVisible;
    }

    public boolean isIsrFabPayArrearsVisible() {
        return isrFabPayArrearsVisible;
    }

    public void setIsrFabPayArrearsVisible(boolean isrFabPayArrearsVisible) {
        this.isrFabPayArrearsVisible = isrFabPayArrearsVisible;
    }

    /**
     * This method has the same name as the field, which Java allows. Bean introspection reads it
     * as a property named fabPayVisible, not isFabPayVisible.
     */
    public boolean isFabPayVisible() {
        return isFabPayVisible;
    }

    public void setFabPayVisible(boolean fabPayVisible) {
        isFabPayVisible = fabPayVisible;
    }

    public boolean isLoansListVisible() {
        return isLoansListVisible;
    }

    public void setLoansListVisible(boolean loansListVisible) {
        isLoansListVisible = loansListVisible;
    }

    public boolean isRlStubContainerEligibleFreedomVisible() {
        return rlStubContainerEligibleFreedomVisible;
    }

    public void setRlStubContainerEligibleFreedomVisible(boolean rlStubContainerEligibleFreedomVisible) {
        this.rlStubContainerEligibleFreedomVisible = rlStubContainerEligibleFreedomVisible;
    }

    public boolean isRlStubContainerEligiblePersonalLoanVisible() {
        return rlStubContainerEligiblePersonalLoanVisible;
    }

    public void setRlStubContainerEligiblePersonalLoanVisible(boolean rlStubContainerEligiblePersonalLoanVisible) {
        this.rlStubContainerEligiblePersonalLoanVisible = rlStubContainerEligiblePersonalLoanVisible;
    }

    public boolean isRlStubContainerUnderWritingVisible() {
        return rlStubContainerUnderWritingVisible;
    }

    public void setRlStubContainerUnderWritingVisible(boolean rlStubContainerUnderWritingVisible) {
        this.rlStubContainerUnderWritingVisible = rlStubContainerUnderWritingVisible;
    }

    public boolean isRlStubContainerApplicationVisible() {
        return rlStubContainerApplicationVisible;
    }

    public void setRlStubContainerApplicationVisible(boolean rlStubContainerApplicationVisible) {
        this.rlStubContainerApplicationVisible = rlStubContainerApplicationVisible;
    }

    public boolean isRlStubContainerApplyNowVisible() {
        return rlStubContainerApplyNowVisible;
    }

    public void setRlStubContainerApplyNowVisible(boolean rlStubContainerApplyNowVisible) {
        this.rlStubContainerApplyNowVisible = rlStubContainerApplyNowVisible;
    }

    public boolean isRlStubContainerEligibleBothVisible() {
        return rlStubContainerEligibleBothVisible;
    }

    public void setRlStubContainerEligibleBothVisible(boolean rlStubContainerEligibleBothVisible) {
        this.rlStubContainerEligibleBothVisible = rlStubContainerEligibleBothVisible;
    }

    public boolean isRlStubContainerDeclinedVisible() {
        return rlStubContainerDeclinedVisible;
    }

    public void setRlStubContainerDeclinedVisible(boolean rlStubContainerDeclinedVisible) {
        this.rlStubContainerDeclinedVisible = rlStubContainerDeclinedVisible;
    }

    public boolean isRlStubContainerBlacklistedVisible() {
        return rlStubContainerBlacklistedVisible;
    }

    public void setRlStubContainerBlacklistedVisible(boolean rlStubContainerBlacklistedVisible) {
        this.rlStubContainerBlacklistedVisible = rlStubContainerBlacklistedVisible;
    }

    public boolean isBtnActionApplicationVisible() {
        return btnActionApplicationVisible;
    }

    public void setBtnActionApplicationVisible(boolean btnActionApplicationVisible) {
        this.btnActionApplicationVisible = btnActionApplicationVisible;
    }

    public boolean isTvDeclineMessageVisible() {
        return tvDeclineMessageVisible;
    }

    public void setTvDeclineMessageVisible(boolean tvDeclineMessageVisible) {
        this.tvDeclineMessageVisible = tvDeclineMessageVisible;
    }

    /**
     * Returns null until a text is set. Any string, including an empty one, is stored as given.
     */
    public String getTvDeclineMessageText() {
        return tvDeclineMessageText;
    }

    public void setTvDeclineMessageText(String tvDeclineMessageText) {
        this.tvDeclineMessageText = tvDeclineMessageText;
    }

    public boolean isTvDeclineSubMessageVisible() {
        return tvDeclineSubMessageVisible;
    }

    public void setTvDeclineSubMessageVisible(boolean tvDeclineSubMessageVisible) {
        this.tvDeclineSubMessageVisible = tvDeclineSubMessageVisible;
    }

    /**
     * Returns null until a text is set. Any string, including an empty one, is stored as given.
     */
    public String getTvDeclineSubMessageText() {
        return tvDeclineSubMessageText;
    }

    public void setTvDeclineSubMessageText(String tvDeclineSubMessageText) {
        this.tvDeclineSubMessageText = tvDeclineSubMessageText;
    }

    public boolean isLlApplicationLOC_PL() {
        return llApplicationLOC_PL;
    }

    public void setLlApplicationLOC_PL(boolean llApplicationLOC_PL) {
        this.llApplicationLOC_PL = llApplicationLOC_PL;
    }
}
