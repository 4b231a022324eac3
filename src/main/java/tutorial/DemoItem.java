package tutorial;

/** One demo of the freeform tutorial: its DEMO_TYPE key, texts and Lottie animation. */
public class DemoItem {
    public final String key;
    public final String title;
    public final String summary;
    public final int animationRes;

    public DemoItem(String key, String title, String summary, int animationRes) {
        this.key = key;
        this.title = title;
        this.summary = summary;
        this.animationRes = animationRes;
    }
}
