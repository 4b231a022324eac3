package gesture;

import java.util.function.IntFunction;

/** Makes the CharSequence array that a dropdown's labels are collected into. */
public class CharSequenceArrayGenerator implements IntFunction<CharSequence[]> {
    public final int which;

    public CharSequenceArrayGenerator(int which) {
        this.which = which;
    }

    @Override
    public CharSequence[] apply(int size) {
        return new CharSequence[size];
    }
}
