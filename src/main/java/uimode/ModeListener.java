package uimode;

/** The UI mode a guide dialog was made for (1: the freeform guide); kept with the dialog. */
public class ModeListener {
    public final int mode;

    public ModeListener(int mode) {
        this.mode = mode;
    }
}
