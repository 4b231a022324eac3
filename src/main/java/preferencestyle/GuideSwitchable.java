package preferencestyle;

/** Styling flags of a custom preference row: b() its highlight, d() whether it is masked. */
public interface GuideSwitchable {
    boolean b();

    boolean d();
}
