package com.wellenor.ncmoney4333;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.viewpager2.widget.ViewPager2;

import com.denzcoskun.imageslider.ImageSlider;
import com.wellenor.ncmoney4333.activities.LoginActivity;
import com.wellenor.ncmoney4333.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Login by password, by fingerprint, country pick, and the image slider.
 */
public class LoginTest extends AppTestBase {

    @Test
    public void passwordLoginOpensHomeWithTheAccount() throws Exception {
        String local = newAccount("750");
        MainActivity main = login(local, "secret1");
        assertEquals("Test User", text(main, R.id.nameText));
        assertEquals("৳ 750.0", text(main, R.id.tvBalance));
    }

    @Test
    public void refusedLoginsSayWhyAndStay() throws Exception {
        String local = newAccount("0");
        LoginActivity login = start(LoginActivity.class);
        // The country code must be picked first; accounts from newAccount sit under +971.
        pickLoginCountry(login, "United Arab Emirates");

        click(login, R.id.confirmButton);
        // An empty phone number is flagged on the field, with no request sent.
        assertEquals("মোবাইল নাম্বার লিখুন", ((EditText) login.findViewById(R.id.edPhoneNumber)).getError().toString());

        // No account exists for this number.
        type(login, R.id.edPhoneNumber, "509999999");
        type(login, R.id.edPas, "secret1");
        click(login, R.id.confirmButton);
        waitForToast("কোনো একাউন্ট পাওয়া যায় নি");

        type(login, R.id.edPhoneNumber, local);
        type(login, R.id.edPas, "wrong1");
        click(login, R.id.confirmButton);
        waitForToast("আপনার পিন ভুল হয়েছে। আবার চেষ্টা করুন");

        // The stand-in's blocked account is in Saudi Arabia
        pickLoginCountry(login, "Saudi Arabia");
        // This number sits under Saudi Arabia's code, which is where the blocked account is.
        type(login, R.id.edPhoneNumber, "501234567");
        type(login, R.id.edPas, "123456");
        click(login, R.id.confirmButton);
        waitForToast("আপনার অ্যাকাউন্ট ব্লক করা হয়েছে। হেল্প সেন্টারে যোগাযোগ করুন");
        // None of the refused logins started another screen.
        assertNull(nextIntent(login));
    }

    @Test
    public void fingerprintOpensHomeOnlyAfterAPasswordLogin() throws Exception {
        LoginActivity first = start(LoginActivity.class);
        // Before any password login on this device, fingerprint login is refused.
        click(first, R.id.fingerButton);
        assertEquals("প্রথমবার পাসওয়ার্ড দিয়ে প্রবেশ করুন", ShadowToast.getTextOfLatestToast());

        login(newAccount("0"), "secret1");
        ((ShadowBiometricManager) org.robolectric.shadow.api.Shadow.extract(
                first.getSystemService(android.hardware.biometrics.BiometricManager.class))).setCanAuthenticate(true);
        LoginActivity again = start(LoginActivity.class);
        click(again, R.id.fingerButton);
        // Let the prompt show before it is answered.
        idle(100);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        waitForNext(again, MainActivity.class);
    }

    @Test
    public void countryPickSetsCodeAndIsSaved() {
        LoginActivity login = start(LoginActivity.class);
        pickLoginCountry(login, "Malaysia");
        assertEquals("+60", text(login, R.id.countrycode));
        ImageView flag = login.findViewById(R.id.flag);
        waitFor("the flag", () -> flag.getDrawable() != null);
        // The picked code is kept under "country" in the preferences file named by app_name's
        // resource id.
        assertEquals("+60", login.getSharedPreferences(R.string.app_name + "", Context.MODE_PRIVATE).getString("country", ""));

        // on the next start, listing the countries and closing the list without a pick keeps the saved code
        LoginActivity again = start(LoginActivity.class);
        click(again, R.id.countryPicker);
        Dialog sheet = ShadowDialog.getLatestDialog();
        waitFor("the countries", () -> rowWith(sheet.findViewById(R.id.recylerView), "Qatar") != null);
        // Closing the list without a pick keeps the saved code.
        sheet.dismiss();
        assertEquals("+60", text(again, R.id.countrycode));
    }

    @Test
    public void sliderShowsTheBackendImages() {
        LoginActivity login = start(LoginActivity.class);
        ImageSlider slider = login.findViewById(R.id.image_slider);
        ViewPager2 pager = (ViewPager2) slider.getChildAt(0);
        // The slider waits for three images from the server.
        waitFor("the slides", () -> pager.getAdapter().getItemCount() == 3);
    }
}
