/*
 * Turns any change reported on an observed content URI into a data-changed notice for the
 * horario_list view of every widget instance under the given component, so each instance reloads
 * its rows.
 */
package com.jalvera.androidupsanet.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.database.ContentObserver;
import android.os.Handler;

import com.jalvera.androidupsanet.R;

class HorarioObserver extends ContentObserver{
	private final AppWidgetManager appWidgetManager;
	private final ComponentName componentName;

	HorarioObserver(AppWidgetManager appManager, ComponentName compName,
										 Handler handler) {
		super(handler);
		this.appWidgetManager = appManager;
		this.componentName = compName;
	}

	@Override
	public void onChange(boolean selfChange) {
		this.appWidgetManager.notifyAppWidgetViewDataChanged(
				this.appWidgetManager.getAppWidgetIds(this.componentName),
				R.id.horario_list);
	}
}
