/*
 * Tracks, for each place ID, which sector titles the user has unchecked, and keeps the whole list
 * as one JSON string in default shared preferences through Gson. Every public call reads the full
 * list from preferences and finds or creates the entry for the place; a toggle then writes the
 * full list back. findEventSelection saves at once when it has to create an entry, so a place seen
 * for the first time is stored even on a read-only check.
 */
package lt.mirebex.market.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.cedarsoftware.util.io.JsonWriter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import lt.mirebex.market.helpers.PreferenceHelper;
import lt.mirebex.market.models.EventLayout;
import lt.mirebex.market.models.EventSelection;

public class SectorsManager {

    private static final String TAG = SectorsManager.class.getSimpleName();

    /**
     * The only state here; instances built from contexts of the same app read and write the same
     * stored list.
     */
    private SharedPreferences mPreferences;

    public SectorsManager(Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * @param sectorTitle Title of the sector that will be toggled.
     */
    public void toggleSectorSelectionState(String sectorTitle, int placeId) {

        Log.d(TAG, "DEBUG: changing sectors' " + sectorTitle + " selection state in place ID: " + placeId);
        ArrayList<EventSelection> eventSelectionsList = requestEventSelections();

        EventSelection eventSelection = findEventSelection(eventSelectionsList, placeId);

        // This changes the entry inside the list that was just read, so saving that same list
        // stores the change; an entry taken from another list would not be saved.
        eventSelection.toggleSectorSelectionState(sectorTitle);

        saveEventSelections(eventSelectionsList);

    }

    /**
     * @param sectorTitle Title of the sector to check.
     * @return sector selection state, false if the sector is selected.
     */
    public boolean isUnchecked(String sectorTitle, int placeId) {

        EventSelection eventSelection = findEventSelection(requestEventSelections(), placeId);

        // The list holds unchecked titles, so being in it means unchecked. A place with no stored
        // entry gets a new empty list, so the result is false.
        return eventSelection.getUnselectedSector().contains(sectorTitle);
    }

    /**
     * A linear search on place ID in which the first match wins. If nothing matches, a new entry
     * with an empty unselected list is appended and saved. Example: with stored places 3 and 5,
     * placeId 7 adds an entry for 7, and the list of three is saved.
     */
    protected EventSelection findEventSelection(ArrayList<EventSelection> eventSelectionsList, int placeId) {

        EventSelection eventSelectionsResult = null;

        for(EventSelection eventSelections: eventSelectionsList) {
            if (eventSelections.getEventLayout().getPlaceId() == placeId) {
                eventSelectionsResult = eventSelections;
                break;
            }
        }


        if (eventSelectionsResult == null) {
            eventSelectionsResult = new EventSelection(new EventLayout(placeId), new ArrayList<String>());

            eventSelectionsList.add(eventSelectionsResult);

            saveEventSelections(eventSelectionsList);
        }

        return eventSelectionsResult;
    }

    protected ArrayList<EventSelection> requestEventSelections() {

        // The default is an empty JSON array, so on first use the result parses to an empty list
        // rather than null.
        String eventSelections = mPreferences.getString(PreferenceHelper.PREF_EVENT_SELECTIONS_LIST, new Gson().toJson(new ArrayList<EventSelection>()));

        // The TypeToken keeps the generic element type, so Gson builds EventSelection objects
        // instead of generic maps.
        return new Gson().fromJson(eventSelections, new TypeToken<ArrayList<EventSelection>>(){}.getType());
    }

    protected void saveEventSelections(ArrayList<EventSelection> eventSelectionsList) {
        mPreferences.edit().putString(PreferenceHelper.PREF_EVENT_SELECTIONS_LIST, new Gson().toJson(eventSelectionsList)).apply();

        // apply() updates the in-memory preferences at once, so this re-read already returns the
        // list just written.
        Log.d(TAG, "DEBUG: shipments list: " + JsonWriter.formatJson(new Gson().toJson(requestEventSelections())));
    }
}
