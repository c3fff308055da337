package com.quadalin.luckydraw.interfaces;

/**
 * Implementers receive the list position of a pending draw.
 */
public interface Callpendingdraw {
    void pendingdraw(int position);
}
