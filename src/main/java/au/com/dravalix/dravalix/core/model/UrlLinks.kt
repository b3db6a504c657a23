/*
 * Lists the links the app can show, each pairing a path or web address with the title to display
 * for it.
 */
package au.com.dravalix.dravalix.core.model

/**
 * Some values of prefixLink are relative paths that start with a slash, and others are full http
 * or https addresses. Code that reads prefixLink cannot assume one form.
 */
enum class UrlLinks(val prefixLink: String, val title: String) {
    TERMS("/terms-mobile", "Terms of use"),
    PRIVACY_CONSENT("/privacycontandea-mobile", "Privacy consent"),
    TERMS_AND_CONDITIONS("/tnc-mobile", "Terms and conditions"),
    COMPLAINTS("/complaints-mobile", "Complaints"),
    COST_LINE_OF_CREDIT("/costs-mobile", "Freestyle"),
    COST_PERSONAL_LOAN("/costsmaccpl-mobile", "Personal loan"),
    CREDIT_GUIDE("/creditguide-mobile", "Credit guide"),
    PRIVACY_POLICY("/privacy-mobile", "Privacy policy"),
    KEYFACT_SHEETS("/kfs-mobile", "Key Fact Sheets"),
    DISPUTE_A_TRANSACTIONS("/dispute-mobile", "Dispute a transaction"),
    FAQ("/faq-mobile", "FAQ"),
    LIVE_CHAT("https://lc.chat/now/LIVECHAT_LICENSE_ID/", "Live chat"),
    /**
     * Titles are not unique: this entry has the same title as TERMS_AND_CONDITIONS. Look entries
     * up by constant rather than by title.
     */
    FREESTYLE_SPECIAL_OFFER("https://www.examplelend.example/fso-mobile", "Terms and conditions"),
    FAQS_CR("http://examplelend.cashrewards.com.au/support/home", "FAQs"),
    SEND_CLAIM("http://examplelend.cashrewards.com.au/support/tickets/new", "Send claim"),
    WHERE_TO_SHOP("/store-directory", "Where to shop"),
    READ_MORE("https://blog.examplelend.example/news-and-announcements/examplelend-revamped-and-reignited", "ExampleLend")
}
