/*
 * Callback contract that hands an implementer an integer prize id.
 */
package com.quadalin.luckydraw.interfaces;

public interface CallEditPrize {
    void Editprize(int id);
}
