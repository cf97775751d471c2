/*
 * Plain holder of an order id; DigestUtil.encode appends it to passwords before hashing.
 */
package com.netease.epay.sdk.base.core;

/** The order a flow works on. */
public class Bus {
    public String orderId;
}
