package components;

/** A page of the desktop mode guide as the activity shows it. */
public class GuideItem {
    public final int title;
    public final int animationRes;

    public GuideItem(GuidePage page) {
        this.title = page.title;
        this.animationRes = page.animationRes;
    }
}
