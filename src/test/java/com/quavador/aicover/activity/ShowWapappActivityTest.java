package com.quavador.aicover.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.quavador.aicover.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** A web app's screen: its page in a WebView, which the page's own back call can go back in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShowWapappActivityTest.UiThreadWebView.class)
public class ShowWapappActivityTest {

    /** Android's WebView, for a target of 18 or later, throws when called off its UI thread. */
    @Implements(WebView.class)
    public static class UiThreadWebView extends ShadowWebView {
        private static void checkThread() {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new RuntimeException("A WebView method was called on thread '"
                        + Thread.currentThread().getName() + "'");
            }
        }

        @Implementation
        @Override
        protected boolean canGoBack() {
            checkThread();
            return super.canGoBack();
        }

        @Implementation
        @Override
        protected void goBack() {
            checkThread();
            super.goBack();
        }
    }

    private ActivityController<ShowWapappActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.close();
        }
    }

    private ShowWapappActivity open(String name, String url) {
        controller = Robolectric.buildActivity(ShowWapappActivity.class, wapapp(name, url)).setup();
        return controller.get();
    }

    private static Intent wapapp(String name, String url) {
        return new Intent(RuntimeEnvironment.getApplication(), ShowWapappActivity.class)
                .putExtra("wapappName", name).putExtra("wapappUrl", url);
    }

    @Test
    public void aSecondWebAppShowsInPlaceOfTheFirst() {
        ShowWapappActivity activity = open("News", "http://news.example/");
        WebView first = activity.webView;

        controller.newIntent(wapapp("Maps", "http://maps.example/"));

        FrameLayout container = activity.findViewById(R.id.wapapp_content_webview_container);
        assertEquals(1, container.getChildCount());
        assertEquals("http://maps.example/", shadowOf(activity.webView).getLastLoadedUrl());
        assertTrue(shadowOf(first).wasDestroyCalled());
    }

    @Test
    public void thePagesBackCallGoesBackInThePage() throws Exception {
        ShowWapappActivity activity = open("News", "http://news.example/");
        shadowOf(activity.webView).setCanGoBack(true);
        ShowWapappActivity.WebAppInterface page = (ShowWapappActivity.WebAppInterface)
                shadowOf(activity.webView).getJavascriptInterface("AndroidWapapp");

        // the page's script calls in on the WebView's bridge thread
        Throwable[] failure = new Throwable[1];
        Thread bridge = new Thread(() -> {
            try {
                page.doBack();
            } catch (Throwable e) {
                failure[0] = e;
            }
        }, "JavaBridge");
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(failure[0]);
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }
}
