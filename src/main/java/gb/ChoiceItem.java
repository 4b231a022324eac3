package gb;

/** A preference row that may show a switch. */
public interface ChoiceItem {
    default boolean isSwitchable() {
        return false;
    }
}
