package lt.mirebex.market.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import lt.mirebex.market.R;

/**
 * An activity that holds one fragment, made by createFragment, in R.id.fragment_container.
 */
public abstract class BaseSingleFragmentActivity extends FragmentActivity {

    protected abstract Fragment createFragment();

    protected int getLayoutResourceId() {
        return R.layout.include_activity_content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResourceId());

        // After recreation the fragment manager has restored the fragment already.
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentById(R.id.fragment_container) == null) {
            fragmentManager.beginTransaction()
                    .add(R.id.fragment_container, createFragment())
                    .commit();
        }
    }

    /**
     * Once the connection is back, the fragment is made anew so that it loads its data again.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        if (NetworkStateUtils.sShouldInflateFragment) {
            NetworkStateUtils.sShouldInflateFragment = false;
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, createFragment())
                    .commit();
        }
    }
}
