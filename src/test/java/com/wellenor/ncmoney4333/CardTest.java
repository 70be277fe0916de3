package com.wellenor.ncmoney4333;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.wellenor.ncmoney4333.activities.MainActivity;
import com.wellenor.ncmoney4333.addmoney.AddCardActivity;
import com.wellenor.ncmoney4333.addmoney.CardActivity;
import com.wellenor.ncmoney4333.addmoney.CardDetailsActivity;
import com.wellenor.ncmoney4333.addmoney.MixTransactionMethod;
import com.wellenor.ncmoney4333.addmoney.OtpActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Card screens: adding, listing, details with add-money OTP, deleting, and field checks.
 */
public class CardTest extends AppTestBase {

    @Test
    public void addedCardIsListedAndItsAddMoneyCodeIsSent() throws Exception {
        // Cards need no balance, so the account starts at 0.
        String local = newAccount("0");
        CardActivity cards = cardList(local);
        click(cards, R.id.addButton);
        AddCardActivity add = next(cards, AddCardActivity.class);
        fillCard(add, "4111222233331234");
        click(add, R.id.visaButton);
        click(add, R.id.confirmButton);

        // Saving a card goes back to the list.
        CardActivity listed = waitForNext(add, CardActivity.class);
        JSONArray stored = rowsOf("TAkaPay/accountlist/getCard.php", "mobNum", "+971" + local);
        assertEquals(1, stored.length());
        assertEquals("4111222233331234", stored.getJSONObject(0).getString("cardNumber"));
        assertEquals("VISA", stored.getJSONObject(0).getString("cardType"));
        // A new card is stored as PENDING, with its type taken from the picked button.
        assertEquals("PENDING", stored.getJSONObject(0).getString("status"));

        // List rows read as the card type, four dots, then the last four digits.
        clickRow(listed.findViewById(R.id.recyclerView), "Visa....1234");
        CardDetailsActivity details = next(listed, CardDetailsActivity.class);
        // Only the last four digits stay unmasked.
        assertEquals("**** **** **** 1234", text(details, R.id.cardNumber));
        assertEquals("কার্ড স্ট্যাটাস: Pending", text(details, R.id.statusText));

        // The converted amount needs the rates, so they are waited for before typing.
        waitFor("the rates", () -> text(details, R.id.countryText).equals("United Arab Emirates(AED)"));
        type(details, R.id.edInsertAmount, "30");
        // Compute in float so that String.valueOf matches the app's float text exactly. Double
        // arithmetic would print different digits.
        assertEquals(String.valueOf(30 * 33.2f), text(details, R.id.edReceiveAmount));
        click(details, R.id.confirmButton);
        OtpActivity otp = waitForNext(details, OtpActivity.class);
        assertEquals("**** **** **** 1234", text(otp, R.id.cardText));
        type(otp, R.id.otpView, "482913");
        click(otp, R.id.confirmButton);
        // The stand-in takes the code only for a stored request of this user and card
        waitForNext(otp, MainActivity.class);
        assertEquals("OTP Submitted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletedCardNoLongerLists() throws Exception {
        String local = newAccount("0");
        // The card is posted straight to the endpoint, skipping the add screen. Type MASTER lists
        // as "Master....5678".
        post("TAkaPay/card/addCard.php", "name", "Test User", "mobNum", "+971" + local, "cardNumber", "5500111122225678",
                "cardType", "MASTER", "expireDate", "09/29", "cvv", "321", "address", "1 Road", "city", "Dubai",
                "postcode", "00000", "country", "UAE", "cardMobNum", "0501112222");
        CardActivity cards = cardList(local);
        clickRow(cards.findViewById(R.id.recyclerView), "Master....5678");
        CardDetailsActivity details = next(cards, CardDetailsActivity.class);

        // Deleting keeps the row but sets its status to DELETE, and the list then hides it.
        click(details, R.id.deleteButton);
        waitForNext(details, MainActivity.class);
        assertEquals("DELETE", rowsOf("TAkaPay/accountlist/getCard.php", "mobNum", "+971" + local)
                .getJSONObject(0).getString("status"));

        // A fresh list screen reloads from the server.
        CardActivity again = start(CardActivity.class);
        RecyclerView list = again.findViewById(R.id.recyclerView);
        // The adapter stays null until the list has loaded.
        waitFor("the card list", () -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void cardNeedsATypeEveryFieldAndSixteenDigits() {
        // Field checks run without a login.
        AddCardActivity add = start(AddCardActivity.class);
        fillCard(add, "4111222233331234");
        // No card type has been picked yet, so this is refused.
        click(add, R.id.confirmButton);
        assertEquals("কার্ডের ধরন সিলেক্ট করুন এবং সব ডাটা দিন", ShadowToast.getTextOfLatestToast());

        // Reset so the next assertion cannot pass on the earlier toast.
        ShadowToast.reset();
        click(add, R.id.masterButton);
        type(add, R.id.edCity, "");
        click(add, R.id.confirmButton);
        assertEquals("কার্ডের ধরন সিলেক্ট করুন এবং সব ডাটা দিন", ShadowToast.getTextOfLatestToast());

        type(add, R.id.edCity, "Dubai");
        // This number has 15 digits, one short of the required 16.
        type(add, R.id.edCardNumber, "411122223333123");
        click(add, R.id.confirmButton);
        assertEquals("16 digits", ((EditText) add.findViewById(R.id.edCardNumber)).getError().toString());
        // Give any pending request time to act, then confirm no screen was started.
        idle(500);
        assertNull(nextIntent(add));
    }

    // ---- helpers

    /** Logs in and opens the card list through the send-money methods. */
    private static CardActivity cardList(String local) {
        MainActivity main = login(local, "secret1");
        // Send money refuses an empty amount, so one is typed before going on.
        type(main, R.id.edReceiveAmount, "1000");
        click(main, R.id.nextButton);
        MixTransactionMethod methods = next(main, MixTransactionMethod.class);
        click(methods, R.id.creditCard);
        return next(methods, CardActivity.class);
    }

    private static void fillCard(AddCardActivity add, String number) {
        type(add, R.id.edName, "Test User");
        type(add, R.id.edCardNumber, number);
        type(add, R.id.edExpire, "12/28");
        type(add, R.id.edCvv, "123");
        type(add, R.id.edAddress, "12 Palm Street");
        type(add, R.id.edCity, "Dubai");
        type(add, R.id.edPostcode, "00000");
        type(add, R.id.edCountry, "United Arab Emirates");
        type(add, R.id.edCardMobNum, "0501234567");
    }
}
