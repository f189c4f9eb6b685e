/*
 * Updates or resets the main activity's navigation header when a login-state broadcast arrives.
 */
package com.jalvera.androidupsanet.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvera.androidupsanet.AplicacionUPSA;
import com.jalvera.androidupsanet.activity.MainActivity;

public class LoginReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A null mainActivity or any failure in the header calls is caught below and ignored.
        try
        {
            MainActivity activity = ((AplicacionUPSA)context.getApplicationContext()).mainActivity;
            // Only a LOGINOK extra of true updates the header; a null intent, missing extras or
            // false resets it.
            if (intent != null && intent.getExtras() != null && intent.getExtras().getBoolean("LOGINOK"))
            {
                activity.updateNavHeader();
            }
            else
            {
                activity.resetNavHeader();
            }
        }
        catch (Exception ex)
        {
        }
    }
}
