/*
 * Loads the show list from the test server and checks that it matches ShowsContainer, that row 0
 * shows its name and time, and that tapping row 1 starts ShowTicketCheckActivity with that show's
 * id.
 */
package lt.mirebex.market.shows_list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import lt.mirebex.market.AppTestSupport;
import lt.mirebex.market.R;
import lt.mirebex.market.ShowsContainer;
import lt.mirebex.market.check_ticket.ShowTicketCheckActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowsListActivityTest {
    @Test
    public void listsTheShowsAndOpensTheTicketCheckOfTheTappedOne() throws Exception {
        // Starts the server before the activity asks it for shows.
        AppTestSupport.rootUrl();
        ShowsListActivity activity = Robolectric.buildActivity(ShowsListActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listView_shows);
        // The adapter is set only once the server's answer has arrived.
        AppTestSupport.await(() -> list.getAdapter() != null);

        assertEquals(3, list.getAdapter().getCount());
        assertEquals(ShowsContainer.get().size(), list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Vakaro spektaklis", ((TextView) row.findViewById(R.id.textView_show_name)).getText().toString());
        assertEquals(ShowsContainer.get().get(0).getTime(), ((TextView) row.findViewById(R.id.textView_show_time)).getText().toString());

        // Passes no row view, position 1 and id 1; the started intent must carry the id of the
        // show at position 1.
        list.performItemClick(null, 1, 1);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowTicketCheckActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the comparison.
        assertEquals(ShowsContainer.get().get(1).getId(), next.getIntExtra("show_id", -1));
    }
}
