/*
 * Shows customers in a RecyclerView with swipe-to-refresh and a floating button that opens the
 * customer registration screen. loadCustomers fills the list from three fixed entries instead of a
 * server and attaches a new adapter each time it runs. onResume and onRefresh first empty the
 * shared customers list, so every reload shows exactly those three rows rather than piling up
 * copies. loadCustomers reads the RecyclerView from rootView, so it relies on onCreateView having
 * run.
 */
package app.midemex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prilano.PrilanoTaltazoRecharge.IndusIndCustomerRegistration.IndusIndCustomerRegistration;
import com.prilano.prilano_fastagrecharge.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.TagRequestItem;

/**
 * Implementing OnRefreshListener lets the fragment itself receive swipe callbacks once it
 * registers itself on the refresh layout.
 */
public class ManageCustomerFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    View rootView;
    FloatingActionButton addButton;
    private RecyclerView recyclerView;
    private CustomerListAdapter adapter;
    SwipeRefreshLayout refreshLayout;

    /**
     * The adapter keeps a reference to this list rather than a copy, so adding or clearing here
     * changes what the adapter reports once it is notified.
     */
    List<TagRequestItem> customers = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.manage_indusind_customer_layout, container, false);
        getActivity().setTitle("Manage IndusInd Customer");
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

        TextView noCountView = (TextView) rootView.findViewById(R.id.noCount);

        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        /**
         * Stops the refresh indicator once the layout is ready.
         */
        refreshLayout.post(new Runnable() {
                               @Override
                               public void run() {

                                   refreshLayout.setRefreshing(false);

                               }
                           }
        );

        addButton = rootView.findViewById(R.id.fab_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the registration activity. Coming back from it triggers onResume, which
                // reloads the list.
                Intent intent = new Intent(getActivity(), IndusIndCustomerRegistration.class);
                startActivity(intent);
            }
        });


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clearing first keeps reloads from appending: without it, a second resume would show six
        // rows. On the very first resume the list is empty, so the still-null recyclerView and
        // adapter are never touched here.
        if (customers.size() != 0) {
            customers.clear();
            recyclerView.getRecycledViewPool().clear();
            adapter.notifyDataSetChanged();
        }

        // Runs on every resume, including the first, and this call is what creates the adapter.
        loadCustomers();
    }

    /**
     * Adds three fixed entries, then binds a new adapter and a linear layout manager to the
     * RecyclerView. Each call replaces the previous adapter instead of reusing it.
     */
    private void loadCustomers() {

        TagRequestItem item = new TagRequestItem();

        item.customerId = "171189";
        item.customerName = "Rohan Mehta";
        item.mobileNumber = "9000000001";
        item.address = "Sample Colony Ghaziabad";
        item.cityName = "Ghaziabad";
        item.stateName = "Uttar Pradesh";
        item.createdBy = "Vikram Joshi";
        item.kycStatus = "Rejected By bank";
        item.addedDate = "14 July 2020";

        customers.add(item);

        // A new instance is needed for each row because the list stores references; reusing one
        // object would make every row show the last values set.
        item = new TagRequestItem();

        item.customerId = "170152";
        item.customerName = "Vikram Joshi";
        item.mobileNumber = "9000000002";
        item.address = "Sample Road Muradnagar";
        item.cityName = "Ghaziabad";
        item.stateName = "Uttar Pradesh";
        item.createdBy = "Rohan Mehta";
        item.kycStatus = "Accepted By bank";
        item.addedDate = "15 August 2019";


        customers.add(item);

        item = new TagRequestItem();

        item.customerId = "171177";
        item.customerName = "Sanjay Verma";
        item.mobileNumber = "9000000003";
        item.address = "Sample Lane Lucknow";
        item.cityName = "Lucknow";
        item.stateName = "Uttar Pradesh";
        item.createdBy = "Nitin Rao";
        item.kycStatus = "Accepted By bank";
        item.addedDate = "20 August 2019";

        customers.add(item);


        // recyclerView and adapter are first assigned here, so onResume and onRefresh can use them
        // only after one load has run.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.loadboardListView);
        adapter = new CustomerListAdapter(getActivity(), customers);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }


    private class CustomerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The empty default is replaced in the constructor by the list passed in, which is shared
         * rather than copied.
         */
        List<TagRequestItem> items = Collections.emptyList();
        private LayoutInflater inflater;


        public CustomerListAdapter(Context context, List<TagRequestItem> customerList) {
            inflater = LayoutInflater.from(context);
            this.items = customerList;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // The cast holds because onCreateViewHolder creates a CustomerViewHolder for every
            // view type.
            CustomerViewHolder customerViewHolder = (CustomerViewHolder) holder;

            customerViewHolder.customerIdView.setText(items.get(position).customerId);
            customerViewHolder.customerNameView.setText(items.get(position).customerName);
            customerViewHolder.mobileView.setText(items.get(position).mobileNumber);
            customerViewHolder.addressView.setText(items.get(position).address);
            customerViewHolder.cityView.setText(items.get(position).cityName);
            customerViewHolder.stateView.setText(items.get(position).stateName);
            customerViewHolder.createdByView.setText(items.get(position).createdBy);
            customerViewHolder.kycStatusView.setText(items.get(position).kycStatus);
            customerViewHolder.addedDateView.setText(items.get(position).addedDate);

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // The view type argument is ignored, so every row inflates the same layout.
            View v = inflater.inflate(R.layout.expandable_indusind_customer, viewGroup, false);
            CustomerViewHolder viewHolder = new CustomerViewHolder(v);
            return viewHolder;
        }


        /**
         * Looks up each row's text views once per holder, so binding only sets their text instead
         * of searching the layout again.
         */
        class CustomerViewHolder extends RecyclerView.ViewHolder {


            TextView customerIdView;
            TextView customerNameView;
            TextView mobileView;
            TextView addressView;
            TextView cityView;
            TextView stateView;
            TextView createdByView;
            TextView kycStatusView;
            TextView addedDateView;
            RelativeLayout relativeLayout;


            public CustomerViewHolder(View itemView) {
                super(itemView);

                customerIdView = (TextView) itemView.findViewById(R.id.customer_id);
                customerNameView = (TextView) itemView.findViewById(R.id.customer_name);
                mobileView = (TextView) itemView.findViewById(R.id.mobile_number);
                addressView = (TextView) itemView.findViewById(R.id.address);
                cityView = (TextView) itemView.findViewById(R.id.city_name);
                stateView = (TextView) itemView.findViewById(R.id.state_name);
                createdByView = (TextView) itemView.findViewById(R.id.created_by);
                kycStatusView = (TextView) itemView.findViewById(R.id.kyc_status);
                addedDateView = (TextView) itemView.findViewById(R.id.addedDt);

                relativeLayout = (RelativeLayout) itemView.findViewById(R.id.card);
            }
        }


    }

    /**
     * A swipe reloads the list and stops the refresh indicator.
     */
    @Override
    public void onRefresh() {

        // Uses the same clear-then-load sequence as onResume. The indicator can be stopped right
        // away because loadCustomers runs synchronously.
        if (customers.size() != 0) {
            customers.clear();
            recyclerView.getRecycledViewPool().clear();
            adapter.notifyDataSetChanged();
        }
        loadCustomers();
        refreshLayout.setRefreshing(false);
    }
}
