package h5;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miui.securitycore.R;

/**
 * The stylus picture with its battery level. A layout may hold several; the ones it leaves GONE
 * are not available. A disabled pen (not connected) is dimmed.
 */
public class StylusPenLayout extends FrameLayout implements StylusPenView {
    public StylusPenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isAvailable() {
        return getVisibility() != GONE;
    }

    @Override
    public void setEnable(boolean enable) {
        setAlpha(enable ? 1.0f : 0.4f);
    }

    @Override
    public ImageView getStylusPen() {
        return findViewById(R.id.image);
    }

    /** A photo of the pen fills its frame; a diagram is fitted whole. */
    @Override
    public void setRealObjectImage(boolean realObjectImage) {
        getStylusPen().setScaleType(realObjectImage ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
    }
}
