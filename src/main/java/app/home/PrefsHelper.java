/*
 * Lazily creates one shared PrefsHelper that wraps the private "SAVEIT" SharedPreferences file.
 * getInstance uses double-checked locking, so only the Context from the first call is used and
 * later contexts are ignored.
 */
package app.home;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
  public SharedPreferences prefs;
  public static PrefsHelper instance;
  public int launchCount = 0;

  public PrefsHelper(Context context)
  {
    prefs = context.getSharedPreferences("SAVEIT", Context.MODE_PRIVATE);
  }

  public static PrefsHelper getInstance(Context context)
  {
     if(instance == null)
     {
       synchronized ((PrefsHelper.class)) {
             if (instance == null)
             {
               instance = new PrefsHelper(context);
             }

       }
     }
     return instance;
  }
}
