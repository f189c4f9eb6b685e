/*
 * Shows an Article's comments in a two-page ViewPager: page 0 is a ComentariosFragment and page 1
 * a CommentsFragment, both built from the article in the "item" extra. The "option" extra picks
 * the page shown first. While the activity is started, a broadcast with action
 * VIEWPAGER_PARENT_MOVE and a "position" extra hides the keyboard and scrolls the pager to that
 * page.
 */
package com.jalvera.androidupsanet.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.jalvera.androidupsanet.R;

import app.adapters.PagerFragmentAdapter;
import app.data.Article;
import app.fragments.ComentariosFragment;
import app.fragments.CommentsFragment;

public class ActivityComentarios extends AppCompatActivity {

    private ActivityComentarios activity;

    private ViewPager viewPager;

    private void onNavigationClick(View view) {
        activity.finish();
    }


    /**
     * The order of the addFragment calls fixes the page indexes that option and the broadcast
     * positions refer to.
     */
    private void setupPager(int option, Article article) {

        PagerFragmentAdapter pagerAdapter = new PagerFragmentAdapter(activity.getSupportFragmentManager());
        pagerAdapter.addFragment(ComentariosFragment.newInstance(article));
        pagerAdapter.addFragment(CommentsFragment.newInstance(article));
        pagerAdapter.notifyDataSetChanged();

        viewPager.setId(2746);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(option);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (ActivityComentarios) this;
        setContentView(R.layout.activity_comentarios_root);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        final Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        // Example: no extras, or option "comentarios", give page 0; option "comments" gives page
        // 1; a missing option key makes getString return null, which also leaves page 0.
        int option = 0;

        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {

                String opt = "comentarios";
                try {
                    opt = getIntent().getExtras().getString("option");
                } catch (Exception ignored) {

                }

                // Any option other than "comentarios" opens the second page
                if (opt != null && !opt.equals("comentarios")) {
                    option = 1;
                }

            }
        }

        // The empty Article is used only when there are no extras; with extras but no item key,
        // getSerializable returns null and null goes to both fragments.
        Article article = new Article();
        try {
            if (getIntent() != null) {
                if (getIntent().getExtras() != null) {
                    article = (Article) getIntent().getExtras().getSerializable("item");
                }
            }
        } catch (Exception ignored) {
        }

        setupPager(option, article);

    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // The receiver is active only between onStart and onStop. Failures here and on
            // unregistering are ignored. From API 33 it is registered as not exported (Android 14
            // refuses a receiver without the flag), so only this app's own broadcasts reach it.
            IntentFilter filter = new IntentFilter("com.jalvera.androidupsanet.VIEWPAGER_PARENT_MOVE");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.registerReceiver(moveReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                activity.registerReceiver(moveReceiver, filter);
            }
        } catch (Exception ignore) {
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering a receiver that was never registered throws, and that is caught here.
        try {
            this.activity.unregisterReceiver(this.moveReceiver);
        } catch (Exception ignore) {
        }
    }

    private final BroadcastReceiver moveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without extras is ignored. A missing position key reads as 0, and
            // ViewPager clamps an index past the last page, so 5 moves to page 1.
            if (intent.getExtras() != null) {
                try {
                    hideKeyboard.run();
                } catch (Exception ignore) {
                }
                int position = intent.getExtras().getInt("position");
                viewPager.setCurrentItem(position, true);
            }
        }
    };

    /**
     * Hides the soft keyboard for the focused view, if any, so it does not stay open over the page
     * being scrolled to.
     */
    private final Runnable hideKeyboard = new Runnable() {
        public void run() {
            View v = activity.getCurrentFocus();
            if (v != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
    };

}
