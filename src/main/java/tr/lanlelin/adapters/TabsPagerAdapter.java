package tr.lanlelin.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The tab order here (0 stats, 1 SMS, 2 calls) is relied on by MainFragmentStats.onClick.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {
 
    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }
 
    @Override
    public Fragment getItem(int index) {
 
        switch (index) {
        case 0:
            // Statistics tab
            return new MainFragmentStats();
        case 1:
            // Blocked SMS tab
            return new MainFragmentSms();
        case 2:
            // Blocked calls tab
            return new MainFragmentAppel();
        }
 
        // Reached only for an index outside 0 to 2, which getCount rules out.
        return null;
    }
 
    @Override
    public int getCount() {
        // get item count - equal to number of tabs
        return 3;
    }
 
}
