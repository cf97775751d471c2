/*
 * Lets choice lists treat cards and other pay methods alike, through a usable flag and a title.
 */
package com.netease.epay.sdk.base.model;

/** A way of paying the user can pick. */
public interface IPayChooser {
    boolean isUsable();

    String getTitle();
}
