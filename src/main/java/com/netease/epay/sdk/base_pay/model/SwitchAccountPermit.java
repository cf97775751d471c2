package com.netease.epay.sdk.base_pay.model;

/** Whether and how the user may switch to another account. */
public class SwitchAccountPermit {
    // completed with issue 8
}
