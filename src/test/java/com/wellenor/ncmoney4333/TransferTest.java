package com.wellenor.ncmoney4333;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.chaos.view.PinView;
import com.wellenor.ncmoney4333.activities.MainActivity;
import com.wellenor.ncmoney4333.addmoney.BankTranfer;
import com.wellenor.ncmoney4333.addmoney.BkashNagadActivity;
import com.wellenor.ncmoney4333.addmoney.ConfirmBankTransfer;
import com.wellenor.ncmoney4333.addmoney.MixTransactionMethod;
import com.wellenor.ncmoney4333.addmoney.MobileBankingActivity;
import com.wellenor.ncmoney4333.addmoney.SendMonConfim;
import com.wellenor.ncmoney4333.addmoney.SuccessAddMoney;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TransferTest extends AppTestBase {

    // ---- bKash/Nagad transfer from MixTransactionMethod

    @Test
    public void bkashTransferDebitsTheBalanceStoresTheRequestAndShowsTheReceipt() throws Exception {
        // The starting balance is 1000; 400 sent leaves "600.0".
        String local = newAccount("1000");
        BkashNagadActivity bkash = bkashScreen(local, "400");
        type(bkash, R.id.edMobNum, "01712345678");
        click(bkash, R.id.personalButton);
        click(bkash, R.id.confirmButton);

        Dialog confirm = shownDialogWith(R.id.successButton);
        assertEquals("01712345678", text(confirm, R.id.numberText));
        assertEquals("400", text(confirm, R.id.amountText));
        PinView code = confirm.findViewById(R.id.otptext);
        assertEquals("", code.getText().toString());
        // The confirmation code fills in after a delay and is four digits.
        idle(2000);
        assertTrue(code.getText().toString().matches("\\d{4}"));
        confirm.findViewById(R.id.successButton).performClick();

        waitFor("the receipt dialog", () -> shownDialogWith(R.id.homeButton) != null);
        assertEquals("600.0", account("+971" + local).getString("balance"));
        // There must be exactly one history row for this number, so a doubled request fails here.
        JSONObject row = onlyRowOf("TAkaPay/history/getmbwith.php", "mobNum", "+971" + local);
        assertEquals("01712345678", row.getString("recNum"));
        assertEquals("bkash", row.getString("oparator"));
        assertEquals("400", row.getString("amount"));
        assertEquals("Pending", row.getString("status"));

        Dialog receipt = shownDialogWith(R.id.homeButton);
        assertEquals("bkash", text(receipt, R.id.opratorText));
        assertEquals("01712345678", text(receipt, R.id.numberText));
        assertEquals("400", text(receipt, R.id.amountText));
        // The receipt's transaction id must be the one the backend stored.
        assertEquals(row.getString("trxId"), text(receipt, R.id.trxIdText));
    }

    @Test
    public void bkashTransferRefusesAWrongLengthNumberAndAShortBalance() throws Exception {
        String local = newAccount("100");
        // A balance of 100 against 500 sent makes the backend refuse once the code is right.
        BkashNagadActivity bkash = bkashScreen(local, "500");
        click(bkash, R.id.personalButton);
        // Ten digits are refused; the next attempt uses eleven.
        type(bkash, R.id.edMobNum, "0171234567");
        click(bkash, R.id.confirmButton);
        // This screen and MobileBankingActivity spell the word with different code points. equals
        // compares them exactly, so each escape must stay as written.
        assertEquals("মোবাইল নম্বর সঠিক ন\u09df", ShadowToast.getTextOfLatestToast());
        assertNull(shownDialogWith(R.id.successButton));

        type(bkash, R.id.edMobNum, "01712345678");
        click(bkash, R.id.confirmButton);
        // before the code arrives, and with another code, nothing is sent
        Dialog confirm = shownDialogWith(R.id.successButton);
        // Pressing confirm before the code has arrived counts as a wrong code.
        confirm.findViewById(R.id.successButton).performClick();
        assertEquals("ভুল কোড, আবার চেষ্টা করুন", ShadowToast.getTextOfLatestToast());
        idle(2000);
        PinView code = confirm.findViewById(R.id.otptext);
        String sent = code.getText().toString();
        code.setText("0000");
        // Clearing the toasts makes the next check see a new refusal, not the earlier one.
        ShadowToast.reset();
        confirm.findViewById(R.id.successButton).performClick();
        assertEquals("ভুল কোড, আবার চেষ্টা করুন", ShadowToast.getTextOfLatestToast());
        assertTrue(confirm.isShowing());
        code.setText(sent);
        confirm.findViewById(R.id.successButton).performClick();
        waitForToast("Insufficient Balance");
        // Settling before the checks means a late debit or history row would show up.
        settle();
        assertEquals("100.0", account("+971" + local).getString("balance"));
        assertEquals(0, rowsOf("TAkaPay/history/getmbwith.php", "mobNum", "+971" + local).length());
        assertNull(shownDialogWith(R.id.homeButton));
    }

    // ---- mobile-banking transfer from the home screen's operator buttons

    @Test
    public void mobileBankingTransferWithThePinDebitsStoresAndShowsTheReceipt() throws Exception {
        String local = newAccount("1000");
        MobileBankingActivity form = mobileBankingForm(local, "300");
        click(form, R.id.nagadButton);
        click(form, R.id.typeCashout);
        type(form, R.id.edMobNum, "01812345678");
        click(form, R.id.confirmButton);
        SendMonConfim confirm = next(form, SendMonConfim.class);
        assertEquals("Amount: 300", text(confirm, R.id.amountText));
        assertEquals("Reciver Number: 01812345678", text(confirm, R.id.reciverNumber));

        type(confirm, R.id.edPin, "secret1");
        tap(confirm, R.id.confirmButton);
        // The double tap guards against a doubled debit; the balance and the single row below
        // check it.
        tap(confirm, R.id.confirmButton); // a second tap while the transfer is on its way sends nothing more
        SuccessAddMoney receipt = waitForNext(confirm, SuccessAddMoney.class);

        assertEquals("700.0", account("+971" + local).getString("balance"));
        JSONObject row = onlyRowOf("TAkaPay/history/getmbwith.php", "mobNum", "+971" + local);
        assertEquals("01812345678", row.getString("recNum"));
        assertEquals("nagad", row.getString("oparator"));
        // The transfer type is stored under "lastNum".
        assertEquals("Cash Out", row.getString("lastNum"));
        assertEquals("300", row.getString("amount"));
        assertEquals("Pending", row.getString("status"));

        assertEquals("অপারেটর নামঃ nagad", text(receipt, R.id.countryText));
        assertEquals("টাকার পরিমাণঃ 300", text(receipt, R.id.amountText));
        assertEquals("রিসিভার নাম্বারঃ 01812345678", text(receipt, R.id.mobNumText));
        assertEquals("ট্রানজেকশন আইডি: " + row.getString("trxId"), text(receipt, R.id.trxId));
    }

    @Test
    public void mobileBankingRefusesAMissingChoiceAWrongNumberAndAWrongPin() throws Exception {
        String local = newAccount("1000");
        MobileBankingActivity form = mobileBankingForm(local, "300");
        type(form, R.id.edMobNum, "01812345678");
        refusedWith(form, "অপারেটর এবং ধরন সিলেক্ট করুন");
        click(form, R.id.rocketButton);
        // An operator alone is refused; the type must be picked too.
        refusedWith(form, "অপারেটর এবং ধরন সিলেক্ট করুন");
        click(form, R.id.typeSendMoney);
        type(form, R.id.edMobNum, "0181234567");
        refusedWith(form, "মোবাইল নম্বর সঠিক নয\u09bc");

        type(form, R.id.edMobNum, "01812345678");
        click(form, R.id.confirmButton);
        SendMonConfim confirm = next(form, SendMonConfim.class);
        // The account's password is "secret1", so this PIN is wrong.
        type(confirm, R.id.edPin, "123456");
        click(confirm, R.id.confirmButton);
        settle();
        assertNull(nextIntent(confirm));
        assertEquals("1000.0", account("+971" + local).getString("balance"));
        assertEquals(0, rowsOf("TAkaPay/history/getmbwith.php", "mobNum", "+971" + local).length());
    }

    // ---- bank transfer from MixTransactionMethod

    @Test
    public void bankTransferDebitsStoresThePickedBankAndShowsTheReceipt() throws Exception {
        String local = newAccount("1000");
        BankTranfer form = bankTransferForm(local);
        // Picking a bank toasts its name and sets the name stored as "bankName".
        clickRow(form.findViewById(R.id.recylerView), "Dutch-Bangla Bank");
        assertEquals("Selected Dutch-Bangla Bank", ShadowToast.getTextOfLatestToast());
        fill(form, "01712345678", "250");
        click(form, R.id.confirmButton);
        ConfirmBankTransfer confirm = next(form, ConfirmBankTransfer.class);
        type(confirm, R.id.edPin, "secret1");
        click(confirm, R.id.confirmButton);
        SuccessAddMoney receipt = waitForNext(confirm, SuccessAddMoney.class);

        // 1000 minus 250 leaves "750.0".
        assertEquals("750.0", account("+971" + local).getString("balance"));
        JSONObject row = onlyRowOf("TAkaPay/history/getbankwith.php", "mobNum", "+971" + local);
        assertEquals("01712345678", row.getString("recNum"));
        assertEquals("Dutch-Bangla Bank", row.getString("bankName"));
        assertEquals("250", row.getString("amount"));
        assertEquals("Pending", row.getString("status"));

        assertEquals("ব্যাংক ট্রান্সফার", text(receipt, R.id.title));
        assertEquals("ব্যাংকের নামঃ Dutch-Bangla Bank", text(receipt, R.id.countryText));
        assertEquals("টাকার পরিমাণঃ 250", text(receipt, R.id.amountText));
        assertEquals("ট্রানজেকশন আইডি: " + row.getString("trxId"), text(receipt, R.id.trxId));
    }

    @Test
    public void bankTransferRefusesNoBankANumberNotStartingWith0AnAmountUnder50AndAWrongPin() throws Exception {
        String local = newAccount("1000");
        BankTranfer form = bankTransferForm(local);
        // With no bank picked, confirm opens nothing, even with every field filled.
        fill(form, "01712345678", "250");
        click(form, R.id.confirmButton);
        assertNull(nextIntent(form));
        clickRow(form.findViewById(R.id.recylerView), "Sonali Bank");
        // A number not starting with 0 is cleared as it is typed, with a toast.
        type(form, R.id.edMobNum, "1712345678");
        assertEquals("First digit must be 0", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(form, R.id.edMobNum));

        // 49 is one under the 50 minimum and is refused.
        fill(form, "01712345678", "49");
        refusedWith(form, "সর্বনিম্ন ৫০ টাকা ট্রানজেকশন করতে হবে");
        // An amount that is only a dot is refused with the same minimum-amount message.
        type(form, R.id.edAmount, ".");
        refusedWith(form, "সর্বনিম্ন ৫০ টাকা ট্রানজেকশন করতে হবে");

        type(form, R.id.edAmount, "250");
        click(form, R.id.confirmButton);
        ConfirmBankTransfer confirm = next(form, ConfirmBankTransfer.class);
        type(confirm, R.id.edPin, "123456");
        click(confirm, R.id.confirmButton);
        // The wrong PIN is refused at once with a toast; the settle below checks that nothing was
        // debited.
        assertEquals("ভুল পিন দিয়েছেন!", ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(nextIntent(confirm));
        assertEquals("1000.0", account("+971" + local).getString("balance"));
        assertEquals(0, rowsOf("TAkaPay/history/getbankwith.php", "mobNum", "+971" + local).length());
    }

    // ---- helpers

    /** Home → amount + next → MixTransactionMethod → bkash. */
    private static BkashNagadActivity bkashScreen(String local, String amount) {
        MainActivity main = login(local, "secret1");
        type(main, R.id.edReceiveAmount, amount);
        click(main, R.id.nextButton);
        MixTransactionMethod methods = next(main, MixTransactionMethod.class);
        click(methods, R.id.bkash);
        BkashNagadActivity bkash = next(methods, BkashNagadActivity.class);
        assertEquals(amount, text(bkash, R.id.edAmount));
        return bkash;
    }

    /** Home → amount → the bKash button → MobileBankingActivity. */
    private static MobileBankingActivity mobileBankingForm(String local, String amount) {
        MainActivity main = login(local, "secret1");
        type(main, R.id.edReceiveAmount, amount);
        click(main, R.id.bkashImage);
        MobileBankingActivity form = next(main, MobileBankingActivity.class);
        assertEquals(amount, text(form, R.id.edAmount));
        return form;
    }

    /** Home → amount + next → MixTransactionMethod → banking, with the bank list loaded. */
    private static BankTranfer bankTransferForm(String local) {
        MainActivity main = login(local, "secret1");
        // The amount typed here is not checked; fill supplies the amount each test uses.
        type(main, R.id.edReceiveAmount, "250");
        click(main, R.id.nextButton);
        MixTransactionMethod methods = next(main, MixTransactionMethod.class);
        click(methods, R.id.banking);
        return next(methods, BankTranfer.class);
    }

    private static void fill(BankTranfer form, String mobNum, String amount) {
        type(form, R.id.edAcNum, "1071100098765");
        type(form, R.id.edHolName, "Karim Ahmed");
        type(form, R.id.edBrunch, "Gulshan");
        type(form, R.id.edMobNum, mobNum);
        type(form, R.id.edAmount, amount);
    }
}
