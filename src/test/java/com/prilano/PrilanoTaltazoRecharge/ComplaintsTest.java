package com.prilano.PrilanoTaltazoRecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prilano.PrilanoTaltazoRecharge.ComplaintManagement.AddComplainActivity;
import com.prilano.PrilanoTaltazoRecharge.ComplaintManagement.EditComplaintDetail;
import com.prilano.PrilanoTaltazoRecharge.ComplaintManagement.ManageComplaintSystem;
import com.prilano.PrilanoTaltazoRecharge.ComplaintManagement.ViewCommentsHistory;
import com.prilano.PrilanoTaltazoRecharge.ComplaintManagement.ViewComplaintActivity;
import com.prilano.prilano_fastagrecharge.R;
import com.ramotion.foldingcell.FoldingCell;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import app.complaints.ComplaintListFragment;
import app.complaints.ComplaintsFragment;
import app.prefs.AppPreferences;
import stubs.ApiStandIn;

/** The vendor's complaints, open and closed, raised, viewed, commented and closed against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintsTest {

    /**
     * Captured when the test instance is created, so tearDown can undo the India zone one test
     * sets; the default is JVM-wide and would otherwise leak into later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.startApp(app);
        // No login here: each test logs in itself, because the two vendors have different
        // complaints.
        ApiStandIn.start();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private static ManageComplaintSystem openComplaints() {
        return Robolectric.buildActivity(ManageComplaintSystem.class).setup().get();
    }

    /**
     * Looks the tab's fragment up without waiting and fails with the type's name if the pager has
     * not added it.
     */
    private static <T extends Fragment> T tab(ManageComplaintSystem screen, Class<T> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type);
    }

    private static ListView list(Fragment tab) {
        return tab.getView().findViewById(R.id.mainListView);
    }

    private static ListView closedTab(ManageComplaintSystem screen) {
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(1);
        return list(tab(screen, ComplaintsFragment.class));
    }

    private static int rows(ListView list) {
        // Zero until an adapter is attached, so wait conditions can be checked before the first
        // load returns.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static View row(ListView list, int position) {
        // Builds a new row view from the adapter with nothing to recycle, so any position can be
        // read whether or not it is on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static Dialog latestDialogAfter(Dialog earlier) throws InterruptedException {
        // Only the app's message dialogs have a header view, which sets them apart from progress
        // dialogs. Passing the dialog already handled makes the wait end only on a newer one.
        Host.runUntil(() -> ShadowDialog.getLatestDialog() != earlier && ShadowDialog.getLatestDialog().findViewById(R.id.header) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String error(Activity screen, int id) {
        CharSequence error = ((MaterialEditText) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search that checks the root itself first and returns the first match, or
        // null when the tree holds no view of that type.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static AddComplainActivity openForm() throws InterruptedException {
        AddComplainActivity form = Robolectric.buildActivity(AddComplainActivity.class).setup().get();
        Spinner category = form.findViewById(R.id.complain_category_spinner);
        // Five category entries mean the list has loaded; the tests select positions 1 to 4.
        Host.runUntil(() -> category.getCount() == 5);
        return form;
    }

    /** Picks an attachment option, and the picker (camera, gallery or files) hands back its result. */
    private static void attach(AddComplainActivity form, int option, Intent result) {
        // The button opens a chooser list whose items are the three pickers in the order named
        // above.
        form.findViewById(R.id.addImages).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        // The result is delivered for the very intent the form started, so its request code
        // matches and the form handles it.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
    }

    private File file(String name, byte[] bytes) throws Exception {
        // Written to the app's own files directory so the form can open the Uri built from it.
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    @Test
    public void openAndClosedTabsListTheVendorsComplaintsAPageAtATime() throws Exception {
        Host.logIn(app, "9876543210", "secret123");
        ManageComplaintSystem screen = openComplaints();
        TabLayout tabs = screen.findViewById(R.id.tabs);
        assertEquals("Open", tabs.getTabAt(0).getText().toString());
        assertEquals("Closed", tabs.getTabAt(1).getText().toString());

        // 25 a page: scrolling to the end of the first page brings the other two open complaints.
        ComplaintListFragment openTab = tab(screen, ComplaintListFragment.class);
        ListView open = list(openTab);
        // Waits for at least the first page; index 24 is that page's last row.
        Host.runUntil(() -> rows(open) >= 25);
        open.setSelection(24);
        Host.runUntil(() -> rows(open) == 27);
        // Newest first: row 0 has the highest reference, and its row quotes the latest comment
        // with its author.
        View latest = row(open, 0);
        assertEquals("RNo 1027", text(latest, R.id.titleComplaintId));
        assertEquals("Open", text(latest, R.id.titleComplaintStatus));
        assertEquals("Tag not read at toll", text(latest, R.id.titleComplain));
        assertEquals("ICICI Bank", text(latest, R.id.bank_name));
        assertEquals("Support Desk Added a Comment \"A new tag has been issued.\"", text(latest, R.id.comments));
        assertEquals(View.VISIBLE, latest.findViewById(R.id.viewMoreComments).getVisibility());

        // Tapping a row unfolds it.
        FoldingCell cell = (FoldingCell) open.getChildAt(0);
        open.performItemClick(cell, 0, 0);
        // The unfold is animated, so the main looper is run three seconds ahead before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(cell.isUnfolded());

        // A pull starts again from the first page.
        openTab.onRefresh();
        // The list empties at once, before the reload fills it back to 27.
        assertEquals(0, rows(open));
        Host.runUntil(() -> rows(open) == 27);

        ListView closed = closedTab(screen);
        Host.runUntil(() -> rows(closed) == 1);
        View closedRow = row(closed, 0);
        assertEquals("RNo 1028", text(closedRow, R.id.complain_id));
        assertEquals("Closed", text(closedRow, R.id.complain_status));
        // Closed rows show the time in 12-hour form and hide both the edit and the more-comments
        // buttons.
        assertEquals("12:20 PM", text(closedRow, R.id.Occured_time));
        assertEquals("Khed Shivapur", text(closedRow, R.id.toll_plaza));
        assertEquals(View.GONE, closedRow.findViewById(R.id.btnEditComplaint).getVisibility());
        assertEquals(View.GONE, closedRow.findViewById(R.id.viewMoreComments).getVisibility());

        // The add button sits in the closed tab's view and starts the raise form; the back image
        // then finishes the list screen.
        tab(screen, ComplaintsFragment.class).getView().findViewById(R.id.add_complain).performClick();
        assertEquals(AddComplainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.backImage).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void vendorRaisesAComplaintWithAttachmentsAndFindsItUnderOpen() throws Exception {
        // A phone in India, whose evening is already the next day in UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        Host.logIn(app, "9123456780", "pass4567");
        // Granting camera and storage access first keeps the attachment pickers from stopping at a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AddComplainActivity form = openForm();
        Spinner type = form.findViewById(R.id.complain_type_spinner);
        Spinner bank = form.findViewById(R.id.bank_name_spinner);
        ((Spinner) form.findViewById(R.id.complain_category_spinner)).setSelection(1);
        // Category 1 loads three types and four banks, shows the bank row and hides the
        // transaction number.
        Host.runUntil(() -> type.getCount() == 3 && bank.getCount() == 4);
        assertEquals(View.VISIBLE, form.findViewById(R.id.bankNameLL).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.transaction_number).getVisibility());

        // A number the server does not know: the customer's name and the vendor's agent are asked for.
        ((EditText) form.findViewById(R.id.user_mobile_number)).setText("9000012345");
        Spinner agent = form.findViewById(R.id.agentTypeSpinner);
        // The agent list holds two entries; position 1 is the agent selected below.
        Host.runUntil(() -> agent.getCount() == 2);
        assertEquals("Sunil Rao", agent.getItemAtPosition(1));
        assertEquals(View.VISIBLE, form.findViewById(R.id.firstName).getVisibility());
        ((EditText) form.findViewById(R.id.firstName)).setText("Meera");
        agent.setSelection(1);

        // Yesterday evening, chosen in the date-time picker.
        EditText date = form.findViewById(R.id.date_Occured);
        // A touch ending in ACTION_UP opens the picker as a dialog fragment with that tag.
        date.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Host.runUntil(() -> form.getSupportFragmentManager().findFragmentByTag("TAG_DATETIME_FRAGMENT") != null);
        Dialog picker = ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("TAG_DATETIME_FRAGMENT")).getDialog();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 18);
        yesterday.set(Calendar.MINUTE, 30);
        // The date and time pickers are found by type inside the dialog's views and set to
        // yesterday at 18:30.
        find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(yesterday.get(Calendar.YEAR),
                yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        find(picker.getWindow().getDecorView(), TimePicker.class).setHour(18);
        find(picker.getWindow().getDecorView(), TimePicker.class).setMinute(30);
        ((AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's result is handled on the main looper, which is idled before the
        // field is read. The field uses dd-MM-yyyy hh:mm a in the default locale, so 18:30 reads
        // as 06:30 PM.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new SimpleDateFormat("dd-MM-yyyy hh:mm a").format(yesterday.getTime()), date.getText().toString());

        ((EditText) form.findViewById(R.id.complain_title)).setText("Tag stopped working");
        ((EditText) form.findViewById(R.id.complain_description)).setText("The tag is not read at any toll plaza.");
        // Option 0, the camera, hands back a bitmap in the data extra; options 1 and 2 hand back
        // file Uris.
        attach(form, 0, new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        attach(form, 1, new Intent().setData(Uri.fromFile(file("receipt.png", png.toByteArray()))));
        attach(form, 2, new Intent().setData(Uri.fromFile(file("transactions.xlsx", new byte[]{80, 75, 3, 4}))));
        // Each attachment adds one preview to the container.
        assertEquals(3, ((ViewGroup) form.findViewById(R.id.image_container)).getChildCount());

        type.setSelection(2);
        bank.setSelection(1);
        form.findViewById(R.id.btnSave).performClick();
        Host.runUntil(form::isFinishing);
        // Saving closes the form and toasts the new complaint's reference number.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your complaint has been registered with reference RNo "));

        ManageComplaintSystem screen = openComplaints();
        ListView open = list(tab(screen, ComplaintListFragment.class));
        // The condition reads row 0, the newest, on every pass until the reload brings the new
        // complaint there.
        Host.runUntil(() -> rows(open) > 0 && text(row(open, 0), R.id.complain_title).equals("Tag stopped working"));
        View newest = row(open, 0);
        assertEquals("Tag not working", text(newest, R.id.complain_type));
        assertEquals("HDFC Bank", text(newest, R.id.bank_name));
        // Time and date appear as chosen in the local zone, the date in English dd MMM yyyy form.
        assertEquals("06:30 PM", text(newest, R.id.Occured_time));
        assertEquals(new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(yesterday.getTime()), text(newest, R.id.Occured_date));
        assertEquals("No Comments Added Yet.", text(newest, R.id.comments));
        newest.findViewById(R.id.btnEditComplaint).performClick();
        String images = shadowOf(screen).getNextStartedActivity().getStringExtra("ImagePath");
        // Attachment names are numbered in the order attached; both pictures are stored as .jpg,
        // while the spreadsheet keeps .xlsx.
        assertTrue(images, images.matches(".*_1\\.jpg.*_2\\.jpg.*_3\\.xlsx.*"));
    }

    @Test
    public void vendorViewsAComplaintReadsItsCommentsAndClosesIt() throws Exception {
        Host.logIn(app, "9123456780", "pass4567");
        ManageComplaintSystem before = openComplaints();
        // This vendor starts with no closed complaint, so the closed tab shows its empty notice.
        closedTab(before);
        View noneClosed = tab(before, ComplaintsFragment.class).getView().findViewById(R.id.noCount);
        Host.runUntil(() -> noneClosed.getVisibility() == View.VISIBLE);

        // The view screen takes the complaint id as an int extra and lists that one complaint; its
        // heading uses RNO where the lists use RNo.
        ViewComplaintActivity view = Robolectric.buildActivity(ViewComplaintActivity.class,
                new Intent(app, ViewComplaintActivity.class).putExtra("Id", 1029)).setup().get();
        ListView one = view.findViewById(R.id.mainListView);
        Host.runUntil(() -> rows(one) == 1);
        View complaint = row(one, 0);
        assertEquals("RNO 1029", text(complaint, R.id.titleComplaintId));
        assertEquals("Open", text(complaint, R.id.titleComplaintStatus));
        assertEquals("08 Dec 2024", text(complaint, R.id.titleComplaintDate));
        assertEquals("Support Desk Added a Comment \"The courier has it.\"", text(complaint, R.id.comments1));
        assertEquals(View.VISIBLE, complaint.findViewById(R.id.btnEditComplaint).getVisibility());

        complaint.findViewById(R.id.viewMoreComments).performClick();
        ViewCommentsHistory history = Robolectric.buildActivity(ViewCommentsHistory.class,
                shadowOf(view).getNextStartedActivity()).setup().get();
        RecyclerView comments = history.findViewById(R.id.loadboardListView);
        // Four comments load; position 0 is from support and position 2 from the vendor, each
        // labelled with its role.
        Host.runUntil(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 4);
        assertEquals("Support Desk (Support)", text(comments.findViewHolderForAdapterPosition(0).itemView, R.id.commentBy));
        assertEquals("Bharat Tags (Vendor)", text(comments.findViewHolderForAdapterPosition(2).itemView, R.id.commentBy));
        assertEquals("Order 5521.", text(comments.findViewHolderForAdapterPosition(2).itemView, R.id.comments));

        complaint.findViewById(R.id.btnEditComplaint).performClick();
        EditComplaintDetail edit = Robolectric.buildActivity(EditComplaintDetail.class,
                shadowOf(view).getNextStartedActivity()).setup().get();
        Spinner category = edit.findViewById(R.id.complain_category_spinner);
        Spinner bank = edit.findViewById(R.id.bank_name_spinner);
        // Waiting for the four banks means the form has loaded; it then shows the complaint's
        // category, type, bank and date, with the category locked.
        Host.runUntil(() -> bank.getCount() == 4);
        assertEquals("Tag Request/Complaint", category.getSelectedItem());
        assertFalse(category.isEnabled());
        assertEquals("Tag not delivered", ((Spinner) edit.findViewById(R.id.complain_type_spinner)).getSelectedItem());
        assertEquals("HDFC Bank", bank.getSelectedItem());
        assertEquals("08-Dec-2024", ((EditText) edit.findViewById(R.id.date_Occured)).getText().toString());

        edit.findViewById(R.id.btnSave).performClick();
        // Saving requires a comment.
        assertEquals("Please Write Comment..!", error(edit, R.id.complain_comments));
        ((Spinner) edit.findViewById(R.id.status_spinner)).setSelection(1);
        ((EditText) edit.findViewById(R.id.complain_comments)).setText("The new tag works.");
        // Status position 1 plus a comment closes the complaint.
        edit.findViewById(R.id.btnSave).performClick();
        Host.runUntil(edit::isFinishing);
        assertEquals("Complaint updated successfully.", ShadowToast.getTextOfLatestToast());

        ManageComplaintSystem after = openComplaints();
        ListView open = list(tab(after, ComplaintListFragment.class));
        View noneOpen = tab(after, ComplaintListFragment.class).getView().findViewById(R.id.noCount);
        // This vendor may have no other open complaint, so either rows or the empty notice ends
        // the wait; no open row may then be 1029.
        Host.runUntil(() -> rows(open) > 0 || noneOpen.getVisibility() == View.VISIBLE);
        for (int i = 0; i < rows(open); i++) {
            assertFalse(text(row(open, i), R.id.complain_id).equals("RNo 1029"));
        }
        ListView closed = closedTab(after);
        Host.runUntil(() -> rows(closed) == 1);
        assertEquals("RNo 1029", text(row(closed, 0), R.id.complain_id));
        assertEquals("Closed", text(row(closed, 0), R.id.complain_status));
        // The closed row quotes the new comment under the vendor's name.
        assertEquals("Bharat Tags Added a Comment \"The new tag works.\"", text(row(closed, 0), R.id.comments));
    }

    @Test
    public void eachMissingOrMalformedFieldShowsItsErrorAndTheCategoryDecidesTheExtraFields() throws Exception {
        Host.logIn(app, "9876543210", "secret123");
        AddComplainActivity form = openForm();
        // An empty form flags category, title, description and mobile number at once. The category
        // error is a TextView, read through the window's views.
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("Please Select category.", text(form.getWindow().getDecorView(), R.id.complain_category_error));
        assertEquals("Please Write Title..!", error(form, R.id.complain_title));
        assertEquals("Please Write Description..!", error(form, R.id.complain_description));
        assertEquals(app.getString(R.string.provide_mobile_no), error(form, R.id.user_mobile_number));

        Spinner category = form.findViewById(R.id.complain_category_spinner);
        // Category 2 hides the bank row and shows the VRN field. Its save then also asks for type,
        // transaction number, toll plaza and VRN, and the typed mobile number fails the characters
        // rule.
        category.setSelection(2);
        Spinner types = form.findViewById(R.id.complain_type_spinner);
        Host.runUntil(() -> types.getCount() > 1);
        assertEquals(View.GONE, form.findViewById(R.id.bankNameLL).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.vrn_number).getVisibility());
        ((EditText) form.findViewById(R.id.user_mobile_number)).setText("5876543210");
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("Please Select type.", text(form.getWindow().getDecorView(), R.id.complain_type_error));
        assertEquals("Please Write Transaction number..!", error(form, R.id.transaction_number));
        assertEquals("Please Write Toll Plaza Name ..!", error(form, R.id.toll_plaza));
        assertEquals("Please Write VRN..!", error(form, R.id.vrn_number));
        assertEquals(app.getString(R.string.mobile_no_characters), error(form, R.id.user_mobile_number));

        category.setSelection(3);
        Spinner bank = form.findViewById(R.id.bank_name_spinner);
        Host.runUntil(() -> bank.getCount() == 4);
        assertEquals(View.GONE, form.findViewById(R.id.vrn_number).getVisibility());
        ((EditText) form.findViewById(R.id.user_mobile_number)).setText("9000012345");
        Host.runUntil(() -> form.findViewById(R.id.firstName).getVisibility() == View.VISIBLE);
        ((EditText) form.findViewById(R.id.firstName)).setText("M");
        ((EditText) form.findViewById(R.id.lastName)).setText("K");
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("Please Select Bank name.", text(form.getWindow().getDecorView(), R.id.bank_name_spinner_error));
        assertEquals(app.getString(R.string.first_name_vendor), error(form, R.id.firstName));
        assertEquals(app.getString(R.string.last_name_vendor), error(form, R.id.lastName));

        category.setSelection(4);
        // Spinner selection callbacks are posted to the main looper, so it is idled before
        // category 4's hidden bank and transaction fields are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, form.findViewById(R.id.bankNameLL).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.transaction_number).getVisibility());
        assertFalse(form.isFinishing());
    }

    @Test
    public void theMobileNumberCheckKnowsCustomersAndRefusesPartnerNumbers() throws Exception {
        Host.logIn(app, "9876543210", "secret123");
        AddComplainActivity form = openForm();
        EditText mobile = form.findViewById(R.id.user_mobile_number);
        // An unknown customer number shows the agent row; a known customer's number hides it and
        // needs no name fields.
        mobile.setText("9000012345");
        Host.runUntil(() -> form.findViewById(R.id.agentTypeLL).getVisibility() == View.VISIBLE);
        mobile.setText("9988776655");
        Host.runUntil(() -> form.findViewById(R.id.agentTypeLL).getVisibility() == View.GONE);
        assertEquals(View.GONE, form.findViewById(R.id.firstName).getVisibility());

        // A partner account's number is wiped from the field, and a toast says why.
        mobile.setText("9123456780");
        Host.runUntil(() -> mobile.getText().length() == 0);
        assertEquals("This mobile number belongs to a partner account.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listErrorsOfferRetryOrExitAndAStaleSessionClosesTheScreen() throws Exception {
        String url = ConfigForAPIURL.allFilltersComplaintsUrl;
        try {
            Host.logIn(app, "9876543210", "secret123");
            ConfigForAPIURL.allFilltersComplaintsUrl = "api/NoSuchEndpoint";
            ManageComplaintSystem screen = openComplaints();
            Dialog notFound = latestDialogAfter(null);
            assertEquals("Not Found - 404", text(notFound, R.id.header));
            ConfigForAPIURL.allFilltersComplaintsUrl = url;
            notFound.findViewById(R.id.dialog_ok).performClick();
            ListView open = list(tab(screen, ComplaintListFragment.class));
            Host.runUntil(() -> rows(open) >= 25);
            open.setSelection(24);
            Host.runUntil(() -> rows(open) == 27);

            // A loopback address on port 9 gets no HTTP answer here, so the dialog shows the
            // generic error header; cancel finishes the screen.
            ConfigForAPIURL.allFilltersComplaintsUrl = "http://127.0.0.1:9/AllFilltersComplaints";
            ManageComplaintSystem unreachable = openComplaints();
            Dialog failed = latestDialogAfter(notFound);
            assertEquals(app.getString(R.string.error), text(failed, R.id.header));
            failed.findViewById(R.id.dialog_cancel).performClick();
            assertTrue(unreachable.isFinishing());

            ConfigForAPIURL.allFilltersComplaintsUrl = url;
            // A stored login time that no longer matches ends the session: the screen toasts and
            // finishes.
            new AppPreferences(app).setLastLoginTime("an-earlier-secret");
            ManageComplaintSystem stale = openComplaints();
            Host.runUntil(stale::isFinishing);
            assertEquals("Your session has expired. Please log in again.", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restored whatever happens, since later tests share the static URL.
            ConfigForAPIURL.allFilltersComplaintsUrl = url;
        }
    }

    @Test
    public void theEditScreenRetriesTheTypeListOrExits() throws Exception {
        String url = ConfigForAPIURL.complaintTypeUrl;
        try {
            Host.logIn(app, "9876543210", "secret123");
            Intent intent = new Intent(app, EditComplaintDetail.class).putExtra("ComplainId", "1028")
                    .putExtra("ComplainCategoryId", "2").putExtra("ComplainTypeId", "21");
            // The extras describe complaint 1028 with category 2 and type 21; the type list is
            // first fetched from an address that fails.
            ConfigForAPIURL.complaintTypeUrl = "http://127.0.0.1:9/ComplaintType";
            EditComplaintDetail edit = Robolectric.buildActivity(EditComplaintDetail.class, intent).setup().get();
            Dialog failed = latestDialogAfter(null);
            assertEquals(app.getString(R.string.error), text(failed, R.id.header));
            ConfigForAPIURL.complaintTypeUrl = url;
            // OK retries after the URL is restored. Type 21 is then selected and category 2's
            // fields follow: toll plaza shown, bank hidden.
            failed.findViewById(R.id.dialog_ok).performClick();
            Spinner type = edit.findViewById(R.id.complain_type_spinner);
            Host.runUntil(() -> type.getCount() == 3);
            assertEquals("Double deduction", type.getSelectedItem());
            assertEquals(View.VISIBLE, edit.findViewById(R.id.toll_plaza).getVisibility());
            assertEquals(View.GONE, edit.findViewById(R.id.bankNameLL).getVisibility());

            ConfigForAPIURL.complaintTypeUrl = "api/NoSuchEndpoint";
            EditComplaintDetail again = Robolectric.buildActivity(EditComplaintDetail.class, intent).setup().get();
            Dialog notFound = latestDialogAfter(failed);
            assertEquals("Not Found - 404", text(notFound, R.id.header));
            // Here the error is a 404, and cancel finishes the screen instead of retrying.
            notFound.findViewById(R.id.dialog_cancel).performClick();
            assertTrue(again.isFinishing());

            // Clearing both the Wi-Fi and the mobile network info leaves the screen with no
            // connection.
            shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
            shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
            EditComplaintDetail offline = Robolectric.buildActivity(EditComplaintDetail.class, intent).setup().get();
            // Several dialogs have been shown by now, so the internet-error one is picked by its
            // header text instead of being taken as the latest.
            Dialog noNetwork = ShadowDialog.getShownDialogs().stream()
                    .filter(d -> d.findViewById(R.id.header) != null && "Internet Error!".equals(text(d, R.id.header))).findFirst().get();
            noNetwork.findViewById(R.id.dialog_ok).performClick();
            // Its OK starts an activity that carries the same complaint id on.
            assertEquals("1028", shadowOf(offline).getNextStartedActivity().getStringExtra("ComplainId"));
        } finally {
            ConfigForAPIURL.complaintTypeUrl = url;
        }
    }
}
