package event;

/** An analytics event of the power guides (2: global guide shown, 3: KDDI guide shown). */
public class TrackEvent {
    public final int type;

    public TrackEvent(int type) {
        this.type = type;
    }
}
