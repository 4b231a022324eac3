package h5;

/** A tip line of a laser guide page. */
public class GuideTip {
    public final int textRes;

    public GuideTip(int textRes) {
        this.textRes = textRes;
    }
}
