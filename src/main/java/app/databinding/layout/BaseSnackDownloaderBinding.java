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
    public final SwitchCompat autoDownloadSwitch;
    public final ImageView backButton;
    public final CardView downloadButton;
    public final TextView downloadStatusText;
    public final LinearLayout loadingVideoLayout;
    public final CardView pasteCard;
    public final ProgressBar progressBar;
    public final EditText urlEditText;
    public final WebView webView;
    /**
     * Several fields carry names that differ from their parameters: backBtn becomes backButton,
     * paste becomes pasteCard, progress becomes progressBar and urlEdittext becomes urlEditText.
     * downloadButton and paste are both CardView, and bannerContainer and loadingVideo are both
     * LinearLayout, so swapping either pair still compiles and casts.
     */
    public BaseSnackDownloaderBinding(Object _bindingComponent, View _root, int _localFieldCount
        , SwitchCompat autoDownload, ImageView backBtn, LinearLayout bannerContainer
        , CardView downloadButton, TextView downloadStatus, LinearLayout loadingVideo, CardView paste
        , ProgressBar progress, EditText urlEdittext, WebView webView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.autoDownloadSwitch = autoDownload;
        this.backButton = backBtn;
        this.downloadButton = downloadButton;
        this.downloadStatusText = downloadStatus;
        this.loadingVideoLayout = loadingVideo;
        this.pasteCard = paste;
        this.progressBar = progress;
        this.urlEditText = urlEdittext;
        this.webView = webView;
    }
}
