package com.netease.epay.sdk.base.ui;

/** A full-screen page fragment; shown as a dialog its window fills the screen (see SdkFragment). */
public interface IFullScreenFragment {
}
