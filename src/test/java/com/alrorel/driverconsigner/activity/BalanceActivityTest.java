/*
 * Drives the wallet screens against the stub backend: the balance hub, the paged funds flow and
 * its detail, and the withdrawal form with its result screen. Each test logs in, seeds a balance,
 * flows or a bank card in the server state, opens screens and polls with waitFor until the
 * asynchronous replies reach the views. Amounts are kept in fen on the server and shown in yuan,
 * so a balance of 12345 reads "123.45". Tests that swap an endpoint for a failing handler put the
 * wallet handlers back in a finally block, so a failed wait cannot leave the endpoint broken for
 * the steps after it.
 */
package com.alrorel.driverconsigner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;
import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.WalletTestBase;
import com.alrorel.driverconsigner.bean.Balance;
import com.alrorel.stub.backend.State;
import com.alrorel.stub.backend.WalletApi;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class BalanceActivityTest extends WalletTestBase {

    /**
     * Reads the current text of a TextView on the given screen.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void hubShowsBalanceAndOpensFlowWithdrawAndBankCard() {
        setBalance(login(), 12345);
        BalanceActivity hub = open(BalanceActivity.class);
        // The hub fills the field only after its balance request returns, hence the wait.
        waitFor(() -> text(hub, R.id.txt_balance).equals("123.45"));
        // Each tap is checked by the intent it starts; nextStarted takes that intent off the
        // queue, so the next check sees only the next tap's screen.
        click(hub, R.id.txt_balanceList);
        assertEquals(BalanceListActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(hub, R.id.btn_withdraw);
        assertEquals(BalanceWithdrawActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(hub, R.id.txt_bankCard);
        assertEquals(BankInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void fundsFlowPagesRefreshesAndOpensDetail() throws Exception {
        State.User user = login();
        synchronized (server.state()) {
            WalletApi.setBalance(server.state(), user.phone, 100000);
            // 22 income entries plus one failed withdrawal make 23, enough for two full pages of
            // ten and a third of three.
            for (int i = 1; i <= 22; i++) {
                WalletApi.addFlow(server.state(), user.phone, "运费收入" + i, 1000, 0, "1", "");
            }
            WalletApi.addFlow(server.state(), user.phone, "提现", 5000, 1, "2", "银行卡已注销");
        }
        BalanceListActivity list = open(BalanceListActivity.class);
        RecyclerView recycler = list.findViewById(R.id.recycler);
        // The first page holds ten entries plus the footer row, so 11 items.
        waitFor(() -> recycler.getAdapter().getItemCount() == 11);
        TextView failed = (TextView) recycler.getChildAt(0).findViewById(R.id.txt_title);
        // The withdrawal added last comes first, so newer entries lead; the failed one is drawn in
        // pay_red while income stays black_5.
        assertEquals("提现", failed.getText().toString());
        assertEquals(ContextCompat.getColor(list, R.color.pay_red), failed.getCurrentTextColor());
        // 5000 fen out reads "-50.00" and 1000 fen in reads "+10.00".
        assertEquals(Arrays.asList("-50.00", "+10.00"), texts(recycler, R.id.txt_withdrawMoney).subList(0, 2));
        int income = ((TextView) recycler.getChildAt(1).findViewById(R.id.txt_title)).getCurrentTextColor();
        assertEquals(ContextCompat.getColor(list, R.color.black_5), income);

        // Each scroll to the end asks for the next page: 11, then 21, then 24 items (23 entries
        // and the footer); one more scroll finds nothing and the footer turns to "没有更多了".
        scrollToEnd(recycler);
        waitFor(() -> recycler.getAdapter().getItemCount() == 21);
        scrollToEnd(recycler);
        waitFor(() -> recycler.getAdapter().getItemCount() == 24);
        scrollToEnd(recycler);
        waitFor(() -> footer(recycler).equals("没有更多了"));
        assertEquals(24, recycler.getAdapter().getItemCount());

        // a new entry: a pull starts again from page 1
        synchronized (server.state()) {
            WalletApi.addFlow(server.state(), user.phone, "运费收入新", 800, 0, "1", "");
        }
        SwipeRefreshLayout swipe = list.findViewById(R.id.swipeRefreshLayout);
        pullToRefresh(swipe);
        // The count falling back to 11 shows the three loaded pages were replaced, not extended;
        // the wait also needs the spinner to stop.
        waitFor(() -> recycler.getAdapter().getItemCount() == 11 && !swipe.isRefreshing());
        recycler.scrollToPosition(0);
        settle();
        assertEquals("运费收入新", texts(recycler, R.id.txt_title).get(0));

        // Child 1 is the failed withdrawal, pushed down by the new entry; its Balance travels to
        // the detail screen under "Domain_balance".
        recycler.getChildAt(1).performClick();
        Intent detail = nextStarted();
        assertEquals(BalanceDetailActivity.class.getName(), detail.getComponent().getClassName());
        Balance balance = (Balance) detail.getSerializableExtra("Domain_balance");
        assertEquals("银行卡已注销", balance.failInfo);
        BalanceDetailActivity screen = open(BalanceDetailActivity.class, detail);
        // The detail screen shows the same signed amount and the failure reason carried in the
        // entry.
        assertEquals("-50.00", text(screen, R.id.txt_amount));
        assertTrue(text(screen, R.id.txt_info).contains("失败原因：银行卡已注销"));
    }

    @Test
    public void emptyFundsFlowSaysSo() {
        login();
        BalanceListActivity list = open(BalanceListActivity.class);
        RecyclerView recycler = list.findViewById(R.id.recycler);
        // With no entries only the footer row is left, reading "暂无数据".
        waitFor(() -> footer(recycler).equals("暂无数据"));
        assertEquals(1, recycler.getAdapter().getItemCount());
    }

    @Test
    public void fullLastPageEndsAfterAnEmptyPage() {
        State.User user = login();
        synchronized (server.state()) {
            for (int i = 0; i < 10; i++) {
                WalletApi.addFlow(server.state(), user.phone, "运费收入", 100, 0, "1", "");
            }
        }
        BalanceListActivity list = open(BalanceListActivity.class);
        RecyclerView recycler = list.findViewById(R.id.recycler);
        // Exactly ten entries fill page 1; the screen learns there are no more only when the
        // request for page 2 comes back empty.
        waitFor(() -> recycler.getAdapter().getItemCount() == 11);
        scrollToEnd(recycler);
        waitFor(() -> footer(recycler).equals("没有更多了"));
        // The empty page adds nothing, so the count stays 11 while the footer text changes.
        assertEquals(11, recycler.getAdapter().getItemCount());
    }

    /**
     * Opens the withdrawal form and waits until both the usable balance and the bound card have
     * arrived.
     */
    private BalanceWithdrawActivity withdrawScreen() {
        BalanceWithdrawActivity w = open(BalanceWithdrawActivity.class);
        waitFor(() -> !text(w, R.id.txt_usableMoney).isEmpty() && !text(w, R.id.txt_bankInfo).equals("请添加银行卡"));
        return w;
    }

    /**
     * Resets the toast record first so the wait sees only the toast raised by this tap, then
     * returns its text.
     */
    private static String tryWithdraw(BalanceWithdrawActivity w, String amount) {
        ShadowToast.reset();
        ((EditText) w.findViewById(R.id.edit_withdrawMoney)).setText(amount);
        click(w, R.id.btn_withdraw);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void withdrawRefusesBadAmountsThenSendsAndShowsFeeAndLowerBalance() {
        State.User user = login();
        setBalance(user, 10000);
        // With a card bound the form shows the bank name and the card's last four digits.
        bindCard(user, "6222021234567890128", "中国工商银行");
        BalanceActivity hub = open(BalanceActivity.class);
        waitFor(() -> text(hub, R.id.txt_balance).equals("100.00"));
        BalanceWithdrawActivity w = withdrawScreen();
        assertEquals("中国工商银行(0128)", text(w, R.id.txt_bankInfo));
        assertEquals("可提现金额100.00元", text(w, R.id.txt_usableMoney));

        // Empty, zero and one fen over the balance are each refused with a toast; the screen stays
        // open and the server balance is untouched.
        assertEquals("请输入提现金额", tryWithdraw(w, ""));
        assertEquals("提现金额必须大于0", tryWithdraw(w, "0"));
        assertEquals("您的提现金额超过了您的余额", tryWithdraw(w, "100.01"));
        assertFalse(w.isFinishing());
        assertEquals(10000, WalletApi.balance(server.state(), user.phone));

        ((EditText) w.findViewById(R.id.edit_withdrawMoney)).setText("50");
        click(w, R.id.btn_withdraw);
        waitFor(w::isFinishing);
        Intent result = nextStarted();
        assertEquals(BalanceWithdrawResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("5000", result.getStringExtra("string_money"));
        assertEquals(50, result.getIntExtra("int_service_fee", -1));
        BalanceWithdrawResultActivity screen = open(BalanceWithdrawResultActivity.class, result);
        // The fee of 50 fen shows as 0.50, and 50.00 minus 0.50 leaves 49.50 received.
        assertEquals("￥50.00", text(screen, R.id.txt_withdrawMoney));
        assertEquals("￥0.50", text(screen, R.id.txt_serviceMoney));
        assertEquals("￥49.50", text(screen, R.id.txt_withdrawResultMoney));
        assertEquals("中国工商银行(0128)", text(screen, R.id.txt_bankInfo));

        // The hub opened earlier picks up the lower balance, 10000 minus 5000 fen, and the newest
        // flow is that withdrawal.
        waitFor(() -> text(hub, R.id.txt_balance).equals("50.00"));
        List<Map<String, Object>> flows = WalletApi.flows(server.state(), user.phone);
        assertEquals("提现", flows.get(0).get("businessTypeText"));
        assertEquals("5000", String.valueOf(flows.get(0).get("balance")));
    }

    @Test
    public void withdrawAllFillsTheBalanceAndNoCardIsRefused() {
        State.User user = login();
        setBalance(user, 12345);
        BalanceWithdrawActivity w = open(BalanceWithdrawActivity.class);
        waitFor(() -> !text(w, R.id.txt_usableMoney).isEmpty());
        // settle lets the remaining replies finish so the withdraw-all tap has a balance to copy.
        settle();
        // Withdraw-all copies the whole balance, 123.45, into the amount field.
        click(w, R.id.txt_withdrawAll);
        assertEquals("123.45", text(w, R.id.edit_withdrawMoney));
        // With no card bound the withdrawal is refused with a toast, and the add-card row opens
        // the add-card screen.
        assertEquals("请绑定银行卡", tryWithdraw(w, "10"));
        click(w, R.id.ll_addBankCard);
        assertEquals(BalanceAddBankCardActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aFailedRefreshKeepsThePagesAndLoadsTheNextOne() throws Exception {
        State.User user = login();
        synchronized (server.state()) {
            for (int i = 1; i <= 25; i++) {
                WalletApi.addFlow(server.state(), user.phone, "运费收入" + i, 1000, 0, "1", "");
            }
        }
        BalanceListActivity list = open(BalanceListActivity.class);
        RecyclerView recycler = list.findViewById(R.id.recycler);
        waitFor(() -> recycler.getAdapter().getItemCount() == 11);
        scrollToEnd(recycler);
        waitFor(() -> recycler.getAdapter().getItemCount() == 21);
        SwipeRefreshLayout swipe = list.findViewById(R.id.swipeRefreshLayout);
        // From here requests to the funds-flow endpoint throw, so the refresh fails.
        server.on("public/capitalFlow", true, req -> { throw new IllegalStateException("down"); });
        try {
            pullToRefresh(swipe);
            waitFor(() -> !swipe.isRefreshing());
        } finally {
            new WalletApi().register(server);
        }
        // The failed refresh kept the 21 items; the next scroll loads page 3, the last five of 25
        // entries, giving 25 plus the footer, 26.
        scrollToEnd(recycler);
        waitFor(() -> recycler.getAdapter().getItemCount() > 21);
        assertEquals(26, recycler.getAdapter().getItemCount());
    }

    @Test
    public void withdrawWaitsForTheBalanceAndSendsTheAmountAsEntered() {
        State.User user = login();
        setBalance(user, 10000);
        bindCard(user, "6222021234567890128", "中国工商银行");
        // The balance request fails on opening, so the form never learns the balance; the wait
        // covers both the network toast and the card reply.
        server.on("public/myBalance", true, req -> { throw new IllegalStateException("down"); });
        BalanceWithdrawActivity w;
        try {
            w = open(BalanceWithdrawActivity.class);
            waitFor(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast())
                    && !text(w, R.id.txt_bankInfo).equals("请添加银行卡"));
        } finally {
            new WalletApi().register(server);
        }
        // Without a known balance withdraw-all fills nothing, and a withdrawal is refused with the
        // same network toast while the server balance stays 10000.
        click(w, R.id.txt_withdrawAll);
        assertEquals("", text(w, R.id.edit_withdrawMoney));
        assertEquals("网络异常，请稍后再试", tryWithdraw(w, "10"));
        assertEquals(10000, WalletApi.balance(server.state(), user.phone));

        // A second form opened after the handlers are restored loads normally.
        BalanceWithdrawActivity loaded = withdrawScreen();
        // A lone "." is not empty but is refused as a malformed amount.
        assertEquals("请输入正确的提现金额", tryWithdraw(loaded, "."));
        ((EditText) loaded.findViewById(R.id.edit_withdrawMoney)).setText("2.10");
        click(loaded, R.id.btn_withdraw);
        waitFor(loaded::isFinishing);
        // "2.10" yuan is sent as "210" fen.
        assertEquals("210", nextStarted().getStringExtra("string_money"));
    }
}
