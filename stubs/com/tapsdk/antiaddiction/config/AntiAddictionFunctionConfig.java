/*
 * Stand-in for the real-name and age check's settings: which limits apply and whether a switch
 * account button shows. Nothing here enforces them, since nobody is verified.
 * No stand-in reads these settings, so the builder keeps none.
 */
package com.tapsdk.antiaddiction.config;

public class AntiAddictionFunctionConfig {
    public static class Builder {
        public Builder enablePaymentLimit(boolean enable) {
            return this;
        }

        public Builder enableOnLineTimeLimit(boolean enable) {
            return this;
        }

        public Builder showSwitchAccount(boolean show) {
            return this;
        }

        public AntiAddictionFunctionConfig build() {
            return new AntiAddictionFunctionConfig();
        }
    }
}
