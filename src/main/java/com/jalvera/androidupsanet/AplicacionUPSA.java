package com.jalvera.androidupsanet;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.jalvera.androidupsanet.activity.MainActivity;
import com.jalvera.androidupsanet.receiver.PeriodicTaskReceiver;

import java.util.ArrayList;

public class AplicacionUPSA extends Application {

    public MainActivity mainActivity;
    public ArrayList options;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install must run here, before any class from a secondary dex file is loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        options = new ArrayList<>();

        // The daily library-loan reminder; armed once, later starts find it scheduled.
        new PeriodicTaskReceiver().scheduleAlarm(this);

    }

}
