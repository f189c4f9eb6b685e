/*
 * Delivers a chat comment from a broadcast to every open chat screen showing the room it names.
 * The room comes from the SALA extra and the comment from the serialized COMENTARIO extra.
 * Matching fragments are looked up in the application's shared chatFragments list.
 */
package com.jalvera.androidupsanet.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.jalvera.androidupsanet.AplicacionUPSA;

import app.data.SurveyAnswer;

import java.util.ArrayList;

import app.fragments.ChatFragment;

public class ChatReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent.getExtras() != null && intent.getExtras().getString("SALA") != null)
        {
            AplicacionUPSA application = (AplicacionUPSA) context.getApplicationContext();
            ArrayList<Fragment> fragments = application.chatFragments;

            for (Fragment fragment : fragments)
            {
                // Every entry in chatFragments is treated as a ChatFragment; any other fragment
                // type would throw ClassCastException here.
                ChatFragment chatFragment = (ChatFragment) fragment;

                // The match uses contains on the fragment's subopcion, so one broadcast can reach
                // several fragments.
                if (chatFragment.getOptions().getSubopcion().contains(intent.getExtras().getString("SALA")))
                {
                    SurveyAnswer answer = (SurveyAnswer) intent.getExtras().getSerializable("COMENTARIO");

                    chatFragment.addComment(answer);
                }
            }
        }
    }
}
