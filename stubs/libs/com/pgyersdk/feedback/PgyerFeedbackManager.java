// Stand-in for the Pgyer SDK's feedback manager (com.pgyersdk.feedback), not served by any registry.
// Plain stand-in: the Pgyer feedback service is not rebuilt, so register() does nothing.
package com.pgyersdk.feedback;

public class PgyerFeedbackManager {

    private PgyerFeedbackManager() {
    }

    public void register() {
    }

    public static class PgyerFeedbackBuilder {

        public PgyerFeedbackManager builder() {
            return new PgyerFeedbackManager();
        }
    }
}
