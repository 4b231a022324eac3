/*
 * Carries a seek bar preference's progress, maximum and minimum across a save and restore, on top
 * of the parent view state.
 */
package m6;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

/** A seek bar preference's progress and bounds across a configuration change. */
public class ProgressSavedState extends AbsSavedState {
    public int progress;
    public int maxValue;
    public int minValue;

    public ProgressSavedState(Parcelable superState) {
        super(superState);
    }

    /**
     * Reads the three ints in the order writeToParcel wrote them (progress, maxValue, then
     * minValue) after the parent state; changing one order without the other mixes up the values.
     */
    public ProgressSavedState(Parcel source) {
        super(source);
        progress = source.readInt();
        maxValue = source.readInt();
        minValue = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(progress);
        dest.writeInt(maxValue);
        dest.writeInt(minValue);
    }

    /**
     * The parcel framework finds this creator by the field name CREATOR when it rebuilds the
     * state.
     */
    public static final Parcelable.Creator<ProgressSavedState> CREATOR = new Parcelable.Creator<ProgressSavedState>() {
        @Override
        public ProgressSavedState createFromParcel(Parcel source) {
            return new ProgressSavedState(source);
        }

        @Override
        public ProgressSavedState[] newArray(int size) {
            return new ProgressSavedState[size];
        }
    };
}
