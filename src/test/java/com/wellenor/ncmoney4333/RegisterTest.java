package com.wellenor.ncmoney4333;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.wellenor.ncmoney4333.activities.EmailActivity;
import com.wellenor.ncmoney4333.activities.LoginActivity;
import com.wellenor.ncmoney4333.activities.MainActivity;
import com.wellenor.ncmoney4333.activities.OtpActivity;
import com.wellenor.ncmoney4333.activities.RegisterActivity;
import com.wellenor.ncmoney4333.activities.RegisterActivity2;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class RegisterTest extends AppTestBase {
    /**
     * The time-based seed makes numbers differ between runs. Incrementing keeps them distinct
     * within a run.
     */
    private static final AtomicInteger numbers = new AtomicInteger((int) (System.currentTimeMillis() % 1000000));

    @Test
    public void autoCodeIsFilledInAndTheNewAccountLogsIn() throws Exception {
        String local = newLocalNumber();
        RegisterActivity register = fillSignUp("Nadia", "Islam", "nadia@example.com", "pass123");
        type(register, R.id.edPhoneNumber, local);
        click(register, R.id.auto);
        click(register, R.id.confirmButton);
        OtpActivity otp = next(register, OtpActivity.class);

        assertEquals("+971" + local, text(otp, R.id.numberText));
        // The automatic code is not there at first; it arrives after a delay.
        assertEquals("", text(otp, R.id.otpView));
        // The 2 s idle covers that delay; both the field and the notification are checked after
        // it.
        idle(2000);
        NotificationManager notifications = otp.getSystemService(NotificationManager.class);
        assertNotNull(notifications.getNotificationChannel("otp_channel"));
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        // Exactly one notification: a second code would leave it unclear which one the field
        // holds.
        assertEquals(1, posted.size());
        String code = text(otp, R.id.otpView);
        assertEquals(4, code.length());
        assertEquals("Code: " + code, posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        click(otp, R.id.confirmButton);
        LoginActivity login = waitForNext(otp, LoginActivity.class);
        JSONObject row = account("+971" + local);
        assertEquals("Nadia Islam", row.getString("name"));
        assertEquals("nadia@example.com", row.getString("email"));
        assertEquals("pass123", row.getString("pass"));
        // A new account stores the sign-up password as both "pass" and "pin".
        assertEquals("pass123", row.getString("pin"));
        assertEquals("+971", row.getString("country"));
        // The new account's starting values; the profile and verification screens rely on
        // "Decline".
        assertEquals("0.0", row.getString("balance"));
        assertEquals("Decline", row.getString("userStatus"));
        assertEquals("Decline", row.getString("veriType"));

        pickLoginCountry(login, "United Arab Emirates");
        type(login, R.id.edPhoneNumber, local);
        type(login, R.id.edPas, "pass123");
        click(login, R.id.confirmButton);
        MainActivity main = waitForNext(login, MainActivity.class);
        // The balance loads after the home screen opens; the currency sign marks that it has
        // arrived.
        waitFor("the balance", () -> text(main, R.id.tvBalance).startsWith("৳"));
        assertEquals("৳ 0.0", text(main, R.id.tvBalance));
        assertEquals("Nadia Islam", text(main, R.id.nameText));
    }

    @Test
    public void smsCodeIsSentThroughTheGatewayAndCreatesTheAccount() throws Exception {
        String local = newLocalNumber();
        RegisterActivity register = fillSignUp("Rafi", "Ahmed", "rafi@example.com", "pass456");
        type(register, R.id.edPhoneNumber, local);
        click(register, R.id.sms);
        click(register, R.id.confirmButton);
        OtpActivity otp = waitForNext(register, OtpActivity.class);

        // OtpActivity.otp is the code RegisterActivity made: it stands for the SMS the user received
        String code = OtpActivity.otp;
        // With SMS chosen, the code goes to the gateway, and the backend log is the only record of
        // it.
        assertTrue(backendLog().contains("SMS to +971" + local + ": Your Cellfin Verification code is " + code));
        // The same 2 s wait as the automatic path, so the checks below prove nothing was
        // auto-filled.
        idle(2000);
        assertEquals("", text(otp, R.id.otpView));
        assertTrue(shadowOf(otp.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());

        type(otp, R.id.otpView, code);
        click(otp, R.id.confirmButton);
        waitForNext(otp, LoginActivity.class);
        JSONObject row = account("+971" + local);
        assertEquals("Rafi Ahmed", row.getString("name"));
        assertEquals("pass456", row.getString("pass"));
    }

    @Test
    public void wrongCodeIsRefusedAndNoAccountIsCreated() throws Exception {
        String local = newLocalNumber();
        RegisterActivity register = fillSignUp("Wrong", "Code", "wrong@example.com", "pass789");
        type(register, R.id.edPhoneNumber, local);
        click(register, R.id.sms);
        click(register, R.id.confirmButton);
        OtpActivity otp = waitForNext(register, OtpActivity.class);

        // This picks a four-digit code that always differs from the real one.
        type(otp, R.id.otpView, OtpActivity.otp.equals("1111") ? "2222" : "1111");
        click(otp, R.id.confirmButton);
        idle(500);
        assertEquals("ভুল কোড, আবার চেষ্টা করুন", ShadowToast.getTextOfLatestToast());
        assertNull(nextIntent(otp));
        assertFalse(otp.isFinishing());
        // The account list must not contain the number, because a refused code creates no row.
        assertFalse(get("TAkaPay/accountlist/getUserDetails.php").contains("+971" + local));
    }

    @Test
    public void emailStepRefusesUnmatchedAndShortPasswords() {
        EmailActivity email = openEmailStep("Short", "Pass");
        type(email, R.id.edEmail, "short@example.com");

        // The first attempt has a mismatch only, the second a short password only. Each error
        // lands on the confirm field.
        type(email, R.id.edPas, "secret1");
        type(email, R.id.edConPass, "secret2");
        click(email, R.id.confirmButton);
        assertEquals("Password not match", error(email, R.id.edConPass));
        assertNull(nextIntent(email));

        type(email, R.id.edPas, "12345");
        type(email, R.id.edConPass, "12345");
        click(email, R.id.confirmButton);
        assertEquals("Password length must be 6", error(email, R.id.edConPass));
        assertNull(nextIntent(email));
    }

    // ---- the sign-up screens, joined as the app joins them

    private static EmailActivity openEmailStep(String first, String last) {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.createAccount);
        RegisterActivity2 names = next(login, RegisterActivity2.class);
        type(names, R.id.edFirstname, first);
        type(names, R.id.edLastName, last);
        click(names, R.id.confirmButton);
        return next(names, EmailActivity.class);
    }

    /** Goes through names and email and picks the United Arab Emirates on the phone screen. */
    private static RegisterActivity fillSignUp(String first, String last, String mail, String password) {
        EmailActivity email = openEmailStep(first, last);
        type(email, R.id.edEmail, mail);
        type(email, R.id.edPas, password);
        type(email, R.id.edConPass, password);
        click(email, R.id.confirmButton);
        RegisterActivity register = next(email, RegisterActivity.class);
        click(register, R.id.countryPicker);
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = sheet.findViewById(R.id.recylerView);
        // the listed countries leave the code alone until one is picked
        waitFor("the countries", () -> rowWith(list, "Qatar") != null);
        sheet.findViewById(R.id.close).performClick();
        assertEquals("", text(register, R.id.countrycode));
        click(register, R.id.countryPicker);
        clickRow(list, "United Arab Emirates");
        assertEquals("+971", text(register, R.id.countrycode));
        return register;
    }

    private static String newLocalNumber() {
        // The counter is taken mod 9000000 and then 1000000 is added, giving seven digits. "55"
        // makes nine: counter 123456 gives "551123456".
        return "55" + (1000000 + numbers.incrementAndGet() % 9000000);
    }

    private static String error(android.app.Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        // Null means no error is set, so assertEquals against a message then fails.
        return error == null ? null : error.toString();
    }
}
