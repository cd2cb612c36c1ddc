/*
 * Holds, for one event layout, the list of sector titles that are currently unselected; toggling a
 * title adds it or removes it. SectorsManager stores lists of these as JSON through Gson, and
 * toString produces the same JSON form.
 */
package lt.mirebex.market.models;

import com.google.gson.Gson;

import java.util.ArrayList;

public class EventSelection {

    private static final String TAG = EventSelection.class.getSimpleName();

    private EventLayout mEventLayout;
    /**
     * When changed only through toggle, this holds at most one copy of each title; duplicates
     * loaded from JSON are removed one at a time.
     */
    private ArrayList<String> mUnselectedSector;

    /**
     * The given list is kept by reference, so later toggles also show in the caller's list.
     */
    public EventSelection(EventLayout eventLayout, ArrayList<String> unselectedSectors) {
        this.mEventLayout = eventLayout;
        this.mUnselectedSector = unselectedSectors;
    }

    public void toggleSectorSelectionState(String sectorTitle) {
        if (mUnselectedSector.contains(sectorTitle)) {
            // Removing by index takes out only the first copy. For example, [A, B] toggled with A
            // becomes [B], and toggling A again gives [B, A].
            mUnselectedSector.remove(mUnselectedSector.indexOf(sectorTitle));
        } else {
            mUnselectedSector.add(sectorTitle);
        }
    }

    public EventLayout getEventLayout() {
        return mEventLayout;
    }

    public void setEventLayout(EventLayout eventLayout) {
        this.mEventLayout = eventLayout;
    }

    /**
     * Returns the live list, so changes made by the caller change this selection.
     */
    public ArrayList<String> getUnselectedSector() {
        return mUnselectedSector;
    }

    public void setUnselectedSector(ArrayList<String> unselectedSector) {
        this.mUnselectedSector = unselectedSector;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
