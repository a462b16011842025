/*
 * Tests the first step of changing the phone number: the screen checks the code and the new
 * number, asks for confirmation in a dialog, then calls the server. Each attempt fills both fields
 * through toastAfterNext, which resets the toast record first, so a null result means the click
 * raised no toast. confirm() accepts the latest dialog and settles, so the server's reply is
 * handled before the next assertion. The captcha is read from the backend state after the get-code
 * button has been pressed.
 */
package com.alrorel.driverconsigner.mine;

import static org.junit.Assert.*;

import android.content.*;
import android.support.v7.app.AlertDialog;
import android.widget.*;
import com.alrorel.driverconsigner.*;
import com.alrorel.driverconsigner.activity.*;
import com.alrorel.driverconsigner.manager.SpManager;
import com.alrorel.stub.backend.State;
import org.junit.Test;
import org.robolectric.shadows.*;

public class ChangePhoneStep1ActivityTest extends AppTestBase {

    /** Logged in, with the phone the 我的 tab saved. */
    private static ChangePhoneStep1Activity openFor(State.User user) {
        // The screen takes the old phone from the saved info and shows it with "+86 " in front.
        SpManager.saveUserMineInfo(prefs(), user.phone, "王五", "");
        ChangePhoneStep1Activity screen = open(ChangePhoneStep1Activity.class);
        assertEquals("+86 " + user.phone, ((TextView) screen.findViewById(R.id.txt_oldPhone)).getText().toString());
        return screen;
    }

    private static String toastAfterNext(ChangePhoneStep1Activity screen, String code, String phone) {
        ((EditText) screen.findViewById(R.id.edit_code)).setText(code);
        ((EditText) screen.findViewById(R.id.edit_newPhone)).setText(phone);
        // Without this reset, an earlier toast would be returned as if this click had raised it.
        ShadowToast.reset();
        click(screen, R.id.btn_next);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void rightCodeChangesTheNumberAndSignsOut() {
        State.User user = login();
        ChangePhoneStep1Activity screen = openFor(user);
        // The local checks run in this order: empty code, empty phone, a phone failing the format
        // check, then a phone equal to the old one.
        assertEquals("请填写验证码", toastAfterNext(screen, "", ""));
        assertEquals("请输入新手机号", toastAfterNext(screen, "123456", ""));
        assertEquals("请输入正确的手机号码", toastAfterNext(screen, "123456", "1234"));
        assertEquals("新手机号不能和旧手机号相同", toastAfterNext(screen, "123456", user.phone));

        TextView getCode = screen.findViewById(R.id.txt_getCheckCode);
        click(screen, R.id.txt_getCheckCode);
        // The button text turns into a countdown once the code request succeeds.
        waitFor(() -> getCode.getText().toString().startsWith("剩余"));
        String code = server.state().captchaOf(user.phone);

        String oldPhone = user.phone;
        String newPhone = newPhone();
        // Any code but the real one: 000000, unless that is the real code, in which case 111111.
        String wrong = code.equals("000000") ? "111111" : "000000";
        // The local checks pass, so no toast; a confirmation dialog naming the new number opens
        // instead.
        assertNull(toastAfterNext(screen, wrong, newPhone));
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()
                .contains(newPhone));
        confirm();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // The wrong code leaves the user on the old number.
        assertSame(user, server.state().userByPhone(user.phone));

        toastAfterNext(screen, code, newPhone);
        confirm();
        assertSame(user, server.state().userByPhone(newPhone));
        assertNull(server.state().userByPhone(oldPhone));
        // The change signs the user out on the server and clears the saved header token.
        assertNull(user.token);
        assertEquals("", SpManager.getLoginHeaderToken(prefs()));
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("手机号已更改成功，请重新登录",
                ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Accepting the final dialog opens login and finishes this screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aNumberInUseIsRefused() {
        State.User other = login();
        State.User user = login();
        ChangePhoneStep1Activity screen = openFor(user);
        click(screen, R.id.txt_getCheckCode);
        settle();
        // A real code with another user's number passes the local checks and is refused by the
        // server only after confirmation.
        toastAfterNext(screen, server.state().captchaOf(user.phone), other.phone);
        confirm();
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        assertSame(user, server.state().userByPhone(user.phone));
        // On refusal, the screen stays open for another try.
        assertFalse(screen.isFinishing());
    }
}
