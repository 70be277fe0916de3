package com.wellenor.ncmoney4333;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellenor.ncmoney4333.activities.MainActivity;
import com.wellenor.ncmoney4333.addmoney.AddMoneyActivity;
import com.wellenor.ncmoney4333.addmoney.AutoAddBalance;
import com.wellenor.ncmoney4333.addmoney.AutoAddSecPage;
import com.wellenor.ncmoney4333.addmoney.AutoPaymentSuccess;
import com.wellenor.ncmoney4333.addmoney.BankAddMoney;
import com.wellenor.ncmoney4333.addmoney.BankAddMoney2ndPage;
import com.wellenor.ncmoney4333.addmoney.BankAddMoneyMain;
import com.wellenor.ncmoney4333.addmoney.CardActivity;
import com.wellenor.ncmoney4333.addmoney.MobileBankAddMoney;
import com.wellenor.ncmoney4333.addmoney.PaymentWeb;
import com.wellenor.ncmoney4333.addmoney.SuccessAddMoney;
import com.wellenor.ncmoney4333.thirdlayout.PackageSubmit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class AddMoneyTest extends AppTestBase {

    @Test
    public void eachAddMoneyWayOpens() throws Exception {
        MainActivity main = login(newAccount("0"), "secret1");
        click(main, R.id.addMoney);
        AddMoneyActivity add = next(main, AddMoneyActivity.class);

        click(add, R.id.bankButton);
        next(add, BankAddMoneyMain.class);
        click(add, R.id.autoButton);
        next(add, AutoAddBalance.class);
        click(add, R.id.cardButton);
        next(add, CardActivity.class);

        // The agent numbers come from the backend; the wallets open once they are there
        waitFor("the agent numbers", () -> {
            click(add, R.id.bkashButton);
            return shadowOf(add).peekNextStartedActivity() != null;
        });
        Intent bkash = nextIntent(add);
        assertEquals(MobileBankAddMoney.class.getName(), bkash.getComponent().getClassName());
        assertEquals("bkash", bkash.getStringExtra("oprator"));
        assertEquals("01711000001||01711000002||01711000003", bkash.getStringExtra("number"));
        click(add, R.id.nagadButton);
        assertEquals("01811000001||01811000002", nextIntent(add).getStringExtra("number"));
        click(add, R.id.rocketButton);
        Intent rocket = nextIntent(add);
        assertEquals("rocket", rocket.getStringExtra("oprator"));
        assertEquals("01911000001", rocket.getStringExtra("number"));

        clickRow(add.findViewById(R.id.packageRecyclerView), "Growth");
        next(add, PackageSubmit.class);
    }

    @Test
    public void walletButtonsAskToWaitUntilTheAgentNumbersAreLoaded() throws Exception {
        // Without idling, the backend's answer has not been delivered yet
        AddMoneyActivity add = org.robolectric.Robolectric.buildActivity(AddMoneyActivity.class).create().get();
        click(add, R.id.bkashButton);
        assertEquals("Please wait...", ShadowToast.getTextOfLatestToast());
        assertNull(nextIntent(add));
    }

    @Test
    public void bankDepositStoresTheRequestForThePickedBank() throws Exception {
        String local = newAccount("0");
        BankAddMoneyMain bank = next(addMoneyScreen(local), BankAddMoneyMain.class, R.id.bankButton);
        waitFor("the rate", () -> text(bank, R.id.rateText).equals("৳ 33.2"));
        assertTrue(text(bank, R.id.todayRateText).contains("33.2"));

        clickRow(bank.findViewById(R.id.recyclerView), "Al Rajhi Bank");
        assertEquals(View.VISIBLE, bank.findViewById(R.id.cardView).getVisibility());
        assertTrue(text(bank, R.id.accNoText).endsWith("608000123456789"));
        assertTrue(text(bank, R.id.holText).endsWith("NC Money Exchange Co"));
        assertEquals("IBN NO: SA0380000000608010167519", text(bank, R.id.ibnText));
        click(bank, R.id.accCopy);
        assertEquals("608000123456789", clipboard(bank));
        click(bank, R.id.copyHol);
        assertEquals("NC Money Exchange Co", clipboard(bank));
        click(bank, R.id.ibnCopy);
        assertEquals("SA0380000000608010167519", clipboard(bank));

        click(bank, R.id.imageButton);
        ShadowDialog.getLatestDialog().findViewById(R.id.gallarybutton).performClick();
        answerGalleryPick(bank);
        assertEquals(View.VISIBLE, bank.findViewById(R.id.imageView).getVisibility());

        // 2 AED is 66.4 Tk, 68.06 Tk with the 2.5 % bonus
        type(bank, R.id.edInsertAmount, "2");
        click(bank, R.id.confirmButton);
        assertEquals("সর্বনিম্ন ১০০ টাকা এড মানি করতে হবে", ShadowToast.getTextOfLatestToast());
        idle(500);
        assertEquals(0, rowsOf("TAkaPay/history/getaddmoneyBank.php", "number", "+971" + local).length());

        type(bank, R.id.edInsertAmount, "50");
        click(bank, R.id.confirmButton);
        waitFor("the success dialog", () -> shownDialogWith(R.id.homeButton) != null);
        JSONObject row = onlyRowOf("TAkaPay/history/getaddmoneyBank.php", "number", "+971" + local);
        assertEquals("608000123456789", row.getString("acNum"));
        assertEquals("Al Rajhi Bank", row.getString("bankName"));
        float taka = 50 * 33.2f;
        assertEquals(String.valueOf(taka + 2.5f / 100 * taka), row.getString("amount"));
        assertEquals("2.5", row.getString("intensive"));
        assertEquals("Pending", row.getString("status"));
    }

    @Test
    public void bankAccountDepositConvertsAddsCommissionAndShowsTheReceipt() throws Exception {
        String local = newAccount("0");
        BankAddMoneyMain bankMain = next(addMoneyScreen(local), BankAddMoneyMain.class, R.id.bankButton);
        click(bankMain, R.id.bankButton);
        BankAddMoney banks = next(bankMain, BankAddMoney.class);
        clickRow(banks.findViewById(R.id.recylerView), "Emirates NBD");
        BankAddMoney2ndPage page = next(banks, BankAddMoney2ndPage.class);
        assertEquals("Emirates NBD", text(page, R.id.bankName));
        assertTrue(text(page, R.id.accNoText).endsWith("1014567890101"));
        assertEquals("IBAN NO: AE070331234567890123456", text(page, R.id.ibnText));

        // The first rate row (AED 33.2) converts
        waitFor("the rates", () -> text(page, R.id.countryText).equals("United Arab Emirates(AED)"));
        type(page, R.id.edInsertAmount, "40");
        assertEquals(String.valueOf(40 * 33.2f), text(page, R.id.edReceiveAmount));
        // another currency converts the typed amount again
        click(page, R.id.countryButton);
        clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.recylerView), "Saudi Arabia");
        float taka = 40 * 32.5f;
        assertEquals(String.valueOf(taka), text(page, R.id.edReceiveAmount));

        click(page, R.id.resitUpload);
        answerGalleryPick(page);
        assertEquals("Upload Successfully", ShadowToast.getTextOfLatestToast());
        click(page, R.id.confirmButton);
        SuccessAddMoney receipt = waitForNext(page, SuccessAddMoney.class);

        JSONObject row = onlyRowOf("TAkaPay/history/getaddmoneyBank.php", "number", "+971" + local);
        assertEquals("1014567890101", row.getString("acNum"));
        assertEquals("Emirates NBD", row.getString("bankName"));
        assertEquals(String.valueOf(taka), row.getString("amount"));
        assertTrue(text(receipt, R.id.trxId).endsWith(row.getString("trxId")));
        // The commission is the backend's intensive (2.5 %) of the converted amount
        assertEquals(String.valueOf(2.5f / 100 * taka), text(page, R.id.edCommission));
        assertEquals(String.valueOf(2.5f / 100 * taka), row.getString("intensive"));
    }

    @Test
    public void mobileBankingDepositShowsAndCopiesAgentNumbersAndStoresTheRequest() throws Exception {
        String local = newAccount("0");
        AddMoneyActivity add = addMoneyScreen(local);
        waitFor("the agent numbers", () -> {
            click(add, R.id.nagadButton);
            return shadowOf(add).peekNextStartedActivity() != null;
        });
        MobileBankAddMoney nagad = next(add, MobileBankAddMoney.class);
        assertEquals("01811000001", text(nagad, R.id.edNum1));
        assertEquals("01811000002", text(nagad, R.id.edNum2));
        assertEquals(View.GONE, nagad.findViewById(R.id.edNum3).getVisibility());

        click(add, R.id.bkashButton);
        MobileBankAddMoney bkash = next(add, MobileBankAddMoney.class);
        assertEquals("01711000001", text(bkash, R.id.edNum1));
        assertEquals("01711000002", text(bkash, R.id.edNum2));
        assertEquals("01711000003", text(bkash, R.id.edNum3));
        click(bkash, R.id.num2Copy);
        assertEquals("01711000002", clipboard(bkash));

        click(bkash, R.id.confirmButton);
        Dialog confirm = ShadowDialog.getLatestDialog();
        type(confirm, R.id.edAmount, "1500");
        type(confirm, R.id.edPin, "01999888777");
        confirm.findViewById(R.id.successButton).performClick();
        waitFor("the success dialog", () -> shownDialogWith(R.id.homeButton) != null);

        JSONObject row = onlyRowOf("TAkaPay/history/getmbaddmone.php", "number", "+971" + local);
        assertEquals("1500", row.getString("amount"));
        assertEquals("01999888777", row.getString("senNum"));
        assertEquals("Pending", row.getString("status"));
        assertEquals("bkash", row.getString("oparator"));
    }

    @Test
    public void automaticAddMoneyCreditsOnlyAfterTheGatewaySaysPaid() throws Exception {
        String local = newAccount("0");
        AddMoneyActivity add = addMoneyScreen(local);
        assertEquals("AED", add.getSharedPreferences(R.string.app_name + "", Context.MODE_PRIVATE).getString("owncurr", ""));
        AutoAddBalance auto = next(add, AutoAddBalance.class, R.id.autoButton);
        waitFor("the AED rate", () -> text(auto, R.id.text2).equals("1 AED = BDT 33.2"));

        // 25 USD in AED (3.6725 AED for 1 USD)
        String price = String.valueOf(25 * 3.6725f) + " AED";
        RecyclerView packages = auto.findViewById(R.id.payRecylerView);
        waitFor("the packages", () -> rowWith(packages, price) != null);
        assertNotNull(rowWith(packages, 10 * 3.6725f + " AED"));
        assertNotNull(rowWith(packages, 12.5f * 3.6725f + " AED"));
        rowWith(packages, price).findViewById(R.id.payText).performClick();
        float taka = 25 * 3.6725f * 33.2f, bonus = taka * (2.5f / 100);
        assertEquals(String.valueOf(taka), text(auto, R.id.edReceiveAmount));
        assertEquals(String.valueOf(bonus), text(auto, R.id.edIntensive));
        String total = String.valueOf(taka + bonus);

        click(auto, R.id.confirmButton);
        AutoAddSecPage second = next(auto, AutoAddSecPage.class);
        assertEquals("BDT " + total, text(second, R.id.tvTotal));
        // The same package again within 24 hours is refused
        click(auto, R.id.confirmButton);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("আবার চেষ্টা করতে বাকি: "));
        assertNull(nextIntent(auto));

        click(second, R.id.confirmButton);
        PaymentWeb pay = next(second, PaymentWeb.class);
        WebView web = pay.findViewById(R.id.webView);
        String link = shadowOf(web).getLastLoadedUrl();
        assertEquals(BASE + "gateway/pay?id=2", link);

        // Robolectric loads no page and runs no JavaScript: the test finishes the load and answers
        // the page's check from the page itself
        shadowOf(web).getWebViewClient().onPageFinished(web, link);
        idle(2000);
        assertTrue(get("gateway/pay?id=2").contains("Unpaid"));
        answerSuccessCheck(web, link);
        idle(2000);
        assertNull(nextIntent(pay));
        assertEquals("0.0", account("+971" + local).getString("balance"));

        post("gateway/markPaid", "id", "2");
        answerSuccessCheck(web, link);
        // Robolectric's MediaPlayer plays only sources it is told about (the success sound)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Intent paid = nextIntent(pay);
        assertEquals(AutoPaymentSuccess.class.getName(), paid.getComponent().getClassName());
        ActivityController<AutoPaymentSuccess> shown = Robolectric.buildActivity(AutoPaymentSuccess.class, paid).setup();
        assertEquals("BDT " + total, text(shown.get(), R.id.tvTotal));
        waitFor("the credit", () -> balanceOf("+971" + local) > 0);
        // turning the phone recreates the screen, which credits nothing more
        shown.recreate();
        settle();
        assertEquals(Double.parseDouble(total), balanceOf("+971" + local), 0.001);
        JSONArray credits = rowsOf("TAkaPay/Calculation/getTransaction.php", "sender_id", "+971" + local);
        assertEquals("ADD_MONEY", credits.getJSONObject(0).getString("transaction_type"));
        waitFor("the auto add-money history row", () -> backendLog().contains("POST /TAkaPay/history/addautoadd.php"));
    }

    @Test
    public void businessPackageConvertsForTheUserCountryAndNeedsAReceipt() throws Exception {
        String local = newAccount("0");
        AddMoneyActivity add = addMoneyScreen(local);
        clickRow(add.findViewById(R.id.packageRecyclerView), "Starter");
        PackageSubmit submit = next(add, PackageSubmit.class);

        waitFor("the amounts", () -> !text(submit, R.id.edReceiveAmount).isEmpty());
        assertEquals("United Arab Emirates(AED)", text(submit, R.id.countryText));
        assertEquals(String.valueOf(100 * 33.2f), text(submit, R.id.edReceiveAmount));
        assertEquals("Bonus: 10 = " + 10 * 33.2f, text(submit, R.id.edCommission));
        String total = String.valueOf(100 * 33.2f + 10 * 33.2f);
        assertEquals("Total: " + total, text(submit, R.id.edTotal));

        // No receipt: nothing happens
        click(submit, R.id.confirmButton);
        idle(500);
        assertNull(nextIntent(submit));

        click(submit, R.id.resitUpload);
        answerGalleryPick(submit);
        assertEquals("Image Upload Successfully", ShadowToast.getTextOfLatestToast());
        click(submit, R.id.confirmButton);
        Intent home = waitForIntent(submit);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(total, home.getStringExtra("amount"));
        assertEquals("+971" + local, home.getStringExtra("number"));
        // The stand-in keeps no list of offer requests; the staff message follows the stored request
        waitFor("the staff message", () -> backendLog().contains("Number:+971" + local + " / Amount:" + total));
    }

    // ---- helpers

    /** Logs in (the home screen saves the user's currency) and opens the add-money choices. */
    private static AddMoneyActivity addMoneyScreen(String local) {
        MainActivity main = login(local, "secret1");
        waitFor("the own currency", () -> main.getSharedPreferences(R.string.app_name + "", Context.MODE_PRIVATE)
                .getString("owncurr", "").equals("AED"));
        click(main, R.id.addMoney);
        AddMoneyActivity add = next(main, AddMoneyActivity.class);
        waitFor("the bonus percentage handed to the deposit screens", () -> BankAddMoneyMain.intensive.equals("2.5"));
        return add;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type, int button) {
        click(from, button);
        return next(from, type);
    }

    /** Plays the page's script: "YES" when the page, fetched now, says Successful. */
    @SuppressWarnings("unchecked")
    private static void answerSuccessCheck(WebView web, String link) throws Exception {
        ValueCallback<String> check = (ValueCallback<String>) shadowOf(web).getLastEvaluatedJavascriptCallback();
        assertNotNull("PaymentWeb did not check the page", check);
        String page = get(link.substring(BASE.length()));
        check.onReceiveValue(page.contains("Successful") ? "\"YES\"" : "\"NO\"");
    }

    private static Intent waitForIntent(Activity from) {
        waitFor("an activity to start", () -> shadowOf(from).peekNextStartedActivity() != null);
        return nextIntent(from);
    }

    private static String clipboard(Activity activity) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static double balanceOf(String mobNum) {
        try {
            return Double.parseDouble(account(mobNum).getString("balance"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
