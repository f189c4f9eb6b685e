/*
 * Shows the academic calendar, an image whose URL is the default_calendario_academico string, in a
 * zoomable TouchImageView through ImageLoaderFacade. Opening the screen and each pull-to-refresh
 * make the same pair of calls on that URL, remove and then display, in that order.
 */
package com.jalvera.androidupsanet.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.image.ImageLoaderFacade;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.widget.TouchImageView;

public class ActivityCalendarioAcademico extends AppCompatActivity {

    private ImageLoaderFacade imageLoader;
    private TouchImageView imageView;
    private Activity activity;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper; it is handed to the image loader.
     */
    private final Handler handler = new Handler();


    private void refreshCalendar() {
        imageLoader.remove(activity.getResources().getString(R.string.default_calendario_academico));
        imageLoader.display(activity.getResources().getString(R.string.default_calendario_academico), imageView);
        // The spinner is cleared right after display returns; nothing here waits for the image
        // itself to arrive.
        refreshLayout.setRefreshing(false);
    }

    private void closeActivity(View view) {
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendarioacademico);
        activity = this;
        final Toolbar toolbar = findViewById(R.id.toolbar);
        imageView = findViewById(R.id.img);

        refreshLayout = findViewById(R.id.swipeContainer);

        imageLoader = new ImageLoaderFacade(this, handler, false);

        refreshLayout.setOnRefreshListener(this::refreshCalendar);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(this::closeActivity);

        // Even the first open calls remove before display, the same order refreshCalendar uses.
        imageLoader.remove(activity.getResources().getString(R.string.default_calendario_academico));
        imageLoader.display(getResources().getString(R.string.default_calendario_academico), imageView);

    }

}
