/*
 * Shared keys and codes for talking to the ticket server and for showing its answers. Short keys
 * name fields in server responses, and several also serve as form field names in RestClient's
 * requests. The 1xx codes mark a ticket that passed and the 2xx codes a rejection. The Lithuanian
 * strings are display labels, and the category ids pair with the category names below them.
 */
package lt.mirebex.market;

public class Constants {
    public static final String RESPONSE_FIELD_ACCEPTED = "a";
    public static final String RESPONSE_FIELD_EVENT_TITLE = "e0";
    public static final String RESPONSE_FIELD_SECTOR_TITLE = "s0";
    public static final String RESPONSE_FIELD_SEAT_ROW = "s1";
    public static final String RESPONSE_FIELD_SEAT_PLACE = "s2";
    public static final String RESPONSE_FIELD_REMAINING_TIME = "r0";
    public static final String RESPONSE_FIELD_ELAPSED_TIME = "e1";
    public static final String RESPONSE_FIELD_PARAMETERS = "p";
    public static final String RESPONSE_FIELD_ARBITRARY_DATE = "d0";
    public static final String RESPONSE_FIELD_ERROR = "e";
    /**
     * RestClient uses hash, b0, dm and mark_as_used as the form field names of the barcode check
     * request, despite their RESPONSE prefix.
     */
    public static final String RESPONSE_FIELD_HASH = "hash";
    public static final String RESPONSE_FIELD_EVENT_PLACE_ID = "event_place_id";
    public static final String RESPONSE_FIELD_BARCODE = "b0";
    public static final String RESPONSE_FIELD_DISCHARGE_MODE = "dm";
    public static final String RESPONSE_FIELD_MARK_AS_USED = "mark_as_used";
    public static final String RESPONSE_FIELD_ID = "id";
    /**
     * These are the codes the server returns for a ticket that passed: 102 when discharged and 101
     * when accepted.
     */
    public static final int ACCEPT_CODE_TICKET_DISCHARGED = 102;
    public static final int ACCEPT_CODE_TICKET_ACCEPTED = 101;
    /**
     * Rejection codes run contiguously from 201 to 206.
     */
    public static final int ERROR_CODE_INCORRECT_BARCODE_FORMAT = 201;
    public static final int ERROR_CODE_ORDER_ITEM_NOT_FOUND = 202;
    public static final int ERROR_CODE_EVENT_PLACE_NOT_FOUND = 203;
    public static final int ERROR_CODE_TOO_EARLY = 204;
    public static final int ERROR_CODE_TOO_LATE = 205;
    public static final int ERROR_CODE_ALREADY_SCANNED = 206;
    /**
     * These labels are shown next to the matching response values; they are display text, not
     * keys.
     */
    public static final String RESPONSE_FIELD_NAME_EVENT_TITLE = "Pavadinimas";
    public static final String RESPONSE_FIELD_NAME_ARBITRARY_DATE = "Data";
    public static final String RESPONSE_FIELD_NAME_SECTOR_TITLE = "Sektorius";
    public static final String RESPONSE_FIELD_NAME_SEAT_ROW = "Eilė";
    public static final String RESPONSE_FIELD_NAME_SEAT_PLACE = "Vieta";
    public static final String RESPONSE_FIELD_NAME_REMAINING_TIME = "Likęs laikas";
    public static final String RESPONSE_FIELD_NAME_ELAPSED_TIME = "Nuskenuota prieš";
    /**
     * Form field names of the login request in RestClient.
     */
    public static final String REQUEST_FIELD_EMAIL = "email";
    public static final String REQUEST_FIELD_PASSWORD = "password";
    public static final String ADDITIONAL_FIELD_NAME_BARCODE = "Barkodas: ";
    /**
     * Each category id is paired with the display name of the same category below, and the ids are
     * not contiguous.
     */
    public static final int FIELD_CATEGORY_OTHER_PLEASURES_ID = 7;
    public static final int FIELD_CATEGORY_SPORTS_ID = 2;
    public static final int FIELD_CATEGORY_CONCERTS_ID = 1;
    public static final int FIELD_CATEGORY_THEATRE_ID = 8;
    public static final String FIELD_CATEGORY_OTHER_PLEASURES = "Kitos pramogos";
    public static final String FIELD_CATEGORY_THEATRE = "Teatras";
    public static final String FIELD_CATEGORY_CONCERTS = "Koncertai";
    public static final String FIELD_CATEGORY_SPORTS = "Sportas";
    public static final String LOGIN_EMAIL = "";
    public static final String LOGIN_PASSWORD = "";
}
