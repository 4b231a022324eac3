package h5;

/** Where a pressure preference keeps its level. */
public interface PressureSettingsHost {
}
