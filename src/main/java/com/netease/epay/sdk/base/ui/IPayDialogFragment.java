package com.netease.epay.sdk.base.ui;

/** A step (password, SMS code, online bank) of the pay dialog. */
public interface IPayDialogFragment {
}
