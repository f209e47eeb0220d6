/*
 * Shows two complaint lists in a tabbed pager with a back button that finishes the activity.
 * onCreate builds a pager adapter holding an "Open" and a "Closed" fragment, links the TabLayout
 * to the pager so the tabs take their titles from the adapter, and then sets each tab's icon by
 * position. The tab icons can only be set after the tabs exist, so setupTabIcons has to run last.
 */
package com.prilano.PrilanoTaltazoRecharge.ComplaintManagement;

import app.complaints.ComplaintListFragment;
import app.complaints.ComplaintsFragment;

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

import java.util.ArrayList;
import java.util.List;

public class ManageComplaintSystem extends AppCompatActivity {

    TabLayout tabLayout;
   ImageButton backBtn;

    /**
     * Icons are matched by tab position, so their order must follow the order in which
     * setupViewPager adds fragments: submitted for Open and dispatched for Closed.
     */
    int [] tab_icons = {R.drawable.submitted,R.drawable.dispatched};

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.manage_complaint_system);

        backBtn = findViewById(R.id.backImage);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ViewPager viewPager1 = findViewById(R.id.viewpager);
        // The adapter is set before the tabs are linked, because setupWithViewPager creates one
        // tab per adapter page and takes each title from getPageTitle.
        setupViewPager(viewPager1);

        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager1);

        // This must come after setupWithViewPager; before that call the TabLayout has no tabs, and
        // getTabAt returns null.
        setupTabIcons();
    }

    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        tabPagerAdapter.addFragment(new ComplaintListFragment(),"Open");
        tabPagerAdapter.addFragment(new ComplaintsFragment(),"Closed");

        viewPager.setAdapter(tabPagerAdapter);

    }

    private void setupTabIcons() {

        // Indexes 0 and 1 exist because setupViewPager always adds exactly two pages.
        tabLayout.getTabAt(0).setIcon(tab_icons[0]);
        tabLayout.getTabAt(1).setIcon(tab_icons[1]);

    }


    /**
     * Fragments and titles are kept in two parallel lists, and index i in each list describes page
     * i.
     */
    class TabPagerAdapter extends FragmentPagerAdapter{

       private final List<Fragment> fragments = new ArrayList<>();
       private final List<String> titles = new ArrayList<>();


        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // Number of pages
        @Override
        public int getCount() {
            return fragments.size();
        }

        // Tab title of a page
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        // Fragment shown on a page
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Appending to both lists together keeps them the same length, so getItem(i) and
         * getPageTitle(i) stay aligned; pages must be added before the adapter is set on the
         * pager.
         */
        public void addFragment(Fragment fragment,String title){
            fragments.add(fragment);
            titles.add(title);
        }
    }
}
