/*
 * Offers CardEntry, a mutable holder whose one field points at a shared Card.
 */
package com.jallania.cardsolitaire;

/**
 * The game itself is not part of these files: only the entry that holds a card in a pile is.
 */
public class MainGame {

    public static class CardEntry {
        public Card card;
    }
}
