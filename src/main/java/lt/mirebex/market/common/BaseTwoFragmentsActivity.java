package lt.mirebex.market.common;

import android.support.v4.app.Fragment;

import lt.mirebex.market.R;

/**
 * A list activity whose details fragment goes into R.id.fragment_details_container when the
 * layout has one.
 */
public abstract class BaseTwoFragmentsActivity extends BaseSingleFragmentActivity {

    protected abstract Fragment createDetailsFragment(int showId);

    protected void inflateDetailsFragment(int showId) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_details_container, createDetailsFragment(showId))
                .commit();
    }
}
