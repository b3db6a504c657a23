/*
 * Defines a fixed catalogue of analytics event identifiers, each pairing a Kotlin constant with
 * the dot-separated string held in text. The constant is what code refers to, and text is the
 * string value it carries. Most texts run from a screen or feature segment through optional
 * sub-screen segments to an action segment such as View, Continue or a name ending in Tapped.
 * Constants are grouped by comments, but the groups have no runtime meaning. Declaration order
 * only fixes each constant's ordinal.
 */
package au.com.dravalix.dravalix.core.mixpanel

/**
 * Kotlin's valueOf and entries/values work on the constant name, not on text, and there is no
 * lookup from a text back to a constant. Renaming a constant leaves its text unchanged, while
 * editing a text changes the event string without touching any call site. Inserting a constant
 * shifts the ordinals of every constant after it.
 */
enum class MMAnalyticsEvents(val text: String) {

    // Onboarding
    AppOpen("App.Open"),
    /**
     * These two texts have only two segments and no screen segment, unlike the screen events that
     * follow.
     */
    AppClose("App.Close"),
    IntroLandingView("IntroLanding.View"),
    IntroLandingTerms("IntroLanding.Terms"),
    /**
     * The per-field events below join the field name and Tapped in a single final segment, so
     * "SignUp.FirstStep.TitleTapped" splits on dots into three parts.
     */
    SignUpFirstStepView("SignUp.FirstStep.View"),
    /**
     * The name puts View before FirstStep, but the text is "SignUp.FirstStep.Continue" with no
     * View segment, so match on the string rather than on the constant name.
     */
    SignUpViewFirstStepContinue("SignUp.FirstStep.Continue"),
    SignUpFirstStepTitleTapped("SignUp.FirstStep.TitleTapped"),
    SignUpFirstStepFirstNameTapped("SignUp.FirstStep.FirstNameTapped"),
    SignUpFirstStepLastNameTapped("SignUp.FirstStep.LastNameTapped"),
    SignUpSecondStepEmailTapped("SignUp.SecondStep.EmailTapped"),
    SignUpSecondStepMobileNumberTapped("SignUp.SecondStep.MobileNumberTapped"),
    /**
     * This constant sits among the SecondStep entries, but its text begins "SignUp.PasscodeEntry".
     * Placement in the source has no effect on the string.
     */
    SignUpPasscodeEntryResendTemporaryPasscodeTapped(
        "SignUp.PasscodeEntry.ResendTemporaryPasscodeTapped"
    ),
    SignUpSecondStepView("SignUp.SecondStep.View"),
    SignUpSecondStepContinue("SignUp.SecondStep.Continue"),
    SignUpSecondStepAgreeTapped("SignUp.SecondStep.AgreeTapped"),
    SignUpSecondStepTermsTapped("SignUp.SecondStep.TermsTapped"),
    SignUpPasscodeEntryView("SignUp.PasscodeEntry.View"),
    SignUpPasscodeEntryPasscodeSent("SignUp.PasscodeEntry.PasscodeSent"),
    /**
     * New and confirm passcode screens add a fourth segment, so
     * "SignUp.PasscodeEntry.NewPasscode.View" splits into SignUp, PasscodeEntry, NewPasscode and
     * View.
     */
    SignUpPasscodeEntryNewPasscodeView("SignUp.PasscodeEntry.NewPasscode.View"),
    SignUpPasscodeEntryNewPasscodeContinue("SignUp.PasscodeEntry.NewPasscode.Continue"),
    SignUpPasscodeEntryConfirmNewPasscodeView("SignUp.PasscodeEntry.ConfirmNewPasscode.View"),
    SignUpPasscodeEntryConfirmNewPasscodeContinue(
        "SignUp.PasscodeEntry.ConfirmNewPasscode.Continue"
    ),

    // Login
    LoginView("Login.View"),
    LoginNext("Login.Next"),
    LoginTermsTapped("Login.TermsTapped"),
    /**
     * These texts use the Login prefix, while the SignUp passcode texts above use
     * SignUp.PasscodeEntry, so the two flows have distinct strings.
     */
    LoginPasscodeEntryView("Login.PasscodeEntry.View"),
    LoginPasscodeEntryContinue("Login.PasscodeEntry.Continue"),

    // Common
    PasscodeEntrySessionExpiredView("PasscodeEntry.SessionExpired.View"),
    /**
     * These texts carry no SignUp or Login segment, so the string alone does not say which flow
     * raised them.
     */
    PasscodeEntrySessionExpiredContinue("PasscodeEntry.SessionExpired.Continue"),
    PasscodeEntryBiometryLogin("PasscodeEntry.BiometryLogin"),

    ProductsAndOffersView("ProductsAndOffers.View"),
    ProductsAndOffersFreestyleTapped("ProductsAndOffers.FreestyleTapped"),
    ProductsAndOffersPersonLoanTapped("ProductsAndOffers.PersonLoanTapped"),
    /**
     * The name is spelled ProductAndOffers, singular, while the text uses the same
     * "ProductsAndOffers." prefix as its neighbours. Code must use the name exactly as declared.
     */
    ProductAndOffersUclTapped("ProductsAndOffers.UclTapped"),
    ProductsAndOffersFreestyleApplyNowTapped("ProductsAndOffers.Freestyle.ApplyNowTapped"),
    ProductsAndOffersPersonalLoanApplyNowTapped("ProductsAndOffers.PersonalLoan.ApplyNowTapped"),
    /**
     * Each Home status screen gets its own View text, for example "Home.Declined Application.View"
     * and "Home.Blacklisted.View".
     */
    HomeView("Home.View"),
    HomeApplicationDetailsView("Home.ApplicationDetails.View"),
    HomePendingApplicationView("Home.PendingApplication.View"),
    HomePendingApplicationContinueTapped("Home.PendingApplication.ContinueTapped"),
    HomeApplicationUnderReviewView("Home.ApplicationUnderReview.View"),
    HomeDeclinedApplicationView("Home.DeclinedApplication.View"),
    HomeBlacklistedView("Home.Blacklisted.View"),

    PersonalLoanDetailView("PersonalLoanDetail.View"),
    PersonalLoanDetailPaymentScheduleView("PersonalLoanDetail.PaymentSchedule.View"),
    PersonalLoanDetailBalanceOwingView("PersonalLoanDetail.BalanceOwing.View"),
    PersonalLoanDetailMakePayment("PersonalLoanDetail.MakePayment"),
    /**
     * This and the preceding constant are separate strings: "PersonalLoanDetail.MakePayment" and
     * "PersonalLoanDetail.MakePaymentCTATapped".
     */
    PersonalLoanDetailMakePaymentCTATapped("PersonalLoanDetail.MakePaymentCTATapped"),

    FreestyleDetailView("FreestyleDetail.View"),
    FreestyleDetailBalanceOwingView("FreestyleDetail.BalanceOwing.View"),
    /**
     * Here Tapped is its own segment, so "FreestyleDetail.Withdraw.Tapped" splits into three
     * parts, whereas "ProductsAndOffers.FreestyleTapped" splits into two. Code that parses by
     * depth must allow for both shapes.
     */
    FreestyleDetailWithdrawTapped("FreestyleDetail.Withdraw.Tapped"),
    FreestyleDetailPayAnyoneTapped("FreestyleDetail.PayAnyone.Tapped"),
    FreestyleDetailTransactionsTapped("FreestyleDetail.Transactions.Tapped"),
    FreestyleDetailTransactionsView("FreestyleDetail.Transactions.View"),
    FreestyleDetailTransactionsAccountActivityView(
        "FreestyleDetail.Transactions.AccountActivity.View"
    ),
    FreestyleDetailTransactionsUpcomingPaymentsView(
        "FreestyleDetail.Transactions.UpcomingPayments.View"
    ),
    FreestyleDetailActivateCard("FreestyleDetail.ActivateCard"),
    FreestyleDetailUnfreezeCard("FreestyleDetail.UnfreezeCard"),
    FreestyleDetailShowCardDetails("FreestyleDetail.ShowCardDetails"),
    FreestyleDetailPayNow("FreestyleDetail.PayNow"),
    FreestyleDetailPayNowCardTapped("FreestyleDetail.PayNowCard.Tapped"),
    FreestyleDetailPayNowButtonTapped("FreestyleDetail.PayNowButton.Tapped"),
    FreestyleDetailAddToWallet("FreestyleDetail.AddToWallet"),
    FreestyleDetailCreatePIN("FreestyleDetail.CreatePIN"),

    // Apply
    LoanApplicationSelectLoanDetailsView("LoanApplicationV2.SelectLoanDetails.View"),
    /**
     * Constant names drop the V2, but every text in this group starts with "LoanApplicationV2.".
     * For example, LoanApplicationSelectLoanDetailsView carries
     * "LoanApplicationV2.SelectLoanDetails.View".
     */
    LoanApplicationSelectLoanDetailsContinue("LoanApplicationV2.SelectLoanDetails.Continue"),

    LoanApplicationCreditHistoryView("LoanApplicationV2.CreditHistory.View"),

    LoanApplicationYourDetailsView("LoanApplicationV2.YourDetails.View"),

    LoanApplicationReasonForLoanView("LoanApplicationV2.ReasonForLoan.View"),
    LoanApplicationReasonForLoanContinue("LoanApplicationV2.ReasonForLoan.Continue"),

    LoanApplicationPersonalDetailsView("LoanApplicationV2.PersonalDetails.View"),
    /**
     * Despite the Continue in the name, the text ends in ".Next":
     * "LoanApplicationV2.PersonalDetails.Next".
     */
    LoanApplicationPersonalDetailsContinue("LoanApplicationV2.PersonalDetails.Next"),
    /**
     * After the V2 prefix there is a single segment, ConfirmSubmit, with no separate action
     * segment.
     */
    LoanApplicationConfirmSubmit("LoanApplicationV2.ConfirmSubmit"),

    /**
     * The address sub-screen nests under PersonalDetails, giving four segments: LoanApplicationV2,
     * PersonalDetails, Address, View.
     */
    LoanApplicationPersonalDetailsAddressView(
        "LoanApplicationV2.PersonalDetails.Address.View"
    ),
    LoanApplicationPersonalDetailsAddressContinue(
        "LoanApplicationV2.PersonalDetails.Address.Continue"
    ),

    LoanApplicationEmploymentDetailsView("LoanApplicationV2.EmploymentDetails.View"),
    LoanApplicationEmploymentDetailsContinue(
        "LoanApplicationV2.EmploymentDetails.Continue"
    ),

    LoanApplicationIncomeExpensesView("LoanApplicationV2.IncomeExpenses.View"),
    /**
     * The name says IncomeExpense, singular, but the text uses the plural "IncomeExpenses"
     * segment, the same as the View event above it.
     */
    LoanApplicationIncomeExpenseContinue("LoanApplicationV2.IncomeExpenses.Continue"),

    LoanApplicationBankDetailsConfirmView("LoanApplicationV2.BankDetails.Confirm.View"),
    LoanApplicationBankDetailsConfirmContinue("LoanApplicationV2.BankDetails.Confirm.Continue"),
    LoanApplicationBankDetailsUseDifferentBank("LoanApplicationV2.BankDetails.UseDifferentBank"),

    /**
     * These YourDetails actions are declared apart from YourDetailsView, but declaration order
     * affects only ordinals, not the strings.
     */
    LoanApplicationYourDetailsContinue("LoanApplicationV2.YourDetails.Continue"),
    LoanApplicationYourDetailsCanRepay("LoanApplicationV2.YourDetails.CanRepay"),
    LoanApplicationYourDetailsDidAgree("LoanApplicationV2.YourDetails.DidAgree"),
    LoanApplicationYourDetailsDidReview("LoanApplicationV2.YourDetails.DidReview"),
    LoanApplicationYourDetailsPrivacyConsentTapped(
        "LoanApplicationV2.YourDetails.PrivacyConsentTapped"
    ),

    LoanApplicationBankDetailsView("LoanApplicationV2.BankDetails.View"),
    LoanApplicationBankDetailsSelect("LoanApplicationV2.BankDetails.Select"),

    LoanApplicationBankLoginView("LoanApplicationV2.BankLogin.View"),
    LoanApplicationBankLoginContinue("LoanApplicationV2.BankLogin.Continue"),
    LoanApplicationBankLoginTermsView("LoanApplicationV2.BankLogin.Terms.View"),
    LoanApplicationBankLoginFAQView("LoanApplicationV2.BankLogin.FAQ.View"),

    LoanApplicationSelectBankAccountView("LoanApplicationV2.SelectBankAccount.View"),
    LoanApplicationSelectBankAccountContinue("LoanApplicationV2.SelectBankAccount.Continue"),

    LoanApplicationInitialWithdrawView("LoanApplicationV2.InitialWithdraw.View"),
    LoanApplicationInitialWithdrawContinue("LoanApplicationV2.InitialWithdraw.Continue"),
    /**
     * This slider event is distinct from Continue, so a slider drag and the final submission
     * produce different strings.
     */
    LoanApplicationInitialWithdrawDidSlideSlider(
        "LoanApplicationV2.InitialWithdraw.DidSlideSlider"
    ),

    LoanApplicationUpdateCreditView("LoanApplicationV2.UpdateCredit.View"),
    /**
     * The UpdateCredit screen has the same slider action name as InitialWithdraw,
     * "DidSlideSlider", under its own screen segment.
     */
    LoanApplicationUpdateCreditDidSlideSlider(
        "LoanApplicationV2.UpdateCredit.DidSlideSlider"
    ),
    LoanApplicationUpdateCreditUpdate("LoanApplicationV2.UpdateCredit.Update"),

    LoanApplicationESignGenerateView("LoanApplicationV2.ESignGenerate.View"),
    LoanApplicationESignGenerateContinue("LoanApplicationV2.ESignGenerate.Continue"),

    LoanApplicationESignView("LoanApplicationV2.ESign.View"),
    LoanApplicationESignViewContinue("LoanApplicationV2.ESign.Continue"),

    LoanApplicationSentView("LoanApplicationV2.Sent.View"),

    /**
     * This is the only constant that puts V2 in its name. Its text uses the same
     * "LoanApplicationV2." prefix as its neighbours.
     */
    LoanApplicationV2SentView("LoanApplicationV2.Sent.View"),

    /**
     * Withdraw texts have no LoanApplicationV2 prefix, so they stay separate from the
     * InitialWithdraw events in the application flow.
     */
    WithdrawView("Withdraw.View"),
    WithdrawContinue("Withdraw.Continue"),
    WithdrawSuccessful("Withdraw.Successful"),

    TransferView("Transfer.View"),

    PaymentView("Payment.View"),
    /**
     * Each of the three payment-amount choices has its own text, so the selected option is part of
     * the event string itself.
     */
    PaymentFullBalanceSelected("Payment.FullBalanceSelected"),
    PaymentNextPaymentSelected("Payment.NextPaymentSelected"),
    PaymentEnterAmountSelected("Payment.EnterAmountSelected"),

    /**
     * The enter-amount alert is its own sub-screen segment, giving "Payment.EnterAmountAlert.View"
     * and "Payment.EnterAmountAlert.Done".
     */
    PaymentEnterAmountAlertView("Payment.EnterAmountAlert.View"),
    PaymentEnterAmountAlertDone("Payment.EnterAmountAlert.Done"),

    PaymentDebitCardView("Payment.DebitCard.View"),
    PaymentBankAccountView("Payment.BankAccount.View"),
    PaymentSaveCardTapped("Payment.SaveCardTapped"),
    PaymentUseDifferentCard("Payment.UseDifferentCard"),
    PaymentPayNow("Payment.PayNow"),
    PaymentSuccessful("Payment.Successful"),

    /**
     * The settings texts end in Logout and Done rather than Continue.
     */
    SettingsView("Settings.View"),
    SettingsLogout("Settings.Logout"),
    SettingsDone("Settings.Done"),

    MyProductsView("MyProducts.View"),
    MyProductsPersonalLoanView("MyProducts.PersonalLoan.View"),
    /**
     * The repayment schedule nests under PersonalLoan, giving four segments: MyProducts,
     * PersonalLoan, RepaymentSchedule, View.
     */
    MyProductsPersonalLoanRepaymentScheduleView(
        "MyProducts.PersonalLoan.RepaymentSchedule.View"
    ),
    MyProductsPersonalLoanPayNextRepaymentTapped(
        "MyProducts.PersonalLoan.PayNextRepaymentTapped"
    ),
    MyProductsFreestyleView("MyProducts.Freestyle.View"),
    MyProductsFreestyleStatementView("MyProducts.Freestyle.Statement.View"),
    MyProductsFreestyleUpdateCreditView("MyProducts.Freestyle.UpdateCredit.View"),
    MyProductsFreestyleUpdateCreditContinue("MyProducts.Freestyle.UpdateCredit.Continue"),
    MyProductsFreestyleChangeCardPin("MyProducts.Freestyle.ChangeCardPin"),
    /**
     * The name says ClearedRepayments, but the text is
     * "MyProducts.Freestyle.RepaymentSchedule.View". It shares its last two segments with the
     * personal loan schedule above, under a different product segment.
     */
    MyProductsFreestyleClearedRepaymentsView("MyProducts.Freestyle.RepaymentSchedule.View"),
    MyProductsFreestyleFreezeCard("MyProducts.Freestyle.FreezeCard"),
    MyProductsFreestyleUnfreezeCard("MyProducts.Freestyle.UnfreezeCard"),
    MyProductsFreestyleCloseAccount("MyProducts.Freestyle.CloseAccount"),
    MyProductsFreestyleDisputeTransaction("MyProducts.Freestyle.DisputeTransaction"),

    /**
     * Each MyAccount section follows a View, Edit, EditDone pattern, for example
     * "MyAccount.ContactDetails.Edit" followed by "MyAccount.ContactDetails.EditDone".
     */
    MyAccountView("MyAccount.View"),
    MyAccountPersonalDetailsView("MyAccount.PersonalDetails.View"),
    MyAccountPersonalDetailsEdit("MyAccount.PersonalDetails.Edit"),
    MyAccountPersonalDetailsEditDone("MyAccount.PersonalDetails.EditDone"),
    MyAccountContactDetailsView("MyAccount.ContactDetails.View"),
    MyAccountContactDetailsEdit("MyAccount.ContactDetails.Edit"),
    MyAccountContactDetailsEditDone("MyAccount.ContactDetails.EditDone"),
    MyAccountEmploymentDetailsView("MyAccount.EmploymentDetails.View"),
    MyAccountEmploymentDetailsEdit("MyAccount.EmploymentDetails.Edit"),
    MyAccountEmploymentDetailsEditDone("MyAccount.EmploymentDetails.EditDone"),
    MyAccountLoanHistoryView("MyAccount.LoanHistory.View"),
    MyAccountChangePasscodeView("MyAccount.ChangePasscode.View"),
    MyAccountChangePasscodeSend("MyAccount.ChangePasscode.Send"),
    MyAccountLogout("MyAccount.Logout"),

    /**
     * Legal pages nest one level deeper than the other GetHelp texts, giving
     * "GetHelp.Legal.Terms.View" with four segments.
     */
    GetHelpView("GetHelp.View"),
    GetHelpLiveChat("GetHelp.LiveChat"),
    GetHelpLegalView("GetHelp.Legal.View"),
    GetHelpLegalPrivacyPolicyView("GetHelp.Legal.PrivacyPolicy.View"),
    GetHelpLegalTermsView("GetHelp.Legal.Terms.View"),
    GetHelpLegalComplaintsView("GetHelp.Legal.Complaints.View"),
    GetHelpLegalCreditsGuideView("GetHelp.Legal.CreditsGuide.View"),
    GetHelpCostsView("GetHelp.Costs.View"),
    /**
     * The name joins ContactUs, but the text splits it into "GetHelp.Contact.Us", which has three
     * segments.
     */
    GetHelpContactUs("GetHelp.Contact.Us"),

    /**
     * Every text in this group begins with "Notification.Open", which is also the full text of
     * NotificationOpen further down. A prefix match on that string therefore catches seven
     * constants.
     */
    NotificationOpenPendingApplication("Notification.Open.PendingApplication"),
    NotificationOpenBankStatement("Notification.Open.BankStatement"),
    NotificationOpenBankDetails("Notification.Open.BankDetails"),
    NotificationOpenESignSentShown("Notification.Open.ESignSentShown"),
    NotificationOpenFunded("Notification.Open.Funded"),
    NotificationOpenPaymentReminder("Notification.Open.PaymentReminder"),

    /**
     * These Login and PasscodeEntry taps use the same prefixes as the earlier Login and Common
     * groups, although they are declared far below them.
     */
    LoginEmailTapped("Login.EmailTapped"),
    LoginSignUpHereTapped("Login.SignUpHereTapped"),

    PasscodeEntryForgotPasscodeTapped("PasscodeEntry.ForgotPasscodeTapped"),
    PasscodeEntryIDontHaveAccountTapped("PasscodeEntry.IDontHaveAccountTapped"),

    /**
     * Payplan and Arrears texts mix forms: "Home.Payplan.MakePaymentTapped" has three segments,
     * while "Home.PayplanTapped" has two.
     */
    HomePayplanMakePaymentTapped("Home.Payplan.MakePaymentTapped"),
    HomeArrearsPayNowTapped("Home.Arrears.PayNowTapped"),
    HomeArrearsContactUsTapped("Home.Arrears.ContactUsTapped"),
    HomePayplanTapped("Home.PayplanTapped"),
    HomeArrearsTapped("Home.Arrears.Tapped"),
    HomeFreestyleAccountTapped("Home.FreestyleAccountTapped"),
    HomePersonalLoanAccountTapped("Home.PersonalLoanAccountTapped"),

    /**
     * Field-tap events in the application flow keep the "LoanApplicationV2." prefix and end in a
     * joined name plus Tapped.
     */
    LoanApplicationReasonForLoanReasonSelected("LoanApplicationV2.ReasonForLoan.ReasonSelected"),

    /**
     * The names of the PersonalDetails field taps map one to one onto their text segments.
     */
    LoanApplicationPersonalDetailsDateOfBirthTapped(
        "LoanApplicationV2.PersonalDetails.DateOfBirthTapped"
    ),
    LoanApplicationPersonalDetailsMaritalStatusTapped(
        "LoanApplicationV2.PersonalDetails.MaritalStatusTapped"
    ),
    LoanApplicationPersonalDetailsDependentsTapped(
        "LoanApplicationV2.PersonalDetails.DependentsTapped"
    ),
    LoanApplicationPersonalDetailsAddressTapped(
        "LoanApplicationV2.PersonalDetails.AddressTapped"
    ),
    LoanApplicationPersonalDetailsResidentialStatusTapped(
        "LoanApplicationV2.PersonalDetails.ResidentialStatusTapped"
    ),
    LoanApplicationPersonalDetailsCitizenshipStatisTapped(
        "LoanApplicationV2.PersonalDetails.CitizenshipStatisTapped"
    ),

    /**
     * The Address field taps add the Address segment, so they have four parts, matching the
     * Address View and Continue texts above.
     */
    LoanApplicationPersonalDetailsAddressUnitNumberTapped(
        "LoanApplicationV2.PersonalDetails.Address.UnitNumberTapped"
    ),
    LoanApplicationPersonalDetailsAddressStreetNumberTapped(
        "LoanApplicationV2.PersonalDetails.Address.StreetNumberTapped"
    ),
    LoanApplicationPersonalDetailsAddressStreetNameTapped(
        "LoanApplicationV2.PersonalDetails.Address.StreetNameTapped"
    ),
    LoanApplicationPersonalDetailsAddressCityTapped(
        "LoanApplicationV2.PersonalDetails.Address.CityTapped"
    ),
    LoanApplicationPersonalDetailsAddressPostalCodeTapped(
        "LoanApplicationV2.PersonalDetails.Address.PostalCodeTapped"
    ),

    /**
     * These are employment field taps; they share the EmploymentDetails segment with the View and
     * Continue events earlier in the file.
     */
    LoanApplicationEmploymentDetailsEmploymentStatusTapped(
        "LoanApplicationV2.EmploymentDetails.EmploymentStatusTapped"
    ),
    LoanApplicationEmploymentDetailsIndustryTapped(
        "LoanApplicationV2.EmploymentDetails.IndustryTapped"
    ),
    LoanApplicationEmploymentDetailsTimeWithEmployerTapped(
        "LoanApplicationV2.EmploymentDetails.TimeWithEmployerTapped"
    ),
    LoanApplicationEmploymentDetailsCompanyNameTapped(
        "LoanApplicationV2.EmploymentDetails.CompanyNameTapped"
    ),
    LoanApplicationEmploymentDetailsWorkPhoneNumberTapped(
        "LoanApplicationV2.EmploymentDetails.WorkPhoneNumberTapped"
    ),

    /**
     * These are the income and expense field taps for the IncomeExpenses screen; the YourIncome
     * and YourExpense groups later have their own taps.
     */
    LoanApplicationIncomeExpensesPayFrequencyTapped(
        "LoanApplicationV2.IncomeExpenses.PayFrequencyTapped"
    ),
    LoanApplicationIncomeExpensesIGetPaidTapped(
        "LoanApplicationV2.IncomeExpenses.IGetPaidTapped"
    ),
    LoanApplicationIncomeExpensesNextPayDateTapped(
        "LoanApplicationV2.IncomeExpenses.NextPayDateTapped"
    ),
    LoanApplicationIncomeExpensesUsualLivingExpensesTapped(
        "LoanApplicationV2.IncomeExpenses.UsualLivingExpensesTapped"
    ),
    LoanApplicationIncomeExpensesRentOrMortgageRepaymentsTapped(
        "LoanApplicationV2.IncomeExpenses.RentOrMortgageRepaymentsTapped"
    ),
    LoanApplicationIncomeExpensesOtherDebtRepaymentTapped(
        "LoanApplicationV2.IncomeExpenses.OtherDebtRepaymentTapped"
    ),
    LoanApplicationIncomeExpensesGovernmentBenefitsTapped(
        "LoanApplicationV2.IncomeExpenses.GovernmentBenefitsTapped"
    ),

    /**
     * This text has two segments and is separate from "Withdraw.Continue", so entering an amount
     * and continuing are recorded as distinct strings.
     */
    WithdrawAmountEntered("Withdraw.AmountEntered"),

    /**
     * Each of the three card steps has a View and a CTATapped text under the EML prefix. These are
     * separate from the FreestyleDetail.ActivateCard, AddToWallet and CreatePIN texts.
     */
    EMLActivateCardView("EML.ActivateCard.View"),
    EMLAddToWalletView("EML.AddToWallet.View"),
    EMLCreatePINView("EML.CreatePIN.View"),
    EMLActivateCardCTATapped("EML.ActivateCard.CTATapped"),
    EMLAddToWalletCTATapped("EML.AddToWallet.CTATapped"),
    EMLCreatePINCTATapped("EML.CreatePIN.CTATapped"),

    /**
     * This exact string is a prefix of the six "Notification.Open.*" texts declared above.
     */
    NotificationOpen("Notification.Open"),

    /**
     * In "DravaLixPlus.BalanceOwingView", View is joined into the last segment, unlike
     * "PersonalLoanDetail.BalanceOwing.View", which splits on dots into three parts.
     */
    DravaLixPlusView("DravaLixPlus.View"),
    DravaLixPlusBalanceOwingView("DravaLixPlus.BalanceOwingView"),
    DravaLixPlusMakePaymentTapped("DravaLixPlus.MakePaymentTapped"),
    DravaLixPlusPurchasesTapped("DravaLixPlus.PurchasesTapped"),
    DravaLixPlusMakePaymentCTATapped("DravaLixPlus.MakePaymentCTATapped"),
    DravaLixPlusPurchasesView("DravaLixPlus.Purchases.View"),

    //New Loan Application
    LoanApplicationYourIncomeView("LoanApplicationV2.YourIncome.View"),
    /**
     * These texts use the YourIncome segment, which differs from IncomeExpenses, so the two groups
     * do not share strings.
     */
    LoanApplicationYourIncomeContinue("LoanApplicationV2.YourIncome.Continue"),
    LoanApplicationYourIncomePayFrequencyTapped("LoanApplicationV2.YourIncome.PayFrequencyTapped"),
    LoanApplicationYourIncomeEmploymentIncomeTapped(
        "LoanApplicationV2.YourIncome.EmploymentIncomeTapped"
    ),
    LoanApplicationYourIncomeNextPayDateTapped(
        "LoanApplicationV2.YourIncome.NextPayDateTapped"
    ),
    LoanApplicationYourIncomeGovernmentBenefitsTapped(
        "LoanApplicationV2.YourIncome.GovernmentBenefitsTapped"
    ),

    /**
     * Expense taps here use the YourExpense segment, separate from the IncomeExpenses taps above.
     */
    LoanApplicationYourExpenseView("LoanApplicationV2.YourExpense.View"),
    LoanApplicationYourExpenseContinue("LoanApplicationV2.YourExpense.Continue"),
    LoanApplicationYourExpenseLivingTapped("LoanApplicationV2.YourExpense.LivingTapped"),
    /**
     * The segment here is spelled DependantsTapped, while PersonalDetails uses DependentsTapped.
     * The two strings differ, and so do the constant names.
     */
    LoanApplicationYourExpenseDependantsTapped(
        "LoanApplicationV2.YourExpense.DependantsTapped"
    ),
    LoanApplicationYourExpenseRentTapped("LoanApplicationV2.YourExpense.RentTapped"),
    LoanApplicationYourExpenseDebtObligationTapped(
        "LoanApplicationV2.YourExpense.DebtObligationTapped"
    ),
    LoanApplicationYourExpenseUtilitiesInsuranceTapped(
        "LoanApplicationV2.YourExpense.UtilitiesInsuranceTapped"
    ),
    LoanApplicationYourExpenseTransportTapped(
        "LoanApplicationV2.YourExpense.TransportTapped"
    ),
    LoanApplicationYourExpenseOthersTapped(
        "LoanApplicationV2.YourExpense.OthersTapped"
    ),

    /**
     * The PayAnyone screens form View and Continue pairs, each with its own second segment.
     */
    PayAnyoneView("PayAnyone.View"),
    PayAnyoneMobileNumberTapped("PayAnyone.MobileNumberTapped"),
    PayAnyonePhoneContactsTapped("PayAnyone.PhoneContactsTapped"),
    PayAnyoneBankAccountTapped("PayAnyone.BankAccountTapped"),
    PayAnyoneSavedContactTapped("PayAnyone.SavedContactTapped"),
    PayAnyoneEnterMobileNumberView("PayAnyone.EnterMobileNumber.View"),
    PayAnyoneEnterMobileNumberContinue("PayAnyone.EnterMobileNumber.Continue"),
    PayAnyoneWhoAreYouPayingView("PayAnyone.WhoAreYouPaying.View"),
    PayAnyoneWhoAreYouPayingContinue("PayAnyone.WhoAreYouPaying.Continue"),
    PayAnyoneHowMuchView("PayAnyone.HowMuch.View"),
    PayAnyoneHowMuchContinue("PayAnyone.HowMuch.Continue"),
    PayAnyonePaymentDescriptionView("PayAnyone.PaymentDescription.View"),
    PayAnyonePaymentDescriptionContinue("PayAnyone.PaymentDescription.Continue"),
    PayAnyoneConfirmAndSendView("PayAnyone.ConfirmAndSend.View"),
    /**
     * The confirm screen ends in SlideToPay rather than Continue.
     */
    PayAnyoneConfirmAndSendSlideToPay("PayAnyone.ConfirmAndSend.SlideToPay"),
    PayAnyonePaymentSentView("PayAnyone.PaymentSent.View"),
    PayAnyoneEnterBankDetailsView("PayAnyone.EnterBankDetails.View"),
    PayAnyoneEnterBankDetailsContinue("PayAnyone.EnterBankDetails.Continue"),
    /**
     * The saved-contact actions join SavedContacts and the action into one segment, giving
     * two-part texts such as "PayAnyone.SavedContactsDeleteTapped".
     */
    PayAnyoneSavedContactsEditTapped("PayAnyone.SavedContactsEditTapped"),
    PayAnyoneSavedContactsSelectAllTapped("PayAnyone.SavedContactsSelectAllTapped"),
    PayAnyoneSavedContactsDoneTapped("PayAnyone.SavedContactsDoneTapped"),
    PayAnyoneSavedContactsDeselectAllTapped("PayAnyone.SavedContactsDeselectAllTapped"),
    PayAnyoneSavedContactsDeleteTapped("PayAnyone.SavedContactsDeleteTapped"),
    PayAnyoneSavedContactsSwipedToDelete("PayAnyone.SavedContactsSwipedToDelete"),
    /**
     * This is the last constant and has no trailing comma or semicolon. Adding a property or
     * function to the enum body requires a semicolon after it.
     */
    PayAnyoneDailyLimitReachedView("PayAnyone.DailyLimitReached.View")

}
