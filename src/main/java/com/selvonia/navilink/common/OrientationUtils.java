/*
 * Static helpers that pin an Activity's requested screen orientation, either to a fixed portrait
 * or landscape or to whatever the display currently shows. Locking overwrites the requested
 * orientation, and unlockOrientation restores the value declared for that Activity in its
 * manifest, read back through PackageManager rather than from saved state.
 */
package com.selvonia.navilink.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.view.Surface;
import android.view.WindowManager;

public class OrientationUtils {

  private OrientationUtils() {
  }



  public static void lockOrientationLandscape(Activity context) {
    context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
  }



  public static void lockOrientationPortrait(Activity context) {
    context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }



  public static void lockOrientation(Activity context) {
    final int orientation = context.getResources().getConfiguration().orientation;
    final int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
        .getDefaultDisplay().getRotation();
    final int currentapiVersion = android.os.Build.VERSION.SDK_INT;

    // Rotation is used to choose the normal or reversed form, so the screen does not flip when
    // locked; for example, landscape at rotation 270 requests REVERSE_LANDSCAPE. If the
    // configuration orientation is neither portrait nor landscape, nothing is requested and the
    // current setting stays.
    if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
      if (orientation == Configuration.ORIENTATION_PORTRAIT) {
        context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      }
    } else if (rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
          context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
          context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
    }
  }



  public static void unlockOrientation(Activity context) {
    context.setRequestedOrientation(getManifestOrientation(context));
  }



  /**
   * Reads the screenOrientation attribute of this Activity's manifest entry; if the component is
   * not found, -1 (SCREEN_ORIENTATION_UNSPECIFIED) is returned, letting the system choose freely.
   */
  private static int getManifestOrientation(Activity context) {
    int manifestOrientation = -1;
    try {
      PackageManager pm = context.getPackageManager();
      ActivityInfo info = pm.getActivityInfo(context.getComponentName(),
          PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);
      manifestOrientation = info.screenOrientation;
    } catch (NameNotFoundException e) {
    }
    return manifestOrientation;
  }

}
