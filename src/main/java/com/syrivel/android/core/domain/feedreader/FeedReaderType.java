/*
 * Names the feed reader kinds; from matches exact constant names such as "TWITTER" and turns
 * anything else, including null, into UNKNOWN.
 */
package com.syrivel.android.core.domain.feedreader;

@SuppressWarnings({"VariableNotUsedInsideIf", "OverlyBroadCatchBlock"})
public enum FeedReaderType {

    TWITTER,
    RSS_2_0,
    UNKNOWN;

    public static FeedReaderType from(String feederType) {
        try {
            return FeedReaderType.valueOf(feederType);
        } catch (Exception e) {
            return UNKNOWN;
        }
    }
}
