/*
 * Shows a login form filled in from Constants and, on a tap, posts the email and password through
 * RestClient's postLogin. The reply body is parsed as JSON. When it carries the hash field, the
 * hash is stored and ShowsListActivity replaces this screen. A read failure, a missing hash, a
 * request failure or a fragment no longer attached all end in the same general error toast.
 */
package lt.mirebex.market.login;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.common.io.CharStreams;

import java.io.IOException;
import java.io.InputStreamReader;

import lt.mirebex.market.Constants;
import lt.mirebex.market.R;
import lt.mirebex.market.RestClient;
import lt.mirebex.market.shows_list.ShowsListActivity;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Sends the email and password to the server. The hash it answers is kept under "KEY_HASH" in
 * the default SharedPreferences, where the ticket check screen reads it.
 */
public class LoginFragment extends Fragment {

    private static final String TAG = LoginFragment.class.getSimpleName();

    private EditText mEditTextEmail;
    private EditText mEditTextPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        mEditTextEmail = (EditText) view.findViewById(R.id.editText_email);
        mEditTextPassword = (EditText) view.findViewById(R.id.editText_password);
        // Both fields start with the Constants values, so a tap without edits logs in with them.
        mEditTextEmail.setText(Constants.LOGIN_EMAIL);
        mEditTextPassword.setText(Constants.LOGIN_PASSWORD);

        Button buttonLogin = (Button) view.findViewById(R.id.button_login);
        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        return view;
    }

    private void login() {
        // The field texts are read at the moment of the tap. The request runs asynchronously and
        // ends in exactly one of the two callbacks below.
        RestClient.getApi().postLogin(mEditTextEmail.getText().toString(), mEditTextPassword.getText().toString(),
                new Callback<Response>() {
                    @Override
                    public void success(Response response, Response response2) {
                        // hash stays null when the body can't be read, isn't a JSON object, or
                        // lacks the field, and all three cases take the error path below.
                        String hash = null;
                        try {
                            // The whole body stream is read as UTF-8 text before parsing, and a
                            // body that is not a JSON object throws the JSONException caught
                            // below.
                            JSONObject jsonObject = new JSONObject(CharStreams.toString(new InputStreamReader(response.getBody().in(), "UTF-8")));
                            // Any answer without a hash counts as a refused login.
                            if (jsonObject.has(Constants.RESPONSE_FIELD_HASH)) {
                                hash = jsonObject.getString(Constants.RESPONSE_FIELD_HASH);
                            }
                        } catch (IOException | JSONException e) {
                            Log.e(TAG, "Error in reading login response: ", e);
                        }

                        // getActivity is null once the fragment is detached, and it is needed
                        // below as the Context for the preferences and the Intent, so a late reply
                        // only reaches showError, which then shows nothing.
                        if (hash == null || getActivity() == null) {
                            showError();
                            return;
                        }

                        // apply writes to disk in the background, but readers of the same
                        // preferences see the new hash at once.
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                                .putString("KEY_HASH", hash)
                                .apply();

                        startActivity(new Intent(getActivity(), ShowsListActivity.class));
                        // Finishing removes the login activity, so Back from the shows list does
                        // not return to it.
                        getActivity().finish();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, "RetrofitError in postLogin() API request: ", error);
                        showError();
                    }
                });
    }

    /**
     * A reply that arrives after detaching has no Context for a toast, so it is dropped silently.
     */
    private void showError() {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.error_general, Toast.LENGTH_SHORT).show();
        }
    }
}
