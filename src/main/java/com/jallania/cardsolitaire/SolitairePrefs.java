/*
 * Reads and writes the solitaire game's saved state and settings in the private SharedPreferences
 * file named by PREFS_NAME, and every write is committed synchronously. A pile is saved as two
 * parallel strings, card ordinals and face-up flags, each ending in a semicolon and keyed by a
 * type prefix. restoreCards reads these strings back by index. The GL maximum texture size is
 * cached in static fields so the query runs at most once per process.
 */
package com.jallania.cardsolitaire;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.opengl.GLES20;

import java.util.ArrayList;

import com.jallania.tmglibrary.UserSession;

public final class SolitairePrefs extends UserSession {

    /**
     * Set on both the success and the failure path, so a failed query is never retried.
     */
    private static boolean textureSizeKnown = false;
	/**
	 * Holds 1024 until the first call replaces it with the reported size or with the 1024
	 * fallback.
	 */
	private static int  maxTextureSize = 1024;

    /**
     * Queries the maximum GL texture size once and caches it; falls back to 1024 on failure.
     */
    public static int getMaxTextureSize()
    {
        int textureSize=0;

        if (!textureSizeKnown) {
            try {
                int[] maxTextureSize = new int[1];
                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
                textureSize = maxTextureSize[0];
                // Also stores the size as text in textureSizeInfo; the failure path puts a fixed
                // marker there instead.
                textureSizeInfo = String.valueOf(textureSize);
                SolitairePrefs.maxTextureSize = textureSize;

                textureSizeKnown = true;
            } catch (Exception e) {
                textureSizeKnown = true;
                SolitairePrefs.maxTextureSize = textureSize = 1024;
                textureSizeInfo="Erreur";
            }
        }
        else
            textureSize = SolitairePrefs.maxTextureSize;

        return textureSize;
    }

    /**
     * A null pile writes nothing and leaves any earlier save under that type in place. An empty
     * pile writes two empty strings, which restoreCards treats as nothing to restore.
     */
    public static void saveCards( ArrayList<MainGame.CardEntry> pile, String type)
    {
        if( pile != null) {
            Editor e = SolitaireApplication.getContext().getSharedPreferences( PREFS_NAME, Context.MODE_PRIVATE).edit();

            String cardList = "";
            String retourneeList = "";
            for (int i=0; i<pile.size();i++) {
                MainGame.CardEntry cardEntry = pile.get(i);
                // Each entry adds a trailing separator, so two cards with ordinals 5 and 12, the
                // first face up, give "5;12;" and "true;false;".
                cardList += String.valueOf(cardEntry.card.ordinal()) + ";";
                retourneeList += String.valueOf(cardEntry.card.faceUp) + ";";
            }
            e.putString( type + "_card", cardList);
            e.putString( type + "_retournee", retourneeList);
            // Both keys go in one synchronous commit, so the two lists are stored as a pair.
            e.commit();
        }
    }

    /**
     * Appends to pile without clearing it. A non-empty dataIfEmpty replaces the saved ordinals,
     * and every card is then restored face down.
     */
    public static void restoreCards( ArrayList<Card> pile, String type, String dataIfEmpty)
    {
        SharedPreferences settings = SolitaireApplication.getContext().getSharedPreferences( PREFS_NAME, Context.MODE_PRIVATE);

        String cardList = settings.getString( type + "_card", "");
        String retourneeList = settings.getString( type + "_retournee", "");

        if( !dataIfEmpty.equals("") )
        {
            cardList = dataIfEmpty;
        }

        if( !cardList.trim().equals("") )
        {
            // split drops the trailing empty piece, so "5;12;" yields two entries, not three.
            String[] cards = cardList.split(";");
            // Read with the same index as cards, so the face-up list must have been written
            // together with the ordinals by saveCards.
            String[] retourneeData = retourneeList.split(";");
            for( int i=0; i<cards.length; i++)
            {
                Integer cardOrdinal = Integer.valueOf(cards[i]);
                Boolean retournee;
                // Saved flags are used only when no override data was given; Boolean.valueOf gives
                // false for any text other than "true".
                if( dataIfEmpty.equals("") )
                    retournee = Boolean.valueOf(retourneeData[i]);
                else
                    retournee = false;

                // The saved ordinal indexes the array from Card.getAll(), and faceUp is set on
                // that element before it is added.
                Card c = Card.getAll()[cardOrdinal];
                c.faceUp = retournee;

                pile.add( c );
            }
        }
    }

    public static Boolean hasSavedGame()
    {
        SharedPreferences settings = SolitaireApplication.getContext().getSharedPreferences( PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to false when no save has been marked; markSavedGame only ever sets it to true.
        return settings.getBoolean( "savedgame", false);
    }

    public static Boolean isLowImageRessource()
    {
        SharedPreferences settings = SolitaireApplication.getContext().getSharedPreferences( PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean( "loadLowImageRessource", false);
    }

    public static void markSavedGame()
    {
        Editor e = SolitaireApplication.getContext().getSharedPreferences( PREFS_NAME, Context.MODE_PRIVATE).edit();
        e.putBoolean("savedgame", true);
        e.commit();
    }

    public static void setLowImageRessource()
    {
        Editor e = SolitaireApplication.getContext().getSharedPreferences( PREFS_NAME, Context.MODE_PRIVATE).edit();
        e.putBoolean("loadLowImageRessource", true);
        e.commit();
    }

    public static int getChrono()
    {
        SharedPreferences settings = SolitaireApplication.getContext().getSharedPreferences( PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getInt( "chrono", 0);
    }

    public static void setChrono( int chrono)
    {
        Editor e = SolitaireApplication.getContext().getSharedPreferences( PREFS_NAME, Context.MODE_PRIVATE).edit();
        e.putInt( "chrono", chrono);
        e.commit();
    }

    public static int getMoves()
    {
        SharedPreferences settings = SolitaireApplication.getContext().getSharedPreferences( PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getInt( "coups", 0);
    }

    public static void setMoves( int coups)
    {
        Editor e = SolitaireApplication.getContext().getSharedPreferences( PREFS_NAME, Context.MODE_PRIVATE).edit();
        e.putInt( "coups", coups);
        e.commit();
    }

    public static int getBackCard()
    {
        SharedPreferences settings = SolitaireApplication.getContext().getSharedPreferences( PREFS_NAME, Context.MODE_PRIVATE);
        // A back design of 1 is assumed when none has been chosen.
        return settings.getInt( "backcard", 1);
    }

    public static void setBackCard( int backcard)
    {
        Editor e = SolitaireApplication.getContext().getSharedPreferences( PREFS_NAME, Context.MODE_PRIVATE).edit();
        e.putInt( "backcard", backcard);
        e.commit();
    }
}
