package preferencestyle;

/** A row whose content is itself a choice: b() says whether the row takes touches on its parts. */
public interface ChoiceItem {
    boolean b();
}
