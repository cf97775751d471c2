/*
 * Gives callers the card flow's AddCardConfig through its host activity.
 */
package com.netease.epay.sdk.tconfig;

/** A host activity of the card flow that holds its AddCardConfig. */
public interface ICardConfigMade {
    AddCardConfig getConfig();
}
