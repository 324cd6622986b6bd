package com.melsania.MessageEvent;

/**
 * Carries no data; the event type alone is the signal.
 */
public class FoodLoaded{
    public FoodLoaded(){

    }
}
