package app.home

import android.content.ActivityNotFoundException
import android.content.Intent
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.drasavik.reeldownload.SnackDownaloderActivity

internal class SnackWebViewClient(private val activity: SnackDownaloderActivity) : WebViewClient() {
    // Links are opened in an external app instead of this WebView.
    public override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // Returning true keeps the WebView from loading the link itself.
        val url = request.url!!
        val intent = Intent(Intent.ACTION_VIEW, url)
        // A link that no installed app can handle is left alone.
        try {
            view.context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
        return true
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
        // An error of the page itself, not of one of its subresources, replaces it with the
        // bundled home.html.
        if (request.isForMainFrame) activity.binding.webView.loadUrl("file:///android_asset/home.html")
    }

}
