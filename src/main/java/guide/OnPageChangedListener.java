package guide;

/** The full handwriting guide's page listener; its owner is told the page through GuideHost. */
public interface OnPageChangedListener {
}
