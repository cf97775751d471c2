/*
 * Plain holder of the parsed reply; ChooseCardBankFragment reads only supportBanks and each
 * entry's bankName.
 */
package com.netease.epay.sdk.base_card.model;

import com.netease.epay.sdk.base.model.SupportCardTypeObj;

import java.util.ArrayList;

/** Answer of get_support_banks.htm: the banks a card of which can be added, and the page's texts. */
public class SupportBanks {
    public ArrayList<SupportCardTypeObj> supportBanks;
    /**
     * The same list type that OneClickAddCardLayout.update takes.
     */
    public ArrayList<SupportAddBank> oneClickBanks;
    /** The user's (masked) name, for the name row. */
    public String accountName;
    public String upgradeTip;
    public String highlightWord;
}
