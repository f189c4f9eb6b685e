/*
 * Supplies the collection widget's list rows through a HorarioListFactory built from the
 * application context and binding intent.
 */
package com.jalvera.androidupsanet.services;

import android.content.Intent;
import android.widget.RemoteViewsService;

import t8.HorarioListFactory;

public class ServiceHorario extends RemoteViewsService {

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new HorarioListFactory(this.getApplicationContext(), intent);
	}

}
