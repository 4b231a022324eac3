package h5;

import android.widget.ImageView;

/** A view that shows the stylus picture of the stylus settings' header row. */
public interface StylusPenView {
    boolean isAvailable();

    void setEnable(boolean enable);

    ImageView getStylusPen();

    void setRealObjectImage(boolean realObjectImage);
}
