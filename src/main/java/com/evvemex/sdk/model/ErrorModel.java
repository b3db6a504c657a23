/*
 * Describes an API error by code, description and optional extra info, and renders them as one
 * message in toString.
 */
package com.evvemex.sdk.model;

import com.evvemex.sdk.util.StringUtils;

public class ErrorModel {

    private String code;

    private String description;

    private String extraInfo;

    public ErrorModel() {
    }

    public ErrorModel(String code,
                      String description) {
        this.code = code;
        this.description = description;
    }

    public String getCode() {
        return this.code;
    }

    public String getDescription() {
        return this.description;
    }

    public String getExtraInfo() {
        return this.extraInfo;
    }

    @Override
    public String toString() {
        // Code and extra info are added only when StringUtils.isEmpty reports them non-empty, the
        // description always; code "E1", description "Bad" and extra "x" yield "API Error: code
        // E1. Bad. x", and a null description appears as the text null.
        StringBuilder stringBuilder = new StringBuilder("API Error:");

        if (!StringUtils.isEmpty((CharSequence) this.code)) {
            stringBuilder.append(" code ").append(this.code).append(".");
        }

        stringBuilder.append(" ").append(this.description);

        if (!StringUtils.isEmpty((CharSequence) this.extraInfo)) {
            stringBuilder.append(". ").append(this.extraInfo);
        }

        return stringBuilder.toString();
    }
}
