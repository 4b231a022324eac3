package guide;

/** One page of the full handwriting guide. */
public class GuidePage {
    public final int titleRes;
    public final int tipRes;
    public final int animationRes;
    public final int exerciseRes;
    /** True: the exercise is shown as a hint to write over; false: as text to edit. */
    public final boolean hintExercise;

    public GuidePage(int titleRes, int tipRes, int animationRes, int exerciseRes, boolean hintExercise) {
        this.titleRes = titleRes;
        this.tipRes = tipRes;
        this.animationRes = animationRes;
        this.exerciseRes = exerciseRes;
        this.hintExercise = hintExercise;
    }
}
