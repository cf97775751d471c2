/*
 * Keeps at most one chosen discount id in static fields, one field per type. markDiscount writes
 * all three together, isMarked compares an id against them, and resetMarkFlag clears them along
 * with the prepaid choice.
 */
package com.netease.epay.sdk.base_pay;

import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.base_pay.model.PrepayInfo;

/** The discount the user marked for this payment (one at a time) and its reset. */
public class PayConstants {
    private static String selectedRedPaperId;
    private static String selectedVoucherId;
    private static String selectedPromotionId;

    public static String getSelectedRedPaperId() {
        return selectedRedPaperId;
    }

    public static String getSelectedVoucherId() {
        return selectedVoucherId;
    }

    public static String getSelectedPromotionId() {
        return selectedPromotionId;
    }

    /** Marks discount as the chosen one; null marks none. */
    public static void markDiscount(HomeData.Discount discount) {
        String type = discount == null ? null : discount.type;
        String id = discount == null ? null : discount.id;
        // All three fields are rewritten on every call: a voucher with id v1 sets voucherId to v1
        // and clears the other two, and an unknown type clears all three.
        selectedRedPaperId = "hongbao".equals(type) ? id : null;
        selectedVoucherId = "voucher".equals(type) ? id : null;
        selectedPromotionId = "promotion".equals(type) ? id : null;
    }

    public static boolean isMarked(String discountId) {
        // A null id never counts as marked.
        return discountId != null && (discountId.equals(selectedRedPaperId)
                || discountId.equals(selectedVoucherId) || discountId.equals(selectedPromotionId));
    }

    /** Drops the marked discount and the prepaid card: a new method's amount is asked without them. */
    public static void resetMarkFlag() {
        markDiscount(null);
        PrepayInfo.selected = false;
    }
}
