/*
 * Shows two swipeable tabs, "Active Bank" and "Inactive Bank", each backed by its own fragment,
 * and a back button that closes the screen. onCreate inflates the layout, fills the pager's
 * adapter, and then links the tab strip to the pager. Icons are set only after that, because
 * setupWithViewPager is what creates the tabs from the adapter's pages.
 */
package com.prilano.PrilanoTaltazoRecharge.VendorBankDetails;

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

import bankdetails.ManageBankDetailsFragment;
import bankdetails.VendorBankFragment;

import java.util.ArrayList;
import java.util.List;

public class ManageBankDetails extends AppCompatActivity {

    ImageButton backButton;
    /**
     * Icons match tabs by index: index 0 goes to the first page added and index 1 to the second.
     */
    int[] tabIcons = {
            R.drawable.approve,
            R.drawable.rejected,
    };
    TabLayout tabLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_bank_details);
        backButton = findViewById(R.id.backImage);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ViewPager viewpager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewpager);

         tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewpager);
        setTabIcons();
    }

    /**
     * This must run after setupWithViewPager, because getTabAt returns null for a tab that does
     * not exist. It relies on the adapter holding exactly two pages.
     */
    private void setTabIcons() {
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
    }

    /**
     * The order of the addFragment calls sets the tab order, and through that the title and icon
     * each fragment gets.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new VendorBankFragment(), "Active Bank");
        adapter.addFragment(new ManageBankDetailsFragment(), "Inactive Bank");
        viewPager.setAdapter(adapter);
    }
    /**
     * The fragments and titles lists run in parallel, so the same position gives a page and its
     * title.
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
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Both lists are appended together, which keeps the fragment and its title at the same
         * index.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
}
