package com.quadalin.luckydraw.interfaces;

/**
 * Implementers receive an integer status for a pending draw.
 */
public interface Callpendingdraw {
    void pendingdraw(int status);
}
