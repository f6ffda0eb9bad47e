/*
 * Completion callback for a remote config fetch. On success it logs and activates the fetched
 * values, so later getString calls, such as those in RemoteConfigHelper, return them. A failed
 * fetch activates nothing, so the values already active stay in use.
 */
package app.home;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public final class RemoteConfigFetchListener implements OnCompleteListener<Void> {

  public final FirebaseRemoteConfig remoteConfig;

  public RemoteConfigFetchListener(FirebaseRemoteConfig remoteConfig) {
    this.remoteConfig = remoteConfig;
  }

  @Override
  public void onComplete(@NonNull Task<Void> task) {
    if (task.isSuccessful()) {
      Log.d("REMOTE_CONFIG", "GOT_LATEST_VAL");
      remoteConfig.activateFetched();
    }
  }
}
