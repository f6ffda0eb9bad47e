/*
 * Dialog button handler that finishes the SplashScreenHost's activity, whichever button index it
 * is given.
 */
package app.home;

import android.content.DialogInterface;

import com.drasavik.reeldownload.SplashScreenHost;

public class ExitOnClickListener implements DialogInterface.OnClickListener {
  public final SplashScreenHost activity;

  public ExitOnClickListener(SplashScreenHost activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    activity.activity.finish();
  }
}
