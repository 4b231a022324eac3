package h5;

/** Told the pinch pressure level the user picked (0..4). */
public interface PressureAdjustListener {
}
