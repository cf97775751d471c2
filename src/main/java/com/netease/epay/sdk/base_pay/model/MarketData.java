/*
 * Holds one marketing text: a short title and the detail shown with it.
 */
package com.netease.epay.sdk.base_pay.model;

/** A marketing text (title) and its detail (desc). */
public class MarketData {
    public String title;
    public String desc;
}
