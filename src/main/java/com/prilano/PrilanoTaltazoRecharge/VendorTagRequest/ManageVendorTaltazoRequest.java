/*
 * Shows request lists grouped by status as eight swipeable pages with a tab strip above them.
 * setupViewPager fills a pager adapter with one fragment and title per status. onCreate then links
 * the tab strip to the pager, which builds one tab per page. setTabIcons then gives each tab an
 * icon by position. This order matters: the tabs exist only after setupWithViewPager, so
 * setTabIcons must run last.
 */
package com.prilano.PrilanoTaltazoRecharge.VendorTagRequest;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prilano.prilano_fastagrecharge.R;

import java.util.ArrayList;
import java.util.List;

import vendor.taltazo.request.VendorApprovedRequestFragment;
import vendor.taltazo.request.VendorTaltazoRequestFragment;
import vendortags.VendorDeliveredRequestFragment;
import vendortags.VendorDispatchedRequestFragment;
import vendortags.VendorMappedRequestFragment;
import vendortags.VendorSubmittedRequestFragment;
import vendor.taltazo.request.VendorRejectedRequestFragment;
import vendor.taltazo.request.VendorRequestFragment;

public class ManageVendorTaltazoRequest extends AppCompatActivity {

    ImageButton backButton;
    TabLayout tabLayout;
    /**
     * Indexed by tab position, so entry i is the icon for the i-th page added in setupViewPager.
     * It must have at least as many entries as there are pages, here eight.
     */
    int[] tabIcons = {
            R.drawable.submitted,
            R.drawable.accept,
            R.drawable.approve,
            R.drawable.rejected,
            R.drawable.dispatched,
            R.drawable.rejected,
            R.drawable.dispatched,
            R.drawable.dispatched
    };

    /**
     * TabLayout.getTabAt returns null for an index with no tab, so this must run after
     * setupWithViewPager has created all eight tabs.
     */
    private void setTabIcons(){
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
        tabLayout.getTabAt(2).setIcon(tabIcons[2]);
        tabLayout.getTabAt(3).setIcon(tabIcons[3]);
        tabLayout.getTabAt(4).setIcon(tabIcons[4]);
        tabLayout.getTabAt(5).setIcon(tabIcons[5]);
        tabLayout.getTabAt(6).setIcon(tabIcons[6]);
        tabLayout.getTabAt(7).setIcon(tabIcons[7]);
    }

    /**
     * The order of addFragment calls fixes each page's position, and so its title and icon. For
     * example, "Dispatched" is added fifth, lands at index 4, and gets tabIcons[4].
     */
    private void setupViewPager(ViewPager viewPager) {
        TagPagerAdapter adapter = new TagPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new VendorSubmittedRequestFragment(), "Submitted");
        adapter.addFragment(new VendorTaltazoRequestFragment(), "Accepted");
        adapter.addFragment(new VendorApprovedRequestFragment(), "Approved");
        adapter.addFragment(new VendorRejectedRequestFragment(), "Rejected");
        adapter.addFragment(new VendorDispatchedRequestFragment(), "Dispatched");
        adapter.addFragment(new VendorRequestFragment(), "Canceled");
        adapter.addFragment(new VendorDeliveredRequestFragment(), "Delivered");
        adapter.addFragment(new VendorMappedRequestFragment(), "Mapped");
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_vendor_taltazo_request);
        backButton = (ImageButton) findViewById(R.id.backImage);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Rebuilds the tabs from the adapter, taking the count from getCount and each label from
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        setTabIcons();
    }

    /**
     * Keeps fragments and titles in two parallel lists, where the same index means the same page.
     */
    class TagPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        private final List<Fragment> fragmentList = new ArrayList<>();
        private final List<String> titleList = new ArrayList<>();

        public TagPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        /**
         * Appends to both lists together, so fragmentList and titleList stay the same length and
         * getPageTitle never runs past titleList.
         */
        public void addFragment(Fragment fragment, String title) {
            fragmentList.add(fragment);
            titleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }
    }
}
