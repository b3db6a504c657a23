/*
 * Carries Samsung Pay and Google Pay errors as one unchecked exception type. Each is tagged with a
 * provider id (1 from the google factories, 2 from the samsung ones), an optional resolution code
 * with its action label, and an unavailable flag with its reason. Static factories fill in the
 * fields, and equals and hashCode compare the same fields, so instances can be matched by value.
 */
package com.evvemex.sdk.exception;

import java.util.Arrays;

public class EmlPayException extends RuntimeException {

    private final int providerId;
    private final int resolution;
    private final String action;
    private final boolean providerUnavailable;
    private final String unavailableReason;

    public static EmlPayException google(final String message) {
        return google(message, 0, null);
    }

    public static EmlPayException google(final String message, final int resolution, final String action) {
        return new EmlPayException(1, message, resolution, action, false, null);
    }

    public static EmlPayException googleUnavailable(final String message, final String reason) {
        return unavailable(1, message, reason);
    }

    public static EmlPayException samsung(final String message) {
        return samsung(message, 0, null);
    }

    public static EmlPayException samsung(final String message, final int resolution, final String action) {
        return new EmlPayException(2, message, resolution, action, false, null);
    }

    public static EmlPayException samsungUnavailable(final String message, final String reason) {
        return unavailable(2, message, reason);
    }

    /**
     * Unavailable errors always get resolution 0 and no action, so isResolution is false for them.
     */
    public static EmlPayException unavailable(final int providerId, final String message, final String reason) {
        return new EmlPayException(providerId, message, 0, null, true, reason);
    }

    /**
     * Builds a plain error with no resolution, no action and the unavailable flag false.
     */
    public EmlPayException(int providerId, final String message) {
        this(providerId, message, 0, null, false, null);
    }

    private EmlPayException(final int providerId, final String message, final int resolution, final String action,
                            final boolean providerUnavailable, final String unavailableReason) {
        super(message);
        this.providerId = providerId;
        this.resolution = resolution;
        this.action = action;
        this.providerUnavailable = providerUnavailable;
        this.unavailableReason = unavailableReason;
    }

    /**
     * Two errors are equal when provider id, resolution, unavailable flag, action and message all
     * match, and a null action or message equals only null. unavailableReason is not compared, so
     * two unavailable errors that differ only in reason are equal.
     */
    @Override public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || EmlPayException.class != o.getClass()) {
            return false;
        }
        final EmlPayException that = (EmlPayException) o;
        if (providerId != that.providerId || resolution != that.resolution
                || providerUnavailable != that.providerUnavailable) {
            return false;
        }
        if (this.action != null) {
            if (!this.action.equals(that.action)) {
                return false;
            }
        } else if (that.action != null) {
            return false;
        }
        if (getMessage() != null) {
            return getMessage().equals(that.getMessage());
        } else {
            return that.getMessage() == null;
        }
    }

    public String getAction() {
        return action;
    }

    public int getProvider() {
        return providerId;
    }

    public int getResolution() {
        return resolution;
    }

    public String getUnavailableReason() {
        return unavailableReason;
    }

    /**
     * Hashes exactly the fields that equals compares, using 0 for a null message or action and 1
     * or 0 for the flag, so equal instances get equal hashes.
     */
    @Override public int hashCode() {
        final int messageHash = getMessage() != null ? getMessage().hashCode() : 0;
        final int actionHash = action != null ? action.hashCode() : 0;
        final int unavailableHash = providerUnavailable ? 1 : 0;
        return Arrays.hashCode(new int[]{providerId, resolution, messageHash, actionHash, unavailableHash});
    }

    public boolean isProviderUnavailable() {
        return providerUnavailable;
    }

    /**
     * True for any positive resolution; the one-argument factories and unavailable leave it at 0.
     */
    public boolean isResolution() {
        return resolution > 0;
    }

    /**
     * Appends the reason after a space when present. For example,
     * samsungUnavailable("Unavailable", "Status failed with error: 5") prints "EmlPayException:
     * Unavailable Status failed with error: 5". A null message leaves just the prefix.
     */
    @Override public String toString() {
        final String localizedMessage = getLocalizedMessage();
        final StringBuilder message = new StringBuilder("EmlPayException: ");
        if (localizedMessage != null) {
            message.append(localizedMessage);
        }
        if (unavailableReason != null) {
            message.append(" ").append(unavailableReason);
        }
        return message.toString();
    }
}
