/*
 * Feedback dialog built on the series_negative_feedback layout. Its open_whatsapp button opens a
 * WhatsApp send link whose text carries the device manufacturer and model, the enablePicasso flag
 * and a fixed version number. It first aims the intent at the com.whatsapp package. If that start
 * throws, it repeats without a package so any handler of the https link can take it. It then
 * dismisses the dialog.
 */
package app.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import josh.video.download.without.watermark.R;

public class WhatsappFeedbackDialog extends BaseDialog {

    public WhatsappFeedbackDialog(@NonNull Context context) {
        super(context);
    }


    @Override
    public int getLayoutId() {
        return R.layout.series_negative_feedback;
    }

    @Override
    public void setupWhatsappButton() {
        Button button = (Button) findViewById(R.id.open_whatsapp);

        button.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    // MANUFACTURER and MODEL are joined with no separator. The flag appears as
                    // "true" or "false".
                    final String url = "https://api.whatsapp.com/send?phone=+10000000000&text=Model:" + Build.MANUFACTURER+
                            Build.MODEL+":" +RemoteConfigHelper.hasBooleanResource(R.string.enablePicasso)+":Version:"+44;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    // setPackage restricts the intent to that one app, so without it installed
                    // startActivity throws and the catch below runs.
                    intent.setPackage("com.whatsapp");
                    getContext().startActivity(intent);
                }
                catch (Exception e)
                {
                    // WhatsApp app not available, let the system pick a handler
                    final String url = "https://api.whatsapp.com/send?phone=+10000000000&text=Model:" + Build.MANUFACTURER+
                            Build.MODEL+":" +RemoteConfigHelper.hasBooleanResource(R.string.enablePicasso)+":Version:"+44;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    getContext().startActivity(intent);
                    e.printStackTrace();
                }

                // Reached after either branch, so the dialog closes once a link has been started.
                dismiss();
            }
        });
    }
}
