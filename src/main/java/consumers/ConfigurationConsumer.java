package consumers;

import android.app.Activity;
import android.app.WindowConfiguration;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

import java.util.function.Consumer;

/**
 * Kind 6: takes the handwriting guide's windowing mode; in a multi-window mode the guide keeps
 * clear of the system bars. Kind 7: sets up one page animation of the full guide to loop.
 */
public class ConfigurationConsumer implements Consumer<Object> {
    public final int kind;
    public final Object owner;

    public ConfigurationConsumer(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void accept(Object value) {
        if (kind == 6) {
            ((Activity) owner).getWindow().setDecorFitsSystemWindows(WindowConfiguration.inMultiWindowMode((Integer) value));
        } else {
            ((LottieAnimationView) value).setRepeatCount(LottieDrawable.INFINITE);
        }
    }
}
