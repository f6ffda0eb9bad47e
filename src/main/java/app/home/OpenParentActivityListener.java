/*
 * Dialog button handler that starts ParentActivity from the SplashScreenHost's activity and then
 * finishes that activity. The new screen is started while the host is still alive. The button
 * index is ignored.
 */
package app.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.drasavik.reeldownload.ParentActivity;
import com.drasavik.reeldownload.SplashScreenHost;

/** Opens ParentActivity and closes the host activity. */
public class OpenParentActivityListener implements DialogInterface.OnClickListener {
  public final SplashScreenHost activity;

  public OpenParentActivityListener(SplashScreenHost activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    Activity hostActivity = activity.activity;
    hostActivity.startActivity(new Intent(hostActivity, ParentActivity.class));
    hostActivity.finish();
  }
}
