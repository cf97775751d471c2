/*
 * Static slots shared between WalletController and the wallet pages. Each field holds the latest
 * successful load and stays null until one succeeds.
 */
package walletdata;

import com.netease.epay.sdk.base.model.AccountDetail;
import com.netease.epay.sdk.wallet.model.CBGAccountDetail;

/** The wallet data the controller loads and the wallet pages draw and reload. */
public class WalletDataHolder {
    public static AccountDetail accountDetail;
    public static CBGAccountDetail cbgAccountDetail;
}
