/*
 * Single-method listener that receives a routed flow's ControllerResult.
 */
package com.netease.epay.sdk.controller;

/** Hears how a routed module ended. */
public interface ControllerCallback {
    void dealResult(ControllerResult result);
}
