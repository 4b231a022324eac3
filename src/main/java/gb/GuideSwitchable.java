package gb;

/** Optional styling flags of a preference row; a row that says nothing keeps the defaults. */
public interface GuideSwitchable {
    default boolean isHighlightEnabled() {
        return true;
    }

    default boolean isTouchAnimationEnabled() {
        return true;
    }
}
