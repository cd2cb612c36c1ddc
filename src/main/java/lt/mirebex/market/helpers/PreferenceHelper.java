/*
 * Holds the shared-preferences key under which the list of event selections is stored as JSON.
 */
package lt.mirebex.market.helpers;

public class PreferenceHelper {

    public static final String PREF_EVENT_SELECTIONS_LIST = "event_selections_list";

}
