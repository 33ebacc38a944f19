/*
 * Supplies the three result pages of a ViewPager, one fragment per region, with titles taken from
 * a fixed array. Positions 0, 1 and 2 map to the North, Central and South fragments, and the page
 * count equals the number of titles.
 */
package adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.soldatix.xosochemgio.soicauxoso.CentralResultFragment;
import com.soldatix.xosochemgio.soicauxoso.NorthResultFragment;
import com.soldatix.xosochemgio.soicauxoso.SouthResultFragment;

public final class RegionPagerAdapter extends FragmentPagerAdapter {
    /**
     * The order here must match the position checks in getItem, or a tab title will sit over
     * another region's page.
     */
    private String[] regionNames = {"Miền Bắc", "Miền Trung", "Miền Nam"};

    public RegionPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    // Fragment for the page at the given position
    @Override
    public final Fragment getItem(int position) {
        // Any position outside 0 to 2 returns null, which getCount keeps the pager from asking
        // for.
        Fragment fragment = null;
        if (position == 0) {
            fragment = new NorthResultFragment();
        } else if (position == 1) {
            fragment = new CentralResultFragment();
        } else if (position == 2) {
            fragment = new SouthResultFragment();
        }
        return fragment;
    }

    @Override
    public final int getCount() {
        // Adding a title adds a page, so getItem needs a matching branch.
        return this.regionNames.length;
    }

    // Title of the page at the given position
    @Override
    public final CharSequence getPageTitle(int position) {
        // A position outside the array throws ArrayIndexOutOfBoundsException.
        return this.regionNames[position];
    }

    @Override
    public final void destroyItem(View container, int position, Object object) {
        // Only the parent behaviour runs here.
        super.destroyItem(container, position, object);
    }
}
