package gb;

/** Optional styling flags of a preference row; a row that says nothing keeps the defaults. */
public interface GuideSwitchable {
    default boolean isHighlightEnabled() {
        return true;
    }

    default boolean isTouchAnimationEnabled() {
        return true;
    }

    /** Whether the row can be checked. */
    default boolean isCheckable() {
        return false;
    }

    /** Whether the row shows a switch. */
    default boolean isSwitchable() {
        return false;
    }

    /** Whether a divider is drawn below the row. */
    default boolean shouldShowDivider() {
        return true;
    }
}
