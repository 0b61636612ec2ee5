// Stand-in for the Play Billing client under com.android.blin.api (this renamed copy is not
// served): a response code with its debug message.
package com.android.blin.api;

public final class BillingResult {
    public final int responseCode;
    public final String debugMessage;

    public BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public final int getResponseCode() {
        return responseCode;
    }

    @Override
    public final String toString() {
        return "Response Code: " + responseCode + ", Debug Message: " + debugMessage;
    }

    public static final class Builder {
        public int responseCode;
        public String debugMessage = "";

        public final Builder setResponseCode(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        public final Builder setDebugMessage(String debugMessage) {
            this.debugMessage = debugMessage;
            return this;
        }

        public final BillingResult build() {
            return new BillingResult(responseCode, debugMessage);
        }
    }
}
