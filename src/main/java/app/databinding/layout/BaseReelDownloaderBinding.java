/*
 * Base for ReelDownloaderBinding, which passes nine mapped views in parameter order. Four are kept
 * as public final fields, two under new names: paste becomes pasteButton and removeAds becomes
 * removeAdsView. The other five parameters go no further than this constructor.
 */
package app.databinding.layout;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;

public abstract class BaseReelDownloaderBinding extends ViewDataBinding {
    public final Button downloadButton;
    public final Button pasteButton;
    public final ImageView removeAdsView;
    public final EditText urlEditText;
    public BaseReelDownloaderBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout afterDownload, Button downloadButton, Button paste, ProgressBar progress
        , Button rateUs, ImageView removeAds, Button shareApp, Button shareVideo, EditText urlEdittext
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.downloadButton = downloadButton;
        this.pasteButton = paste;
        this.removeAdsView = removeAds;
        this.urlEditText = urlEdittext;
    }
}
