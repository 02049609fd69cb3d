/*
 * Event constants for the app's event bus, each of which can hold one data object. The data lives
 * on the enum constant itself, so every post of that event shares it and it stays until it is
 * overwritten. withData returns the constant so that it can be handed straight to a post.
 */
package com.telvevel.logocore.utils;

/**
 * The events posted on the EventBus. An event may carry data set with withData: HINTS_EARNED the
 * Integer hint count, HINTS_DEDUCTED a HashMap with "hints" and "source", MP_USER_STATE_CHANGED a
 * HashMap with the previous and new state, NETWORK_CONNECTION_CHANGED a Boolean (connected).
 */
public enum AppEvent {
    ANSWERS_UPDATED,
    DAILY_UPDATED,
    EARN_HINTS_UPDATED,
    FACEBOOK_FRIENDS_DATA_UPDATED,
    HINTS_DEDUCTED,
    HINTS_EARNED,
    IN_APP_PURCHASE_ITEMS_UPDATED,
    LOGOS_SYNC_COMPLETED,
    LOGOS_UPDATED,
    MP_USER_STATE_CHANGED,
    NETWORK_CONNECTION_CHANGED,
    PACKS_UPDATED,
    PACK_TYPES_UPDATED,
    USER_CHANGED,
    USER_SYNC_COMPLETED,
    USER_UPDATED;

    private volatile Object data;

    /**
     * Sets the data of the next post of this event and returns the event.
     */
    public AppEvent withData(Object data) {
        this.data = data;
        return this;
    }

    public Object getData() {
        return data;
    }
}
