package app.databinding.layout;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

public abstract class BaseSnackDownloaderBinding extends ViewDataBinding {
    public final SwitchCompat autoDownload;
    public final ImageView backButton;
    public final CardView downloadButton;
    public final TextView downloadStatus;
    public final LinearLayout loadingVideo;
    public final CardView pasteCard;
    public final ProgressBar progress;
    public final EditText urlEdittext;
    public final WebView webView;
    /**
     * Two fields carry names that differ from their parameters: backBtn becomes backButton and
     * paste becomes pasteCard.
     * downloadButton and paste are both CardView, and bannerContainer and loadingVideo are both
     * LinearLayout, so swapping either pair still compiles and casts.
     */
    public BaseSnackDownloaderBinding(Object _bindingComponent, View _root, int _localFieldCount
        , SwitchCompat autoDownload, ImageView backBtn, LinearLayout bannerContainer
        , CardView downloadButton, TextView downloadStatus, LinearLayout loadingVideo, CardView paste
        , ProgressBar progress, EditText urlEdittext, WebView webView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.autoDownload = autoDownload;
        this.backButton = backBtn;
        this.downloadButton = downloadButton;
        this.downloadStatus = downloadStatus;
        this.loadingVideo = loadingVideo;
        this.pasteCard = paste;
        this.progress = progress;
        this.urlEdittext = urlEdittext;
        this.webView = webView;
    }
}
