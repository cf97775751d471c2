/*
 * Plain holder of the cashier's load reply. PayData.init copies it into static state and uses
 * payMethod and payMethodId to choose whether a card, an online bank or the balance opens first.
 */
package com.netease.epay.sdk.base_pay.model;

import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.IPayChooser;

import java.util.ArrayList;

/** The order and the user's pay methods, as the cashier loads them. */
public class HomeData {
    /**
     * A decimal string; PayData.init parses it as the original amount and also uses it as the
     * first pay amount.
     */
    public String orderAmount;
    public String userName;
    public boolean realName;
    public boolean hasShortPwd;
    /** The method to open with: "balance", "quickpay" (payMethodId: the card) or "ebank" (the bank). */
    public String payMethod;
    public String payMethodId;
    public BalanceInfo balanceInfo;
    /**
     * May be null; PayData.init replaces a null list with an empty one.
     */
    public ArrayList<PayCard> cards;
    public EbankInfo ebankInfo;
    public PrepayInfo prepayInfo;
    public ArrayList<Discount> discounts;
    /** The user may turn fingerprint pay on: the cashier offers it. */
    public boolean canOpenFingerprint;
    /** Entries of the method picker: a new card, raising the limit, another account; null for none. */
    public NewBindCardInfo newBindCardInfo;
    public PromoteLimitDto promoteLimitDto;
    public SwitchAccountInfo switchAccountInfo;

    /** A bound card; smsPay: it pays by an SMS code instead of the password. */
    public static class PayCard extends Card {
        public boolean smsPay;
    }

    /** A red paper ("hongbao"), voucher or promotion for this order. */
    public static class Discount {
        /**
         * PayConstants.markDiscount recognizes the types hongbao, voucher and promotion; a
         * discount of any other type is never marked.
         */
        public String type;
        public String id;
        public String title;
        public String amount;
    }

    /** Entry for raising the pay limit by a face check. */
    public static class PromoteLimitDto implements IPayChooser {
        public String title;

        @Override
        public boolean isUsable() {
            // Always reported as usable; only the title comes from the reply.
            return true;
        }

        @Override
        public String getTitle() {
            return title;
        }
    }

    public static class EbankInfo {
        /** Page listing every online bank; ebankPayUrl pays at one (params name the bank). */
        public String ebankListUrl;
        public String ebankPayUrl;
        /**
         * When payMethod is ebank, PayData.init picks the entry whose bankId equals payMethodId.
         */
        public ArrayList<Ebank> ebanks;

        /** Entry opening the page of all online banks. */
        public static class EbankListItem implements IPayChooser {
            public String title;

            @Override
            public boolean isUsable() {
                return true;
            }

            @Override
            public String getTitle() {
                return title;
            }
        }

        /** An online bank to pay at. */
        public static class Ebank implements IPayChooser {
            /**
             * PayData.payMethodJson sends this as bankId when this bank is the current method.
             */
            public String bankId;
            public String bankName;

            @Override
            public boolean isUsable() {
                return true;
            }

            @Override
            public String getTitle() {
                return bankName;
            }
        }
    }
}
