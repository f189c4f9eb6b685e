/*
 * Downloads and shows a PDF named by the last path segment of the launching intent's data URI.
 * loadPdf creates a RemotePDFViewPager with this activity as its DownloadFile.Listener. onSuccess
 * wraps the downloaded file in a PDFPagerAdapter and puts the pager into pdfRoot, while onFailure
 * shows a timeout dialog. Any dialog result finishes the activity, and onDestroy closes the
 * adapter if one was made.
 */
package com.jalvera.androidupsanet.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jalvera.androidupsanet.R;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.util.FileUtil;

public class TOSActivity extends AppCompatActivity
                            implements DownloadFile.Listener {

    private final Handler handler = new Handler();
    private LinearLayout pdfRoot;
    private RemotePDFViewPager pdfPager;
    private TOSActivity activity;
    private PDFPagerAdapter pdfAdapter;

    /**
     * Any result from ActivityDialog ends this activity.
     */
    private final ActivityResultLauncher launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback() {
                @Override
                public void onActivityResult(Object result) { onResult((ActivityResult) result); }
                public void onResult (ActivityResult returnValue) { activity.finish(); }
            });

    /**
     * Used when the intent has no data URI. It is posted through the handler, so it runs after
     * onCreate returns.
     */
    private void showExceptionDialog() {
        try {
            Intent intent = new Intent(activity, ActivityDialog.class);
            intent.putExtra("icon", R.drawable.ic_actionexception);
            intent.putExtra("texto", activity.getResources().getString(R.string.action_exception));
            launcher.launch(intent);
        } catch (Exception ignored) {}
    }

    private void onNavigationClick(View v) {
        activity.finish();
    }

    /**
     * Used when the download fails. It shows the same dialog with the timeout message.
     */
    private void showTimeoutDialog() {
        try {
            Intent intent = new Intent(activity, ActivityDialog.class);
            intent.putExtra("icon", R.drawable.ic_actionexception);
            intent.putExtra("texto", activity.getResources().getString(R.string.action_timeoutexception));
            launcher.launch(intent);
        } catch (Exception ignored) {}
    }

    /**
     * Only the URI's last segment is used, appended to a fixed base URL. For example, data ending
     * in "/docs/terms.pdf" loads "terms.pdf" from that base.
     */
    private void loadPdf() {
        Uri data = this.getIntent().getData();
        if (data != null) {
            String url = "https://intra.campus.example/pdfdir/" + data.getLastPathSegment();
            pdfPager = new RemotePDFViewPager(this, url, this);
        } else handler.post(TOSActivity.this::showExceptionDialog);
    }

    /**
     * Clears pdfRoot first, so the pager is its only child, full width and as tall as its content.
     */
    private void showPdf () {
        pdfRoot.removeAllViewsInLayout();
        pdfRoot.addView(pdfPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tos);
        activity = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        pdfRoot = (LinearLayout) findViewById(R.id.pdf_root);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) { getSupportActionBar().setDisplayHomeAsUpEnabled(true); getSupportActionBar().setHomeButtonEnabled(true); }
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        loadPdf();
    }

    /**
     * pdfAdapter is set only after a successful download, hence the null check.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        if (pdfAdapter != null) pdfAdapter.close();
    }

    @Override public void onProgressUpdate(int page, int total) {}

    /**
     * Posted to the handler, which was created with the activity, so the dialog is launched from
     * its looper.
     */
    @Override public void onFailure(Exception error) {
        handler.post(TOSActivity.this::showTimeoutDialog);
    }

    /**
     * Only the file name taken from the downloaded path is passed to the adapter. The pager then
     * gets the adapter and is placed in the layout.
     */
    @Override public void onSuccess(final String path, String type) {
        pdfAdapter = new PDFPagerAdapter(this, FileUtil.extractFileNameFromURL(path));
        pdfPager.setAdapter(pdfAdapter);
        showPdf();
    }

}
