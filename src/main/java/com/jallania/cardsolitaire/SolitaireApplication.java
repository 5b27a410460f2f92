package com.jallania.cardsolitaire;

import com.jallania.tmglibrary.AppContextHolder;

/**
 * The game's application class; getContext() comes from {@link AppContextHolder}.
 */
public class SolitaireApplication extends AppContextHolder {
}
