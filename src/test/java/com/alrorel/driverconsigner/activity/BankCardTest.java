/*
 * Checks binding a bank card and how the bound card appears on the bank-info and withdrawal
 * screens. fill opens the add-card form, types holder, number and bank, and submits; tests then
 * read the server's bound card through WalletApi and the screens' text and logo. When no bank is
 * typed the bank comes from the card number, and a number that yields no bank makes the form ask
 * for one.
 */
package com.alrorel.driverconsigner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;
import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.WalletTestBase;
import com.alrorel.stub.backend.State;
import com.alrorel.stub.backend.WalletApi;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class BankCardTest extends WalletTestBase {

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The image the screen's logo view was last given (Fresco's controller names its request). */
    private static String logo(android.app.Activity a) {
        // The controller's string form includes the image URI it loads, so tests match on the
        // asset or resource path.
        return String.valueOf(((com.facebook.drawee.view.SimpleDraweeView) a.findViewById(R.id.img_bankLogo)).getController());
    }

    private static BalanceAddBankCardActivity fill(String name, String no, String bank) {
        BalanceAddBankCardActivity add = open(BalanceAddBankCardActivity.class);
        ((EditText) add.findViewById(R.id.edit_realName)).setText(name);
        ((EditText) add.findViewById(R.id.edit_bankCardNo)).setText(no);
        ((EditText) add.findViewById(R.id.edit_bankName)).setText(bank);
        click(add, R.id.btn_submit);
        return add;
    }

    @Test
    public void addedCardShowsAtOnceOnBankInfoAndWithdraw() {
        State.User user = login();
        // Both screens are built through controllers so the test can stop them and later restart
        // them, as on returning from the add-card screen.
        ActivityController<BankInfoActivity> info = Robolectric.buildActivity(BankInfoActivity.class).setup();
        ActivityController<BalanceWithdrawActivity> withdraw = Robolectric.buildActivity(BalanceWithdrawActivity.class).setup();
        settle();
        assertEquals("暂未绑定银行卡", text(info.get(), R.id.txt_bankName));
        assertEquals("请添加银行卡", text(withdraw.get(), R.id.txt_bankInfo));
        click(withdraw.get(), R.id.ll_addBankCard);
        assertEquals(BalanceAddBankCardActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Stopped before the binding, the screens can only show the new card through what they
        // reload on restart and resume.
        info.pause().stop();
        withdraw.pause().stop();

        // no bank typed: it comes from the card number
        BalanceAddBankCardActivity add = fill("张三", "6222021234567890128", "");
        waitFor(add::isFinishing);
        // The number alone produced the bank name stored on the server.
        assertEquals("中国工商银行", WalletApi.bankCard(server.state(), user.phone).get("bankName"));

        info.restart().resume();
        withdraw.restart().resume();
        waitFor(() -> text(info.get(), R.id.txt_bankCardNo).equals("**** **** **** 0128"));
        assertEquals("中国工商银行", text(info.get(), R.id.txt_bankName));
        // The bank's logo asset shows on both screens; the message argument prints the logo string
        // if the check fails.
        assertTrue(logo(info.get()), logo(info.get()).contains("asset:///bank/BANK_ICBC.png"));
        waitFor(() -> text(withdraw.get(), R.id.txt_bankInfo).equals("中国工商银行(0128)"));
        assertTrue(logo(withdraw.get()).contains("asset:///bank/BANK_ICBC.png"));
    }

    @Test
    public void bankWithoutLogoShowsTheBankCardDrawableKeptAtItsNumber() {
        State.User user = login();
        bindCard(user, "6210981234567890121", "中国邮政储蓄银行");
        BankInfoActivity info = open(BankInfoActivity.class);
        waitFor(() -> text(info, R.id.txt_bankCardNo).equals("**** **** **** 0121"));
        // A bank without its own asset falls back to a drawable resource URI; the next lines pin
        // that id to the bank_card drawable, so the test fails loudly if resource ids shift.
        assertTrue(logo(info).contains("res:///2131230826"));
        assertEquals("bank_card", RuntimeEnvironment.getApplication().getResources().getResourceEntryName(2131230826));
        assertEquals(2131230826, R.drawable.bank_card);
    }

    @Test
    public void cardFromTheTablesLastPrefixesAsksForTheBank() {
        State.User user = login();
        // With this number and no bank typed, the form asks for the bank and nothing is bound;
        // typing the bank then lets the same number bind under that name.
        fill("张三", "6283511234567890", "");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请输入开户银行", ShadowToast.getTextOfLatestToast());
        assertNull(WalletApi.bankCard(server.state(), user.phone));
        fill("张三", "6283511234567890", "中国建设银行");
        waitFor(() -> WalletApi.bankCard(server.state(), user.phone) != null);
        assertEquals("中国建设银行", WalletApi.bankCard(server.state(), user.phone).get("bankName"));
    }

    @Test
    public void wrongCardNumberIsRefusedBeforeBinding() {
        State.User user = login();
        // This number differs from the accepted one only in its last digit and is refused with a
        // toast; settle lets pending work run before checking that the form stayed open and
        // nothing was bound.
        BalanceAddBankCardActivity add = fill("张三", "6222021234567890127", "中国工商银行");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(add.isFinishing());
        assertNull(WalletApi.bankCard(server.state(), user.phone));
    }
}
