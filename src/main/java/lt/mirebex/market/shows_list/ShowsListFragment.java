/*
 * Fetches the shows with getShowsList and lists them in R.layout.fragment_shows_list. The result
 * is stored in the static ShowsContainer, and the adapter is built on that same list, so a tapped
 * position indexes ShowsContainer to find the show id passed to the host's Callbacks. The host is
 * cast to Callbacks in onAttach, and mCallbacks is cleared in onDetach, so taps while detached do
 * nothing. Each onCreateView starts a new load.
 */
package lt.mirebex.market.shows_list;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import lt.mirebex.market.R;
import lt.mirebex.market.RestClient;
import lt.mirebex.market.ShowsContainer;
import lt.mirebex.market.models.Show;
import lt.mirebex.market.models.Shows;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Loads the shows from the server, keeps them in ShowsContainer and lists them. A tap hands the
 * show's id to the activity.
 */
public class ShowsListFragment extends Fragment {

    private static final String TAG = ShowsListFragment.class.getSimpleName();

    /**
     * Implemented by the activity that holds this fragment.
     */
    public interface Callbacks {
        void onItemSelected(int showId);
    }

    private Callbacks mCallbacks;
    private ListView mListView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement Callbacks fails here with a ClassCastException as the
        // fragment is attached.
        mCallbacks = (Callbacks) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shows_list, container, false);

        mListView = (ListView) view.findViewById(R.id.listView_shows);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mCallbacks != null) {
                    // The position is looked up in ShowsContainer rather than in the adapter. This
                    // matches only while the list shown is the one last stored there.
                    mCallbacks.onItemSelected(ShowsContainer.get().get(position).getId());
                }
            }
        });

        // Every view creation starts a new request, so a recreated view loads the shows again
        // instead of keeping the earlier result.
        loadShows();

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    private void loadShows() {
        RestClient.getApi().getShowsList(new Callback<Shows>() {
            @Override
            public void success(Shows shows, Response response) {
                // A reply with no shows array stores an empty list instead of null, so the adapter
                // and the tap lookup always get a list.
                ShowsContainer.setShows(shows.getShows() != null ? shows.getShows() : new ArrayList<Show>());

                // The container is updated even when the fragment has been detached, but an
                // adapter is set only while an activity exists to give it a Context.
                if (getActivity() != null) {
                    mListView.setAdapter(new ShowsAdapter(getActivity(), ShowsContainer.get()));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, "RetrofitError in getShowsList() API request: ", error);
                // A failure only logs while detached, since a toast needs the activity.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.error_general, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * One row per show: name, date and time.
     */
    private static class ShowsAdapter extends ArrayAdapter<Show> {

        /**
         * The row layout is passed to the superclass, but getView below inflates rows itself and
         * never uses the superclass's single-TextView binding.
         */
        ShowsAdapter(Context context, ArrayList<Show> shows) {
            super(context, R.layout.item_show, shows);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A new row is inflated only when there is none to reuse. All three texts are
                // overwritten below, so no stale show remains.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_show, parent, false);
            }

            // getItem returns the element at this position of the list passed in, which is the
            // ShowsContainer list.
            Show show = getItem(position);
            ((TextView) convertView.findViewById(R.id.textView_show_name)).setText(show.getName());
            ((TextView) convertView.findViewById(R.id.textView_show_date)).setText(show.getDate());
            ((TextView) convertView.findViewById(R.id.textView_show_time)).setText(show.getTime());

            return convertView;
        }
    }
}
