/*
 * Checks event tickets by barcode: a code comes either from the camera scanner (TM_CAM_SCAN) or
 * from a hardware scanner that types into an EditText (TM_SCAN, TM_SELF_SCAN, TM_SCAN_PDA), and
 * verifyTicketOnApi posts it to the API. parseJsonResponse turns the JSON reply into mTicketStatus
 * plus a list of single-field maps, and updateViewsStatus then draws that status in the views that
 * the current app type uses. The fields mTicketStatus, mActionToTake, mCanReact and
 * mIsUnscanSelected are shared state that the scan callbacks, timers and API callbacks read and
 * change. Each shown result is also saved as a Realm HistoryItem. A settings chain (categories,
 * then events, then sectors) lets the user choose which sectors SectorsManager allows. initMembers
 * runs in onCreate before onCreateView, because the history adapter and the tone generator need
 * what it sets up.
 */
package lt.mirebex.market.check_ticket;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.beardedhen.androidbootstrap.BootstrapButton;
import com.beardedhen.androidbootstrap.FontAwesomeText;
import com.cedarsoftware.util.io.JsonWriter;
import com.evrovan.usb.suspension.FloatWindowService;
import com.evrovan.usbcontroller.UsbConnectThread;
import com.google.common.io.CharStreams;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnDismissListener;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lt.mirebex.market.AppType;
import lt.mirebex.market.ApplicationType;
import lt.mirebex.market.Constants;
import lt.mirebex.market.OnScanInterface;
import lt.mirebex.market.R;
import lt.mirebex.market.RestClient;
import lt.mirebex.market.SimpleAdapter;
import lt.mirebex.market.common.BaseFragment;
import lt.mirebex.market.common.NetworkStateUtils;
import lt.mirebex.market.helpers.PermissionsHelper;
import lt.mirebex.market.managers.SectorsManager;
import lt.mirebex.market.model.HistoryItem;
import lt.mirebex.market.models.Categories;
import lt.mirebex.market.models.Category;
import lt.mirebex.market.models.Event;
import lt.mirebex.market.models.EventLayout;
import lt.mirebex.market.models.Events;
import lt.mirebex.market.models.Places;
import lt.mirebex.market.models.Sector;
import lt.mirebex.market.models.Sectors;
import lt.mirebex.market.utils.IntegerUtils;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Serves as the camera's ZXing result handler and as the editor-action listener for the barcode
 * text field, which receives the Done key from keyboard-style scanners.
 */
public class ShowTicketCheckFragment extends BaseFragment implements ZXingScannerView.ResultHandler, TextView.OnEditorActionListener {

	/**
	 * Required fragment argument; onCreate finishes the host activity when it is missing.
	 */
	public static final String ARG_SHOW_ID = "show_id";

	private static final String ERROR_TAG = String.valueOf(ShowTicketCheckFragment.class);
	private static final String TAG = String.valueOf(ShowTicketCheckFragment.class);

	/**
	 * Bundle key under which mCameraId is saved in onSaveInstanceState and read back in
	 * onCreateView.
	 */
	private static final String CAMERA_ID = "CAMERA_ID";

	/**
	 * Values of mActionToTake; updateViewsStatus uses them to choose the action button's label and
	 * icon.
	 */
	private static final String ACTION_SCAN = "scan";
	private static final String ACTION_BEING_SCANNED = "being_scanned";

	/**
	 * Values of mTicketStatus. STATUS_UNKNOWN is the idle state set on resume and on scanner
	 * restart. parseJsonResponse sets the others from the response codes, and the unscan branch of
	 * verifyTicketOnApi also forces STATUS_CHECKED_OUT.
	 */
	private static final String STATUS_UNKNOWN = "";
	private static final String STATUS_CHECKED_IN = "checked_in";
	private static final String STATUS_CHECKED_OUT = "checked_out";
	private static final String STATUS_CHECKED_IN_PREVIOUS = "checked_in_previous";
	private static final String STATUS_TOO_EARLY = "too_early";
	private static final String STATUS_TOO_LATE = "too_late";
	private static final String STATUS_WRONG = "wrong";

	/**
	 * How long a result stays in the self-scan/PDA message container before it returns to the grey
	 * scan prompt.
	 */
	private static final long MESSAGE_CONTAINER_RESET_TIME_IN_MS = 1000;

	private ZXingScannerView mScannerView;
	/**
	 * -1 means no camera id is stored; onCreateView restores it from saved state when that state
	 * exists.
	 */
	private int mCameraId = -1;

	private FontAwesomeText mTextViewTicketStatus;
	private TextView mFontAwesomeIcon;
	private TextView mTicketStatusAdditional;
	private FontAwesomeText mFontAwesomeTextViewTicketStatus;
	private BootstrapButton mButtonActionToTake;
	private FrameLayout mFrameLayoutContainer;
	private LinearLayout mLinearLayoutContainer;
	private EditText mEditText;
	private EditText mEditTextStatusIndicator;
	/**
	 * Raw text read from mEditText when the activity reports a scan; it may still carry the
	 * scanner's trailing CRLF.
	 */
	private String mBarcode;

	private String mTicketStatus;
	/**
	 * Read from default preferences under "KEY_HASH" in initMembers; it is sent with every
	 * postCheckTicket request.
	 */
	private String mHash;
	private String mActionToTake;
	private int mShowId;
	private String mSectorTitle;

	private Gson mGson;

	private SectorsManager mManager;
	/**
	 * Filled, together with mSectorTitle, from the response parameters; together they decide
	 * through mManager.isUnchecked whether a ticket's sector is open in this app.
	 */
	private int mEventPlaceId;

	private OnScanInterface mOnScan;

	/**
	 * Gate for scanner input. While false, onScanned and the 18-character watcher ignore text. It
	 * is cleared during the post-input delay and, for TM_SCAN, after a wrong or too-late result;
	 * it is set back by timers, the volume button, restarts and request failures.
	 */
	private boolean mCanReact;


	private ListView mListViewResponseContainer;
	/**
	 * Bottom-sheet result dialog, used only by the camera type; it is null whenever no sheet
	 * exists, so delayed dismissals check it first.
	 */
	private DialogPlus mDialogPlus = null;
	private ToneGenerator mToneGenerator;

	/**
	 * Set from the response's mark-as-used parameter. While true, verifyTicketOnApi skips the
	 * display, history and follow-up request for that response, and then resets it to false.
	 */
	private boolean mMarkAsUsed = false;
	/**
	 * Toggled by unscan(), sent as the last argument of postCheckTicket, and reset on resume and
	 * on unreadable responses.
	 */
	private boolean mIsUnscanSelected = false;

	/**
	 * Built by parseJsonResponse as a list of one-entry maps in a fixed field order, shown by
	 * SimpleAdapter and searched by updateViewsStatus for the elapsed time.
	 */
	private ArrayList<Map<String, String>> mResponseParams = new ArrayList<>();
	private ArrayList<Category> mCategories;

    private Realm realm;
    private RealmResults<HistoryItem> historyItems;

    // PDA
    private FrameLayout flStatusContainer;
    private LinearLayout llStatusTextContainer;
    private RelativeLayout mRelativeLayoutUncheckContainer;
    private TextView tvMessage;
    private TextView tvMessageDescription;
    private TextView tvBarcode;

    private ImageButton mButtonSettings;
    private ImageButton mButtonUnscan;
    /**
     * Code of the request in flight or just answered; it is shown in tvBarcode and added to the
     * response list as the barcode entry.
     */
    private String mScannedCode = "";

    public static final String GetDataAction = "evrovan.intent.action.usb.data";
    public static final String GetData = "GetData";
    public static final String GetReadDataAction = "evrovan.intent.action.usb.readdata";
    public static final String GetReadData = "GetReadData";
    public static final String GetReadName = "GetReadName";
    /**
     * Delay before the camera-mode result sheet is dismissed, both after a volume-button press and
     * after an accepted scan.
     */
    private static final long TIME_TO_WAIT = 500;
    private static int scanCounter = 0;
    private static final String TEST_KEY = "32921152429840947520";
    /**
     * Delay after an 18-character input before scanning is re-enabled and the insert key is
     * dispatched.
     */
    private static final long TIME_TO_DELAY = 800;

    /**
     * Receives the empty message that onVolumeButtonClicked sends; handleMessage only calls the
     * default implementation.
     */
    public static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

		}
	};

	/**
	 * A granted camera permission restarts the scanner. A refused one leaves the screen as it is.
	 * Every other request code goes to the base class.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case PermissionsHelper.PERMISSION_ACTION_CAMERA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    restartBarcodeScanner();
                }
            }
            break;
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
	}

    /**
     * Runs the action tied to a permission request code. For the camera code it restarts the
     * scanner; any other code is ignored.
     */
    @Override
    protected void executeAction(int permissionRequestCode) {
        switch (permissionRequestCode) {
            case PermissionsHelper.PERMISSION_ACTION_CAMERA: {
                restartBarcodeScanner();
            }
        }
    }

	/**
	 * Camera decode callback. Any open result sheet is closed first, then the code is checked only
	 * when the device is online and the type is TM_CAM_SCAN. Scans made offline or with empty text
	 * are dropped without feedback.
	 */
	@Override
	public void handleResult(Result rawResult) {
		hideKeyboard();

		if (AppType.APP_TYPE == ApplicationType.TM_CAM_SCAN) {
			if (mDialogPlus != null && mDialogPlus.isShowing()) {
				mDialogPlus.dismiss();
			}
		}

		if (NetworkStateUtils.isConnected(getActivity()) && AppType.APP_TYPE.equals(ApplicationType.TM_CAM_SCAN)) {
			String text = rawResult.getText();
			if (text.length() > 0) {
				verifyTicketOnApi(rawResult.getText());
			}
		}
	}

	/**
	 * Builds the fragment with the show id in its arguments, which onCreate requires.
	 */
	public static Fragment newInstance(int showId) {
		Bundle arguments = new Bundle();
		arguments.putInt(ARG_SHOW_ID, showId);

		ShowTicketCheckFragment fragment = new ShowTicketCheckFragment();
		fragment.setArguments(arguments);

		return fragment;
	}

	/**
	 * For the hardware-scanner types, builds a scan listener and registers it with the host, which
	 * must be a ShowTicketCheckActivity or the cast fails.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		if (AppType.APP_TYPE == ApplicationType.TM_SCAN || AppType.APP_TYPE == ApplicationType.TM_SELF_SCAN || AppType.APP_TYPE == ApplicationType.TM_SCAN_PDA) {
			mOnScan = new OnScanInterface() {
				@Override
				public void onScanned(String code) {
					// The code argument is not used; the text is read from mEditText, where the
					// scanner typed it, and CRLF is removed, so "12345\r\n" is sent as "12345".
					if (mCanReact) {
						mBarcode = mEditText.getText().toString();
						String text = mBarcode.replace("\r\n", "");

						if (text.length() > 0) {
							verifyTicketOnApi(text);
						}
					}
				}

				@Override
				public void onVolumeButtonClicked() {
					// The camera type closes the result sheet after TIME_TO_WAIT. TM_SCAN
					// re-enables input, calls the float window service's sendA when that service
					// exists, and plays a key tone. The field is cleared for every type.
					if (AppType.APP_TYPE == ApplicationType.TM_CAM_SCAN) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								mDialogPlus.dismiss();
							}
						}, TIME_TO_WAIT);
					} else
					if (AppType.APP_TYPE == ApplicationType.TM_SCAN) {
						mCanReact = true;
						if (FloatWindowService.getInstance(getActivity()) != null) {
							FloatWindowService.getInstance(getActivity()).sendA();
						}
						mHandler.obtainMessage().sendToTarget();
						mToneGenerator.startTone(ToneGenerator.TONE_CDMA_KEYPAD_VOLUME_KEY_LITE);
					}
					mEditText.setText("");
				}
			};
			((ShowTicketCheckActivity) getActivity()).setOnScanListener(mOnScan);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a show id there is nothing to check, so the host activity is closed instead of
		// initialising.
		if (getArguments().containsKey(ARG_SHOW_ID)) {
			initMembers();
		} else {
			getActivity().finish();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_ticket_check,
				container, false);

		// A fresh start always resets to -1, so the camera id carries over only through a saved
		// state.
		if (savedInstanceState != null) {
			mCameraId = savedInstanceState.getInt(CAMERA_ID, -1);
		} else {
			mCameraId = -1;
		}

		// Off-screen placeholder so that updateViewsStatus can always write a status. For the
		// camera type, verifyTicketOnApi later replaces it with the status view in the sheet
		// header.
		mTextViewTicketStatus = new FontAwesomeText(getActivity());
		mDialogPlus = null;
		mFontAwesomeTextViewTicketStatus = (FontAwesomeText) view.findViewById(R.id.fontAwesomeTextView_ticket_status_icon);
		mButtonActionToTake = (BootstrapButton) view.findViewById(R.id.textView_action_to_take);
		mButtonActionToTake.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				verifyPermissionAndStartAction(R.string.permission_message_use_camera, Manifest.permission.CAMERA, PermissionsHelper.PERMISSION_ACTION_CAMERA);
			}
		});
		mFontAwesomeIcon = (TextView) view.findViewById(R.id.lblRight);
		mScannerView = (ZXingScannerView) view.findViewById(R.id.ZXingScannerView);
		// Hardware-scanner types hide every camera control. The camera type limits decoding to QR
		// and Code 128, which cuts down false reads from other symbologies.
		if (AppType.APP_TYPE == ApplicationType.TM_SCAN || AppType.APP_TYPE == ApplicationType.TM_SELF_SCAN || AppType.APP_TYPE == ApplicationType.TM_SCAN_PDA) {
			mFontAwesomeTextViewTicketStatus.setVisibility(View.GONE);
			mScannerView.setVisibility(View.GONE);
			mButtonActionToTake.setVisibility(View.GONE);
			view.findViewById(R.id.center_layout).setVisibility(View.GONE);
			view.findViewById(R.id.right_layout).setVisibility(View.GONE);

		} else {
			List<BarcodeFormat> formats = new ArrayList<>();
			formats.add(BarcodeFormat.QR_CODE);
			formats.add(BarcodeFormat.CODE_128);
			mScannerView.setFormats(formats);
		}

		mEditText = (EditText) view.findViewById(R.id.editText_red_barcode);
		if (AppType.APP_TYPE == ApplicationType.TM_SCAN || AppType.APP_TYPE == ApplicationType.TM_SELF_SCAN || AppType.APP_TYPE == ApplicationType.TM_SCAN_PDA) {
			mEditText.setOnEditorActionListener(this);
			mEditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					Log.d(TAG, "onTextChanged: ");
					// A scanned code is treated as complete at 18 characters. The mCanReact check
					// lets only the first such change start the timer, so a 20-character code
					// starts it once, at 18. After 800 ms input is re-enabled and an INSERT
					// key-down goes to the host activity.
					if (s.length() >= 18) {
						Log.d(TAG, "s.length() >= 18");
						if (mCanReact) {
							hideKeyboard();
							mCanReact = false;
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									mCanReact = true;
									// The fragment may have been detached during the delay;
									// without an activity there is nothing to send the key to.
									if (getActivity() != null) {
										getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_INSERT));
									}
								}
							}, TIME_TO_DELAY);
						}
					}
				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			mEditText.setVisibility(EditText.VISIBLE);
			mEditTextStatusIndicator = (EditText) view.findViewById(R.id.editText_status_indicator);
			mEditTextStatusIndicator.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the status strip turns the screen to reverse portrait, for example
					// so that the person facing the device can read it.
					getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				}
			});
			mFrameLayoutContainer = (FrameLayout) view.findViewById(R.id.frameLayout_container);
			mLinearLayoutContainer = (LinearLayout) view.findViewById(R.id.linearLayout_button_container);
			mLinearLayoutContainer.setVisibility(View.GONE);
			mListViewResponseContainer = (ListView) view.findViewById(R.id.listView_response_container);
			mListViewResponseContainer.setVisibility(View.VISIBLE);
			hideKeyboard();
		}

        mButtonSettings = (ImageButton) view.findViewById(R.id.a_ib_settings);
        // Starts the category, then event, then sector chain that sets which sectors are open for
        // scanning.
        mButtonSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategoriesPicker();
            }
        });

        mButtonUnscan = (ImageButton) view.findViewById(R.id.a_ib_unscan);
        mButtonUnscan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unscan();
            }
        });

		if (AppType.APP_TYPE == ApplicationType.TM_CAM_SCAN) {
			verifyPermissionAndStartAction(R.string.permission_message_use_camera, Manifest.permission.CAMERA,
					PermissionsHelper.PERMISSION_ACTION_CAMERA);
		}

		// In self-scan and PDA layouts the unscan toggle is reached through the uncheck container
		// and the button container rather than through the icon itself.
		if (AppType.APP_TYPE == ApplicationType.TM_SELF_SCAN || AppType.APP_TYPE == ApplicationType.TM_SCAN_PDA) {
            mButtonUnscan.setOnClickListener(null);
            mRelativeLayoutUncheckContainer = (RelativeLayout) view.findViewById(R.id.relativeLayout_uncheck_container);
            ImageButton ibHomeScreen = (ImageButton) view.findViewById(R.id.a_ib_home_screen);
            ImageButton buttonHistory = (ImageButton) view.findViewById(R.id.a_ib_history);
            flStatusContainer = (FrameLayout) view.findViewById(R.id.frameLayout_status_container);
            llStatusTextContainer = (LinearLayout) view.findViewById(R.id.linearLayout_status_text_container);
            tvMessage = (TextView) view.findViewById(R.id.textView_message);
            tvMessageDescription = (TextView) view.findViewById(R.id.textView_message_description);
            tvBarcode = (TextView) view.findViewById(R.id.textView_barcode);
            final ListView lvHistory = (ListView) view.findViewById(R.id.listView_history);

            mRelativeLayoutUncheckContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    unscan();
                }
            });
            mLinearLayoutContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    unscan();
                }
            });
            ibHomeScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The home button shows the status text and restores the grey scan prompt; the
                    // history button swaps in the list and blanks the container.
                    llStatusTextContainer.setVisibility(View.VISIBLE);
                    lvHistory.setVisibility(View.GONE);

					updateMessageContainerUI(R.color.grey, getActivity().getString(R.string.message_scan), "", false);
                }
            });
            buttonHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    llStatusTextContainer.setVisibility(View.GONE);
                    lvHistory.setVisibility(View.VISIBLE);

					updateMessageContainerUI(R.color.grey1, "", "", false);
                }
            });

			// The adapter wraps the RealmResults that initMembers queried, so inserts made in
			// verifyTicketOnApi show up in this list.
			HistoryItemAdapter adapter = new HistoryItemAdapter(historyItems);
			lvHistory.setAdapter(adapter);
        }

		return view;
	}

	/**
	 * Flips the unscan mode for the next check request and updates the checkbox icon. Turning it
	 * on beeps so that the user notices the mode change.
	 */
	private void unscan() {
        mIsUnscanSelected = !mIsUnscanSelected;
        if (mIsUnscanSelected) {
            mButtonUnscan.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_checkbox_marked));
            mToneGenerator.startTone(ToneGenerator.TONE_CDMA_ONE_MIN_BEEP);
        } else {
            mButtonUnscan.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_checkbox_blank_outline));
        }
    }

	/**
	 * Each return to the screen restarts the camera, turns unscan mode off and shows the idle
	 * state. It passes true so the header status view from an earlier result is not rewritten.
	 */
	@Override
	public void onResume() {
		super.onResume();

		restartCamera();

        mIsUnscanSelected = false;
        mButtonUnscan.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_checkbox_blank_outline));

		mTicketStatus = STATUS_UNKNOWN;
		mActionToTake = ACTION_BEING_SCANNED;

		updateViewsStatus(true);
	}

	@Override
	public void onPause() {
		super.onPause();

		// The camera is released while paused, and the sheet is dropped. Setting it to null stops
		// the pending delayed dismiss and the next handleResult from touching a dismissed dialog.
		if (AppType.APP_TYPE == ApplicationType.TM_CAM_SCAN) {
			mScannerView.stopCamera();
		}

		if (mDialogPlus != null) {
			mDialogPlus.dismiss();
			mDialogPlus = null;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Keeps the camera id across recreation; onCreateView reads it back.
		outState.putInt(CAMERA_ID, mCameraId);
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Drops the listener reference so it does not keep pointing at views of a detached
		// fragment.
		if (AppType.APP_TYPE == ApplicationType.TM_SCAN || AppType.APP_TYPE == ApplicationType.TM_SELF_SCAN || AppType.APP_TYPE == ApplicationType.TM_SCAN_PDA) {
			mOnScan = null;
		}
	}

	/**
	 * Sets up the state that the rest of the fragment depends on. The Realm opened here is closed
	 * in onDestroy, and historyItems must exist before onCreateView builds the history adapter.
	 */
	private void initMembers() {
	    realm = Realm.getDefaultInstance();

		mShowId = getArguments().getInt(ARG_SHOW_ID);

		mActionToTake = ACTION_BEING_SCANNED;
		mTicketStatus = STATUS_UNKNOWN;
		mGson = new Gson();
		mHash = PreferenceManager.getDefaultSharedPreferences(getActivity())
				.getString("KEY_HASH", "");

		mCanReact = true;
		mToneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);

		// Hardware-scanner types start the USB connection thread and, when the float window
		// service exists, ask it to connect.
		if (AppType.APP_TYPE == ApplicationType.TM_SCAN || AppType.APP_TYPE == ApplicationType.TM_SELF_SCAN || AppType.APP_TYPE == ApplicationType.TM_SCAN_PDA) {
			UsbConnectThread.start(getActivity());
			if (FloatWindowService.getInstance(getActivity()) != null) {
				FloatWindowService.getInstance(getActivity()).usbConnect();
			}
		}

		mManager = new SectorsManager(getContext());

		historyItems = realm.where(HistoryItem.class).findAll();
	}

	/**
	 * Returns to the idle scanning state. It is reached after camera permission is granted and
	 * through the action button, which the sheet and wrong-sector dialogs click on dismiss.
	 * Passing false lets the header status view be updated.
	 */
	private void restartBarcodeScanner() {
		restartCamera();
		mTicketStatus = STATUS_UNKNOWN;
		mActionToTake = ACTION_BEING_SCANNED;
		updateViewsStatus(false);

		// Clearing the field and re-enabling input gets keyboard-style scanners ready for the next
		// code.
		if (AppType.APP_TYPE == ApplicationType.TM_SCAN || AppType.APP_TYPE == ApplicationType.TM_SELF_SCAN || AppType.APP_TYPE == ApplicationType.TM_SCAN_PDA) {
			mEditText.setText("");
			mCanReact = true;
		}
	}

	/**
	 * Fills mCategories with four fixed categories whose ids and titles come from Constants.
	 */
	private void prepareCategories() {
		mCategories = new ArrayList<>();

		Category category = new Category();
		category.setCategoryId(Constants.FIELD_CATEGORY_CONCERTS_ID);
		category.setTitle(Constants.FIELD_CATEGORY_CONCERTS);
		mCategories.add(category);

		category = new Category();
		category.setCategoryId(Constants.FIELD_CATEGORY_SPORTS_ID);
		category.setTitle(Constants.FIELD_CATEGORY_SPORTS);
		mCategories.add(category);

		category = new Category();
		category.setCategoryId(Constants.FIELD_CATEGORY_THEATRE_ID);
		category.setTitle(Constants.FIELD_CATEGORY_THEATRE);
		mCategories.add(category);

		category = new Category();
		category.setCategoryId(Constants.FIELD_CATEGORY_OTHER_PLEASURES_ID);
		category.setTitle(Constants.FIELD_CATEGORY_OTHER_PLEASURES);
		mCategories.add(category);
	}

    /**
     * First step of the sector setup. It fetches all categories, sorts them ascending by their
     * order value, keeps only those with language code "lt", and lets the user pick one. The pick
     * loads that category's events into showEventsPicker. Any failure only shows a general error
     * toast.
     */
    private void showCategoriesPicker() {
        RestClient.getApi().getAllCategories(new retrofit.Callback<Categories>() {
            @Override
            public void success(Categories categories, Response response) {
                Log.d(TAG, "success: categories size=" + categories.getCategories().size());

                ArrayList<Category> categoriesList = categories.getCategories();

                Collections.sort(categoriesList, new Comparator<Category>() {
                    @Override
                    public int compare(final Category o1, final Category o2) {
                        return o1.getOrder().compareTo(o2.getOrder());
                    }
                });

                final ArrayList<Category> ltCategoriesList = new ArrayList<>();
                for(Category category : categoriesList){
                    if (category.getLanguageCode().equals("lt")) {
                        ltCategoriesList.add(category);
                    }
                }

				new MaterialDialog.Builder(getContext())
						.title(R.string.choose_category)
						.items(ltCategoriesList)
						.itemsCallback(new MaterialDialog.ListCallback() {
							@Override
							public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
								RestClient.getApi().getShowsForCategory(ltCategoriesList.get(which).getCategoryId(),
										new retrofit.Callback<Events>() {
											@Override
											public void success(Events events, Response response) {
												showEventsPicker(events.getEvents());
											}

											@Override
											public void failure(RetrofitError error) {
												Toast.makeText(getContext(), R.string.error_general, Toast.LENGTH_SHORT).show();
											}
										});
							}
						})
						.show();
			}

            @Override
            public void failure(RetrofitError error) {
                Log.d(TAG, "failure: error: " + error);
                Toast.makeText(getContext(), R.string.error_general, Toast.LENGTH_SHORT).show();
            }
        });
    }

	/**
	 * Second step. The chosen event's place is fetched, then that place's layout, and both ids go
	 * to showSectorsPicker. Only the first place is used, so an empty place list makes get(0)
	 * throw.
	 */
	private void showEventsPicker(final ArrayList<Event> events) {
		new MaterialDialog.Builder(getContext())
				.title(R.string.select_event)
				.items(events)
				.itemsCallback(new MaterialDialog.ListCallback() {
					@Override
					public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
						RestClient.getApi().getPlaceId(events.get(which).getEventId(), new retrofit.Callback<Places>() {
							@Override
							public void success(final Places places, Response response) {
								RestClient.getApi().getLayoutId(places.getPlaces().get(0).getPlaceId(), new retrofit.Callback<EventLayout>() {
									@Override
									public void success(EventLayout eventLayout, Response response) {
										showSectorsPicker(eventLayout.getLayoutId(), places.getPlaces().get(0).getPlaceId());
									}

									@Override
									public void failure(RetrofitError error) {
										Toast.makeText(getContext(), R.string.error_general, Toast.LENGTH_SHORT).show();
									}
								});
							}

							@Override
							public void failure(RetrofitError error) {
								Toast.makeText(getContext(), R.string.error_general, Toast.LENGTH_SHORT).show();
							}
						});
					}
				})
				.show();
	}

	/**
	 * Last step: a multi-choice list of the layout's sectors. Those not marked unchecked in
	 * mManager for this place start ticked. The dialog stays open, and
	 * alwaysCallMultiChoiceCallback makes it report every tick change, so each change is written
	 * to the manager at once. Save only closes the dialog.
	 */
	private void showSectorsPicker(final int layoutId, final int placeId) {
		RestClient.getApi().getSectors(layoutId, new retrofit.Callback<Sectors>() {
			@Override
			public void success(final Sectors sectors, Response response) {

				// Holds list positions, not sector ids; it mirrors the ticked state between
				// callbacks.
				final ArrayList<Integer> selectedSectors = new ArrayList<>();
				for (int i = 0; i < sectors.getSectors().size(); i++) {
					Sector sector = sectors.getSectors().get(i);

					if (!mManager.isUnchecked(sector.getTitle(), placeId)) {
						selectedSectors.add(i);
					}
				}
				Log.d(TAG, "DEBUG: Selected sectors on dialog display: " + JsonWriter.formatJson(new Gson().toJson(selectedSectors)));

				new MaterialDialog.Builder(getContext())
						.title(R.string.select_open_sectors)
						.items(sectors.getSectors())
						.itemsCallbackMultiChoice(IntegerUtils.convertIntegers(selectedSectors), new MaterialDialog.ListCallbackMultiChoice() {
							@Override
							public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
								ArrayList<Integer> newlySelectedSectors = new ArrayList<>();
								Collections.addAll(newlySelectedSectors, which);

								// Each callback holds one change, so it looks for one removal and
								// otherwise one addition, then stops. Example: selected [0,2];
								// unticking 2 gives which=[0], so sector 2 is toggled and selected
								// becomes [0]. Ticking 1 then gives [0,1]; no removal is found, so
								// sector 1 is toggled and added.
								boolean didUncheckedSectorId = false;
								for (Integer sectorId : selectedSectors) {
									if (!newlySelectedSectors.contains(sectorId)) {
										didUncheckedSectorId = true;
										mManager.toggleSectorSelectionState(sectors.getSectors().get(sectorId).getTitle(), placeId);
										// indexOf gives the element's position, so the int
										// overload removes that element rather than the element at
										// position sectorId.
										selectedSectors.remove(selectedSectors.indexOf(sectorId));
										break;
									}
								}

								if (!didUncheckedSectorId) {
									for (Integer sectorId : newlySelectedSectors) {
										if (!selectedSectors.contains(sectorId)) {
											mManager.toggleSectorSelectionState(sectors.getSectors().get(sectorId).getTitle(), placeId);
											selectedSectors.add(sectorId);
											break;
										}
									}
								}
								return true;
							}
						})
						.neutralText(R.string.unselect_all)
						.onNeutral(new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(MaterialDialog dialog, DialogAction which) {
								// Clear all unticks every item. Each sector still in
								// selectedSectors is toggled once in the manager so that its state
								// matches, and the mirror is then emptied.
								dialog.clearSelectedIndices(true);

								for (Integer sectorId : selectedSectors) {
									mManager.toggleSectorSelectionState(sectors.getSectors().get(sectorId).getTitle(), placeId);
								}
								selectedSectors.clear();
							}
						})
						.positiveText(R.string.save)
						.onPositive(new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(MaterialDialog dialog, DialogAction which) {
								dialog.dismiss();
							}
						})
						.alwaysCallMultiChoiceCallback()
						.autoDismiss(false)
						.show();
			}

			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(getContext(), R.string.error_general, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Turns mTicketStatus and mActionToTake into a status text, icon, color and message, and sends
	 * them to the views of the current app type. isResumeCallback only keeps the header status
	 * view of the last result from being rewritten on resume.
	 */
	private void updateViewsStatus(Boolean isResumeCallback) {
		String status = "";
		String message = getActivity().getString(R.string.message_scan);
		String messageDescription = "";
		boolean showBarcode = false;
		String faIcon;
		int color;
		switch (mTicketStatus) {
			case STATUS_CHECKED_IN:
				status = getActivity().getString(R.string.ticket_status_checked_in);
				faIcon = "fa-check";
				color = R.color.bbutton_success;
				message = getActivity().getString(R.string.message_you_can_enter);
				messageDescription = "";
				showBarcode = true;
				break;
			case STATUS_CHECKED_OUT:
				status = getActivity().getString(R.string.ticket_status_checked_out);
				faIcon = "fa-check";
				color = R.color.bbutton_success;
				message = getActivity().getString(R.string.message_uncheck_successful);
				messageDescription = "";
				showBarcode = true;
				break;
			case STATUS_CHECKED_IN_PREVIOUS:
				status = getActivity().getString(R.string.ticket_status_checked_in_previous);
				faIcon = "fa-exclamation";
				color = R.color.bbutton_warning;
				message = getActivity().getString(R.string.message_you_cant_enter);
				String time = "-";
				// Uses the elapsed time from the first map that has it, or "-" when the response
				// gave none.
				for (Map<String, String> map: mResponseParams) {
					if (map.containsKey(Constants.RESPONSE_FIELD_NAME_ELAPSED_TIME)) {
						time = map.get(Constants.RESPONSE_FIELD_NAME_ELAPSED_TIME);
						break;
					}
				}
				messageDescription = getActivity().getString(R.string.message_description_ticket_already_scanned, time);
				showBarcode = true;
				break;
			case STATUS_TOO_EARLY:
				status = getActivity().getString(R.string.ticket_status_too_early);
				faIcon = "fa-exclamation";
				color = R.color.bbutton_warning;
				message = getActivity().getString(R.string.message_you_cant_enter);
				messageDescription = getActivity().getString(R.string.message_description_scanning_too_early);
				showBarcode = true;
				break;
			case STATUS_TOO_LATE:
				status = getActivity().getString(R.string.ticket_status_too_late);
				faIcon = "fa-exclamation";
				color = R.color.bbutton_danger;
				message = getActivity().getString(R.string.message_you_cant_enter);
				messageDescription = getActivity().getString(R.string.message_description_scanning_too_late);
				showBarcode = true;
				break;
			case STATUS_WRONG:
				status = getActivity().getString(R.string.ticket_status_wrong);
				faIcon = "fa-times";
				color = R.color.bbutton_danger;
				message = getActivity().getString(R.string.message_unvalid);
				messageDescription = getActivity().getString(R.string.message_description_try_again);
				showBarcode = true;
				break;
			// Falls through on purpose, so the idle state and any unmatched status both get the
			// grey spinner icon and the default scan message.
			case STATUS_UNKNOWN:
				status = "";
			default:
				faIcon = "fa-circle-o-notch";
				color = R.color.bthumbnail_font;
				break;
		}
		mFontAwesomeTextViewTicketStatus.setIcon(faIcon);
		// TM_SCAN colors the status strip, and self-scan/PDA fill the message container. Every
		// other type colors the icon and spins it only while idle.
		if (AppType.APP_TYPE == ApplicationType.TM_SCAN) {
			mEditTextStatusIndicator.setBackgroundColor(getResources().getColor(color));
		} else
		if (AppType.APP_TYPE == ApplicationType.TM_SELF_SCAN || AppType.APP_TYPE == ApplicationType.TM_SCAN_PDA) {
			updateMessageContainerUI(color, message, messageDescription, showBarcode);
		} else {
			mFontAwesomeTextViewTicketStatus.setTextColor(getResources().getColor(color));
			if (mTicketStatus.equals(STATUS_UNKNOWN)) {
				mFontAwesomeTextViewTicketStatus.startRotate(getActivity(), true, FontAwesomeText.AnimationSpeed.MEDIUM);
			} else {
				mFontAwesomeTextViewTicketStatus.stopAnimation();
			}
		}

		mTextViewTicketStatus.setText(status);
		mTextViewTicketStatus.setTextColor(getResources().getColor(color));

		if (AppType.APP_TYPE == ApplicationType.TM_SCAN || AppType.APP_TYPE == ApplicationType.TM_SELF_SCAN || AppType.APP_TYPE == ApplicationType.TM_SCAN_PDA) {
			if (mTicketStatusAdditional != null && !isResumeCallback) {
				mTicketStatusAdditional.setText(status);
				mTicketStatusAdditional.setTextColor(getResources().getColor(color));
			}
		}

		// The action button reads "scan" once a result is shown and "being scanned" while idle;
		// the icon changes to match.
		String action = "";
		faIcon = "";
		if (mActionToTake.equals(ACTION_SCAN)) {
			action = getActivity().getString(R.string.action_to_take_scan);
			faIcon = "fa-circle-o-notch";
			mFontAwesomeIcon.clearAnimation();
		} else if (mActionToTake.equals(ACTION_BEING_SCANNED)) {
			action = getActivity().getString(R.string.action_to_take_being_scanned);
			faIcon = "fa-angle-right";
		}
		mButtonActionToTake.setText(action);
		mButtonActionToTake.setRightIcon(faIcon);

		// Self-scan and PDA show each result for about one second, then return to the grey scan
		// prompt. This also happens after the idle refresh on resume.
		if (AppType.APP_TYPE == ApplicationType.TM_SELF_SCAN || AppType.APP_TYPE == ApplicationType.TM_SCAN_PDA) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// The screen may have been left in the meantime.
					if (getActivity() != null) {
						updateMessageContainerUI(R.color.grey, getActivity().getString(R.string.message_scan), "", false);
					}

				}
			}, MESSAGE_CONTAINER_RESET_TIME_IN_MS);
		}
	}

    /**
     * The views it touches are only looked up in onCreateView for self-scan and PDA types, so it
     * must only be called for those types. An empty description hides its line, and the barcode
     * line shows mScannedCode only when asked.
     */
    private void updateMessageContainerUI(int color, String message, String messageDescription, boolean showBarcode) {
        flStatusContainer.setBackgroundColor(ContextCompat.getColor(getContext(), color));
        tvMessage.setText(message);
        if (!messageDescription.equals("")) {
            tvMessageDescription.setVisibility(View.VISIBLE);
            tvMessageDescription.setText(messageDescription);
        } else {
			tvMessageDescription.setVisibility(View.GONE);
		}

        if (showBarcode) {
            tvBarcode.setVisibility(View.VISIBLE);
            tvBarcode.setText(mScannedCode);
        } else {
            tvBarcode.setVisibility(View.GONE);
        }
    }

    private void verifyTicketOnApi(final String scannedCode) {

        // Stored before the request so that updateMessageContainerUI and the response fields can
        // show the scanned code with the result.
        mScannedCode = scannedCode;
		// The first request is sent with false as the third argument. Its reply decides what is
		// shown; a second request with true follows once the result is displayed.
		RestClient.getApi().postCheckTicket(mHash, scannedCode, false, mIsUnscanSelected, new retrofit.Callback<Response>() {
			@Override
			public void success(Response response, Response response2) {
				try {
					// The raw body is read as UTF-8 text and parsed. A read or parse error is only
					// logged and turns unscan mode off, leaving the display and mCanReact as they
					// were.
					JSONObject jsonObject = new JSONObject(CharStreams.toString(new InputStreamReader(response.getBody().in(), "UTF-8")));

					// Besides building the list, this sets mTicketStatus, mMarkAsUsed,
					// mEventPlaceId and mSectorTitle, so those fields must be read only after this
					// line.
					mResponseParams = parseJsonResponse(jsonObject);

					if (!mMarkAsUsed) {
						boolean isScanAllowedForSector =
								!mManager.isUnchecked(mSectorTitle, mEventPlaceId);

						Log.d(TAG, "DEBUG: is sector scan allowed in this an app: " + isScanAllowedForSector
								+ ". Sector title: " + mSectorTitle
								+ ", eventPlaceId: " + mEventPlaceId);

						// A ticket for a sector closed in this app is stopped here and none of the
						// display, history or follow-up request runs. Dismissing the dialog clicks
						// the action button, which goes through the camera permission check back
						// to the scanner.
						if (!isScanAllowedForSector) {
							new MaterialDialog.Builder(getContext())
									.title(R.string.title_wrong_sector)
									.content(getString(R.string.message_wrong_sector, mSectorTitle))
									.dismissListener(new DialogInterface.OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialog) {
											mButtonActionToTake.performClick();
										}
									})
									.show();
						} else {
							String eventName = "";
							String eventDateTime = "";

							// Title and date are read from the first two positions of the list,
							// which parseJsonResponse fills in that order when both fields are
							// present.
							if (mResponseParams.size() >= 1) {
								eventName = mResponseParams.get(0).get(Constants.RESPONSE_FIELD_NAME_EVENT_TITLE);
							}

							if (mResponseParams.size() >= 2) {
								eventDateTime = mResponseParams.get(1).get(Constants.RESPONSE_FIELD_NAME_ARBITRARY_DATE);
							}

							View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_plus_header, null);
							((TextView) view.findViewById(R.id.textView_event_name)).setText(eventName);
							((TextView) view.findViewById(R.id.textView_event_date_time)).setText(eventDateTime);
							mTicketStatusAdditional = (TextView) view.findViewById(R.id.textView_ticket_status);

							// Wrong and still-unknown results hide the header icon row.
							if (mTicketStatus.equals(STATUS_WRONG) || mTicketStatus.equals(STATUS_UNKNOWN)) {
								view.findViewById(R.id.linearLayout_header_icons).setVisibility(View.INVISIBLE);
							}

							// For the camera type the result goes into a bottom sheet; its
							// dismissal clears the reference and restarts scanning through the
							// action button. The status view from its header becomes
							// mTextViewTicketStatus, so updateViewsStatus writes the status into
							// the sheet. Other types put the header into the frame and the list
							// below it.
							if (AppType.APP_TYPE == ApplicationType.TM_CAM_SCAN) {
								mDialogPlus = DialogPlus.newDialog(getActivity())
										.setContentHolder(new ListHolder())
										.setAdapter(new SimpleAdapter(getActivity(), mResponseParams))
										.setHeader(view)
										.setCancelable(true)
										.setGravity(Gravity.BOTTOM)
										.setExpanded(true, 650)
										.setOnDismissListener(new OnDismissListener() {
											@Override
											public void onDismiss(DialogPlus dialogPlus) {
												mDialogPlus = null;
												mButtonActionToTake.performClick();
											}
										})
										.create();

								mTextViewTicketStatus = (FontAwesomeText) mDialogPlus.getHeaderView()
										.findViewById(R.id.textView_ticket_status);
							} else {
								SimpleAdapter adapter = new SimpleAdapter(getActivity(), mResponseParams);

								mFrameLayoutContainer.removeAllViews();
								mFrameLayoutContainer.addView(view);
								mListViewResponseContainer.setAdapter(adapter);
							}
							// The status is drawn before the sheet is shown, so the header already
							// holds the result when it appears.
							mActionToTake = ACTION_SCAN;
							updateViewsStatus(false);


							if (AppType.APP_TYPE == ApplicationType.TM_CAM_SCAN) {
								mDialogPlus.show();
							}
							// Self-scan and PDA beep on wrong or too-late results and keep
							// accepting input. The other types beep and block input on those
							// results until something re-enables it, such as the volume button for
							// TM_SCAN. Otherwise they restart the camera and either close the
							// sheet after TIME_TO_WAIT or re-enable input.
							if (AppType.APP_TYPE == ApplicationType.TM_SELF_SCAN || AppType.APP_TYPE == ApplicationType.TM_SCAN_PDA) {
								if (mTicketStatus.equals(STATUS_WRONG) || mTicketStatus.equals(STATUS_TOO_LATE)) {
									mToneGenerator.startTone(ToneGenerator.TONE_CDMA_PIP);
									mCanReact = true;
								}
							} else {
								if (mTicketStatus.equals(STATUS_WRONG) || mTicketStatus.equals(STATUS_TOO_LATE)) {
									mCanReact = false;
									mToneGenerator.startTone(ToneGenerator.TONE_CDMA_PIP);
								} else {
									restartCamera();
									if (AppType.APP_TYPE == ApplicationType.TM_CAM_SCAN) {
										new Handler().postDelayed(new Runnable() {
											@Override
											public void run() {
												// The dismiss listener or onPause may have dropped it.
												if (mDialogPlus != null) {
													mDialogPlus.dismiss();
												}
											}
										}, TIME_TO_WAIT);
									} else {
										mCanReact = true;
									}
								}
							}

							// Already-scanned and too-early results also beep here. A too-late
							// result therefore beeps twice: once in the block above and once here.
							if (mTicketStatus.equals(STATUS_CHECKED_IN_PREVIOUS) || mTicketStatus.equals(STATUS_TOO_EARLY) ||  mTicketStatus.equals(STATUS_TOO_LATE)) {
								mToneGenerator.startTone(ToneGenerator.TONE_CDMA_PIP);
							}

							mEditText.setText("");

							// Records the local time in milliseconds, the code and the short
							// status label. The async transaction keeps the Realm write off the UI
							// thread, and the history list updates from the live results.
							final HistoryItem item = new HistoryItem(Calendar.getInstance().getTimeInMillis(), scannedCode, getShortStatus(mTicketStatus));
							realm.executeTransactionAsync(new Realm.Transaction() {
								@Override
								public void execute(Realm realm) {
									realm.insert(item);
								}
							});

							// Repeats the check with true as the third argument; its result is
							// only logged and does not change the screen.
							RestClient.getApi().postCheckTicket(mHash, scannedCode, true, mIsUnscanSelected, new retrofit.Callback<Response>() {
								@Override
								public void success(Response response, Response response2) {
									Log.e(TAG, "Successfully unchecked ticket");
								}

								@Override
								public void failure(RetrofitError error) {
									Log.e(TAG, "RetrofitError in postCheckTicket() second API request: ", error);
								}
							});
						}
					}
					// Resets the flag so that the next response starts from false unless the
					// server sends it again.
					mMarkAsUsed = false;
					// After an unscan request, the toggle is switched back off through the button
					// and CHECKED_OUT is shown, whatever status the server returned.
					if (mIsUnscanSelected) {
						mButtonUnscan.performClick();
						mTicketStatus = STATUS_CHECKED_OUT;
						mActionToTake = ACTION_SCAN;
						updateViewsStatus(false);
					}
				} catch (IOException e) {
					Log.e(TAG, "Error in getting response input stream: ", e);
					mIsUnscanSelected = false;
				} catch (JSONException e) {
					Log.e(TAG, "Error in converting JSON response: ", e);
					mIsUnscanSelected = false;
				}
			}

			// A failed request only re-enables input; the previous status stays on screen.
			@Override
			public void failure(RetrofitError error) {
				Log.e(TAG, "RetrofitError in postCheckTicket() API request: ", error);
				mCanReact = true;
			}
		});
	}

    /**
     * Short label saved with each history item. STATUS_UNKNOWN and any unmatched value give an
     * empty string.
     */
    private String getShortStatus(String ticketStatus) {
	    String status;
        switch (ticketStatus) {
            case STATUS_CHECKED_IN:
                status = getActivity().getString(R.string.valid);
                break;
            case STATUS_CHECKED_OUT:
                status = getActivity().getString(R.string.unscanned);
                break;
            case STATUS_CHECKED_IN_PREVIOUS:
                status = getActivity().getString(R.string.already_scanned);
                break;
            case STATUS_TOO_EARLY:
                status = getActivity().getString(R.string.too_early);
                break;
            case STATUS_TOO_LATE:
                status = getActivity().getString(R.string.too_late);
                break;
            case STATUS_WRONG:
                status = getActivity().getString(R.string.unvalid);
                break;
            case STATUS_UNKNOWN:
                status = "";
            default:
                status = "";
                break;
        }
        return status;
    }

	/**
	 * An accepted field takes priority over an error field, and a reply with neither counts as
	 * wrong. A code that matches no case leaves mTicketStatus at its previous value. The list gets
	 * one map per parameter present, in a fixed order, with the barcode entry added last. Without
	 * a parameters object the list is empty.
	 */
	private ArrayList<Map<String, String>> parseJsonResponse(JSONObject jsonObject) throws JSONException {

		if (jsonObject.has(Constants.RESPONSE_FIELD_ACCEPTED)) {
			switch (jsonObject.getInt(Constants.RESPONSE_FIELD_ACCEPTED)) {
				case Constants.ACCEPT_CODE_TICKET_ACCEPTED:
					mTicketStatus = STATUS_CHECKED_IN;
					break;
				case Constants.ACCEPT_CODE_TICKET_DISCHARGED:
					mTicketStatus = STATUS_CHECKED_OUT;
					break;
				default:
					break;
			}
		} else {
			if (jsonObject.has(Constants.RESPONSE_FIELD_ERROR)) {
				switch (jsonObject.getInt(Constants.RESPONSE_FIELD_ERROR)) {
					case Constants.ERROR_CODE_INCORRECT_BARCODE_FORMAT:
						mTicketStatus = STATUS_WRONG;
						break;
					case Constants.ERROR_CODE_ORDER_ITEM_NOT_FOUND:
						mTicketStatus = STATUS_WRONG;
						break;
					case Constants.ERROR_CODE_EVENT_PLACE_NOT_FOUND:
						mTicketStatus = STATUS_WRONG;
						break;
					case Constants.ERROR_CODE_TOO_EARLY:
						mTicketStatus = STATUS_TOO_EARLY;
						break;
					case Constants.ERROR_CODE_TOO_LATE:
						mTicketStatus = STATUS_TOO_LATE;
						break;
					case Constants.ERROR_CODE_ALREADY_SCANNED:
						mTicketStatus = STATUS_CHECKED_IN_PREVIOUS;
						break;
					default:
						break;
				}
			} else {
				mTicketStatus = STATUS_WRONG;
			}
		}

		ArrayList<Map<String, String>> parameters = new ArrayList<>();
		if (jsonObject.has(Constants.RESPONSE_FIELD_PARAMETERS)) {
			JSONObject params = jsonObject.getJSONObject(Constants.RESPONSE_FIELD_PARAMETERS);
			if (params.has(Constants.RESPONSE_FIELD_EVENT_TITLE)) {
				Map<String, String> hashMap = new HashMap<>();
				hashMap.put(Constants.RESPONSE_FIELD_NAME_EVENT_TITLE, params.getString(Constants.RESPONSE_FIELD_EVENT_TITLE));
				parameters.add(hashMap);
			}
			if (params.has(Constants.RESPONSE_FIELD_ARBITRARY_DATE)) {
				Map<String, String> hashMap = new HashMap<>();
				hashMap.put(Constants.RESPONSE_FIELD_NAME_ARBITRARY_DATE, params.getString(Constants.RESPONSE_FIELD_ARBITRARY_DATE));
				parameters.add(hashMap);
			}
			if (params.has(Constants.RESPONSE_FIELD_SECTOR_TITLE)) {
				Map<String, String> hashMap = new HashMap<>();
				hashMap.put(Constants.RESPONSE_FIELD_NAME_SECTOR_TITLE, params.getString(Constants.RESPONSE_FIELD_SECTOR_TITLE));
				parameters.add(hashMap);
			}
			if (params.has(Constants.RESPONSE_FIELD_SEAT_ROW)) {
				Map<String, String> hashMap = new HashMap<>();
				hashMap.put(Constants.RESPONSE_FIELD_NAME_SEAT_ROW, params.getString(Constants.RESPONSE_FIELD_SEAT_ROW));
				parameters.add(hashMap);
			}
			if (params.has(Constants.RESPONSE_FIELD_SEAT_PLACE)) {
				Map<String, String> hashMap = new HashMap<>();
				hashMap.put(Constants.RESPONSE_FIELD_NAME_SEAT_PLACE, params.getString(Constants.RESPONSE_FIELD_SEAT_PLACE));
				parameters.add(hashMap);
			}
			// Time unit tokens become short Lithuanian labels. "date_minutes" is replaced before
			// "date_minute", so "5 date_minutes" becomes "5 min."; the other order would leave "5
			// min.s".
			if (params.has(Constants.RESPONSE_FIELD_ELAPSED_TIME)) {
				Map<String, String> hashMap = new HashMap<>();
				hashMap.put(Constants.RESPONSE_FIELD_NAME_ELAPSED_TIME,
						params.getString(Constants.RESPONSE_FIELD_ELAPSED_TIME)
								.replace("date_month", "mėn.")
								.replace("date_week", "sav.")
								.replace("date_days", "d.")
								.replace("date_hours", "val.")
								.replace("date_minutes", "min.")
								.replace("date_minute", "min.")
								.replace("date_seconds", "s."));
				parameters.add(hashMap);
			}
			if (params.has(Constants.RESPONSE_FIELD_REMAINING_TIME)) {
				Map<String, String> hashMap = new HashMap<>();
				hashMap.put(Constants.RESPONSE_FIELD_NAME_REMAINING_TIME,
						params.getString(Constants.RESPONSE_FIELD_REMAINING_TIME)
                                .replace("date_month", "mėn.")
                                .replace("date_week", "sav.")
                                .replace("date_days", "d.")
                                .replace("date_hours", "val.")
                                .replace("date_minutes", "min.")
                                .replace("date_minute", "min.")
                                .replace("date_seconds", "s."));
				parameters.add(hashMap);
			}
			// These three values go into fields rather than the list. verifyTicketOnApi reads them
			// for the mark-as-used skip and the sector check; the sector title is also listed
			// above.
			if (params.has(Constants.RESPONSE_FIELD_MARK_AS_USED)) {
				mMarkAsUsed = params.getBoolean(Constants.RESPONSE_FIELD_MARK_AS_USED);
			}
			if (params.has(Constants.RESPONSE_FIELD_EVENT_PLACE_ID)) {
				mEventPlaceId = params.getInt(Constants.RESPONSE_FIELD_EVENT_PLACE_ID);
			}
			if (params.has(Constants.RESPONSE_FIELD_SECTOR_TITLE)) {
				mSectorTitle = params.getString(Constants.RESPONSE_FIELD_SECTOR_TITLE);
			}

			// The scanned code is added as the last entry so that it shows with the other
			// parameters.
			Map<String, String> hashMap = new HashMap<>();
			hashMap.put(Constants.ADDITIONAL_FIELD_NAME_BARCODE, mScannedCode);
			parameters.add(hashMap);
		}
		return parameters;
	}

	/**
	 * The Done key sends the field's text with all spaces removed. PDA skips empty text, while the
	 * other types send it even when empty. Returning true consumes the action.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			String text = v.getText().toString().replace(" ", "");

			if (AppType.APP_TYPE == ApplicationType.TM_SCAN_PDA) {
				if (text.length() > 0) {
					verifyTicketOnApi(text);
				}
			} else {
				verifyTicketOnApi(text);
			}

			hideKeyboard();
			handled = true;
		}
		return handled;
	}

	/**
	 * Only the camera type has a running preview. It is stopped before being started again, and
	 * the result handler is set each time so that decoded codes reach handleResult.
	 */
	private void restartCamera() {
		if (AppType.APP_TYPE == ApplicationType.TM_CAM_SCAN) {
			mScannerView.stopCamera();
			mScannerView.setResultHandler(this);
			mScannerView.startCamera();
		}
	}

    /**
     * Asks for the soft keyboard on the barcode field and keeps the window's soft input visible.
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Hides the soft keyboard using the barcode field's window token and sets the window state to
     * hidden. It needs mEditText from onCreateView and an attached activity.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Closes the Realm opened in initMembers and frees the tone generator's audio resources.
		realm.close();
		mToneGenerator.release();
	}
}
