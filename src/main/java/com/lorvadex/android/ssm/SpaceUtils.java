package com.lorvadex.android.ssm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SELinux;
import android.os.SystemProperties;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Provides useful functions for SpaceManager
 * @hide
 */
public class SpaceUtils
{
  private static final String TAG = SpaceUtils.class.getSimpleName();

  public static final int BASE_ICON_SIZE = 48; // 48 x 48 base icon size
  public static final int BASE_ICON_WIDTH = 48;
  public static final int BASE_ICON_HEIGHT = 42;

  public static final int PADDED_ICON_SIZE = 70; // 70 x 70 icon with padding
  /**
   * Equals 11 with the sizes above; cropPaddedSpace uses the same 11/70 and 48/70 fractions.
   */
  public static final int ICON_OFFSET = (PADDED_ICON_SIZE - BASE_ICON_SIZE)/2;

  private SpaceUtils() {}

  /**
   * Returns a bitmap for the provided Uri.
   *
   * @param context
   * @param uri - Uri for the desired resource.
   * @return Bitmap- The resulting decoded bitmap, null if none.
   */
  public static Bitmap decodeBitmapUri(Context context, Uri uri)
  {
    Bitmap bitmap = null;

    try {
      // Target box in pixels: at density 2.0 it is 96 x 84.
      final float scale = context.getResources().getDisplayMetrics().density;
      int width = (int) (BASE_ICON_WIDTH * scale);
      int height = (int) (BASE_ICON_HEIGHT * scale);
      InputStream dis = context.getContentResolver().openInputStream(uri);

      // First pass only reads the image dimensions
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeStream(dis, null, options);
      closeStream(dis);

      // Dividing by the larger ratio fits both sides in the box and keeps the aspect ratio: 400 x
      // 200 into 96 x 84 gives r = 4.17 and 96 x 48.
      double r_l = options.outWidth / (double)width;
      double r_h = options.outHeight / (double)height;
      double r = r_h > r_l ? r_h : r_l;
      int new_width = (int)Math.round(options.outWidth / r);
      int new_height = (int)Math.round(options.outHeight / r);

      options.inJustDecodeBounds = false;
      // outWidth still holds the raw width from the bounds pass, so the sample size compares it
      // with the final width.
      options.inSampleSize = calculateInSampleSize(options, new_width);
      // The bounds pass consumed the first stream, so the image is read again from a fresh one.
      dis = context.getContentResolver().openInputStream(uri);
      Bitmap b = BitmapFactory.decodeStream(dis, null, options);
      closeStream(dis);
      try {
        bitmap = Bitmap.createScaledBitmap(b, new_width, new_height, false);
      } catch (NullPointerException e) {
        // The image could not be decoded; return null
      }

    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }

    return bitmap;
  }

  private static void closeStream(InputStream in) {
    if (in != null) {
      try {
        in.close();
      } catch (IOException e) {
        // Nothing more to do
      }
    }
  }

  /**
   * Needs outWidth from a bounds pass. Stays 1 when the image is no wider than reqWidth; 1000 px
   * against 96 gives round(10.42) = 10.
   */
  public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth) {
    // Raw width of image
    final int width = options.outWidth;
    int inSampleSize = 1;

    if (width > reqWidth) {

      // Calculate ratio of width to requested width
      inSampleSize = Math.round((float)width / (float)reqWidth);
    }
    return inSampleSize;
  }

  /**
   * Finds the most dominant colored pixel in a bitmap.
   * @param bm bitmap to look over.
   * @return Integer representing the color.
   */
  public static int getDominantColor(Bitmap bm) {
    int w = bm.getWidth();
    int h = bm.getHeight();

    final Map<Integer, Integer> colorMap = new HashMap<Integer, Integer>();

    for (int x = 0; x < w; x++) {
      for (int y = 0; y < h; y++) {
        final int color = bm.getPixel(x, y);

        Integer counter = colorMap.get(color);
        if (counter == null) {
          counter = 0;
        }
        counter++;
        colorMap.put(color, counter);
      }
    }
    // Sorts the colors by descending pixel count
    Map<Integer, Integer> sortedMap = new TreeMap<Integer, Integer>(new Comparator<Integer>() {
      @Override
      public int compare(Integer r, Integer l) {
        int c = colorMap.get(l).compareTo(colorMap.get(r));
        return c != 0 ? c : r.compareTo(l);
      }
    });
    sortedMap.putAll(colorMap);

    // Only not grey pixels
    int sortedColor = -1;
    for (Integer color : sortedMap.keySet()) {
      int red = Color.red(color);
      int blue = Color.blue(color);
      int green = Color.green(color);
      if (red != green || green != blue) {
        sortedColor = color;
        break;
      }
    }
    return sortedColor;
  }

  /**
   * This will change the bitmaps size to the default launcher size.
   * @param srcBitmap
   * @return Adjusted bitmap.
   */
  public static Bitmap cropPaddedSpace(Bitmap srcBitmap) {
    if (srcBitmap != null) {
      // A 140 x 140 bitmap is cut from (22, 22) to a 96 x 96 center.
      double offsetWidth = 11.0 / 70.0;
      double offsetHeight = 11.0 / 70.0;
      double heightWidth = 48.0 / 70.0;
      double heightRatio = 48.0 / 70.0;

      // get the center 48x48 pixels to remove excessive padding
      srcBitmap = Bitmap.createBitmap(
          srcBitmap,
          (int) (srcBitmap.getWidth() * offsetWidth),
          (int) (srcBitmap.getHeight() * offsetHeight),
          (int) (srcBitmap.getWidth() * heightRatio),
          (int) (srcBitmap.getHeight() * heightWidth));
    }
    return srcBitmap;
  }


  public static String getSsVersion() {
    // Returns an empty string when neither property is set.
    String ss_version = SystemProperties.get("ro.ss.version", "");
    if (TextUtils.isEmpty(ss_version)) {
      ss_version = SystemProperties.get("persist.sys.ss_version", "");
    }
    return ss_version;
  }

  public static boolean isSELinuxEnforced() {
    return SELinux.isSELinuxEnforced();
  }
}
