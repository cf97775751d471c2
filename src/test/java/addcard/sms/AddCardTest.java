/*
 * Drives the card route end to end under Robolectric against a local PaymentServer. Each test
 * routes "card" from a bare host activity, builds the AddCardActivity that the route starts, waits
 * for the first page, then moves through the steps by filling in a card number and clicking next.
 * The server fixture's State holds the sent SMS code, the saved cards and the real-name flag.
 * result receives the controller's final ControllerResult, and page is the card activity under
 * test.
 */
package addcard.sms;

import static com.netease.epay.sdk.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.view.bankinput.InputItemLayout;
import com.netease.epay.sdk.base_card.ui.ChooseCardBankFragment;
import com.netease.epay.sdk.card.AddCardActivity;
import com.netease.epay.sdk.card.R;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.PaymentServer;
import server.State;

@RunWith(RobolectricTestRunner.class)
public class AddCardTest {
    /**
     * Port 0 lets the system pick a free port; stop shuts the server down after each test.
     */
    private final PaymentServer server = PaymentServer.start(0);
    private ControllerResult result;
    private AddCardActivity page;

    @After
    public void stop() {
        server.stop();
    }

    /** Routes "card" with json and waits for the card number page to load. */
    private void open(String json) throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The route only asks host to start AddCardActivity; getNextStartedActivity gives that
        // intent, and the next line builds the activity from it.
        ControllerRouter.route("card", host, new JSONObject(json), r -> result = r);
        page = Robolectric.buildActivity(AddCardActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The upgrade tip turning visible is the sign that the first page's data has arrived.
        await(() -> view(R.id.tvUpgradeTip).getVisibility() == View.VISIBLE);
    }

    private <T extends View> T view(int id) {
        return page.findViewById(id);
    }

    private Fragment shown() {
        // The card steps are placed in android.R.id.content, so this returns the current step's
        // fragment.
        return page.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private void next(String cardNo) throws Exception {
        // Clearing old toasts lets the wait below tell a fresh error toast apart from an earlier
        // one.
        ShadowToast.reset();
        ((InputItemLayout) view(R.id.input_card)).setContent(cardNo);
        view(R.id.btn_addcardnum_next_c).performClick();
        // Stops on either outcome: an error toast or the move to the SMS step.
        await(() -> ShadowToast.getLatestToast() != null || shown() instanceof AddCardSmsFragment);
    }

    @Test
    public void cardNumberStepChecksTheNumber() throws Exception {
        // Title and tips come from the route JSON through AddCardConfig.
        open("{titleFirstPage:'添加卡', tipsFirstPage:'请输入卡号'}");
        assertEquals("添加卡", ((TextView) view(R.id.tv_addcard_top_guide)).getText().toString());
        // The fixture's user name comes back masked, with only the last character shown.
        assertEquals("*晓", ((InputItemLayout) view(R.id.input_name)).getContent());
        assertEquals(View.VISIBLE, view(R.id.input_name).getVisibility());
        assertTrue(((ViewGroup) view(R.id.ll_one_click_add_card)).getChildAt(0) instanceof OneClickBankLayout);
        assertEquals("支持工商银行、建设银行、招商银行等", ((TextView) view(R.id.tv_support_bank_infos)).getText().toString());
        Spanned link = (Spanned) ((TextView) view(R.id.tv_support_bank_tip)).getText();
        // Clicking the link span on the bank tip opens the bank list fragment.
        link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(null);
        await(() -> shown() instanceof ChooseCardBankFragment && view(R.id.lv_card_banks) != null
                && ((ListView) view(R.id.lv_card_banks)).getAdapter() != null);
        // The fixture server lists four banks.
        assertEquals(4, ((ListView) view(R.id.lv_card_banks)).getAdapter().getCount());
        // Returns to the card number page before numbers are tried.
        page.getSupportFragmentManager().popBackStackImmediate();

        // The server refuses this number, so a toast appears and the next button stays enabled.
        next("1234567890123456");
        assertEquals("卡号有误或暂不支持该银行", ShadowToast.getTextOfLatestToast());
        assertTrue(view(R.id.btn_addcardnum_next_c).isEnabled());
        // An accepted number moves to the SMS step in mode 2, carrying the charge id the server
        // issued for it.
        next("6205220000005678");
        assertEquals(2, shown().getArguments().getInt("AddCard3SmsActivity_biz_mode"));
        assertEquals("CHG5678", shown().getArguments().getString("addcard_chargeId"));
    }

    @Test
    public void smsStepBindsTheCard() throws Exception {
        // An array, so the anonymous receiver can set the flag.
        boolean[] broadcast = new boolean[1];
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcast[0] = true;
            }
        }, new IntentFilter("com.netease.epay.sdk.add.card.suc"));
        open("{titleThirdPage:'输入验证码'}");
        // This card number leads to SMS mode 3 rather than 2.
        next("6222020000000009876");
        assertEquals(3, shown().getArguments().getInt("AddCard3SmsActivity_biz_mode"));
        await(() -> view(R.id.btn_send_sms) != null);
        // The SMS page title comes from titleThirdPage.
        assertEquals("输入验证码", ((TextView) view(R.id.tv_addcard_top_guide)).getText().toString());
        view(R.id.btn_send_sms).performClick();
        // The fixture records in State.smsCode the code it sent.
        await(() -> State.smsCode != null);
        EditText input = view(R.id.et_input_sms);
        // Prefixing any character makes the code wrong.
        input.setText("x" + State.smsCode);
        view(R.id.btn_done).performClick();
        // A refused code shows the server's message, and the input is cleared.
        await(() -> "短信验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", input.getText().toString());
        input.setText(State.smsCode);
        view(R.id.btn_done).performClick();
        await(() -> result != null);
        // Success: code 000000, the tail of 6222020000000009876 is 9876, the server now holds two
        // cards, the success broadcast went out and the page is finishing.
        assertEquals("000000", result.code);
        assertEquals("9876", result.otherParams.getString("cardNoTail"));
        assertEquals(2, State.cards.size());
        assertTrue(broadcast[0] && page.isFinishing());
    }

    @Test
    public void configTypePicksThePresenter() throws Exception {
        // Type 4 shows another bank list text and refuses the number that passed under the default
        // flow.
        open("{type:4}");
        assertEquals("支持工商银行、建设银行、招商银行", ((TextView) view(R.id.tv_support_bank_infos)).getText().toString());
        next("6205220000005678");
        assertEquals("请输入银行卡号", ShadowToast.getTextOfLatestToast());

        // Type 8 checks the card given under "card": the hint shows its tail 1234, and the guide
        // takes tipsFirstPage.
        open("{type:8, tipsFirstPage:'验证银行卡', card:{bankQuickPayId:'qp001', bankId:'CMB', cardNoTail:'1234'}}");
        InputItemLayout card = view(R.id.input_card);
        assertEquals("请输入尾号1234的卡号", card.getEditText().getHint().toString());
        assertEquals("验证银行卡", ((TextView) view(R.id.tv_addcardnum_guide)).getText().toString());
        // A number whose tail is not 1234 is refused; one ending in 1234 moves on carrying the
        // card's quick-pay id qp001.
        next("6225880000004321");
        assertEquals("卡号与所验证的银行卡不符", ShadowToast.getTextOfLatestToast());
        next("6225880000001234");
        assertEquals("qp001", shown().getArguments().getString("addcard_quickPayId"));
    }

    @Test
    public void nameRowNeedsAKnownNameAndTheConfig() throws Exception {
        // The config can hide the name row even when a user name is known.
        BaseData.userName = "林晓";
        open("{isShowNameFirstPage:false}");
        assertEquals(View.GONE, view(R.id.input_name).getVisibility());
        // With no name known and the server reporting no real name, the row is hidden under the
        // default config too.
        BaseData.userName = null;
        State.realName = false;
        open("{}");
        assertEquals(View.GONE, view(R.id.input_name).getVisibility());
    }

    @Test
    public void tailIsHintOrFilled() throws Exception {
        open("{}");
        AddCardNumFragment fragment = (AddCardNumFragment) shown();
        InputItemLayout card = view(R.id.input_card);
        // false only sets the tail hint and keeps the field editable.
        fragment.setTailCardNum("5678", false);
        assertEquals("请输入尾号5678的卡号", card.getEditText().getHint().toString());
        assertTrue(card.getEditText().isEnabled());
        // true fills a masked number, locks the field and hides the tips icon.
        fragment.setTailCardNum("5678", true);
        assertEquals("**** **** **** 5678", card.getContent());
        assertFalse(card.getEditText().isEnabled());
        assertEquals(View.GONE, card.findViewById(R.id.ivTips).getVisibility());
    }

    @Test
    public void upgradeTipHighlightsTheFirstWord() throws Exception {
        open("{}");
        AddCardNumFragment fragment = (AddCardNumFragment) shown();
        TextView tip = view(R.id.tvUpgradeTip);
        // "5万元" occurs at index 3 and at index 7; only the first, indexes 3 to 6, gets the
        // highlight span.
        fragment.setUpgradeTip("ab 5万元 5万元", "5万元");
        Spanned text = (Spanned) tip.getText();
        Object span = text.getSpans(0, text.length(), TextAppearanceSpan.class)[0];
        assertEquals(3, text.getSpanStart(span));
        assertEquals(6, text.getSpanEnd(span));
        // When the keyword is absent the tip is plain text with no span, and an empty tip hides
        // the view.
        fragment.setUpgradeTip("ab", "5万元");
        assertFalse(tip.getText() instanceof Spanned);
        fragment.setUpgradeTip("", "5万元");
        assertEquals(View.GONE, tip.getVisibility());
    }

    @Test
    public void keyboardOpeningTracksOnlyTheBankPrefixOfTheNumber() throws Exception {
        open("{}");
        ((InputItemLayout) view(R.id.input_card)).setContent("6222020000000009876");
        // Shrinking the display to 300 px and laying out again makes the page act as if a keyboard
        // opened; the log must carry only the number's first six digits, 622202.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(300);
        page.getWindow().getDecorView().requestLayout();
        await(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("cardPrefix=622202,")));
    }

    @Test
    public void keyboardListenerLeavesAFinishedPage() throws Exception {
        open("{}");
        // A layout pass dispatched after finish must not throw.
        page.finish();
        view(R.id.scrollView).getViewTreeObserver().dispatchOnGlobalLayout();
    }

    @Test
    public void unknownSmsModeFinishes() throws Exception {
        open("{}");
        // Mode 5 is not an SMS mode the fragment knows, so the page finishes.
        page.setContentFragment(AddCardSmsFragment.newInstance(5, "ICBC", "6222020000000009876", null, null, null,
                null, null, null, null, null, false, null, null));
        // Runs the pending fragment transaction so the new fragment starts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }
}
