/*
 * Shows the dialog_error layout in a titleless dialog, and its OK button closes the dialog.
 * BaseDialog.onCreate supplies the layout id and then calls the button hook defined here.
 */
package app.home;

import android.content.Context;
import android.view.View;

import josh.video.download.without.watermark.R;

/**
 * Tells that the video could not be fetched; OK closes it.
 */
public class ErrorDialog extends BaseDialog {

    public ErrorDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_error;
    }

    @Override
    public void setupWhatsappButton() {
        // This runs from BaseDialog.onCreate after setContentView, so ok_button already exists in
        // the content view. If it were called earlier, findViewById would return null.
        findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
