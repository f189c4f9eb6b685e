/*
 * Supplies the collection widget's list rows through a BiometriaListFactory built from the
 * application context and binding intent.
 */
package com.jalvera.androidupsanet.services;

import android.content.Intent;
import android.widget.RemoteViewsService;

import t8.BiometriaListFactory;

public class ServiceBiometria extends RemoteViewsService {

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new BiometriaListFactory(this.getApplicationContext(), intent);
	}

}
