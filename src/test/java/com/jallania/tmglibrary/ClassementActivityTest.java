/*
 * Runs ClassementActivity under Robolectric against a RankingServer on a free local port, with
 * login p043, name Ann and country FR stored. The tests cover the first page around the player's
 * rank and the paging buttons, the error view and retry, sharing and its stored result, and the
 * header refresh after ChangeFlagActivity returns.
 */
package com.jallania.tmglibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallania.cardsolitaire.R;
import com.jallania.web.JsonRequestTask;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.RankingServer;

@RunWith(RobolectricTestRunner.class)
public class ClassementActivityTest {

	private HttpServer server;
	private SharedPreferences prefs;

	@Before
	public void startServer() throws Exception {
		// Runs each AsyncTask's background step at once on the calling thread, so no test has to
		// wait on another thread; idle then delivers the result on the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Port 0 lets the system pick a free port; the next line reads the real one back.
		server = RankingServer.start(0, Path.of("stubs/server/players.txt"));
		// serverUrl is static, so it is reset here for every test, including after a test has
		// changed it.
		JsonRequestTask.serverUrl = "http://localhost:" + server.getAddress().getPort() + "/";
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences(UserSession.PREFS_NAME, Context.MODE_PRIVATE);
		// p043 must match the first field of a players-file line; the checks below expect that
		// line to sort to rank 102.
		prefs.edit().putString("login", "p043").putString("name", "Ann").putString("country", "FR").commit();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle(0);
	}

	private static String row(ClassementActivity activity, int position) {
		ListView list = activity.getListView();
		return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
	}

	@Test
	public void showsThePlayersPageMarkedAndPages() {
		ClassementActivity activity = Robolectric.buildActivity(ClassementActivity.class).setup().get();
		ListView list = activity.getListView();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.containerList).getVisibility());
		assertEquals("Ann", ((TextView) activity.findViewById(R.id.myname)).getText().toString());
		// The server starts the page holding rank 102 at (102-1)/100*100+1 = 101, and 30 rows
		// there mean the file gives 130 ranked players.
		assertEquals(30, list.getAdapter().getCount());
		assertEquals("102. Hugo 43   13:01", row(activity, 1));
		assertEquals(102, prefs.getInt("current_ranking", 0));
		assertEquals(1, list.getFirstVisiblePosition());
		assertEquals(0xFFFFE082, ((ColorDrawable) list.getAdapter().getView(1, null, list).getBackground()).getColor());

		click(activity, R.id.imagefirst);
		assertEquals("1. Bob 73   1:31", row(activity, 0));
		click(activity, R.id.imagenext);
		assertEquals(101, activity.pageOffset);
		click(activity, R.id.imageprevious);
		assertEquals(1, activity.pageOffset);
		// Going back from the first page wraps to the last one, whose offset for 130 players is
		// (130-1)/100*100+1 = 101.
		click(activity, R.id.imageprevious);
		assertEquals(101, activity.pageOffset);
		click(activity, R.id.imageLast);
		assertEquals("130. Bob 97   16:19", row(activity, 29));
	}

	@Test
	public void failuresShowTheErrorViewAndRetryLoads() throws Exception {
		// With the server stopped the request cannot connect, so the task gives null and the error
		// view replaces the list.
		server.stop(0);
		ClassementActivity activity = Robolectric.buildActivity(ClassementActivity.class).setup().get();
		View error = activity.findViewById(R.id.network_error);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.containerList).getVisibility());

		server = RankingServer.start(0, Files.createTempFile("players", ".txt"));
		String url = "http://localhost:" + server.getAddress().getPort() + "/";
		// No page is registered under missing/, so the server answers 404 and the task gives null.
		JsonRequestTask.serverUrl = url + "missing/";
		click(activity, R.id.network_error_button);
		assertEquals(View.VISIBLE, error.getVisibility());

		// The empty file leaves no rows to send, and the test expects that to show the error view
		// as well, with the waiting view hidden.
		JsonRequestTask.serverUrl = url;
		click(activity, R.id.network_error_button);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.waiting_view).getVisibility());

		server.stop(0);
		// startServer brings back the full file, a new port and the stored values; @After stops
		// the server started here.
		startServer();
		click(activity, R.id.network_error_button);
		assertEquals(View.GONE, error.getVisibility());
		assertEquals(30, activity.getListView().getAdapter().getCount());
	}

	@Test
	public void sharesTheLinkAndKeepsTheResult() {
		ClassementActivity activity = Robolectric.buildActivity(ClassementActivity.class).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.facebookContainer).getVisibility());
		click(activity, R.id.facebookContainer);
		idle(500);
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Card Solitaire", share.getStringExtra(Intent.EXTRA_SUBJECT));
		// Comparing with the field rather than a literal keeps this right whatever serverUrl held
		// when UserSession was loaded.
		assertEquals(UserSession.shareContentUrl, share.getStringExtra(Intent.EXTRA_TEXT));

		// Robolectric routes the result by the intent's request code; a cancel must store nothing,
		// while a success stores "O".
		shadowOf(activity).receiveResult(share, Activity.RESULT_CANCELED, null);
		assertNull(prefs.getString("facebook", null));
		shadowOf(activity).receiveResult(share, Activity.RESULT_OK, new Intent());
		assertEquals("O", prefs.getString("facebook", null));
	}

	@Test
	public void modifyOpensChangeFlagAndTheHeaderShowsItsChoice() {
		ClassementActivity activity = Robolectric.buildActivity(ClassementActivity.class).setup().get();
		click(activity, R.id.imageModify);
		idle(500);
		Intent change = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChangeFlagActivity.class.getName(), change.getComponent().getClassName());

		ChangeFlagActivity changeFlag = Robolectric.buildActivity(ChangeFlagActivity.class, change).setup().get();
		((EditText) changeFlag.findViewById(R.id.name)).setText("Zoe");
		ListView countries = changeFlag.findViewById(R.id.listview);
		// Position 1 is Germany in ChangeFlagActivity's list, hence the flag_de check below.
		countries.performItemClick(null, 1, 1);
		click(changeFlag, R.id.buttonValider);
		idle(500);
		assertTrue(changeFlag.isFinishing());

		// Even with RESULT_CANCELED, the test expects the header to show what ChangeFlagActivity
		// saved.
		shadowOf(activity).receiveResult(change, Activity.RESULT_CANCELED, null);
		idle(0);
		assertEquals("Zoe", ((TextView) activity.findViewById(R.id.myname)).getText().toString());
		ImageView flag = activity.findViewById(R.id.imageFlag);
		assertEquals(R.drawable.flag_de, shadowOf(flag.getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.containerList).getVisibility());
	}
}
