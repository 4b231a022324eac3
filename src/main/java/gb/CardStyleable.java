package gb;

/** A preference row that may be drawn as a card, and may hide its summary. */
public interface CardStyleable {
    int getCardPosition();

    boolean isCardStyleEnabled();

    default boolean isSummaryEnabled() {
        return true;
    }
}
