/*
 * Holds the user's prepaid cards as name/balance text pairs, whether they can be used, and the
 * amount they deduct. The selected flag is static, so one value is shared by every PrepayInfo
 * instance.
 */
package com.netease.epay.sdk.base_pay.model;

import java.util.ArrayList;

/** The user's prepaid cards and what they take off this payment when used. */
public class PrepayInfo {
    /** Whether the prepaid cards are used for this payment. */
    public static boolean selected;
    public boolean isUseable;
    public String deductionAmount;
    public ArrayList<Precard> precardList;

    public static class Precard {
        public String name;
        public String balance;
    }
}
