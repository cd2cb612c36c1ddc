/*
 * A process-wide holder for the list of shows, set by setShows and read by get and getShow; get
 * creates an empty list when none has been set.
 */
package lt.mirebex.market;

import java.util.ArrayList;

import lt.mirebex.market.models.Show;

public class ShowsContainer {

    private static ArrayList<Show> sShows;

    private ShowsContainer() {

    }

    /**
     * The caller's list itself is stored, so later changes to it show through get.
     */
    public static void setShows(ArrayList<Show> shows) {
        sShows = shows;
    }

    public static ArrayList<Show> get() {
        if (sShows == null) {
            sShows = new ArrayList<Show>();
        }
        return sShows;
    }

    /**
     * Returns the first show with a matching id, or a new empty Show when none matches. It reads
     * sShows directly, so setShows or get must have run first.
     */
    public static Show getShow(int showId) {
        Show result = new Show();
        for (Show s : sShows) {
            if (s.getId() == showId) {
                result = s;
                break;
            }
        }
        return result;
    }
}
