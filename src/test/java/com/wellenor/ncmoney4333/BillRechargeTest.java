package com.wellenor.ncmoney4333;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.provider.MediaStore;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.wellenor.ncmoney4333.activities.MainActivity;
import com.wellenor.ncmoney4333.addmoney.PaybillActivity;
import com.wellenor.ncmoney4333.addmoney.SuccessAddMoney;
import com.wellenor.ncmoney4333.seclayout.RechargeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Each test makes its own account with newAccount, so every balance below starts from the amount
 * passed there. Accounts are keyed on "+971" plus the local number.
 */
public class BillRechargeTest extends AppTestBase {

    // ---- mobile recharge from the bottom bar

    @Test
    public void rechargeWithThePinDebitsStoresAndShowsTheReceipt() throws Exception {
        String local = newAccount("1000");
        RechargeActivity recharge = open(login(local, "secret1"), R.id.navRecharge, RechargeActivity.class);
        // Wait until the account has loaded before picking anything. The balance prints as a
        // decimal, so 1000 shows as "1000.0".
        waitFor("the balance", () -> text(recharge, R.id.extraBalance).equals("ব্যবহার যোগ্য ব্যালেন্স 1000.0 টাকা"));
        click(recharge, R.id.grammen);
        type(recharge, R.id.edRecNum, "01712345678");
        click(recharge, R.id.fifty);
        type(recharge, R.id.edPin, "secret1");
        tap(recharge, R.id.confirmButton);
        tap(recharge, R.id.confirmButton); // a second tap while the recharge is on its way takes nothing more
        SuccessAddMoney receipt = waitForNext(recharge, SuccessAddMoney.class);

        // 1000 - 50 = 950.0, not 900.0, so the second tap debited nothing.
        assertEquals("950.0", account("+971" + local).getString("balance"));
        JSONObject row = onlyRowOf("TAkaPay/history/getRecharge.php", "mobNum", "+971" + local);
        assertEquals("01712345678", row.getString("recNum"));
        assertEquals("50", row.getString("amount"));
        // A stored recharge starts as Pending.
        assertEquals("Pending", row.getString("status"));

        assertEquals("মোবাইল রিচার্জ", text(receipt, R.id.title));
        assertEquals("অপারেটরঃ গ্রামীণফোন", text(receipt, R.id.countryText));
        assertEquals("টাকার পরিমাণঃ 50", text(receipt, R.id.amountText));
    }

    @Test
    public void rechargeRefusesANumberNotStartingWith0AnAmountUnder20AndAWrongPinAndAnEarlierAccountsPin() throws Exception {
        String local = newAccount("1000");
        RechargeActivity recharge = open(login(local, "secret1"), R.id.navRecharge, RechargeActivity.class);
        click(recharge, R.id.robi);
        type(recharge, R.id.edRecNum, "1712345678");
        // A number without a leading 0 is refused as it is typed, and the field is emptied.
        assertEquals("First digit must be 0", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(recharge, R.id.edRecNum));

        type(recharge, R.id.edRecNum, "01812345678");
        type(recharge, R.id.edAmount, "19");
        type(recharge, R.id.edPin, "secret1");
        // 19 is one below the minimum of 20.
        refusedWith(recharge, "সর্বনিম ২০ টাকা রিচার্জ করতে হবে।");

        click(recharge, R.id.twenty);
        type(recharge, R.id.edPin, "123456");
        refusedWith(recharge, "পিন সঠিক নয়");
        // After both refusals the balance is still 1000.0 and no recharge row exists.
        assertNothingTaken(local, "TAkaPay/history/getRecharge.php");
        type(recharge, R.id.edPin, "secret1");
        click(recharge, R.id.confirmButton);
        waitForNext(recharge, SuccessAddMoney.class);

        // A second account logs in on the same phone, with no logout: the first account's PIN no longer counts
        String second = newAccount("1000", "246810");
        // The second argument of newAccount sets the PIN apart from the password. Login still uses
        // secret1, but the recharge accepts only 246810.
        RechargeActivity other = open(login(second, "secret1"), R.id.navRecharge, RechargeActivity.class);
        click(other, R.id.robi);
        type(other, R.id.edRecNum, "01812345678");
        click(other, R.id.twenty);
        type(other, R.id.edPin, "secret1");
        refusedWith(other, "পিন সঠিক নয়");
        type(other, R.id.edPin, "246810");
        click(other, R.id.confirmButton);
        waitForNext(other, SuccessAddMoney.class);
        // 1000 - 20 = 980.0.
        assertEquals("980.0", account("+971" + second).getString("balance"));
    }

    // ---- pay bill from the bottom bar

    @Test
    public void payBillWithThePinDebitsStoresAndShowsTheReceipt() throws Exception {
        String local = newAccount("1000");
        SuccessAddMoney receipt = payElectricityBill(local);

        // 1000 - 500 = 500.0.
        assertEquals("500.0", account("+971" + local).getString("balance"));
        JSONObject row = onlyRowOf("TAkaPay/history/getpaybill.php", "mobNum", "+971" + local);
        assertEquals("556677889900", row.getString("recNum"));
        assertEquals("500", row.getString("amount"));
        assertEquals("Pending", row.getString("status"));

        assertEquals("পে-বিল", text(receipt, R.id.title));
        assertEquals("বিল নামঃ বিদ্যুৎ", text(receipt, R.id.countryText));
        assertEquals("একাউন্ট নাম্বারঃ 556677889900", text(receipt, R.id.mobNumText));
        assertEquals("টাকার পরিমাণঃ 500", text(receipt, R.id.amountText));
    }

    @Test
    public void payBillRefusesAWrongPin() throws Exception {
        String local = newAccount("1000");
        PaybillActivity bill = open(login(local, "secret1"), R.id.navPaybill, PaybillActivity.class);
        click(bill, R.id.water);
        type(bill, R.id.edAcNum, "556677889900");
        type(bill, R.id.edMonth, "June 2025");
        click(bill, R.id.fivehundred);
        type(bill, R.id.edPin, "123456");
        refusedWith(bill, "পিন সঠিক নয়");
        // The wrong PIN leaves the balance and the bill history untouched.
        assertNothingTaken(local, "TAkaPay/history/getpaybill.php");
    }

    // ---- the receipt, reached through a bill payment

    @Test
    @Config(shadows = FakePdfDocument.class)
    public void receiptShowsTheTransactionSavesAPdfAndGoesHome() throws Exception {
        String local = newAccount("1000");
        SuccessAddMoney receipt = payElectricityBill(local);

        String stored = rowsOf("TAkaPay/history/getpaybill.php", "mobNum", "+971" + local).getJSONObject(0).getString("date");
        // The receipt shows the stored instant in the device's default zone on a 12-hour clock
        // with AM/PM. ZonedDateTime.parse needs the stored date to carry its offset or zone.
        String shown = ZonedDateTime.parse(stored).withZoneSameInstant(ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern("dd MMM yyyy hh:mm a"));
        assertEquals("তারিখঃ " + shown, text(receipt, R.id.date));
        // The transaction id is exactly twelve uppercase hex characters.
        assertTrue(text(receipt, R.id.trxId), text(receipt, R.id.trxId).matches("ট্রানজেকশন আইডি: [0-9A-F]{12}"));

        click(receipt, R.id.downloadButton);
        assertEquals("PDF saved to Downloads", ShadowToast.getTextOfLatestToast());
        // Only the MediaStore Downloads collection is queried, so exactly one row means exactly
        // one PDF was saved.
        try (Cursor saved = receipt.getContentResolver().query(MediaStore.Downloads.EXTERNAL_CONTENT_URI, new String[]{
                MediaStore.Downloads.DISPLAY_NAME, MediaStore.Downloads.MIME_TYPE, MediaStore.Downloads.DATA}, null, null, null)) {
            assertEquals(1, saved.getCount());
            saved.moveToFirst();
            // The saved file name is "saved_page_" followed by digits.
            assertTrue(saved.getString(0), saved.getString(0).matches("saved_page_\\d+\\.pdf"));
            assertEquals("application/pdf", saved.getString(1));
            // Read from the file itself: closing a ParcelFileDescriptor stream needs java.io opened to Robolectric
            assertTrue(Files.readString(Path.of(saved.getString(2)), StandardCharsets.US_ASCII).startsWith("%PDF"));
        }

        click(receipt, R.id.homeButton);
        // Going home starts MainActivity and finishes the receipt.
        assertEquals(MainActivity.class.getName(), nextIntent(receipt).getComponent().getClassName());
        assertTrue(receipt.isFinishing());
    }

    // ---- helpers

    /** Picks a bottom-bar item on the home screen and returns the screen it started. */
    private static <T extends Activity> T open(MainActivity main, int item, Class<T> screen) {
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(item);
        return next(main, screen);
    }

    /** The pay-bill way to a receipt: a 500 electricity bill paid with the PIN. */
    private static SuccessAddMoney payElectricityBill(String local) {
        PaybillActivity bill = open(login(local, "secret1"), R.id.navPaybill, PaybillActivity.class);
        click(bill, R.id.electricity);
        type(bill, R.id.edAcNum, "556677889900");
        type(bill, R.id.edMonth, "June 2025");
        click(bill, R.id.fivehundred);
        type(bill, R.id.edPin, "secret1");
        tap(bill, R.id.confirmButton);
        tap(bill, R.id.confirmButton); // a second tap while the payment is on its way pays nothing more
        return waitForNext(bill, SuccessAddMoney.class);
    }

    /**
     * Robolectric has no PdfDocument: its native document handle stays 0, so startPage throws
     * IllegalStateException("document is closed!"). This stands in for the page and the file bytes
     * (public: Robolectric instantiates shadows itself).
     */
    @Implements(PdfDocument.class)
    public static class FakePdfDocument {
        /**
         * PdfDocument.Page has no public constructor, hence the reflection. The page gets a
         * bitmap-backed canvas of the page's size, so the app's drawing has a real target.
         */
        @Implementation
        protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
            Canvas canvas = new Canvas(Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888));
            return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                    ClassParameter.from(Canvas.class, canvas), ClassParameter.from(PdfDocument.PageInfo.class, info));
        }

        /**
         * No native page exists, so there is nothing to finish.
         */
        @Implementation
        protected void finishPage(PdfDocument.Page page) {
        }

        @Implementation
        protected void writeTo(OutputStream out) throws IOException {
            // These bytes are only a minimal header and end marker. The test checks just that the
            // file starts with "%PDF".
            out.write("%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII));
        }

        /**
         * This is the PdfDocument instance this shadow acts for.
         */
        @RealObject
        private PdfDocument real;

        /**
         * Only the CloseGuard is closed, so the document is not reported as leaked. The native
         * close is skipped because no handle exists.
         */
        @Implementation
        protected void close() {
            ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(real, "mCloseGuard"), "close");
        }
    }

    /** Once any request has had time to land, balance and history are untouched. */
    private static void assertNothingTaken(String local, String history) throws Exception {
        // Let any request still in flight land first, or an empty history could pass too early.
        settle();
        // This assumes the account was made with newAccount("1000").
        assertEquals("1000.0", account("+971" + local).getString("balance"));
        assertEquals(0, rowsOf(history, "mobNum", "+971" + local).length());
    }
}
