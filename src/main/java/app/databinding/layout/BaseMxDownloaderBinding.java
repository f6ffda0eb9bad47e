/*
 * Base for MxDownloaderBinding, whose constructor casts nine mapped views into these parameters in
 * declaration order. Only the component, root and field count go on to ViewDataBinding, and no
 * view is exposed as a field here.
 */
package app.databinding.layout;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

public abstract class BaseMxDownloaderBinding extends ViewDataBinding {
    public BaseMxDownloaderBinding(Object _bindingComponent, View _root, int _localFieldCount
        , SwitchCompat autoDownload, LinearLayout bannerContainer, CardView downloadButton
        , TextView downloadStatus, LinearLayout loadingVideo, CardView paste, ProgressBar progress
        , EditText urlEdittext, WebView webView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
