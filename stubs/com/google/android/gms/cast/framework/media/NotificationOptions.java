// Stand-in for the Google Cast framework (play-services-cast-framework, not served): actions of the
// cast media notification and the activity it opens.
package com.google.android.gms.cast.framework.media;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class NotificationOptions {
    public final List<String> actions;
    public final int[] compatActionIndices;
    public final String targetActivityClassName;

    public NotificationOptions(List<String> actions, int[] compatActionIndices,
                               String targetActivityClassName) {
        this.actions = actions;
        this.compatActionIndices = compatActionIndices;
        this.targetActivityClassName = targetActivityClassName;
    }

    public static class Builder {
        public List<String> actions = new ArrayList<>();
        public int[] compatActionIndices = {0, 1};
        public String targetActivityClassName;

        /** Checks the indices the same way as the real builder. */
        public final Builder setActions(List<String> actions, int[] compatActionIndices) {
            if (actions == null && compatActionIndices != null) {
                throw new IllegalArgumentException("When setting actions to null, you must also "
                        + "set compatActionIndices to null.");
            }
            if (actions != null && compatActionIndices == null) {
                throw new IllegalArgumentException("When setting compatActionIndices to null, you "
                        + "must also set actions to null.");
            }
            if (actions != null) {
                int size = actions.size();
                if (compatActionIndices.length > size) {
                    throw new IllegalArgumentException(String.format(Locale.ROOT,
                            "Invalid number of compat actions: %d > %d.",
                            compatActionIndices.length, size));
                }
                for (int index : compatActionIndices) {
                    if (index < 0 || index >= size) {
                        throw new IllegalArgumentException(String.format(Locale.ROOT,
                                "Index %d in compatActionIndices out of range: [0, %d]",
                                index, size - 1));
                    }
                }
                this.actions = new ArrayList<>(actions);
                this.compatActionIndices = Arrays.copyOf(compatActionIndices,
                        compatActionIndices.length);
            } else {
                // Both null leaves no actions and no compat indices in this stub; the real builder
                // goes back to its default actions instead.
                this.actions = new ArrayList<>();
                this.compatActionIndices = new int[0];
            }
            return this;
        }

        public final Builder setTargetActivityClassName(String className) {
            this.targetActivityClassName = className;
            return this;
        }

        public final NotificationOptions build() {
            return new NotificationOptions(actions, compatActionIndices, targetActivityClassName);
        }
    }
}
