/*
 * Builds the 52 cards once, card i with ordinal i. getAll always returns that same array, so a
 * faceUp change made through any holder is seen by all.
 */
package com.jallania.cardsolitaire;

/**
 * One of the 52 cards. getAll() always gives the same cards, in ordinal order.
 */
public final class Card {

    private static final Card[] ALL = new Card[52];

    static {
        for (int i = 0; i < ALL.length; i++)
            ALL[i] = new Card(i);
    }

    private final int ordinal;
    public boolean faceUp;

    private Card(int ordinal) {
        this.ordinal = ordinal;
    }

    public int ordinal() {
        return ordinal;
    }

    public static Card[] getAll() {
        return ALL;
    }
}
