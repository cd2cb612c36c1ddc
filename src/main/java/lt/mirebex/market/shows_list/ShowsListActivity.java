/*
 * Shows a list of shows and sends the chosen show's id to ticket checking. When the layout has a
 * details container, the base activity shows a ticket-check fragment beside the list; otherwise a
 * separate ticket-check activity is started with the id as an extra. Two-pane mode is checked once
 * in onCreate, after super.onCreate runs.
 */
package lt.mirebex.market.shows_list;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import lt.mirebex.market.R;
import lt.mirebex.market.check_ticket.ShowTicketCheckActivity;
import lt.mirebex.market.check_ticket.ShowTicketCheckFragment;
import lt.mirebex.market.common.BackStackDoubleTapExit;
import lt.mirebex.market.common.BaseTwoFragmentsActivity;

public class ShowsListActivity extends BaseTwoFragmentsActivity implements ShowsListFragment.Callbacks {

    // two-pane mode indicator boolean variable
    private boolean mTwoPane;

    @Override
    protected Fragment createFragment() {
        return new ShowsListFragment();
    }

    @Override
    protected Fragment createDetailsFragment(int showId) {

        return ShowTicketCheckFragment.newInstance(showId);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The details container being in the current layout is the only sign of two-pane mode;
        // without it mTwoPane stays false.
        if (findViewById(R.id.fragment_details_container) != null) {
            mTwoPane = true;
        }

    }

    @Override
    public void onItemSelected(int showId) {

        if (isTwoPane()) {
            inflateDetailsFragment(showId);
        } else {
            Intent detailIntent = new Intent(this, ShowTicketCheckActivity.class);
            detailIntent.putExtra(ShowTicketCheckFragment.ARG_SHOW_ID, showId);
            startActivity(detailIntent);
        }

    }

    @Override
    public void onBackPressed() {

        // Back presses go to the shared double-tap exit helper; super.onBackPressed is never
        // called here.
        BackStackDoubleTapExit.BackStackDoubleTapExit(this);

    }

    public boolean isTwoPane() {
        return mTwoPane;
    }

}
