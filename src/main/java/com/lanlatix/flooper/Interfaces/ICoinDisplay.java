/*
 * Callback that asks a screen showing the coin total to refresh it.
 */
package com.lanlatix.flooper.Interfaces;

public interface ICoinDisplay {
    void updateNumCoins();
}
