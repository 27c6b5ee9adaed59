/*
 * Tells stored uid forms apart by length alone and flags empty or all-zero uids.
 */
package com.cydator.uid;

public final class UidValidator {
    private UidValidator() {}

    /** A plain uid has 36 characters; anything else stored is the encrypted form. */
    public static boolean isEncrypted(String stored) {
        return stored != null && !stored.isEmpty() && stored.length() != 36;
    }

    /** True for an empty uid or the all-zero one. */
    public static boolean isDefault(String uid) {
        // A run of one or more zeros of any length counts.
        return uid == null || uid.isEmpty() || uid.matches("0+");
    }
}
