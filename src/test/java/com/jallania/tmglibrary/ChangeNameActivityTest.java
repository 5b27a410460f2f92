/*
 * Drives ChangeNameActivity under Robolectric, where the main looper moves on only when idle
 * advances its clock. Setup stores Ann, opens the screen, reports window focus and types Zoe. The
 * tests expect Validate to do nothing until a second has passed, then to save at once but close
 * only after another idle, while a blank name, the back key and Cancel all leave Ann stored.
 */
package com.jallania.tmglibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.jallania.cardsolitaire.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChangeNameActivityTest {

	private ChangeNameActivity activity;

	@Before
	public void open() {
		UserSession.setPlayerName("Ann");
		activity = Robolectric.buildActivity(ChangeNameActivity.class).setup().get();
		activity.onWindowFocusChanged(true);
		((EditText) activity.findViewById(R.id.name)).setText("Zoe");
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}

	@Test
	public void validateSavesTheNameOnceTheAnimationsAllowItAndCloses() {
		activity.findViewById(R.id.buttonValider).performClick();
		assertEquals("Ann", UserSession.getPlayerName());
		idle();
		activity.findViewById(R.id.buttonValider).performClick();
		assertEquals("Zoe", UserSession.getPlayerName());
		assertFalse(activity.isFinishing());
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void blankNameCancelAndBackSaveNothing() {
		// This first idle clears the start-up delay, so the blank name is the only thing that can
		// keep the screen open here.
		idle();
		((EditText) activity.findViewById(R.id.name)).setText(" ");
		activity.findViewById(R.id.buttonValider).performClick();
		idle();
		assertFalse(activity.isFinishing());

		((EditText) activity.findViewById(R.id.name)).setText("Zoe");
		activity.onBackPressed();
		idle();
		assertTrue(activity.isFinishing());
		assertEquals("Ann", UserSession.getPlayerName());

		// A second screen checks Cancel on its own, since the first one has already finished.
		ChangeNameActivity other = Robolectric.buildActivity(ChangeNameActivity.class).setup().get();
		other.onWindowFocusChanged(true);
		idle();
		other.findViewById(R.id.buttonAnnuler).performClick();
		idle();
		assertTrue(other.isFinishing());
		assertEquals("Ann", UserSession.getPlayerName());
	}
}
