package com.prilano.PrilanoTaltazoRecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.prilano.PrilanoTaltazoRecharge.VendorBankDetails.AddVendorBankDetails;
import com.prilano.PrilanoTaltazoRecharge.VendorBankDetails.EditVendorBankDetails;
import com.prilano.PrilanoTaltazoRecharge.VendorBankDetails.ManageBankDetails;
import com.prilano.prilano_fastagrecharge.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.prefs.AppPreferences;
import bankdetails.ManageBankDetailsFragment;
import bankdetails.VendorBankFragment;
import stubs.ApiStandIn;

/** The bank accounts' tabs, adding and editing an account, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BankDetailsTest {

    private ApiStandIn server;

    /** Logs vendor V1001 in through the login screen. */
    @Before
    public void logIn() throws Exception {
        server = ApiStandIn.start();
        Host.logIn(RuntimeEnvironment.getApplication(), "9876543210", "secret123");
        // Each test starts from the seeded accounts.
        server.bank.bankAccounts.keySet().removeIf(id -> Integer.parseInt(id) > 3);
        // Account 1 is made the default and 2 is not, undoing the set-default and add tests, which
        // both move the default flag.
        server.bank.bankAccounts.get("1").addProperty("IsDefault", true);
        server.bank.bankAccounts.get("2").addProperty("IsDefault", false);
        // Restores account 3's number and name, which the edit test changes.
        server.bank.bankAccounts.get("3").addProperty("AccNo", "000405006789");
        server.bank.bankAccounts.get("3").addProperty("AccName", "Asha Traders");
    }

    /** The tab's view, once the pager has added it. */
    private static View tab(ManageBankDetails screen, Class<? extends Fragment> tab) throws InterruptedException {
        // A one-element array, because the lambda cannot assign a local. The conditional keeps an
        // earlier find when a fragment of another type is visited, so the last matching fragment
        // wins. The value stays null until that fragment has created its view, which keeps the
        // wait going.
        View[] found = new View[1];
        Host.runUntil(() -> {
            for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
                found[0] = tab.isInstance(fragment) ? fragment.getView() : found[0];
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static RecyclerView list(ManageBankDetails screen, Class<? extends Fragment> tab) throws InterruptedException {
        return tab(screen, tab).findViewById(R.id.loadboardListView);
    }

    /** The laid-out row that shows this account number. */
    private static View row(RecyclerView list, String accountNo) throws InterruptedException {
        View[] found = new View[1];
        Host.runUntil(() -> {
            // Measures and lays the list out at a fixed 1080 by 4000 pixels on every pass, so the
            // RecyclerView binds its current items into child views. Only those children are
            // searched, so an account's row must fit in that height to be found; if several rows
            // match, the last one wins.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (accountNo.equals(((TextView) list.getChildAt(i).findViewById(R.id.accountNo)).getText().toString())) {
                    found[0] = list.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String error(Activity screen, int id) {
        CharSequence error = ((MaterialEditText) screen.findViewById(id)).getError();
        // Null when the field shows no error, so a cleared field reads as null and not as an empty
        // string.
        return error == null ? null : error.toString();
    }

    /** Waits until no request of the screen is in flight (its progress dialog is gone). */
    private static void settle() throws InterruptedException {
        // Also true when no dialog has been shown at all, so the wait ends at once for a screen
        // that sent nothing.
        Host.runUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tabsListTheAccountsAndOneIsSetDefault() throws Exception {
        ManageBankDetails screen = Robolectric.buildActivity(ManageBankDetails.class).setup().get();
        RecyclerView active = list(screen, VendorBankFragment.class);
        // 30211122233 is account 2, seeded as not default, so its set-default button shows, while
        // account 1's row hides it.
        View second = row(active, "30211122233");
        assertEquals("State Bank of India", ((TextView) second.findViewById(R.id.bankName)).getText().toString());
        assertEquals("Saving", ((TextView) second.findViewById(R.id.accountType)).getText().toString());
        assertEquals(View.VISIBLE, second.findViewById(R.id.btnSetDefault).getVisibility());
        assertEquals(View.GONE, row(active, "50100012345678").findViewById(R.id.btnSetDefault).getVisibility());
        // Account 3 is found only in the other tab, and the first tab counts two rows, so the two
        // tabs split the three accounts between them.
        row(list(screen, ManageBankDetailsFragment.class), "000405006789");
        assertEquals(2, active.getAdapter().getItemCount());

        second.findViewById(R.id.btnSetDefault).performClick();
        Host.runUntil(() -> "Default bank account set.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.bank.bankAccounts.get("2").get("IsDefault").getAsBoolean());
        assertFalse(server.bank.bankAccounts.get("1").get("IsDefault").getAsBoolean());
        // The list reloads with the same two rows, and the set-default buttons swap along with the
        // flags.
        Host.runUntil(() -> active.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, row(active, "30211122233").findViewById(R.id.btnSetDefault).getVisibility());
        assertEquals(View.VISIBLE, row(active, "50100012345678").findViewById(R.id.btnSetDefault).getVisibility());
    }

    @Test
    public void theButtonOpensTheAddFormAndARowTheEditForm() throws Exception {
        ManageBankDetails screen = Robolectric.buildActivity(ManageBankDetails.class).setup().get();
        RecyclerView inactive = list(screen, ManageBankDetailsFragment.class);
        row(inactive, "000405006789").findViewById(R.id.btnEdit).performClick();
        // Edit on account 3 starts the edit form with the account's fields as extras.
        // getBooleanExtra falls back to true, so the false check also proves the AccountType extra
        // was sent.
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(EditVendorBankDetails.class.getName(), edit.getComponent().getClassName());
        assertEquals("3", edit.getStringExtra("Id"));
        assertEquals("ICIC0000456", edit.getStringExtra("IFSCCode"));
        assertFalse(edit.getBooleanExtra("AccountType", true));

        // The floating add button belongs to the first tab's view, not to the activity layout, so
        // it is reached through tab().
        tab(screen, VendorBankFragment.class).findViewById(R.id.fabAddRecharge).performClick();
        assertEquals(AddVendorBankDetails.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAccountIsAddedWithItsBankAndListed() throws Exception {
        AddVendorBankDetails add = Robolectric.buildActivity(AddVendorBankDetails.class).setup().get();
        ((TextView) add.findViewById(R.id.ifscCode)).setText("hdfc0000123");
        // A lower-case code is typed; the form looks up its bank, fills the name and address, and
        // disables the name field.
        Host.runUntil(() -> "HDFC Bank".equals(text(add, R.id.bankName)));
        assertEquals("Fort Branch, Mumbai", text(add, R.id.bankAddress));
        assertFalse(add.findViewById(R.id.bankName).isEnabled());
        ((TextView) add.findViewById(R.id.accountNo)).setText("918273645501");
        // Typing a number starts a duplicate check; settle waits for it to finish so the submit
        // below does not overlap it.
        settle();
        ((TextView) add.findViewById(R.id.accountName)).setText("Asha Traders");
        ((Spinner) add.findViewById(R.id.accountType)).setSelection(2);
        add.findViewById(R.id.chkDefault).performClick();
        add.findViewById(R.id.submit).performClick();
        Host.runUntil(add::isFinishing);
        assertEquals("Bank details saved.", ShadowToast.getTextOfLatestToast());

        JsonObject saved = server.bank.bankAccounts.values().stream()
                .filter(a -> a.get("AccNo").getAsString().equals("918273645501")).findFirst().get();
        assertFalse(saved.get("AccType").getAsBoolean());
        assertTrue(saved.get("IsDefault").getAsBoolean());
        assertFalse(server.bank.bankAccounts.get("1").get("IsDefault").getAsBoolean());
        // A fresh list screen shows the code upper-cased, though it was typed in lower case.
        ManageBankDetails screen = Robolectric.buildActivity(ManageBankDetails.class).setup().get();
        assertEquals("HDFC0000123", ((TextView) row(list(screen, VendorBankFragment.class), "918273645501")
                .findViewById(R.id.ifscCode)).getText().toString());
    }

    @Test
    public void anAccountIsEditedFromItsExtras() throws Exception {
        // These extras mirror those the list sends for account 3, so the form opens prefilled.
        Intent extras = new Intent(RuntimeEnvironment.getApplication(), EditVendorBankDetails.class)
                .putExtra("Id", "3").putExtra("AccountNo", "000405006789").putExtra("AccountName", "Asha Traders")
                .putExtra("AccountType", false).putExtra("IFSCCode", "ICIC0000456");
        EditVendorBankDetails edit = Robolectric.buildActivity(EditVendorBankDetails.class, extras).setup().get();
        Host.runUntil(() -> "ICICI Bank".equals(text(edit, R.id.bankName)));
        // AccountType false selects spinner position 2.
        assertEquals(2, ((Spinner) edit.findViewById(R.id.accountType)).getSelectedItemPosition());
        ((TextView) edit.findViewById(R.id.accountNo)).setText("50100012345678");
        // This is account 1's number, so the form flags it as taken while it is still open; an
        // unused number is typed next.
        Host.runUntil(() -> "Account Number already exist, please try another.".equals(error(edit, R.id.accountNo)));
        ((TextView) edit.findViewById(R.id.accountNo)).setText("000405006780");
        settle();
        ((TextView) edit.findViewById(R.id.accountName)).setText("Asha K Traders");
        edit.findViewById(R.id.submit).performClick();
        Host.runUntil(edit::isFinishing);

        JsonObject account = server.bank.bankAccounts.get("3");
        assertEquals("000405006780", account.get("AccNo").getAsString());
        assertEquals("Asha K Traders", account.get("AccName").getAsString());
        // The save keeps account 3's BankId at 3 alongside the new number and name.
        assertEquals(3, account.get("BankId").getAsInt());
    }

    @Test
    public void emptyFieldsEachShowTheirError() throws Exception {
        AddVendorBankDetails add = Robolectric.buildActivity(AddVendorBankDetails.class).setup().get();
        // Submitting an empty form marks every field at once instead of stopping at the first
        // problem.
        add.findViewById(R.id.submit).performClick();
        assertEquals("Please provide IFSC Code.", error(add, R.id.ifscCode));
        assertEquals("Please provide Account Number.", error(add, R.id.accountNo));
        assertEquals("Please provide Account Name.", error(add, R.id.accountName));
        // A Spinner has no error slot, so the account-type error is a separate TextView made
        // visible.
        assertEquals(View.VISIBLE, add.findViewById(R.id.accountTypeError).getVisibility());
        assertEquals("Please select Account Type.", text(add, R.id.accountTypeError));
        assertFalse(add.isFinishing());
    }

    @Test
    public void malformedFieldsAndAnUnknownBankAreRefused() throws Exception {
        // The edit form opens without a code (it used to look its bank fields up after the code was set).
        EditVendorBankDetails edit = Robolectric.buildActivity(EditVendorBankDetails.class).setup().get();
        // Without extras the code field is empty, and submit flags it.
        edit.findViewById(R.id.submit).performClick();
        assertEquals("Please provide IFSC Code.", error(edit, R.id.ifscCode));

        AddVendorBankDetails add = Robolectric.buildActivity(AddVendorBankDetails.class).setup().get();
        ((TextView) add.findViewById(R.id.ifscCode)).setText("ZZZZ0000001");
        Host.runUntil(() -> "Please provide a valid IFSC Code.".equals(error(add, R.id.ifscCode)));
        settle();
        ((TextView) add.findViewById(R.id.accountNo)).setText("50100012345678");
        // Account 1's number draws the duplicate error again.
        Host.runUntil(() -> "Account Number already exist, please try another.".equals(error(add, R.id.accountNo)));
        settle();
        ((MaterialEditText) add.findViewById(R.id.ifscCode)).setError(null);
        ((TextView) add.findViewById(R.id.ifscCode)).setText("HDFC1000123");
        ((TextView) add.findViewById(R.id.accountName)).setText("A1");
        ((Spinner) add.findViewById(R.id.accountType)).setSelection(1);
        // The lookup error was cleared by hand and another code typed, yet submit still flags the
        // code field. The number keeps its duplicate error, and "A1" fails the name rule because
        // it contains a digit.
        add.findViewById(R.id.submit).performClick();
        assertEquals("Please provide a valid IFSC Code.", error(add, R.id.ifscCode));
        assertEquals("Account Number already exist, please try another.", error(add, R.id.accountNo));
        assertEquals("Account name must have 2 to 50 alphabet characters.", error(add, R.id.accountName));
        assertFalse(add.isFinishing());
    }

    @Test
    public void anExpiredSessionEndsIt() throws Exception {
        // The stored login time no longer matches the session, so the screen toasts, finishes and
        // starts Splash.
        new AppPreferences(RuntimeEnvironment.getApplication()).setLastLoginTime("expired");
        ManageBankDetails screen = Robolectric.buildActivity(ManageBankDetails.class).setup().get();
        Host.runUntil(screen::isFinishing);
        assertEquals("Your session has expired. Please log in again.", ShadowToast.getTextOfLatestToast());
        assertEquals(Splash.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
