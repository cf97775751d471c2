/*
 * Plain holder of one bank's id and name; OneClickAddCardLayout shows only bankName.
 */
package com.netease.epay.sdk.base_card.model;

/** A bank that binds a card in one click. */
public class SupportAddBank {
    public String bankId;
    public String bankName;
}
