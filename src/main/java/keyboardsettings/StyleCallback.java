package keyboardsettings;

/** Told the cursor style the user picked (0 hollow, 1 solid, 3 arrow). */
public interface StyleCallback {
    void onStyleChanged(int style);
}
