package l6;

/** A gesture detector that TofService may hold; released with the sensor. */
public class GestureDetector {
    public boolean released;

    public final void release() {
        this.released = true;
    }
}
