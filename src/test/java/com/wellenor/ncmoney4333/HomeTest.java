package com.wellenor.ncmoney4333;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.wellenor.ncmoney4333.activities.MainActivity;
import com.wellenor.ncmoney4333.addmoney.BankAddMoneyMain;
import com.wellenor.ncmoney4333.addmoney.BankTranfer;
import com.wellenor.ncmoney4333.addmoney.BkashNagadActivity;
import com.wellenor.ncmoney4333.addmoney.CardActivity;
import com.wellenor.ncmoney4333.addmoney.MixTransactionMethod;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The home screen: account, rates, notice, recent history, conversion, profile photo and send
 * money.
 */
public class HomeTest extends AppTestBase {

    @Test
    public void homeShowsTheAccountRatesNoticeAndRecentHistory() throws Exception {
        MainActivity main = login(newAccount("1000"), "secret1");

        assertEquals("Test User", text(main, R.id.nameText));
        assertEquals("৳ 1000.0", text(main, R.id.tvBalance));
        waitFor("the rates", () -> text(main, R.id.countryText).equals("AED"));
        assertEquals("QAR", text(main, R.id.countryText2));
        // Float division, printed by String.valueOf of a float, must match the app's text.
        assertEquals("1 AED = QAR " + (33.2f / 33.5f), text(main, R.id.textViewDescription));

        // The notice dialog is found among all shown dialogs by its notice view, since other
        // dialogs may be shown too.
        waitFor("the notice", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.notice) != null));
        Dialog notice = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.notice) != null).findFirst().get();
        assertEquals("Transfers to Rocket accounts may take up to two hours today.", texts(notice.findViewById(R.id.notice)).trim());

        RecyclerView history = main.findViewById(R.id.HistoryRecylerView);
        // The opening balance of a new account shows as an "Add Money" row.
        assertTrue(texts(rowWithWait(history, "Add Money")).contains("+1000.0"));

        // A new account is not verified yet
        assertEquals(View.VISIBLE, main.findViewById(R.id.verifyLayout).getVisibility());

        // Another tab stops the home's ticker of transactions
        TextView ticker = main.findViewById(R.id.transactionText);
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.navProfile);
        // Let the tab switch settle first. Nine seconds with no text change then shows the ticker
        // has stopped.
        idle(100);
        String last = ticker.getText().toString();
        idle(9000);
        assertEquals(last, ticker.getText().toString());

        // Back on the home leaves the app
        main.getOnBackPressedDispatcher().onBackPressed();
        // Back on the home screen finishes the activity instead of going to an earlier screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void verifiedUserSeesNoVerificationBanner() {
        // The stand-in's verified account
        MainActivity main = login("5012345678", "123456");
        // This fixed account logs in with 5012345678 and PIN 123456.
        assertEquals(View.GONE, main.findViewById(R.id.verifyLayout).getVisibility());
        assertEquals("Profile Complete", text(main, R.id.profile));
    }

    @Test
    public void amountsConvertBothWaysAndFollowThePickedCurrency() throws Exception {
        MainActivity main = login(newAccount("0"), "secret1");
        waitFor("the rates", () -> text(main, R.id.countryText2).equals("QAR"));

        type(main, R.id.edInsertAmount, "10");
        // 10 × 33.2 / 33.5, kept in float so the printed digits match the app's.
        assertEquals(String.valueOf((10f * 33.2f) / 33.5f), text(main, R.id.edReceiveAmount));

        click(main, R.id.currButton);
        // The currency list lives in a bottom sheet dialog.
        RecyclerView currencies = ((BottomSheetDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.recylerView);
        clickRow(currencies, "United Kingdom");
        assertEquals("GBP", text(main, R.id.countryText2));

        type(main, R.id.edReceiveAmount, "100");
        // The reverse direction: 100 / 33.2 × 155.3 with the picked currency, also in float.
        assertEquals(String.valueOf((100f / 33.2f) * 155.3f), text(main, R.id.edInsertAmount));
    }

    @Test
    public void profilePhotoIsPickedShownAndKept() throws Exception {
        MainActivity main = login(newAccount("0"), "secret1");
        click(main, R.id.profileImage);
        answerGalleryPick(main);

        assertEquals("Image Saved Successfully", ShadowToast.getTextOfLatestToast());
        assertNotNull(((ImageView) main.findViewById(R.id.profileImage)).getDrawable());
        // The preferences file is named after the resource id number of app_name, not its text. A
        // length over 10 only shows that some image data was kept.
        assertTrue(main.getSharedPreferences(R.string.app_name + "", Context.MODE_PRIVATE).getString("profile", "").length() > 10);
    }

    @Test
    public void sendMoneyNeedsAnAmountAndOpensEachMethodWithIt() throws Exception {
        MainActivity main = login(newAccount("0"), "secret1");
        click(main, R.id.nextButton);
        // An empty amount is refused before any method screen opens.
        assertEquals("Enter Amount", ShadowToast.getTextOfLatestToast());

        type(main, R.id.edReceiveAmount, "1500");
        click(main, R.id.nextButton);
        MixTransactionMethod methods = next(main, MixTransactionMethod.class);
        // The amount reaches the method screens through a static field.
        assertEquals("1500", MixTransactionMethod.amount);

        click(methods, R.id.bkash);
        BkashNagadActivity bkash = next(methods, BkashNagadActivity.class);
        assertEquals("bkash", BkashNagadActivity.oparator);
        assertEquals("1500", text(bkash, R.id.edAmount));
        // The methods screen stays usable after opening one method, and the static operator
        // switches to nagad.
        click(methods, R.id.Nagad);
        next(methods, BkashNagadActivity.class);
        assertEquals("nagad", BkashNagadActivity.oparator);
        click(methods, R.id.banking);
        assertEquals("1500", text(next(methods, BankTranfer.class), R.id.edAmount));
        click(methods, R.id.addMoney);
        next(methods, BankAddMoneyMain.class);
        click(methods, R.id.creditCard);
        next(methods, CardActivity.class);
    }

    /**
     * HistoryTest shares this helper; it waits for the row and then returns it.
     */
    static View rowWithWait(RecyclerView list, String containing) {
        waitFor("a row with " + containing, () -> rowWith(list, containing) != null);
        return rowWith(list, containing);
    }
}
