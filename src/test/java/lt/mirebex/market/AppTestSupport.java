package lt.mirebex.market;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.io.CharStreams;

import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import lt.mirebex.ticketserver.TicketServer;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Runs the stand-in ticket server once per JVM and points RestClient at it. */
public final class AppTestSupport {
    public static final String EMAIL = "kasininkas@example.lt";
    public static final String PASSWORD = "slaptas1";

    public static String rootUrl() throws Exception {
        if (System.getProperty("market.root.url") == null) {
            String url = new TicketServer(new File(TicketServer.DEFAULT_DATA_FILE)).start(0);
            System.setProperty("market.root.url", url);
        }
        return System.getProperty("market.root.url");
    }

    private static String hash;

    private static JSONObject post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(rootUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        return new JSONObject(CharStreams.toString(new InputStreamReader(c.getInputStream(), "UTF-8")));
    }

    /** Logs in on the server and keeps the hash where the ticket screen reads it. */
    public static void logIn() throws Exception {
        hash = post("/gate/login", "email=" + EMAIL + "&password=" + PASSWORD).getString("hash");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("KEY_HASH", hash).commit();
    }

    /** What the server says of a ticket now ("a" or "e" code), without marking it. */
    public static int ticketCode(String barcode) {
        try {
            JSONObject answer = post("/gate/verify_barcode2", "hash=" + hash + "&b0=" + barcode + "&mark_as_used=false&dm=false");
            return answer.has("a") ? answer.getInt("a") : answer.getInt("e");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive on other threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        fail("timed out");
    }

    /** The texts of the shown views, one a line, as a person reads the screen. */
    public static String screenText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence shown = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (shown != null && shown.length() > 0) {
                text.append(shown).append('\n');
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
