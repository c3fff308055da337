/*
 * Callback contract through which implementers receive an id as a String.
 */
package com.quadalin.luckydraw.interfaces;

public interface CallPromotion {
    public void callback(String id);
}
