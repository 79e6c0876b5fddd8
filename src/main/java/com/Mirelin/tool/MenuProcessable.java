package com.Mirelin.tool;

/**
 * Implémenter cette interface permet d'ajouter le support pour le masquage automatique du menu PopupMenu
 */
public interface MenuProcessable {
    /**
     * Returns whether the menu has been handled, so it can be hidden automatically.
     */
    boolean isProceed();
    void clearMenu();
}
