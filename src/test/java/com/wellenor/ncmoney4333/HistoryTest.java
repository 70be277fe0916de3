package com.wellenor.ncmoney4333;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.wellenor.ncmoney4333.activities.MainActivity;
import com.wellenor.ncmoney4333.hisfragment.AllHistoryActivity;

import org.junit.Test;

/**
 * History shows only the logged-in user's requests, one list per request kind.
 */
public class HistoryTest extends AppTestBase {

    @Test
    public void historyListsTheUsersOwnRequestsOfEachKindWithStatus() throws Exception {
        // The second account's rows must never appear in the first account's history.
        String me = "+971" + newAccount("0"), other = "+971" + newAccount("0");
        String date = "2026-12-01T08:30:00Z";
        for (String who : new String[]{me, other}) {
            // Amount 111 marks my rows and 999 marks the other account's, so any leaked row is
            // easy to spot.
            String amount = who.equals(me) ? "111" : "999";
            post("TAkaPay/AddMoney/reqBankAddmon.php", "type", "insert", "mobNum", who, "acNo", "AC-" + amount,
                    "amount", amount, "bankName", "Emirates NBD", "sendNo", "TRX1", "senName", "2.5", "date", date);
            post("TAkaPay/AddMoney/reqMbaddmon.php", "type", "insert", "mobNum", who, "amount", amount,
                    "senNum", "01700000000", "payType", "bkash", "trxId", "TRX2", "intensive", "0", "date", date);
            post("TAkaPay/Withdraw/insertbankData.php", "type", "insert", "mobNum", who, "recNo", "REC-BANK-" + amount,
                    "bankname", "Sonali Bank", "amount", amount, "date", date, "trxId", "TRX3");
            post("TAkaPay/Withdraw/insertData.php", "type", "insert", "mobNum", who, "recNum", "REC-MB-" + amount,
                    "paymentType", "Send Money", "oparator", "bkash", "totalAmount", amount, "date", date, "trxId", "TRX4");
            post("TAkaPay/MobileRecharge/insertDAta.php", "type", "insert", "mobNum", who, "recNo", "REC-TOPUP-" + amount,
                    "operator", "Robi", "amount", amount, "recType", "TRX5", "date", date);
            post("TAkaPay/Paybill/addData.php", "type", "insert", "mobNum", who, "billno", "BILL-" + amount,
                    "bill", "Gas", "amount", amount, "date", date);
        }

        // substring(4) drops "+971" to give the local number for login.
        MainActivity main = login(me.substring(4), "secret1");
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.navHistory);
        AllHistoryActivity history = next(main, AllHistoryActivity.class);

        assertOnlyMine(history.findViewById(R.id.bankAddMonRec), "AC-111", "+৳ 111");
        // A mobile add-money row shows no account number, so the amount itself identifies it.
        assertOnlyMine(history.findViewById(R.id.mobAddMoneRec), "+৳ 111", "+৳ 111");
        assertOnlyMine(history.findViewById(R.id.bankRec), "REC-BANK-111", "-৳ 111");
        assertOnlyMine(history.findViewById(R.id.mobBankRec), "REC-MB-111", "-৳ 111");
        // The recharge and bill lists live inside fragments, not in the activity's own layout.
        assertOnlyMine(list(history, R.id.rechargeHistory), "REC-TOPUP-111", "111");
        assertOnlyMine(list(history, R.id.billHistory), "BILL-111", "111");
    }

    private static RecyclerView list(AllHistoryActivity history, int fragmentId) {
        Fragment fragment = history.getSupportFragmentManager().findFragmentById(fragmentId);
        return fragment.getView().findViewById(R.id.recylerView);
    }

    /**
     * My row must appear with its amount and a pending status in Bengali or English. It must be
     * the only row, and no row may hold 999.
     */
    private static void assertOnlyMine(RecyclerView list, String mine, String amount) {
        String row = texts(HomeTest.rowWithWait(list, mine));
        assertTrue(row, row.contains(amount));
        assertTrue(row, row.contains("অপেক্ষমান") || row.contains("Pending"));
        assertEquals(1, list.getAdapter().getItemCount());
        assertNull(rowWith(list, "999"));
    }
}
