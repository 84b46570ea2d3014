/*
 * Collects a feedback report (a question type picked from a collapsible radio list, a free-text
 * description and an optional contact) and posts it as a URL-encoded form to a feedback endpoint.
 * Three flags, typeUnselected, descriptionTooShort and contactInvalid, are cleared by type
 * selection and the two text watchers and set again by submit-time validation. The commit button
 * background switches to the active drawable only once all three are clear. Submitting checks
 * connectivity, validates, fills the key list and value map, passes them to RequestSigner, then
 * starts a worker thread. That thread reports back through a main-thread Handler, either with a
 * success toast that closes the screen or with a failure dialog.
 */
package com.meizu.flyme.remotecontrolphone.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.meizu.flyme.remotecontrolphone.analytics.Analytics;
import com.meizu.flyme.remotecontrolphone.util.CollapsibleViewAnimator;
import com.meizu.flyme.remotecontrolphone.util.RequestSigner;
import com.meizu.flyme.remotecontrolphone.util.LogUtils;
import com.meizu.flyme.remotecontrolphone.util.NetworkUtils;
import com.meizu.flyme.remotecontrolphone.util.MaxLengthInputFilter;
import com.meizu.flyme.tvassistant.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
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

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The host comes from the tvassistant.host.feedback system property and falls back to the
     * built-in default; the path is appended in either case.
     */
    private final String feedbackUrl = System.getProperty("tvassistant.host.feedback", "http://remote.vendor.example") + "/api/feedback.do";
    private final String typeKey = "type";
    private final String descriptionKey = "des";
    private final String contactKey = "contact";
    private final String logTag = "FeedBackActivity";

    private RadioGroup questionTypesGroup;
    private RadioButton otherTypeButton, keypressNoResponseButton,
            installInputMethodFailButton, findDeviceFailButton;

    private TextView selectTypeTip;
    private final int typeFindDeviceFail = 1,
            typeKeypressNoResponse = 2,
            typeInstallInputMethodFail = 3,
            typeOther = 99;
    /**
     * -1 means no type chosen yet, and submitFeedback checks for exactly this value; otherwise it
     * holds one of the codes above, which is sent as the type parameter.
     */
    private int questionType = -1;

    private TextView selectedTypeText;

    private EditText descriptionEdit, contactEdit;

    private TextView descriptionCounter,contactTip;

    private Button commitButton;

    private Resources resources;

    /**
     * Created in a field initializer while the activity is constructed on the main thread, so
     * posts from the worker thread run on the UI thread.
     */
    private Handler handler = new Handler();

    private CollapsibleViewAnimator animationHelper;
    private ImageView pullIcon;

    /**
     * Starts false with the group GONE, so the first tap on the selector flips it to true and
     * expands the list.
     */
    private boolean optionsExpanded;
    private Drawable disabledButtonBackground, activeButtonBackground;
    /**
     * Type and description start as failing because both are required; contact starts valid
     * because an empty contact is accepted.
     */
    private boolean typeUnselected = true, descriptionTooShort = true, contactInvalid;

    private String contact, description;

    private int errorColor, counterColor;

    private Drawable checkedIcon;

    private List<String> postKeys;
    private Map<String, Object> postParams;

    private int descriptionMaxLength, descriptionMinLength;

    // Fixes the group's height to its measured size, then animates it open or closed
    Runnable expandOptionsRunnable = new Runnable() {
        @Override
        public void run() {
            // A zero measure spec is UNSPECIFIED, so this yields the full content height even
            // while the group is GONE, and pinning the layout height to it gives the animator a
            // fixed size.
            questionTypesGroup.measure(0, 0);
            ((LinearLayout.LayoutParams)questionTypesGroup.getLayoutParams()).height = questionTypesGroup.getMeasuredHeight();
            if (optionsExpanded) {
                expandOptions(questionTypesGroup, pullIcon);
            } else {
                collapseOptions(questionTypesGroup,pullIcon);
            }
        }
    };

    /**
     * Posted from the worker thread on every failure path: a non-200 status, any of the three
     * error codes, or any exception.
     */
    Runnable submitFailRunnable = new Runnable() {
        @Override
        public void run() {
            AlertDialog.Builder builder = new AlertDialog.Builder(FeedBackActivity.this);
            builder.setMessage(R.string.submit_fail);
            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            });
            builder.create();
            builder.show();
        }
    };


    /**
     * Inflates the custom title bar without attaching it, then adds it to the toolbar by hand; its
     * back view simply finishes the activity.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        View contentView=LayoutInflater.from(this).inflate(R.layout.toolbar_only_with_navigationicon_title,toolbar,false);
        TextView title = (TextView) contentView.findViewById(R.id.title_view);
        title.setText(R.string.advice_and_feedback);
        View back = contentView.findViewById(R.id.back_view);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        toolbar.addView(contentView);
    }

    private void showNoNetworkDialog() {
        AlertDialog.Builder builder =new AlertDialog.Builder(this);
        builder.setMessage(R.string.no_network);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        builder.setPositiveButton(R.string.set_network, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Opens the system settings screen by action string, so the user can turn on a
                // network and then tap commit again.
                Intent intent = new Intent("android.settings.SETTINGS");
                startActivity(intent);
                dialogInterface.dismiss();
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Does nothing while an animation is running, so a quick second tap on the selector is
     * dropped; the flag has already flipped, though, and the next tap acts on the new value.
     */
    private void expandOptions(View optionsBackground, View pullIcon) {
        if (!animationHelper.isAnimating()) {
            animationHelper.setup(optionsBackground, pullIcon, 0, 400L);
            animationHelper.start();
        }
    }

    private void collapseOptions(View optionsBackground, View pullIcon) {
        if (!animationHelper.isAnimating()) {
            animationHelper.setup(optionsBackground, pullIcon, 1, 400L);
            animationHelper.start();
        }
    }

    /**
     * Called for all four radio buttons from onClick; the group argument is not read, the button
     * id alone drives the result.
     */
    private void onQuestionTypeSelected(RadioGroup questionTypesGroup, int buttonId) {
        // The check icon is drawn by hand, so all four icons are cleared first and only the chosen
        // button gets one further down.
        otherTypeButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        keypressNoResponseButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        installInputMethodFailButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        findDeviceFailButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        selectTypeTip.setVisibility(View.INVISIBLE);
        typeUnselected = false;

        // Same three-flag test as in both watchers: choosing a type can be the last missing
        // condition that turns the button active.
        if (!contactInvalid && !typeUnselected && !descriptionTooShort)
            commitButton.setBackground(activeButtonBackground);

        // Maps a layout id to the wire code, for example question_other_type gives 99; an unknown
        // id leaves the previous code in place.
        switch (buttonId) {
            case R.id.question_find_device_fail:
                questionType = typeFindDeviceFail;
                break;

            case R.id.question_install_input_method_fail:
                questionType = typeInstallInputMethodFail;
                break;

            case R.id.question_keypress_no_response:
                questionType = typeKeypressNoResponse;
                break;

            case R.id.question_other_type:
                questionType = typeOther;
                break;

            default:
                break;
        }

        RadioButton checkedRadioButton = (RadioButton) findViewById(buttonId);
        selectedTypeText.setText(checkedRadioButton.getText());
        (checkedRadioButton).setCompoundDrawablesWithIntrinsicBounds(null, null, checkedIcon, null);
        // Choosing a type always collapses the list, whatever toggleOptions left it as.
        optionsExpanded = false;
        handler.post(expandOptionsRunnable);
    }

    /**
     * Accepts exactly 11 digits beginning 13, 15, 17, 18 or 19; after 15 the next digit may be any
     * digit except 4. So 13912345678 matches, while 15412345678 and 1391234567 (10 digits) do not.
     */
    private boolean isPhoneNumber(String contact) {
        Pattern pattern = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
        Matcher matcher = pattern.matcher(contact);
        return matcher.matches();
    }

    private boolean isEmail(String contact) {
        Pattern pattern = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
        Matcher matcher = pattern.matcher(contact);
        return matcher.matches();
    }

    /**
     * Only flips the flag; the posted runnable measures the group and chooses expand or collapse
     * from it.
     */
    private void toggleOptions() {
        if(optionsExpanded) {
            optionsExpanded = false;
        }else {
            optionsExpanded = true;
        }
        handler.post(expandOptionsRunnable);
    }

    private TextWatcher descriptionWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Compares the current length with the minimum from resources; the button is
            // downgraded only if it is now showing the active drawable.
            if (descriptionEdit.length() >= descriptionMinLength) {
                descriptionTooShort = false;
            } else {
                descriptionTooShort = true;
                if (commitButton.getBackground() == activeButtonBackground)
                    commitButton.setBackground(disabledButtonBackground);
            }

            if (!contactInvalid && !typeUnselected && !descriptionTooShort)
                commitButton.setBackground(activeButtonBackground);

            // Restores the normal colour and the count/max text, undoing the red hint that
            // submitFeedback may have set; for example 12 characters with a max of 500 shows
            // 12/500.
            descriptionCounter.setTextColor(counterColor);
            descriptionCounter.setText(descriptionEdit.length() + "/" + descriptionMaxLength);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Only beforeTextChanged has work to do, so an invalid contact is forgiven as soon as the user
     * starts editing it. It is checked again only on the next submit.
     */
    private TextWatcher contactWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (contactInvalid) {
                contactTip.setVisibility(View.INVISIBLE);
                contactInvalid = false;
            }

            // Runs after any edit, so fixing the contact can turn the button active when the other
            // two conditions already pass.
            if (!contactInvalid && !typeUnselected && !descriptionTooShort)
                commitButton.setBackground(activeButtonBackground);
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Expects descriptionMaxLength and resources to be set already, because the filter and the
     * counter text are built from them here.
     */
    private void initViews() {
        questionTypesGroup = (RadioGroup) findViewById(R.id.question_types_group);
        // Hidden until the first toggle; expandOptionsRunnable measures it and hands it to the
        // animator.
        questionTypesGroup.setVisibility(View.GONE);
        selectTypeTip= (TextView) findViewById(R.id.select_question_type_tip);
        commitButton = (Button) findViewById(R.id.commit_button);
        commitButton.setOnClickListener(this);

        descriptionEdit = (EditText) findViewById(R.id.question_description);
        // The length cap is enforced by the filter as text is typed, so the counter can never
        // exceed its maximum.
        descriptionEdit.setFilters(new InputFilter[]{new MaxLengthInputFilter(getApplicationContext(), descriptionMaxLength)});
        descriptionEdit.addTextChangedListener(descriptionWatcher);
        descriptionCounter = (TextView) findViewById(R.id.question_des_tip);
        descriptionCounter.setText("0/" + descriptionMaxLength);

        selectedTypeText= (TextView) findViewById(R.id.select_question_type_text_view);

        findViewById(R.id.show_selection_question_type_layout).setOnClickListener(this);
        pullIcon= (ImageView) findViewById(R.id.pull_icon);

        findDeviceFailButton = (RadioButton) findViewById(R.id.question_find_device_fail);
        findDeviceFailButton.setOnClickListener(this);

        installInputMethodFailButton = (RadioButton) findViewById(R.id.question_install_input_method_fail);
        installInputMethodFailButton.setOnClickListener(this);

        keypressNoResponseButton = (RadioButton) findViewById(R.id.question_keypress_no_response);
        keypressNoResponseButton.setOnClickListener(this);

        otherTypeButton = (RadioButton) findViewById(R.id.question_other_type);
        otherTypeButton.setOnClickListener(this);

        contactTip= (TextView) findViewById(R.id.contact_info_tip);

        contactEdit = (EditText) findViewById(R.id.contact_info);
        contactEdit.setFilters(new InputFilter[]{new MaxLengthInputFilter(getApplicationContext(),
                resources.getInteger(R.integer.contact_info_text_max_length))});
        contactEdit.addTextChangedListener(contactWatcher);
    }

    /**
     * Builds a fresh list and map on every submit, so a thread started earlier keeps the objects
     * it captured and a later submit cannot change them.
     */
    private void prepareParams() {
        postKeys = new ArrayList<String>();
        postParams = new HashMap<String, Object>();
        postKeys.add(typeKey);
        postKeys.add(descriptionKey);
        postKeys.add(contactKey);
    }

    /**
     * The button background is only a visual hint; clicks always reach this method, which
     * revalidates everything itself.
     */
    private void submitFeedback() {
        // A network type of -1 is treated as no connection: the dialog is shown and no validation
        // or request happens.
        if (NetworkUtils.getNetworkType(getApplicationContext()) == -1) {
            showNoNetworkDialog();
            return;
        }
        prepareParams();
        contact = contactEdit.getText().toString();
        description = descriptionEdit.getText().toString();

        // An empty contact passes; a non-empty one must match either the phone or the email
        // pattern.
        if (!contact.isEmpty() && !isPhoneNumber(contact) && !isEmail(contact)) {
            contactTip.setVisibility(View.VISIBLE);
            contactInvalid = true;
        }

        // Each check only sets its flag when it fails; passing checks leave the flags as the
        // watchers and the type selection set them.
        if (questionType == -1) {
            selectTypeTip.setVisibility(View.VISIBLE);
            typeUnselected = true;
        }

        // Replaces the counter with a red hint; the next edit to the description restores the
        // count.
        if (description.length() < descriptionMinLength) {
            descriptionCounter.setText(R.string.question_des_tip);
            descriptionCounter.setTextColor(errorColor);
            descriptionTooShort = true;
        }

        if (contactInvalid || typeUnselected || descriptionTooShort) {
            commitButton.setBackground(disabledButtonBackground);
        } else {
            postParams.put(typeKey, questionType);
            postParams.put(descriptionKey, description);
            postParams.put(contactKey, contact);

            // The key list and map are passed to the signer before the thread is created, so
            // whatever the signer leaves in them is what the thread sends.
            RequestSigner.sign(getApplicationContext(), postKeys, postParams);
            new FeedbackSubmitThread().start();
        }
    }

    /**
     * One listener serves the selector row, all four radio buttons and the commit button.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.show_selection_question_type_layout:
                toggleOptions();
                break;

            case R.id.question_find_device_fail:
            case R.id.question_install_input_method_fail:
            case R.id.question_keypress_no_response:
            case R.id.question_other_type:
                onQuestionTypeSelected(questionTypesGroup, view.getId());
                break;

            case R.id.commit_button:
                // The commit event is logged before validation, so it is counted even when the
                // request is never sent.
                Analytics.onEvent(Analytics.EVENT_FEEDBACK_COMMIT);
                submitFeedback();
                break;

            default:
                break;
        }
    }


    /**
     * Resources are read before initViews, because initViews uses the max length and the contact
     * limit.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        resources = getResources();

        descriptionMaxLength = resources.getInteger(R.integer.question_description_text_max_length);
        descriptionMinLength = resources.getInteger(R.integer.question_description_text_min_length);

        disabledButtonBackground = resources.getDrawable(R.drawable.btn_corner_normal_color_gray);
        activeButtonBackground = resources.getDrawable(R.drawable.mz_btn_corner_default_color_seagreen);

        errorColor = resources.getColor(R.color.color_red);
        counterColor = resources.getColor(R.color.color_alpha_30_white);

        checkedIcon = resources.getDrawable(R.drawable.checked);

        setupToolbar();
        initViews();

        // Created after the views, which is fine because it is used only once a click handler
        // posts expandOptionsRunnable.
        animationHelper = new CollapsibleViewAnimator();

        postKeys = new ArrayList<String>();
        postParams = new HashMap<String, Object>();
    }

    /**
     * Page start and stop are tracked in onStart and onStop, so each visible period of the screen
     * is reported once.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Analytics.onPageStart(Analytics.PAGE_FEEDBACK);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Analytics.onPageStop(Analytics.PAGE_FEEDBACK);
    }

    /**
     * Sends one feedback request off the main thread and posts all UI work back through the
     * activity's handler.
     */
    class FeedbackSubmitThread extends Thread {
        /**
         * These fields are bound when the thread is constructed, picking up the list and map that
         * the latest prepareParams built.
         */
        private final List<String> keys = postKeys;
        private final Map<String, Object> values = postParams;

        @Override
        public void run() {
            HttpClient httpClient = null;
            try {
                // A looper is prepared for this thread and quit once the response is handled
                Looper.prepare();
                HttpPost httpPost = new HttpPost(feedbackUrl);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                for (String key : keys)
                    params.add(new BasicNameValuePair(key, String.valueOf(values.get(key))));

                httpPost.setEntity(new UrlEncodedFormEntity(params,
                        HTTP.UTF_8));

                httpClient = new DefaultHttpClient();
                HttpResponse response = httpClient.execute(httpPost);

                // Only a 200 status is parsed; any other status logs the code and shows the
                // failure dialog.
                if (200 == response.getStatusLine().getStatusCode()) {
                    HttpEntity entity = response.getEntity();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()));

                    String responseContent;
                    try {
                        // Only the first line of the body is read, so the JSON is expected to
                        // arrive on a single line; a missing or malformed body throws and reaches
                        // the generic catch.
                        responseContent = reader.readLine();
                    } finally {
                        reader.close();
                    }

                    JSONObject jsonObject = new JSONObject(responseContent);
                    String code = jsonObject.getString("code");

                    // The three listed codes each log a different message and show the failure
                    // dialog; any other code counts as success.
                    switch (code) {
                        case "900000" :
                            handler.post(submitFailRunnable);
                            LogUtils.e("feedback commit error: sn repeat!");
                            break;
                        case "900001" :
                            handler.post(submitFailRunnable);
                            LogUtils.e("feedback commit error: sign error!");
                            break;
                        case "900002" :
                            handler.post(submitFailRunnable);
                            LogUtils.e("feedback commit error: mSp error!");
                            break;

                        // The toast uses the application context so that it outlives this
                        // activity, which finish closes.
                        default :
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(FeedBackActivity.this.getApplicationContext(), R.string.submit_successfully, Toast.LENGTH_SHORT).show();
                                    FeedBackActivity.this.finish();
                                }
                            });
                            break;
                    }

                    // Runs only on the 200 path, after the result has been posted to the
                    // main-thread handler.
                    Looper.myLooper().quit();
                } else {
                    LogUtils.e("feedback commit error: http status " + response.getStatusLine().getStatusCode());
                    handler.post(submitFailRunnable);
                }
            } catch (UnsupportedEncodingException uee) {
                uee.printStackTrace();
                handler.post(submitFailRunnable);
            } catch (ClientProtocolException cpe) {
                cpe.printStackTrace();
                handler.post(submitFailRunnable);
            } catch (Exception e) {
                e.printStackTrace();
                handler.post(submitFailRunnable);
            } finally {
                // The client is null if an exception came before it was created; otherwise its
                // connections are released on every path.
                if (httpClient != null)
                    httpClient.getConnectionManager().shutdown();
            }
        }
    }
}
