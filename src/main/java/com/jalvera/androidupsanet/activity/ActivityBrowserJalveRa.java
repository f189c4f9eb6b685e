package com.jalvera.androidupsanet.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvera.androidupsanet.R;

import dmax.dialog.SpotsDialog;

/**
 * In-app WebView for the URL passed in the "link" extra. It finishes itself when it is resumed
 * after any pause.
 */
public class ActivityBrowserJalveRa extends AppCompatActivity {

    private Activity activity;
    private boolean paused = false;
    private boolean reloaded = false;
    private SwipeRefreshLayout refreshLayout;

    private WebView webView;

    private AlertDialog loadingDialog;

    private void onNavigationClick(View view) {
        activity.finish();
    }

    /**
     * loadUrl returns before the page loads, so the loading dialog is dismissed as soon as loading
     * starts. The spinner only shows when refreshLayout is set.
     */
    private void loadLink(String url) {
        webView.loadUrl(url);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
        loadingDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_browserupsanet);
        final Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        // A recreated instance starts unpaused, so it is not finished on its first resume.
        paused = false;

        webView = findViewById(R.id.webView);

        loadingDialog = new SpotsDialog.Builder().setContext(activity).setMessage(R.string.action_network_working).setTheme(R.style.Custom).setCancelable(false).build();
        loadingDialog.show();

        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK uses any cached copy, even a stale one, before going to the
        // network.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webView.setWebViewClient(new WebViewClient() {

            // On API 24 and later this overload is called instead of the String one, so the link
            // goes through the domain check below. A link that stays is loaded here, so true tells
            // the WebView not to load it a second time.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (!shouldOverrideUrlLoading(view, request.getUrl().toString())) {
                    view.loadUrl(request.getUrl().toString());
                }
                return true;
            }

            // Called directly only on platforms before API 24. The match is a substring test on the
            // whole URL, not a host comparison.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the university's own pages (those of the links this screen is opened with)
                // stay inside the app
                if (url != null && url.contains("campus.example")) {
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                // This overload also fires for subresources; only a failed page is reloaded, and only
                // once, so an offline device does not reload it endlessly. Code -1 (ERROR_UNKNOWN) is
                // left alone.
                if (error.getErrorCode() != WebViewClient.ERROR_UNKNOWN && request.isForMainFrame() && !reloaded) {
                    reloaded = true;
                    view.reload();
                }

            }

        });

        // Without extras no page is loaded.
        if (getIntent().getExtras() != null) {
            loadLink(getIntent().getExtras().getString("link"));
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_webbrowser, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Opens the link this screen was started with, not the page currently shown, and then
        // falls through to the default handling.
        if (id == R.id.categoryOpenExternal) {
            if (getIntent().getExtras() != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getExtras().getString("link")));
                activity.startActivity(intent);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause counts, including an external app started for a link, so the next onResume
        // finishes this screen.
        this.paused = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The browser is closed once the user comes back to it after leaving
        if (this.paused) {
            this.finish();
        }

    }


}
