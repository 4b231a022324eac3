package com.lorvadex.android.ssm;

/** Space restriction keys: each key stands for the restrictions that must all be set. */
public class SpaceRestrictions {
    private SpaceRestrictions() {
    }

    /** A plain key stands for itself. */
    public static String[] getRestrictionCombination(String key) {
        return new String[] {key};
    }
}
