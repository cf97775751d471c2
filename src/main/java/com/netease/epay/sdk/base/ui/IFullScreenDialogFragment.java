package com.netease.epay.sdk.base.ui;

/** An SdkFragment whose dialog window fills the screen (see SdkFragment). */
public interface IFullScreenDialogFragment {
}
