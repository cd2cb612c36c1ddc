/*
 * Exercises the ticket-check screen against the running test server: setUp logs in so the screen
 * has a hash, then opens the screen for show 1. Codes are entered either as scanner input, set and
 * left to settle, or with the Done action through check, which takes the field being cleared as
 * the sign that an answer arrived. Results are checked on screen, in the saved Realm HistoryItem
 * rows and, through AppTestSupport.ticketCode, in the server's own state. tearDown stops
 * UsbConnectThread after each test so its static state does not carry into the next.
 */
package lt.mirebex.market.check_ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evrovan.usbcontroller.UsbConnectThread;

import io.realm.Realm;

import java.time.Duration;
import java.util.Map;

import lt.mirebex.market.AppTestSupport;
import lt.mirebex.market.R;
import lt.mirebex.market.model.HistoryItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShowTicketCheckActivityTest {
    /**
     * Kept so leavingRightAfterAnAnswerIsSafe can drive the screen through pause, stop and
     * destroy.
     */
    private ActivityController<ShowTicketCheckActivity> controller;
    private ShowTicketCheckActivity activity;
    private EditText barcode;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.logIn();
        // logIn must run first: it stores the hash in default preferences, where the screen reads
        // it when created.
        controller = Robolectric.buildActivity(ShowTicketCheckActivity.class,
                new Intent().putExtra("show_id", 1)).setup();
        activity = controller.get();
        barcode = (EditText) activity.findViewById(R.id.editText_red_barcode);
    }

    @After
    public void tearDown() {
        UsbConnectThread.stop();
    }

    /**
     * A view that is not VISIBLE reads as "", so a hidden message does not compare with stale text
     * left in it; the id must name a TextView.
     */
    private String text(int id) {
        View view = activity.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
    }

    /** Types a code and sends it with the Done action; waits for the answer on screen. */
    private void check(String code) throws Exception {
        barcode.setText(code);
        barcode.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The screen clears the field after an answer, so an empty field is the wait condition; a
        // code that never clears fails after AppTestSupport.await's 10 s limit.
        AppTestSupport.await(() -> barcode.getText().length() == 0);
    }

    @Test
    public void scannedCodeIsShownSavedAndMarkedUsed() throws Exception {
        String code = "32921152429840947520";
        // the scanner types the code; 18 characters start the check
        barcode.setText(code);
        // Advances 800 ms of fake time so the screen's delayed handling of scanner input runs
        // without any Done action.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        AppTestSupport.await(() -> barcode.getText().length() == 0);

        assertEquals(activity.getString(R.string.message_you_can_enter), text(R.id.textView_message));
        assertEquals(code, text(R.id.textView_barcode));
        ListView fields = (ListView) activity.findViewById(R.id.listView_response_container);
        // A valid answer fills seven rows in the response list.
        assertEquals(7, fields.getAdapter().getCount());
        // The save happens after the answer is shown, so the test waits until a row exists and the
        // newest one holds this code.
        AppTestSupport.await(() -> !Realm.getDefaultInstance().where(HistoryItem.class).findAll().isEmpty()
                && code.equals(last().getCode()));
        assertEquals(activity.getString(R.string.valid), last().getStatus());
        // Marking on the server happens later still; the test waits until the server's code for
        // the barcode reads 206.
        AppTestSupport.await(() -> AppTestSupport.ticketCode(code) == 206);
    }

    /**
     * The newest saved check is taken to be the last row returned by findAll.
     */
    private static HistoryItem last() {
        java.util.List<HistoryItem> items = Realm.getDefaultInstance().where(HistoryItem.class).findAll();
        return items.get(items.size() - 1);
    }

    @Test
    public void eachAnswerShowsItsStatus() throws Exception {
        String cantEnter = activity.getString(R.string.message_you_cant_enter);
        // Each row holds the code, the expected message and the expected description; the code
        // also labels a failed assertion. The first five differ only in their last two digits, and
        // "12345" is a short code.
        String[][] cases = {
                {"32921152429840947530", cantEnter, activity.getString(R.string.message_description_ticket_already_scanned, "15 min.")},
                {"32921152429840947540", cantEnter, activity.getString(R.string.message_description_scanning_too_early)},
                {"32921152429840947550", cantEnter, activity.getString(R.string.message_description_scanning_too_late)},
                {"32921152429840947560", activity.getString(R.string.message_unvalid), activity.getString(R.string.message_description_try_again)},
                {"32921152429840947599", activity.getString(R.string.message_unvalid), activity.getString(R.string.message_description_try_again)},
                {"12345", activity.getString(R.string.message_unvalid), activity.getString(R.string.message_description_try_again)},
        };
        for (String[] c : cases) {
            check(c[0]);
            assertEquals(c[0], c[1], text(R.id.textView_message));
            assertEquals(c[0], c[2], text(R.id.textView_message_description));
            // the last response field is the code just checked, sent here with the Done action
            ListView fields = (ListView) activity.findViewById(R.id.listView_response_container);
            // The last row is compared only when the answer filled the list; its "Barkodas: " key
            // holds the code.
            int count = fields.getAdapter().getCount();
            if (count > 0) {
                assertEquals(c[0], ((Map<?, ?>) fields.getAdapter().getItem(count - 1)).get("Barkodas: "));
            }
        }
        // each answer's header replaces the one before
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.frameLayout_container)).getChildCount());
    }

    @Test
    public void leavingRightAfterAnAnswerIsSafe() throws Exception {
        // An answer is on screen at this point, with its reset still pending.
        check("12345");
        controller.pause().stop().destroy();
        // the answer's reset to the scan prompt comes a second later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void backKeyGoesToTheDoubleTapExit() {
        // A back press is handled on key up after a tracked key down, so both events are sent.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(activity.getString(R.string.back_press_exit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unscanModeSendsDischargeAndShowsCheckedOut() throws Exception {
        String code = "32921152429840947521";
        check(code);
        // The code must be marked on the server before unscan mode is switched on.
        AppTestSupport.await(() -> AppTestSupport.ticketCode(code) == 206);

        // Tapping this row switches to unscan mode, so the next check of the same code sends the
        // discharge.
        activity.findViewById(R.id.relativeLayout_uncheck_container).performClick();
        check(code);
        assertEquals(activity.getString(R.string.message_uncheck_successful), text(R.id.textView_message));
        // the follow-up with dm=true took the use back
        AppTestSupport.await(() -> AppTestSupport.ticketCode(code) == 101);

        // on the PDA the mode stays on until the row is tapped again
        activity.findViewById(R.id.relativeLayout_uncheck_container).performClick();
        check(code);
        // With the use taken back, the same code is enterable again in normal mode.
        assertEquals(activity.getString(R.string.message_you_can_enter), text(R.id.textView_message));
    }

    @Test
    public void historyListsTheSavedChecks() throws Exception {
        check("32921152429840947522");
        AppTestSupport.await(() -> "32921152429840947522".equals(last().getCode()));

        activity.findViewById(R.id.a_ib_history).performClick();
        ListView history = (ListView) activity.findViewById(R.id.listView_history);
        assertEquals(View.VISIBLE, history.getVisibility());
        // Opening the history shows its list and hides the status text area.
        assertEquals(View.GONE, activity.findViewById(R.id.linearLayout_status_text_container).getVisibility());
        int count = Realm.getDefaultInstance().where(HistoryItem.class).findAll().size();
        // The list has one row per saved check, so the newest sits at count - 1.
        assertEquals(count, history.getAdapter().getCount());
        View row = history.getAdapter().getView(count - 1, null, history);
        assertEquals("32921152429840947522", ((TextView) row.findViewById(R.id.textView_barcode)).getText().toString());
        assertEquals(activity.getString(R.string.valid), ((TextView) row.findViewById(R.id.textView_status)).getText().toString());
        // The time is shown as a four-digit year, two-digit month and day, then hours, minutes and
        // seconds.
        assertTrue(((TextView) row.findViewById(R.id.textView_datetime)).getText().toString()
                .matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        activity.findViewById(R.id.a_ib_home_screen).performClick();
        assertEquals(View.GONE, history.getVisibility());
        // Returning home hides the history and puts the scan prompt back.
        assertEquals(activity.getString(R.string.message_scan), text(R.id.textView_message));
    }

    /**
     * Dialogs open after server answers, so this waits until the latest dialog is a MaterialDialog
     * with the given title and returns it.
     */
    private MaterialDialog dialog(int title) throws Exception {
        AppTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && activity.getString(title)
                .equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString()));
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The dialog's list has no rows until it is measured and laid out; a fixed 480 by 800 area
     * creates the view holders, so a position outside them yields none.
     */
    private static void tap(MaterialDialog dialog, int position) {
        RecyclerView list = dialog.getRecyclerView();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void anUntickedSectorIsRefusedWithTheWrongSectorDialog() throws Exception {
        activity.findViewById(R.id.a_ib_settings).performClick();
        // Settings opens the category choice first; each tap opens the next dialog in the chain.
        MaterialDialog categories = dialog(R.string.choose_category);
        // "lt" only, by order
        assertEquals("[Teatras, Koncertai, Sportas, Kitos pramogos]", categories.getItems().toString());
        tap(categories, 0);
        tap(dialog(R.string.select_event), 0);

        MaterialDialog sectors = dialog(R.string.select_open_sectors);
        assertEquals("[Parteris, Balkonas]", sectors.getItems().toString());
        // Both sectors start ticked; tapping index 1 unticks Balkonas, leaving one after the
        // positive button.
        assertEquals(2, sectors.getSelectedIndices().length);
        tap(sectors, 1);
        sectors.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(1, sectors.getSelectedIndices().length);

        String code = "32921152429840947526";
        barcode.setText(code);
        barcode.onEditorAction(EditorInfo.IME_ACTION_DONE);
        MaterialDialog wrongSector = dialog(R.string.title_wrong_sector);
        // The refusal names the unticked sector the code belongs to.
        assertEquals(activity.getString(R.string.message_wrong_sector, "Balkonas"), wrongSector.getContentView().getText().toString());
        // neither marked used nor saved
        assertEquals(101, AppTestSupport.ticketCode(code));
        assertTrue(Realm.getDefaultInstance().where(HistoryItem.class).findAll().isEmpty() || !code.equals(last().getCode()));
    }
}
