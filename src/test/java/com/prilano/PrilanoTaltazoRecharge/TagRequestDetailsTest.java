/*
 * Opens ManageVendorTaltazoRequest after a login against the ApiStandIn server and walks its
 * ViewPager tabs, each listing requests in one state. The tests use tab 0 for submitted, 1
 * accepted, 3 rejected, 4 dispatched, 5 canceled, 6 delivered and 7 mapped. row finds a given
 * request in a tab, and tap clicks part of that row, checks the started intent and builds the
 * detail activity from it. show builds a detail screen straight from an id. Detail screens fill
 * their views from a load that finishes later, so loaded and item wait for text or list rows
 * before any assertion reads them.
 */
package com.prilano.PrilanoTaltazoRecharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prilano.PrilanoTaltazoRecharge.VendorTagRequest.DeliveredTagsDetails;
import com.prilano.PrilanoTaltazoRecharge.VendorTagRequest.ManageVendorTaltazoRequest;
import com.prilano.PrilanoTaltazoRecharge.VendorTagRequest.MappedTagsDetails;
import com.prilano.PrilanoTaltazoRecharge.VendorTagRequest.ViewAcceptedTagDetails;
import com.prilano.PrilanoTaltazoRecharge.VendorTagRequest.ViewApprovedTagDetails;
import com.prilano.PrilanoTaltazoRecharge.VendorTagRequest.ViewCanceledTagDetails;
import com.prilano.PrilanoTaltazoRecharge.VendorTagRequest.ViewDispatchedTagDetails;
import com.prilano.PrilanoTaltazoRecharge.VendorTagRequest.ViewRejectedTagDetails;
import com.prilano.PrilanoTaltazoRecharge.VendorTagRequest.ViewSubmittedTagDetails;
import com.prilano.prilano_fastagrecharge.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.ApiStandIn;

/** A tapped request opens its detail screen, which loads it by id and shows its fields, payment and tags. */
@RunWith(RobolectricTestRunner.class)
public class TagRequestDetailsTest {

    /**
     * Kept so the dispatched test can pause and resume the list screen, as leaving for the image
     * screen and coming back would.
     */
    private ActivityController<ManageVendorTaltazoRequest> controller;
    private ManageVendorTaltazoRequest screen;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApiStandIn.start();
        Host.logIn(app, "9876543210", "secret123");
        // Host.logIn runs first, so the screen is created with a stored login.
        controller = Robolectric.buildActivity(ManageVendorTaltazoRequest.class).setup();
        screen = controller.get();
    }

    /** The row of a tab that shows this request ("#id"), once the tab has loaded. */
    private View row(int position, String requestId) throws InterruptedException {
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // Switches pages without animation so the wanted tab becomes current at once.
        pager.setCurrentItem(position, false);
        // The fragment's view is read straight away, so getItem has to hand back the instance the
        // pager shows, whose view already exists.
        Fragment tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
        RecyclerView list = tab.getView().findViewById(R.id.loadboardListView);
        // A one-element array lets the lambda move its index forward between polls.
        int[] index = {0};
        Host.runUntil(() -> {
            // Keeps waiting while there is no adapter or the index has run past the last row; more
            // rows may still arrive as the tab loads.
            if (list.getAdapter() == null || index[0] >= list.getAdapter().getItemCount()) {
                return false;
            }
            // Scrolling first makes RecyclerView lay out a holder for this position;
            // findViewHolderForAdapterPosition returns null for rows that are not laid out.
            list.scrollToPosition(index[0]);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(index[0]);
            // A laid-out row with another id moves the search on by one row per poll. A null
            // holder means layout is still pending, so the same index is tried again. Example:
            // with #3 at index 2, the polls check index 0, then 1, then 2, and stop there.
            if (row != null && !requestId.equals(text(row.itemView, R.id.requestId))) {
                index[0]++;
            }
            return row != null && requestId.equals(text(row.itemView, R.id.requestId));
        });
        // The index now points at the matching row, whose holder was found on the last poll.
        return list.findViewHolderForAdapterPosition(index[0]).itemView;
    }

    /** Taps a view of a row and returns the screen it starts, shown. */
    private <T extends Activity> T tap(View view, Class<T> detail, String id) {
        view.performClick();
        // The tap starts an activity from the list screen, so that screen's shadow holds the
        // intent.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(detail.getName(), intent.getComponent().getClassName());
        // The id goes as a String extra holding the number without the # the row shows, for
        // example "3" for row "#3".
        assertEquals(id, intent.getStringExtra("Id"));
        return Robolectric.buildActivity(detail, intent).setup().get();
    }

    private static <T extends Activity> T show(Class<T> detail, String id) {
        // Used for requests the test opens directly rather than through a tab.
        return Robolectric.buildActivity(detail, new Intent().putExtra("Id", id)).setup().get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void loaded(Activity detail, int id) throws InterruptedException {
        // Empty text means the load has not filled the view yet; any text at all ends the wait.
        Host.runUntil(() -> text(detail.getWindow().getDecorView(), id).length() > 0);
    }

    private static View item(Activity detail, int position) throws InterruptedException {
        RecyclerView list = detail.findViewById(R.id.loadboardListView);
        // getChildAt counts laid-out children, not adapter positions, so this works only for rows
        // near the top of the list.
        Host.runUntil(() -> list.getAdapter() != null && list.getChildCount() > position);
        return list.getChildAt(position);
    }

    @Test
    public void submittedRequestShowsItsTagsByClass() throws Exception {
        ViewSubmittedTagDetails detail = tap(row(0, "#3").findViewById(R.id.card), ViewSubmittedTagDetails.class, "3");
        loaded(detail, R.id.requestId);
        assertEquals("TRQ2026030300000C", text(detail.getWindow().getDecorView(), R.id.tag_request_id));
        assertEquals("AP/AG7001", text(detail.getWindow().getDecorView(), R.id.agentId));
        assertEquals("Axis Bank", text(detail.getWindow().getDecorView(), R.id.channelPartner));
        // The quantity line gives the total requested over all tag classes.
        assertEquals("Requested Qty. : 6", text(detail.getWindow().getDecorView(), R.id.totalQuantity));
        // Tag classes are listed one per row, in the order the screen receives them.
        assertEquals("Class 12", text(item(detail, 0), R.id.tagName));
        assertEquals("Class 16", text(item(detail, 1), R.id.tagName));
    }

    @Test
    public void acceptedAndApprovedRequestsShowTheirAcceptanceAndPayment() throws Exception {
        ViewAcceptedTagDetails accepted = tap(row(1, "#15").findViewById(R.id.card), ViewAcceptedTagDetails.class, "15");
        loaded(accepted, R.id.acceptedBy);
        assertEquals("Ravi Menon", text(accepted.getWindow().getDecorView(), R.id.acceptedBy));
        assertEquals("Quantity : 16 / 16", text(accepted.getWindow().getDecorView(), R.id.quantity));
        assertEquals("Class 4", text(item(accepted, 0), R.id.tagName));

        // Requests 4 and 5 are opened directly, to cover a payment still pending review and a
        // payment that was rejected.
        accepted = show(ViewAcceptedTagDetails.class, "4");
        loaded(accepted, R.id.amount);
        View page = accepted.getWindow().getDecorView();
        assertEquals("Rs.1500 (UPI)", text(page, R.id.amount));
        assertEquals("Pending", text(page, R.id.status));

        accepted = show(ViewAcceptedTagDetails.class, "5");
        loaded(accepted, R.id.amount);
        page = accepted.getWindow().getDecorView();
        // For a rejected payment, both the payment block and the rejection notice are visible,
        // along with the remark given.
        assertEquals(View.VISIBLE, page.findViewById(R.id.paymentDetailsLL).getVisibility());
        assertEquals("Reject", text(page, R.id.status));
        assertEquals("Amount does not match", text(page, R.id.paymentRemark));
        assertEquals(View.VISIBLE, page.findViewById(R.id.paymentDetailsNotAdded).getVisibility());
        assertEquals("Payment Details Rejected.", text(page, R.id.paymentDetailsNotAdded));

        // An approved request shows who accepted it, who approved it, and the payment with its
        // status.
        ViewApprovedTagDetails approved = show(ViewApprovedTagDetails.class, "16");
        loaded(approved, R.id.approvedBy);
        page = approved.getWindow().getDecorView();
        assertEquals("Ravi Menon", text(page, R.id.acceptedBy));
        assertEquals("Meera Shah", text(page, R.id.approvedBy));
        assertEquals("Approved", text(page, R.id.status));
        assertEquals("Rs.2000 (Paytm)", text(page, R.id.amount));
    }

    @Test
    public void rejectedAndCanceledRequestsShowWhoEndedThemAndWhy() throws Exception {
        ViewRejectedTagDetails rejected = tap(row(3, "#17").findViewById(R.id.card), ViewRejectedTagDetails.class, "17");
        loaded(rejected, R.id.rejectedBy);
        assertEquals("Meera Shah", text(rejected.getWindow().getDecorView(), R.id.rejectedBy));
        assertEquals("Payment not received", text(rejected.getWindow().getDecorView(), R.id.rejectedRemark));

        ViewCanceledTagDetails canceled = tap(row(5, "#20").findViewById(R.id.card), ViewCanceledTagDetails.class, "20");
        loaded(canceled, R.id.canceledBy);
        assertEquals("Asha Traders", text(canceled.getWindow().getDecorView(), R.id.canceledBy));
        assertEquals("Ordered twice", text(canceled.getWindow().getDecorView(), R.id.canceledRemark));
    }

    @Test
    public void dispatchedRequestShowsItsImagesAndTagSeries() throws Exception {
        View row = row(4, "#19");
        // The courier image button starts ViewImage with the server path joined to the stored file
        // path.
        row.findViewById(R.id.view_courier_image).performClick();
        Intent image = shadowOf(screen).getNextStartedActivity();
        assertEquals(ViewImage.class.getName(), image.getComponent().getClassName());
        assertEquals(ConfigForAPIURL.serverPathUrl + "Uploads/proof.png", image.getStringExtra("ImageURL"));
        // Pausing and resuming the list screen stands for the trip to the image screen and back.
        // After it, this row's challan image button is hidden.
        controller.pause().resume();
        assertEquals(View.GONE, row.findViewById(R.id.viewChallanImage).getVisibility());

        ViewDispatchedTagDetails detail = tap(row.findViewById(R.id.card), ViewDispatchedTagDetails.class, "19");
        loaded(detail, R.id.dispatchedBy);
        assertEquals("Kiran Rao", text(detail.getWindow().getDecorView(), R.id.dispatchedBy));
        GridView series = detail.findViewById(R.id.transporterTypeGridView);
        // The grid gets its adapter only after the load, holding one series range for this
        // request.
        Host.runUntil(() -> series.getAdapter() != null && series.getAdapter().getCount() == 1);
        // getView is called directly, so the first range can be read whether or not the grid has
        // laid it out.
        View first = series.getAdapter().getView(0, null, series);
        assertEquals("HDFC-012-0001001", text(first, R.id.fromSeries));
        assertEquals("HDFC-012-0001010", text(first, R.id.toSeries));
    }

    @Test
    public void deliveredAndMappedRequestsListTheirMappedSeries() throws Exception {
        // For a delivered request it is the mapping button, not the card, that opens the mapped
        // series list.
        DeliveredTagsDetails delivered = tap(row(6, "#21").findViewById(R.id.btnMapping), DeliveredTagsDetails.class, "21");
        View first = item(delivered, 0);
        assertEquals(1, ((RecyclerView) delivered.findViewById(R.id.loadboardListView)).getAdapter().getItemCount());
        assertEquals("Class 4", text(first, R.id.tagClassName));
        assertEquals("5", text(first, R.id.assignQty));
        assertEquals("HDFC-013-0002001", text(first, R.id.fromSeries));

        // A mapped request opens the same kind of series list from its card.
        MappedTagsDetails mapped = tap(row(7, "#22").findViewById(R.id.card), MappedTagsDetails.class, "22");
        first = item(mapped, 0);
        assertEquals("Class 12", text(first, R.id.tagClassName));
        assertEquals("2", text(first, R.id.assignQty));
    }
}
