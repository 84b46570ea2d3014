/*
 * Runs a feedback form that asks for a question type, a description and optional contact details,
 * checks them, and posts them as a signed form request. Taps on the type rows, the summary row and
 * the commit button all reach onClick, which routes them to the type toggle, the expand and
 * collapse of the type list, or commitQuestion. The two error flags are set by the text watchers
 * and by commitQuestion, and they decide whether the commit button shows the green or the gray
 * background. Submission fills a shared name list and value map and opens the loading dialog
 * before a worker thread sends the request. The worker then posts success or failure back through
 * mHandler.
 */
package com.meizu.flyme.my.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meizu.common.dialog.LoadingDialog;
import com.meizu.flyme.remotecontrolphone.analytics.Analytics;
import com.meizu.flyme.remotecontrolphone.util.CollapsibleViewAnimator;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;
import com.meizu.flyme.remotecontrolphone.util.MaxLengthInputFilter;
import com.meizu.flyme.remotecontrolphone.util.NetworkUtils;
import com.meizu.flyme.remotecontrolphone.util.RequestSigner;
import com.meizu.flyme.remotecontrolvideo.activity.ControlBaseActivity;
import com.meizu.flyme.tvassistant.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class SuggestionAndFeedbackActivity extends ControlBaseActivity implements
        View.OnClickListener {

    /**
     * The host comes from a system property and falls back to a built-in default when the property
     * is unset; the feedback path is appended to it.
     */
    private final String FEEDBACK_URI = System.getProperty("tvassistant.host.suggestion", "http://service.example") + "/api/feedback.do";
    private final String PREFERENCE_TYPE = "type";
    private final String PREFERENCE_DES = "des";
    private final String PREFERENCE_CONTACT = "contact";
    private Resources mRes;
    private final String TAG = "SuggestionAndFeedbackActivity";

    /**
     * These values are sent as the form's type field, and -1 in mQustionType means no type is
     * selected.
     */
    private final int CANT_FIND_DEVICE = 1;
    private final int KEYPRESS_NO_RESPONSE = 2;
    private final int CANT_INSTALL_INPUT_METHOD = 3;
    private final int OTHER_QUESTION = 99;

    /**
     * Starts at -1 and, with no type chosen, is sent as -1, since commitQuestion does not require
     * a selection.
     */
    private int mQustionType = -1;
    private int mDesMaxLength;
    private int mDesMinLength;
    private RadioButton mFindDeviceFailButton;
    private RadioButton mInstallIMEFailButton;
    private RadioButton mKeyPressNoResponseButton;
    private RadioButton mOtherTypeButton;
    private Button mCommitButton;
    private EditText mQuestionDesView;
    private TextView mQuestionDesTipView;
    private EditText mContactInfoView;
    private TextView mContactInfoTipView;
    private boolean mContactInfoError;
    private String mContactInfo;
    private String mQuestionDes;
    private int mColorWhite, mColorRed;
    private Drawable mButtonBackgroundGray, mButtonBackgroundGreen;
    private RadioGroup mQuestionTypeGroup;
    private TextView mSelectedQuestionTypeView;
    private RelativeLayout mShowSelectionTypeLayout;
    private ImageView mPullView;
    /**
     * True asks mPerformClick to expand the type list, and false asks it to collapse the list.
     */
    private boolean mExtand;
    /**
     * Replaced on each submission by showCommitingToast; the runnables posted from the worker
     * thread use whichever dialog is current.
     */
    private LoadingDialog dialog;
    private Drawable mCheckedDrawable;
    /**
     * Names in this list give the order of the form fields, and the map supplies their values;
     * both are rebuilt for each submission.
     */
    private List<String> mHttpRequestPreferenceName;
    private Map<String, Object> mHttpRequestPreferenceMap;
    private CollapsibleViewAnimator mAnimHelper;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted here from
     * the worker thread touch views on the UI thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Posts the form on a background thread and reports the outcome through mHandler. Any failure
     * shows the fail toast: a thrown exception, a non-200 status, or one of the three known error
     * codes.
     */
    class PostFeedBackThread extends Thread {
        @Override
        public void run() {
            try {
                // Gives this worker thread its own Looper before the request is made.
                Looper.prepare();
                String BASE_URL = FEEDBACK_URI;
                HttpPost request = new HttpPost(BASE_URL);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // Each value is turned into text with String.valueOf, so a name whose map entry is
                // absent is sent as the text "null".
                for (Iterator<String> iterator = mHttpRequestPreferenceName.iterator(); iterator
                        .hasNext();) {
                    String preName = iterator.next();
                    nameValuePairs.add(new BasicNameValuePair(preName, String
                            .valueOf(mHttpRequestPreferenceMap.get(preName))));
                }
                // Values are URL-encoded as UTF-8, so descriptions that are not ASCII reach the
                // server intact.
                request.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                HttpClient httpclient = new DefaultHttpClient();
                HttpResponse response = null;
                response = httpclient.execute(request);
                int code = response.getStatusLine().getStatusCode();

                if (code == 200) {
                    HttpEntity resEntity = response.getEntity();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(resEntity.getContent()));
                    // Only the first line of the body is read, so the JSON reply must fit on a
                    // single line or parsing fails and the catch shows the fail toast.
                    String line = reader.readLine();
                    reader.close();
                    JSONObject object = null;
                    object = new JSONObject(line);
                    String result = object.getString("code");
                    // The server's "code" string decides the outcome: the three listed values mean
                    // failure, and any other value counts as success.
                    switch (result) {
                    case "900001":
                        mHandler.post(mShowSubmitFailDialogRunnable);
                        LogUtils.e("feedback commit error: sign error!");
                        break;
                    case "900002":
                        mHandler.post(mShowSubmitFailDialogRunnable);
                        LogUtils.e("feedback commit error: preferences error!");
                        break;
                    case "900000":
                        mHandler.post(mShowSubmitFailDialogRunnable);
                        LogUtils.e("feedback commit error: sn repeat!");
                        break;
                    // On success the loading dialog is dismissed, a toast is shown and the
                    // activity finishes, all on the main thread.
                    default:
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                Toast.makeText(getApplicationContext(), R.string.feedback_success,
                                        Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                        break;
                    }
                    Looper.myLooper().quit();
                } else {
                    // Any non-200 status is treated as a failure without reading the body.
                    mHandler.post(mShowSubmitFailDialogRunnable);
                }
                httpclient.getConnectionManager().shutdown();

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // Every caught exception ends in the same fail toast, so the user gets feedback
                // whether encoding, protocol or JSON parsing failed.
                mHandler.post(mShowSubmitFailDialogRunnable);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                mHandler.post(mShowSubmitFailDialogRunnable);
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.post(mShowSubmitFailDialogRunnable);
            }
        }
    }

    /**
     * Validates the form and, only when both error flags are clear, fills the request, signs it
     * and starts PostFeedBackThread.
     */
    private void commitQuestion() {
        // -1 means there is no network connection
        if (-1 == NetworkUtils.getNetworkType(getApplicationContext())) {
            // With no connection, nothing is validated or sent; the dialog offers the system
            // settings instead.
            showNoNetworkDialog();
        } else {
            // Clears what the previous attempt left behind before the new values are put in.
            initHttpRequestPreferenceList();
            mContactInfo = mContactInfoView.getText().toString();
            mQuestionDes = mQuestionDesView.getText().toString();
            if (!mContactInfo.isEmpty()) {
                if (!isMobileNumber(mContactInfo) && !isEmailAddress(mContactInfo)) {
                    mContactInfoTipView.setVisibility(View.VISIBLE);
                    mContactInfoError = true;
                }
            }
            // With a minimum of 10, a nine-character description turns the counter into the red
            // hint and blocks the submission.
            if (mQuestionDes.length() < mDesMinLength) {
                mQuestionDesTipView.setText(R.string.question_des_tip);
                mQuestionDesTipView.setTextColor(mColorRed);
                mQuestionDesInfoError = true;
            }
            // A gray background is only a visual state; the button stays clickable and validation
            // runs again on the next tap.
            if (mContactInfoError || mQuestionDesInfoError) {
                mCommitButton.setBackground(mButtonBackgroundGray);
            } else {
                // The loading dialog must exist before the thread starts, because the result
                // runnables call methods on it.
                showCommitingToast();
                mHttpRequestPreferenceMap.put(PREFERENCE_TYPE, mQustionType);
                mHttpRequestPreferenceMap.put(PREFERENCE_DES, mQuestionDes);
                mHttpRequestPreferenceMap.put(PREFERENCE_CONTACT, mContactInfo);
                // Signing runs after all three values are in the map and before the thread reads
                // the list and the map, so the form carries what both hold once signing returns.
                RequestSigner.sign(getApplicationContext(), mHttpRequestPreferenceName,
                        mHttpRequestPreferenceMap);
                new PostFeedBackThread().start();
            }
        }
    }

    /**
     * The list order here becomes the field order of the posted form.
     */
    private void initHttpRequestPreferenceList() {
        mHttpRequestPreferenceName.clear();
        mHttpRequestPreferenceMap.clear();
        mHttpRequestPreferenceName.add(PREFERENCE_TYPE);
        mHttpRequestPreferenceName.add(PREFERENCE_DES);
        mHttpRequestPreferenceName.add(PREFERENCE_CONTACT);
    }

    private void initViews() {
        mQuestionTypeGroup = (RadioGroup) findViewById(R.id.question_types_group);
        // The type list starts hidden, and mPerformClick measures its full height when it is first
        // expanded.
        mQuestionTypeGroup.setVisibility(View.GONE);
        mCommitButton = (Button) findViewById(R.id.commit_button);
        mCommitButton.setOnClickListener(this);
        mQuestionDesView = (EditText) findViewById(R.id.question_description);
        // Relies on mDesMaxLength, which onCreate reads before calling initViews.
        mQuestionDesView.setFilters(new InputFilter[] {
                new MaxLengthInputFilter(getApplicationContext(), mDesMaxLength)
        });
        mQuestionDesView.addTextChangedListener(mQuestionDesTextWactcher);
        mQuestionDesTipView = (TextView) findViewById(R.id.question_des_tip);
        // The tip first works as a character counter in the form "typed/max".
        mQuestionDesTipView.setText(0 + "/" + mDesMaxLength);
        mSelectedQuestionTypeView = (TextView) findViewById(R.id.select_question_type_text_view);
        mShowSelectionTypeLayout = (RelativeLayout) findViewById(R.id.show_selection_question_type_layout);
        mShowSelectionTypeLayout.setOnClickListener(this);
        mPullView = (ImageView) findViewById(R.id.pull_icon);
        mFindDeviceFailButton = (RadioButton) findViewById(R.id.question_find_device_fail);
        mFindDeviceFailButton.setOnClickListener(this);
        mInstallIMEFailButton = (RadioButton) findViewById(R.id.question_install_input_method_fail);
        mInstallIMEFailButton.setOnClickListener(this);
        mKeyPressNoResponseButton = (RadioButton) findViewById(R.id.question_keypress_no_response);
        mKeyPressNoResponseButton.setOnClickListener(this);
        mOtherTypeButton = (RadioButton) findViewById(R.id.question_other_type);
        mOtherTypeButton.setOnClickListener(this);
        mContactInfoTipView = (TextView) findViewById(R.id.contact_info_tip);
        mContactInfoView = (EditText) findViewById(R.id.contact_info);
        // The contact length limit comes from an integer resource, unlike the description limit,
        // which is cached in a field.
        mContactInfoView.setFilters(new InputFilter[] {
                new MaxLengthInputFilter(getApplicationContext(), mRes
                        .getInteger(R.integer.contact_info_text_max_length))
        });
        mContactInfoView.addTextChangedListener(mContactInfoTextWatcher);
    }

    /**
     * Runs after each edit. It sets the description error flag from the current length, updates
     * the button background and resets the tip to the counter colour. Any red hint from a failed
     * submit is replaced as soon as the user types.
     */
    private TextWatcher mQuestionDesTextWactcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mQuestionDesView.length() >= mDesMinLength) {
                mQuestionDesInfoError = false;
            } else {
                mQuestionDesInfoError = true;
                // This compares the drawable instances that were cached in onCreate, so it only
                // matches a background that this activity set itself.
                if (mCommitButton.getBackground() == mButtonBackgroundGreen) {
                    mCommitButton.setBackground(mButtonBackgroundGray);
                }
            }
            if (!mContactInfoError && !mQuestionDesInfoError) {
                mCommitButton.setBackground(mButtonBackgroundGreen);
            }
            // mColorWhite actually holds the black_30 colour resource, so the counter returns to
            // that colour.
            mQuestionDesTipView.setTextColor(mColorWhite);
            mQuestionDesTipView.setText(mQuestionDesView.length() + "/" + mDesMaxLength);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };

    /**
     * Any edit to the contact field clears its error before the text changes, so the mobile and
     * email check only runs again on the next commit.
     */
    private TextWatcher mContactInfoTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (mContactInfoError) {
                mContactInfoTipView.setVisibility(View.INVISIBLE);
                mContactInfoError = false;
            }
            if (!mContactInfoError && !mQuestionDesInfoError) {
                mCommitButton.setBackground(mButtonBackgroundGreen);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Starts true because the description starts empty, so the button cannot turn green until the
     * minimum length is reached.
     */
    private boolean mQuestionDesInfoError = true;

    private boolean isEmailAddress(String email) {
        String regex = "[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+";
        return Pattern.compile(regex).matcher(email).matches();
    }

    /**
     * Accepts exactly eleven digits: a 13, 17, 18 or 19 prefix, or 15 followed by a digit other
     * than 4, and then eight more digits.
     */
    private boolean isMobileNumber(String mobileNumber) {
        String regex = "^((13[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$";
        return Pattern.compile(regex).matcher(mobileNumber).matches();
    }

    /**
     * Measures the type group and stores its height in the layout params so the animator has a
     * target height, then expands or collapses according to mExtand.
     */
    Runnable mPerformClick = new Runnable() {
        @Override
        public void run() {
            // Zero is an unspecified measure spec, so the group reports its full natural height
            // even while it is hidden.
            mQuestionTypeGroup.measure(0, 0);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mQuestionTypeGroup.getLayoutParams();
            params.height = mQuestionTypeGroup.getMeasuredHeight();
            if (mExtand) {
                performExpandAnim(mQuestionTypeGroup, mPullView);
            } else {
                performCollapseAnim(mQuestionTypeGroup, mPullView);
            }
        }
    };

    /**
     * Shows the chosen type's label in the summary row, puts the check mark on that row and
     * collapses the list.
     */
    public void RefreshRadioButtonWhileNotRepeatChoose(int id) {
        RadioButton radioButton = (RadioButton) findViewById(id);
        mSelectedQuestionTypeView.setText(radioButton.getText());
        radioButton.setCompoundDrawablesWithIntrinsicBounds(null, null, mCheckedDrawable, null);
        mExtand = false;
        mHandler.post(mPerformClick);

    }

    /**
     * Runs when the selected type is tapped again. It restores the prompt text, removes the check
     * mark and collapses the list.
     */
    public void RefreshRadioButtonWhileRepeatChoose(int id) {
        RadioButton radioButton = (RadioButton) findViewById(id);
        mSelectedQuestionTypeView.setText(getResources().getString(R.string.select_question_type));
        radioButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        mExtand = false;
        mHandler.post(mPerformClick);
    }

    /**
     * Toggles the selection: tapping a new type selects it, and tapping the current type clears it
     * back to -1. Every check mark is cleared first so that at most one row shows it.
     */
    private void onRadioButtonChecked(RadioGroup group, int id) {
        mOtherTypeButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        mKeyPressNoResponseButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        mInstallIMEFailButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        mFindDeviceFailButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // The button can turn green here without a type chosen, because only the two text flags
        // gate it.
        if (!mContactInfoError && !mQuestionDesInfoError) {
            mCommitButton.setBackground(mButtonBackgroundGreen);
        }
        switch (id) {

        case R.id.question_find_device_fail:
            if (mQustionType == CANT_FIND_DEVICE) {
                mQustionType = -1;
                RefreshRadioButtonWhileRepeatChoose(id);
            } else {
                mQustionType = CANT_FIND_DEVICE;
                RefreshRadioButtonWhileNotRepeatChoose(id);
            }
            break;
        case R.id.question_keypress_no_response:
            if (mQustionType == KEYPRESS_NO_RESPONSE) {
                mQustionType = -1;
                RefreshRadioButtonWhileRepeatChoose(id);
            } else {
                mQustionType = KEYPRESS_NO_RESPONSE;
                RefreshRadioButtonWhileNotRepeatChoose(id);
            }
            break;
        case R.id.question_install_input_method_fail:
            if (mQustionType == CANT_INSTALL_INPUT_METHOD) {
                mQustionType = -1;
                RefreshRadioButtonWhileRepeatChoose(id);
            } else {
                mQustionType = CANT_INSTALL_INPUT_METHOD;
                RefreshRadioButtonWhileNotRepeatChoose(id);
            }
            break;
        case R.id.question_other_type:
            if (mQustionType == OTHER_QUESTION) {
                mQustionType = -1;
                RefreshRadioButtonWhileRepeatChoose(id);
            } else {
                mQustionType = OTHER_QUESTION;
                RefreshRadioButtonWhileNotRepeatChoose(id);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void hideControlIcon() {
        super.hideControlIcon();
    }

    /**
     * Inflates without attaching, so the inflated root view is returned to the base class rather
     * than the parent.
     */
    @Override
    protected View initContentView(ViewGroup parent) {
        return LayoutInflater.from(this).inflate(R.layout.activity_suggestion_and_feedback, parent,
                false);
    }

    /**
     * Page start and stop are paired in onStart and onStop so the analytics time covers only
     * visible periods.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Analytics.onPageStart(Analytics.PAGE_SUGGESTION_FEEDBACK);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Analytics.onPageStop(Analytics.PAGE_SUGGESTION_FEEDBACK);
    }

    /**
     * Dimensions, colours and drawables are loaded before initViews, because the filters, the
     * counter and the watchers read them. The lists and the animator are created before any click
     * can reach commitQuestion or mPerformClick.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        closeKeyBoard();
        mRes = getResources();
        mDesMaxLength = mRes.getInteger(R.integer.question_description_text_max_length);
        mDesMinLength = mRes.getInteger(R.integer.question_description_text_min_length);
        mButtonBackgroundGray = mRes.getDrawable(R.drawable.btn_corner_normal_color_gray);
        mButtonBackgroundGreen = mRes.getDrawable(R.drawable.btn_cornor_normal_color_blue);
        mColorRed = mRes.getColor(R.color.color_red);
        mColorWhite = mRes.getColor(R.color.black_30);
        mCheckedDrawable = mRes.getDrawable(R.drawable.checked);
        initViews();
        hideControlIcon();
        mAnimHelper = new CollapsibleViewAnimator();
        mHttpRequestPreferenceName = new ArrayList<String>();
        mHttpRequestPreferenceMap = new HashMap<String, Object>();
    }

    /**
     * Sets the title and shows the up arrow in the support action bar.
     */
    @Override
    protected void initActionBar() {
        ActionBar bar = getSupportActionBar();
        bar.setDisplayShowTitleEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setTitle(getString(R.string.advice_and_feedback));
    }

    public void closeKeyBoard() {
        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputmanger.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.question_find_device_fail:
        case R.id.question_install_input_method_fail:
        case R.id.question_keypress_no_response:
        case R.id.question_other_type:
            onRadioButtonChecked(mQuestionTypeGroup, v.getId());
            break;
        case R.id.show_selection_question_type_layout:
            selectQuestionType();
            break;
        // The analytics event is recorded before validation, so it counts taps rather than
        // successful submissions.
        case R.id.commit_button:
            Analytics.onEvent(Analytics.EVENT_COMMIT_FEEDBACK);
            commitQuestion();
            break;
        case R.id.contact_info:
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            break;
        default:
            break;
        }
    }

    /**
     * Flips the requested state on each tap of the summary row and posts the animation, so the
     * list alternates between opening and closing.
     */
    private void selectQuestionType() {
        if (mExtand) {
            mExtand = false;
        } else {
            mExtand = true;
        }
        mHandler.post(mPerformClick);
    }

    /**
     * A request that arrives while an animation is still running is dropped. Mode 1 collapses and
     * mode 0 expands, and both run for 400 ms.
     */
    private void performCollapseAnim(View listView, View arrowView) {
        if (!mAnimHelper.isAnimating()) {
            mAnimHelper.setup(listView, arrowView, 1, 400L);
            mAnimHelper.start();
        }
    }

    private void performExpandAnim(View listView, View arrowView) {
        if (!mAnimHelper.isAnimating()) {
            mAnimHelper.setup(listView, arrowView, 0, 400L);
            mAnimHelper.start();
        }
    }

    /**
     * Cancel only closes the dialog, while the positive button opens the system settings screen
     * and then dismisses it.
     */
    private void showNoNetworkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.no_network);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton(R.string.set_network, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Creates a fresh loading dialog for each submission and stores it in the field that the
     * result runnables use.
     */
    private void showCommitingToast() {
        dialog = new LoadingDialog(this);
        dialog.setTitle(getResources().getString(R.string.commiting));
        dialog.setMessageText(getResources().getString(R.string.commiting));
        dialog.show();
    }

    /**
     * Makes the still-open loading dialog cancelable rather than dismissing it, then shows the
     * failure toast, so the user can close the dialog and try again.
     */
    Runnable mShowSubmitFailDialogRunnable = new Runnable() {

        @Override
        public void run() {
            dialog.setCancelable(true);
            Toast.makeText(getApplicationContext(), R.string.feedback_fail, Toast.LENGTH_SHORT)
                    .show();
        }
    };

}
