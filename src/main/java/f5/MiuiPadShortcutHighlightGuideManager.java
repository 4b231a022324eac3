/*
 * A Lottie image delegate: for each image asset of an animation it opens the file under the
 * asset's directory in the app's assets, decodes it and scales it to the asset's declared width
 * and height.
 */
package f5;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieImageAsset;

import java.io.IOException;
import java.io.InputStream;

/** Supplies the images of the touch-film guide animations from the app's assets. */
public class MiuiPadShortcutHighlightGuideManager implements ImageAssetDelegate {
    public final Context context;
    public final int kind;

    public MiuiPadShortcutHighlightGuideManager(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public Bitmap fetchBitmap(LottieImageAsset asset) {
        try (InputStream in = context.getAssets().open(asset.getDirName() + asset.getFileName())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // A stream that does not decode yields null rather than a scaled bitmap; a missing
            // file is logged and also yields null.
            return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, asset.getWidth(), asset.getHeight(), true);
        } catch (IOException e) {
            Log.w("GuideImageAssets", "no image " + asset.getFileName());
            return null;
        }
    }
}
