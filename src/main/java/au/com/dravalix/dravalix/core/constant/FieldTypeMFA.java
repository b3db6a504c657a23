/*
 * Lowercase string tags for kinds of fields in a multi-factor authentication form, grouped as
 * text-only, image and input kinds.
 */
package au.com.dravalix.dravalix.core.constant;

public class FieldTypeMFA {
    // Text Only
    public static final String HEADER = "header";
    public static final String INSTRUCTIONS = "instructions";

    // Image
    public static final String IMAGE = "image";
    public static final String CAPTCHA = "captcha";

    // Input
    public static final String INPUT = "input";
    public static final String OPTIONS = "hidden";
    public static final String SET = "set";
}
