package com.jalvera.androidupsanet;

import android.app.Application;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.multidex.MultiDex;

import com.jalvera.androidupsanet.activity.MainActivity;
import com.jalvera.androidupsanet.receiver.PeriodicTaskReceiver;

import java.util.ArrayList;

public class AplicacionUPSA extends Application {

    public MainActivity mainActivity;
    /**
     * The chat fragments now shown: OptionsPagerAdapter adds each room's fragment, ChatReceiver
     * hands them pushed comments, and ActivityChats empties the list when it stops.
     */
    public ArrayList<Fragment> chatFragments;
    public final AppState appState = new AppState();

    /**
     * What the application holds in memory for the logged-in user.
     */
    public class AppState {

        /**
         * Called by the logout: no chat of the user who left may receive comments.
         */
        public void onLogout() {
            chatFragments.clear();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install must run here, before any class from a secondary dex file is loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        chatFragments = new ArrayList<>();

        // The daily library-loan reminder; armed once, later starts find it scheduled.
        new PeriodicTaskReceiver().scheduleAlarm(this);

    }

}
