package gb;

/** A preference row that may show a divider below it. */
public interface DividerStyleable {
    boolean isDividerVisible();
}
