/*
 * Checks, under Robolectric, that the in-app page opened with title and url extras shows the title
 * and loads the url. It also checks that its WebViewClient hands whatsapp: links to an ACTION_VIEW
 * intent while letting https links load in place, and that back walks the page history before the
 * screen finishes. With ParentActivity.isActive cleared, finishing also starts ParentActivity.
 */
package com.drasavik.reeldownload.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.drasavik.reeldownload.AppHarness;
import com.drasavik.reeldownload.ParentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import josh.video.download.without.watermark.R;

/** The in-app page. */
@RunWith(RobolectricTestRunner.class)
public class CustomWebViewTest {

    @Test
    public void showsTitleOverThePageHandsWhatsappOnAndBacksThroughHistory() {
        String faq = "https://webpages.example/saveit/faq.html";
        AppHarness h = new AppHarness().open(new Intent(AppHarness.app(), CustomWebView.class)
                .putExtra("title", "Help").putExtra("url", faq));
        CustomWebView screen = (CustomWebView) h.activity;
        ShadowWebView page = shadowOf(screen.webView);
        assertEquals("Help", ((TextView) screen.findViewById(R.id.major_title)).getText().toString());
        assertEquals(faq, page.getLastLoadedUrl());

        // A true answer means the client took the link itself, so the web view won't load it; the
        // intent it fired is the next started activity.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(screen.webView, "whatsapp://send?text=hi"));
        Intent whatsapp = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, whatsapp.getAction());
        assertEquals("whatsapp://send?text=hi", whatsapp.getDataString());
        // False means the web view loads an ordinary https link itself, with no intent fired.
        assertFalse(page.getWebViewClient().shouldOverrideUrlLoading(screen.webView, "https://webpages.example/saveit/more.html"));
        page.pushEntryToHistory(faq); // the page's history once it has followed the link
        page.pushEntryToHistory("https://webpages.example/saveit/more.html");

        ParentActivity.isActive = false; // opened with no main screen running
        screen.findViewById(R.id.back_button).performClick();
        // With two history entries the on-screen back button calls goBack once and leaves the
        // screen open.
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(screen.isFinishing());
        // System back finishes the screen even with history left, and because isActive is false it
        // also starts the main screen.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(ParentActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
