/*
 * Opens ChangeFlagActivity under Robolectric with Ann and FR already stored. The tests expect the
 * header flag and the six country rows to match the stored and listed countries, a tap on a row to
 * swap the header flag, and a blank name or cancel to save nothing.
 */
package com.jallania.tmglibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallania.cardsolitaire.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChangeFlagActivityTest {

	private SharedPreferences prefs;
	private ChangeFlagActivity activity;
	private ListView countries;

	@Before
	public void open() {
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences(UserSession.PREFS_NAME, Context.MODE_PRIVATE);
		prefs.edit().putString("name", "Ann").putString("country", "FR").commit();
		activity = Robolectric.buildActivity(ChangeFlagActivity.class).setup().get();
		countries = activity.findViewById(R.id.listview);
	}

	private int flagShown() {
		// Robolectric records which resource a drawable was loaded from, so the header flag is
		// checked by resource ID rather than by pixels.
		return shadowOf(((ImageView) activity.findViewById(R.id.imageFlag)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void listsTheCountriesByNameAndShowsTheClickedFlag() {
		assertEquals(R.drawable.flag_fr, flagShown());
		String[] names = {"France", "Germany", "Italy", "Spain", "United Kingdom", "United States"};
		assertEquals(names.length, countries.getAdapter().getCount());
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], ((TextView) countries.getAdapter().getView(i, null, countries)).getText().toString());
		TextView spain = (TextView) countries.getAdapter().getView(3, null, countries);
		// Index 0 of getCompoundDrawables is the left drawable, where the adapter puts the flag.
		assertEquals(R.drawable.flag_es, shadowOf(spain.getCompoundDrawables()[0]).getCreatedFromResId());

		countries.performItemClick(null, 3, 3);
		assertEquals(R.drawable.flag_es, flagShown());
	}

	@Test
	public void blankNameSavesNothingAndCancelCloses() {
		// Spain is picked before the blank name is entered, so the final checks also show that the
		// pick was not saved.
		countries.performItemClick(null, 3, 3);
		((EditText) activity.findViewById(R.id.name)).setText("  ");
		activity.findViewById(R.id.buttonValider).performClick();
		// Half a second of simulated time lets any delayed work after the click run before the
		// check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(activity.isFinishing());

		activity.findViewById(R.id.buttonAnnuler).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(activity.isFinishing());
		assertEquals("Ann", UserSession.getPlayerName());
		assertEquals("FR", UserSession.getCountry());
	}
}
