package util;

import android.app.WindowConfiguration;

import java.util.Optional;
import java.util.function.Function;

/**
 * Maps a value read by reflection to the Optional its caller needs. Kinds 11, 14 and 15 take a
 * WindowConfiguration to its windowing mode; kind 16 passes the TextView's editor on.
 */
public class OptionalMapper implements Function<Object, Optional<Object>> {
    public final int kind;

    public OptionalMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public Optional<Object> apply(Object value) {
        switch (kind) {
            case 11:
            case 14:
            case 15:
                return Optional.of(((WindowConfiguration) value).getWindowingMode());
            case 16:
                return Optional.ofNullable(value);
            default:
                return Optional.empty();
        }
    }
}
