/*
 * Puts four recharge-request fragments in a ViewPager and binds a TabLayout to it, so tapping a
 * tab or swiping switches between the lists. The adapter is set on the pager before
 * setupWithViewPager, which builds the tabs and their titles from the adapter's pages.
 */
package com.prilano.PrilanoTaltazoRecharge.TaltazoVendorRecharge;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prilano.prilano_fastagrecharge.R;

import app.taltazo.recharge.VendorRechargeFragment;
import app.taltazo.recharge.VendorTaltazoRechargeFragment;
import app.taltazo.recharge.VendorTaltazoRechargeFragment2;
import app.taltazo.recharge.VendorTaltazoRechargeFragment3;

import java.util.ArrayList;
import java.util.List;

/**
 * The vendor's recharge requests, one tab for each status the tabs ask the server for: submitted (0),
 * approved (1), rejected (2) and recharge done (3).
 */
public class VendorTaltazoRechage extends AppCompatActivity {

    ImageButton backButton;
    TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_vendor_taltazo_recharge);
        backButton = findViewById(R.id.backImage);
        // The back button only finishes this activity, returning to whatever started it.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ViewPager viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        // Tab order follows the order of these calls: Submitted, Approved, Rejected, Recharge
        // Done. The class numbering does not follow that order: the Rejected tab holds
        // VendorTaltazoRechargeFragment3, and Recharge Done holds VendorTaltazoRechargeFragment2.
        adapter.addFragment(new VendorRechargeFragment(), "Submitted");
        adapter.addFragment(new VendorTaltazoRechargeFragment(), "Approved");
        adapter.addFragment(new VendorTaltazoRechargeFragment3(), "Rejected");
        adapter.addFragment(new VendorTaltazoRechargeFragment2(), "Recharge Done");
        viewPager.setAdapter(adapter);
    }

    /**
     * fragments and titles are parallel lists; addFragment appends to both.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position indexes both lists alike; for example, 0 is the "Submitted" title and
            // VendorRechargeFragment.
            return titles.get(position);
        }

        /**
         * FragmentPagerAdapter calls this only when the fragment manager holds no fragment for the
         * position. After recreation it reuses the restored fragments, and the fresh instances
         * added in onCreate go unused.
         */
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Appending to both lists together keeps them the same length, which getCount,
         * getPageTitle and getItem rely on. Additions belong before setAdapter, since growing the
         * lists later without notifyDataSetChanged leaves the pager out of step.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
}
