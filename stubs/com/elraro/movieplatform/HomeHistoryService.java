package com.elraro.movieplatform;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

/**
 * Stand-in: the movie platform's (com.elraro.movieplatform) service that SkyMediaApi.playHomeHistory
 * and clearMovieData start. A played item (json in "data") becomes the home history, item0 of the
 * "home_history" preferences that getHomeHistory reads; clearing the movie data empties them.
 */
public class HomeHistoryService extends Service {
	public static final String PACKAGE = "com.elraro.movieplatform";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SharedPreferences history;
		try {
			// runs in the test's app, so it opens the movie platform's own data by package
			history = createPackageContext(PACKAGE, 0).getSharedPreferences("home_history", Context.MODE_PRIVATE);
		} catch (Exception e) {
			e.printStackTrace();
			return START_NOT_STICKY;
		}
		if ("selsarix.intent.history.home.play".equals(intent.getAction())) {
			history.edit().putString("item0", intent.getStringExtra("data")).commit();
		} else if ("selsarix.intent.movie.data.clear".equals(intent.getAction())) {
			history.edit().clear().commit();
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
