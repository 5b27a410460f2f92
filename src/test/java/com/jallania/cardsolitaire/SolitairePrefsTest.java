/*
 * Saves a two-card pile under "pile" and expects restoreCards to return the same shared Card
 * objects with their saved faceUp states. A non-empty third argument instead yields the cards it
 * lists, and hasSavedGame stays false until markSavedGame.
 */
package com.jallania.cardsolitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SolitairePrefsTest {

    @Test
    public void savesAndRestoresTheGame() {
        Card[] cards = Card.getAll();
        ArrayList<MainGame.CardEntry> pile = new ArrayList<>();
        for (int ordinal : new int[] {3, 17}) {
            MainGame.CardEntry entry = new MainGame.CardEntry();
            entry.card = cards[ordinal];
            pile.add(entry);
        }
        cards[3].faceUp = true;
        cards[17].faceUp = false;
        SolitairePrefs.saveCards(pile, "pile");
        // Flipping both flags after saving means the checks below pass only if restoring sets
        // faceUp from what was stored.
        cards[3].faceUp = false;
        cards[17].faceUp = true;

        ArrayList<Card> restored = new ArrayList<>();
        SolitairePrefs.restoreCards(restored, "pile", "");
        assertEquals(Arrays.asList(cards[3], cards[17]), restored);
        assertTrue(cards[3].faceUp);
        assertFalse(cards[17].faceUp);

        ArrayList<Card> dealt = new ArrayList<>();
        SolitairePrefs.restoreCards(dealt, "pile", "3;5;");
        assertEquals(Arrays.asList(cards[3], cards[5]), dealt);
        // The listed cards come back face down, even card 3, which the earlier restore had turned
        // face up.
        assertFalse(cards[3].faceUp);

        assertFalse(SolitairePrefs.hasSavedGame());
        SolitairePrefs.markSavedGame();
        assertTrue(SolitairePrefs.hasSavedGame());
    }
}
