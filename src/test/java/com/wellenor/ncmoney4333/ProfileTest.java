package com.wellenor.ncmoney4333;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.wellenor.ncmoney4333.aboutfragments.ImageFragment;
import com.wellenor.ncmoney4333.aboutfragments.firstFragment;
import com.wellenor.ncmoney4333.activities.LoginActivity;
import com.wellenor.ncmoney4333.activities.MainActivity;
import com.wellenor.ncmoney4333.activities.VerifyAgentActivity;
import com.wellenor.ncmoney4333.seclayout.HelplineActivity;
import com.wellenor.ncmoney4333.thirdlayout.AboutActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test makes its own account, so tests share no balance or status. Accounts from newAccount
 * log in with "secret1" under the +971 prefix.
 */
public class ProfileTest extends AppTestBase {
    private static final String ABOUT_TEXT = "NC Money sends money from abroad to bank and mobile-banking accounts in Bangladesh, quickly and at fair rates.";

    // ---- ID verification

    @Test
    public void passportUploadMarksTheAccountPending() throws Exception {
        // The argument is the starting balance; "0" is enough here because no money moves.
        String local = newAccount("0");
        MainActivity main = login(local, "secret1");
        // The upload prompt shows only while the account is unverified.
        assertEquals(View.VISIBLE, main.findViewById(R.id.verifyLayout).getVisibility());
        click(main, R.id.uploadIdButton);
        VerifyAgentActivity verify = next(main, VerifyAgentActivity.class);

        click(verify, R.id.personalButton);
        click(verify, R.id.passportButton);
        // A passport needs only a front image, so the back card is hidden once it is picked.
        assertEquals(View.GONE, verify.findViewById(R.id.backImageCard).getVisibility());
        click(verify, R.id.frontImageButton);
        // The front button opens a chooser dialog; the gallery path is the one answered in the
        // test.
        ShadowDialog.getLatestDialog().findViewById(R.id.gallarybutton).performClick();
        answerGalleryPick(verify);
        assertEquals(View.VISIBLE, verify.findViewById(R.id.frontImageView).getVisibility());

        click(verify, R.id.confirmButton);
        waitForNext(verify, MainActivity.class);
        // The status and type are read from the backend's account row, not from the screen.
        assertEquals("Pending", account("+971" + local).getString("userStatus"));
        // The stored type joins the document and the account type: "PASSPORTTYPE" followed by
        // "Personal".
        assertEquals("PASSPORTTYPEPersonal", account("+971" + local).getString("veriType"));
    }

    /**
     * Each refusal names the first missing choice, in the order account type, document type,
     * image.
     */
    @Test
    public void verificationNeedsAnAccountTypeADocumentTypeAndAnImage() throws Exception {
        String local = newAccount("0");
        MainActivity main = login(local, "secret1");
        click(main, R.id.uploadIdButton);
        VerifyAgentActivity verify = next(main, VerifyAgentActivity.class);

        click(verify, R.id.confirmButton);
        assertEquals("একাউন্ট টাইপ সিলেক্ট করুন", ShadowToast.getTextOfLatestToast());
        click(verify, R.id.personalButton);
        click(verify, R.id.confirmButton);
        assertEquals("ভেরিফিকেশন টাইপ সিলেক্ট করুন", ShadowToast.getTextOfLatestToast());
        click(verify, R.id.passportButton);
        click(verify, R.id.confirmButton);
        assertEquals("আপনার পাসপোর্ট এর ছবি দিন", ShadowToast.getTextOfLatestToast());

        // Waiting lets any request that was wrongly sent arrive before the status is checked.
        // "Decline" is the status a new account starts with.
        idle(500);
        assertNull(nextIntent(verify));
        assertEquals("Decline", account("+971" + local).getString("userStatus"));
    }

    // ---- Profile

    @Test
    public void profileShowsTheAccountAndWhetherItIsVerified() throws Exception {
        String local = newAccount("0");
        MainActivity main = login(local, "secret1");
        openProfile(main);
        // The profile fields fill asynchronously; openProfile has already waited for the status to
        // be non-empty.
        assertEquals("+971" + local, text(main, R.id.tvNumber));
        assertEquals("Test User | Personal", text(main, R.id.tvText));
        assertEquals("NOT VERIFIED", text(main, R.id.tvStatus));
        assertEquals("United Arab Emirates (UAE)", text(main, R.id.tvCountry));

        // The stand-in's verified account
        MainActivity verified = login("5012345678", "123456");
        openProfile(verified);
        assertEquals("Rahim Uddin | Agent", text(verified, R.id.tvText));
        assertEquals("VERIFIED", text(verified, R.id.tvStatus));
    }

    @Test
    public void nameChangeNeedsThePasswordAndIsStored() throws Exception {
        String local = newAccount("0");
        MainActivity main = login(local, "secret1");
        openProfile(main);
        click(main, R.id.changeName);
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.edPass, "wrong12");
        type(dialog, R.id.edName, "Jamal Hossain");
        dialog.findViewById(R.id.confirmButton).performClick();
        assertEquals("পাসওয়ার্ড ম্যাচ করে নি", ShadowToast.getTextOfLatestToast());
        // A wrong password keeps the dialog open, so the second attempt below reuses the same
        // fields.
        assertTrue(dialog.isShowing());
        // Waiting first means an unchanged name proves nothing was stored, not just that nothing
        // has arrived yet.
        idle(500);
        assertEquals("Test User", name("+971" + local));

        // Only the password is retyped; the name field still holds "Jamal Hossain" from before.
        type(dialog, R.id.edPass, "secret1");
        dialog.findViewById(R.id.confirmButton).performClick();
        // The save is asynchronous. The dialog closes only after it succeeds, so it is checked
        // after the wait.
        waitFor("the new name", () -> name("+971" + local).equals("Jamal Hossain"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void passwordChangeIsStoredAndLogsIn() throws Exception {
        String local = newAccount("0");
        MainActivity main = login(local, "secret1");
        openProfile(main);
        click(main, R.id.changePin);
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.edEmail, "test@example.com");
        type(dialog, R.id.edNewPass, "fresh77");
        type(dialog, R.id.edConPass, "fresh77");
        dialog.findViewById(R.id.confirmButton).performClick();
        waitFor("the new password", () -> field("+971" + local, "pass").equals("fresh77"));

        // Logging in with the new password shows that the stored value is the one login checks.
        login(local, "fresh77");
    }

    @Test
    public void logoutClearsThePreferencesAndOpensLogin() throws Exception {
        MainActivity main = login(newAccount("0"), "secret1");
        openProfile(main);
        // The file name is the resource id's decimal digits, not the string's text. It must match
        // how the app opens the file.
        SharedPreferences preferences = main.getSharedPreferences(R.string.app_name + "", Context.MODE_PRIVATE);
        click(main, R.id.logout);
        // The handle is taken before logout so that the same file is read after clearing.
        assertTrue(preferences.getAll().isEmpty());
        next(main, LoginActivity.class);
    }

    // ---- Support

    @Test
    public void supportOpensTheBackendsWhatsAppContact() throws Exception {
        MainActivity main = login(newAccount("0"), "secret1");
        openProfile(main);
        click(main, R.id.support);
        HelplineActivity helpline = next(main, HelplineActivity.class);
        // The number is the stand-in's data.txt setting "whatsapp"
        waitFor("the WhatsApp number", () -> text(helpline, R.id.whatsappText).equals("WhatsApp: 8801700000000"));

        click(helpline, R.id.whatsappButton);
        Intent chat = nextIntent(helpline);
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("https://api.whatsapp.com/send?phone=8801700000000", chat.getDataString());
    }

    // ---- About and documents

    @Test
    public void aboutShowsTheTextAndEachDocumentImage() throws Exception {
        MainActivity main = login(newAccount("0"), "secret1");
        openProfile(main);
        click(main, R.id.legDocument);
        AboutActivity about = next(main, AboutActivity.class);
        // The about screen opens on the text fragment; the document cards belong to it.
        assertTrue(shown(about) instanceof firstFragment);
        waitFor("the about text", () -> text(about, R.id.textView).equals(ABOUT_TEXT));
        // The document URLs arrive with the loading dialog's dismissal
        Dialog loading = ShadowDialog.getLatestDialog();
        // Clicking a card before the loading dialog closes would open an image with no URL.
        waitFor("the document URLs", () -> !loading.isShowing());

        // The stand-in's data.txt [documents], in the order of the cards
        String[] files = {"trade_licence.png", "tin_certificate.png", "rjsc_certificate.png",
                "bin_certificate.png", "btrc_certificate.png", "mtos_certificate.png"};
        int[] cards = {R.id.page1, R.id.page2, R.id.page3, R.id.page4, R.id.page5, R.id.page6};
        for (int i = 0; i < cards.length; i++) {
            click(about, cards[i]);
            // Fragment transactions commit asynchronously, so the frame is read after idling.
            idle(100);
            assertTrue(shown(about) instanceof ImageFragment);
            ImageView image = about.findViewById(R.id.imageView);
            waitFor("the image of " + files[i], () -> image.getDrawable() instanceof BitmapDrawable);
            // The pixel is ARGB and HSBtoRGB sets alpha to 0xff, so equal colours compare equal as
            // ints. Each file has its own colour, so a swapped URL fails here.
            assertEquals(files[i], placeholderColor(files[i]), ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));

            // Back pops the image fragment. It must return to the text fragment, not start another
            // activity.
            about.getOnBackPressedDispatcher().onBackPressed();
            idle(100);
            assertTrue(shown(about) instanceof firstFragment);
            assertTrue(shown(about).isVisible());
            assertNull(nextIntent(about));
        }

        // With no fragment left to pop, back finishes the activity.
        about.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(about.isFinishing());

        // The system may end the process while a document is shown; restored, it shows the image again
        ActivityController<AboutActivity> before = Robolectric.buildActivity(AboutActivity.class).setup();
        Dialog loadingAgain = ShadowDialog.getLatestDialog();
        waitFor("the document URLs", () -> !loadingAgain.isShowing());
        click(before.get(), R.id.page6);
        idle(100);
        Bundle saved = new Bundle();
        // This follows the order Android uses before the process ends: pause, stop, then save
        // state.
        before.pause().stop().saveInstanceState(saved);
        // The field is private and static, so reflection is the only way to reset it. The string
        // must match its declared name.
        java.lang.reflect.Field url = ImageFragment.class.getDeclaredField("IMAGE_URL");
        url.setAccessible(true);
        url.set(null, ""); // a new process starts with the field's initial value
        AboutActivity restored = Robolectric.buildActivity(AboutActivity.class).setup(saved).get();
        // The image must come back from the saved Bundle alone, since the static URL was cleared
        // above.
        assertTrue(shown(restored) instanceof ImageFragment);
        ImageView image = restored.findViewById(R.id.imageView);
        waitFor("the restored image", () -> image.getDrawable() instanceof BitmapDrawable);
        // The page6 card is the sixth file in the list.
        assertEquals(placeholderColor(files[5]), ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));
    }

    // ---- helpers

    private static void openProfile(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.navProfile);
        // The status view exists only once the profile fragment is attached, and its text is set
        // after loading. Both conditions are needed.
        waitFor("the profile", () -> main.findViewById(R.id.tvStatus) != null && !text(main, R.id.tvStatus).isEmpty());
    }

    private static Fragment shown(AboutActivity about) {
        return about.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    private static String name(String mobNum) {
        return field(mobNum, "name");
    }

    private static String field(String mobNum, String key) {
        try {
            return account(mobNum).getString(key);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The colour of the stand-in's placeholder image for a file name (see Backend.placeholderPng). */
    private static int placeholderColor(String file) {
        // The hue comes from the low 16 bits of the name's hash, scaled to 0..1. For example,
        // 0x8000 gives about 0.5. Saturation and brightness are fixed.
        return java.awt.Color.HSBtoRGB((file.hashCode() & 0xffff) / 65535f, 0.55f, 0.85f);
    }
}
