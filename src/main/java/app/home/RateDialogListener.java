/*
 * Dialog button handler that opens the market details page for packageName with an ACTION_VIEW
 * intent, started from the SplashScreenHost's activity. The same page opens whichever button index
 * is given.
 */
package app.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.drasavik.reeldownload.SplashScreenHost;

public class RateDialogListener implements DialogInterface.OnClickListener {
  public final SplashScreenHost activity;
  public final String packageName;

  public RateDialogListener(SplashScreenHost activity, String packageName) {
    this.activity = activity;
    this.packageName = packageName;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    // open the Play Store page of the package
    final Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse("market://details?id=" + packageName));
    activity.activity.startActivity(intent);
  }
}
