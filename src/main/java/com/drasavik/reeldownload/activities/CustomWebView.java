package com.drasavik.reeldownload.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.drasavik.reeldownload.ParentActivity;

import androidx.appcompat.app.AppCompatActivity;

import josh.video.download.without.watermark.R;

/**
 * Activity that shows the page given in the "url" extra, with the "title" extra as its heading.
 */
public class CustomWebView extends AppCompatActivity {
  public WebView webView;
  public ProgressBar progressBar;
  public String url, title;
  public ImageView backButton;

  @Override
  public void onBackPressed() {
    // Walking WebView history first means back moves between visited pages before it leaves the
    // screen.
    if (webView.canGoBack()) {
      webView.goBack();
    } else {
      Log.d("BACKPRESSED", "HERE_YES");
      // When ParentActivity.isActive is false, this screen is closed and replaced by a new
      // ParentActivity instead of simply returning.
      if (!ParentActivity.isActive)
      {
        finish();
        startActivity(new Intent(CustomWebView.this, ParentActivity.class));
      }
      else
        // hand the back press to the activity's back-press dispatcher
        getOnBackPressedDispatcher().onBackPressed();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_about_us);

    Bundle extras = getIntent().getExtras();
    // getExtras returns null for an intent with no extras, which makes this line throw. A missing
    // "url" key just gives null.
    url = extras.getString("url");
    title = extras.getString("title");

    progressBar = findViewById(R.id.loading_progress);
    backButton = findViewById(R.id.back_button);

    // From Lollipop on, the layout extends under the status bar. On KitKat the status bar is made
    // translucent. Older versions keep the default window.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow()
          .getDecorView()
          .setSystemUiVisibility(
              View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
    // setting action bar settings: install the toolbar as the support action bar
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    // The toolbar shows neither an up arrow nor a title; the title goes into major_title instead.
    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    getSupportActionBar().setDisplayShowTitleEnabled(false);

    webView = findViewById(R.id.privacy_webview);

    WebSettings settings = webView.getSettings();

    String userAgentString =
        "Mozilla/5.0 (Linux; U; Android 3.0; en-us; Xoom Build/HRI39) AppleWebKit/534.13 (KHTML, like Gecko) Version/4.0 Safari/534.13";
    settings.setUserAgentString(userAgentString);

    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    webView.loadUrl(url);

    webView.setWebViewClient(
        new WebViewClient() {
          @Override
          public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // INVISIBLE hides the bar but keeps its space in the layout.
            progressBar.setVisibility(View.INVISIBLE);
          }

          @Override
          public void onReceivedError(
              WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
          }

          @Override
          public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading a whatsapp: URL itself, and no app for
            // it is silently ignored. Every other URL returns false and loads inside the WebView.
            if (url != null && url.startsWith("whatsapp://")) {
              try {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
              } catch (ActivityNotFoundException e) {
                // no app for the link: it is left alone
              }
              return true;
            } else {
              return false;
            }
          }
        });

      ((TextView)findViewById(R.id.major_title)).setText(title);
      backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
          // back_button runs the same history-then-leave logic as the system back key.
          onBackPressed();

      }
  });
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Any menu item, including home, finishes the activity.
    finish();
    return super.onOptionsItemSelected(item);
  }
}
