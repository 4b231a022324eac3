package guide;

import java.util.function.Consumer;

/** Receives the exercise field's editor after each page change; the editor keeps its defaults. */
public class EditorCallback implements Consumer<Object> {
    @Override
    public void accept(Object editor) {
    }
}
