package app.download

import android.content.ActivityNotFoundException
import android.content.Intent
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class LinkWebViewClient : WebViewClient() {

    override fun onPageFinished(view: WebView, urlPreload: String) {
        super.onPageFinished(view, urlPreload)
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
    }

    /**
     * Every navigation is handed to another app through ACTION_VIEW, and dropped when no app can
     * handle it. Returning true keeps the web view from loading it itself.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        var url = request.url

        var request = Intent(Intent.ACTION_VIEW, url!!)
        try {
            view.context.startActivity(request)
        } catch (e: ActivityNotFoundException) {
        }


        return true
    }
}
