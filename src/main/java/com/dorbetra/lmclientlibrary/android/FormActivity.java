package com.dorbetra.lmclientlibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorbetra.lmclientlibrary.android.comm.CommClientHttp$State;
import com.dorbetra.lmclientlibrary.android.forms.Form;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.ClientManagers;
import unnamed.Labelled;

/**
 * The activity responsible for managing form displays. This activity must be started
 * with an intent that contains the {@link #formKey}. It accepts an optional value for the
 * {@link com.dorbetra.lmclientlibrary.android.comm.CommClientHttp.State} using the {@link com.dorbetra.lmclientlibrary.android.ConversationActivity#clientStateKey}.
 * <br /><br/>
 * The form-containing layout is looked up as the layout resource named "form".
 * <br />
 * In the layout, several ids are recognized:
 * <ul>
 * <li>"title" - The title of the form.</li>
 * <li>"content" - Where the form elements will be added.</li>
 * <li>"bottom_buttons" - Where the form buttons will be added.</li>
 * </ul>
 * <br />
 * If the layout can't be used, the form body is shown in a scroll view with the buttons under it.
 * <br /><br />
 * The layout style can be customized by using a style named "form".
 * 
 * @see ConversationActivity
 */
public class FormActivity extends Activity {

    /**
     * The name of this class.
     */
    private static final String className = FormActivity.class.getName();

    /**
     * The key under which the form is added in the bundle passed to this activity.
     */
    protected static final String formKey = FormActivity.class.getPackage().getName() + ".Form";

    /**
     * The key under which the form values are added in the bundle passed to this activity.
     */
    protected static final String formValuesKey = FormActivity.class.getPackage().getName() + ".FormValues";

    /**
     * The identifier of the form being displayed.
     */
    static Long formId;

    /**
     * A flag used to indicate that a form is currently displayed.
     */
    static boolean formVisible = false;

    /**
     * The task that determines when the timeout for showing this form has expired.
     */
    private static TimerTask timeoutTask = null;
    private static final Timer timer = new Timer(true);

    /**
     * The form being displayed.
     */
    private Form form;

    /**
     * The client managers.
     */
    ClientManagers managers;

    /**
     * The client state.
     */
    CommClientHttp$State clientState;

    /**
     * The identifier of the conversation to which this form belongs.
     */
    private Long conversationId;

    /**
     * A flag used to indicate that this form was dismissed.
     */
    private boolean finished = false;

    /**
     * Sets the identifier of the form being displayed.
     *
     * @param value the new identifier of the form being displayed
     */
    protected static void setFormId(long value) {
        // The value is static, so it is shared by every instance of this activity.
        formId = value;
    }

    /**
     * Resets the timeout logic. This must be called whenever a new form is being shown or when this activity
     * is paused.
     *
     * @param timedOut a flag telling if the timeout expired.
     */
    protected static void resetTimeout(boolean timedOut) {
        // cancel if it exists
        if (timeoutTask != null) {
            // Cancelling the pending task stops a timeout that is no longer wanted from running
            // later.
            timeoutTask.cancel();
            timeoutTask = null;
        }

        // A timeout that has already fired clears the visibility flag. Any other call starts a new
        // 2000 ms countdown and leaves the flag as it is.
        if (timedOut) {
            formVisible = false;
        } else {
            // reschedule
            timeoutTask = new FormTimeoutTask();
            // All forms share one Timer. If onResume cancels the task within 2000 ms, as
            // after a quick pause and resume, the form stays counted as visible the whole time.
            timer.schedule(timeoutTask, 2000L);
        }
    }

    /**
     * Returns a flag indicating if a form is currently visible.
     *
     * @return a flag indicating if a form is currently visible
     */
    public static boolean isFormVisible() {
        return formVisible;
    }

    /**
     * Checks if the conversation in progress is the same conversation on which this activity applies. If the conversation
     * does not match, or this activity was already dismissed, finish this activity.
     *
     * @return {@code true} if the form was dismissed; {@code false} otherwise
     */
    private boolean finishIfDone() {
        // Returns false only while this instance is not finished and its conversation is still the
        // current one. Once finished is set, every later call finishes the activity again.
        if (!finished && ConversationActivity.isCurrentConversation(conversationId)) {
            return false;
        }

        // The finished flag also stops onSaveInstanceState from packing the form of a dismissed
        // activity.
        finished = true;

        // setting the result code enables our calling activity to know that we
        // were dismissed because the conversation is different
        setResult(5);

        finish();

        return true;
    }

    /**
     * Shows a fallback layout in the case where the "form" layout resource can't be used.
     */
    private void showFallbackLayout() {
        // The form body goes in a scroll view so that long forms stay reachable when no usable
        // "form" layout exists.
        ScrollView scroll = new ScrollView(this);
        scroll.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        View formView = form.createView(this);
        scroll.addView(formView);

        // now add the buttons
        List<View> buttons = form.createButtonViews(this);
        View contentView;

        // With no buttons, the scroll view alone becomes the content, and no empty bottom bar is
        // added.
        if (buttons != null && buttons.size() > 0) {
            // add a linear layout under the scrollview so that the buttons
            // end up at the bottom of the screen...
            LinearLayout bottomLayout = new LinearLayout(this);
            bottomLayout.setOrientation(LinearLayout.VERTICAL);
            bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            for (View button : buttons) {
                bottomLayout.addView(button);
            }

            // the layout where we'll put both scroll + bottom layout buttons
            ViewGroup top = new LinearLayout(this);
            ((LinearLayout)(top)).setOrientation(LinearLayout.VERTICAL);
            top.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            // first add our scrollview
            top.addView(scroll);
            // The order of these two calls puts the scroll view above the buttons.
            top.addView(bottomLayout);

            // we're done adding this part
            contentView = top;
        } else {
            // simply display the scroll view
            contentView = scroll;
        }

        // This replaces whatever content was set before, including a custom layout that failed
        // partway through.
        setContentView(contentView);

        // clear the form identifier
        if (formId != null) {
            formId = null;
        }
    }

    /**
     * Theme resources can be applied before onCreate runs, so the managers are looked up here as
     * well as in onCreate.
     */
    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        super.onApplyThemeResource(theme, resid, first);

        // set the managers if they're unset
        if (managers == null) {
            managers = ClientInfo.getInstance().getManagers();
        }

        // apply our custom style
        Integer styleResource = managers.lookupResourceId("style", "form");

        // With no "form" style resource, the activity keeps the theme it was given.
        if (styleResource != null) {
            theme.applyStyle(styleResource, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle intentExtras = null;
        Intent intent = getIntent();

        // The saved instance state is checked before the intent, so a recreated activity keeps the
        // conversation it was saved with.
        if (conversationId == null) {
            if (savedInstanceState != null && savedInstanceState.containsKey(ConversationActivity.conversationIdKey)) {
                conversationId = savedInstanceState.getLong(ConversationActivity.conversationIdKey);
            } else if (intent != null && intent.hasExtra(ConversationActivity.conversationIdKey)) {
                // The default of -1 is never returned here because hasExtra was checked first. If
                // neither source has the key, conversationId stays null.
                conversationId = intent.getLongExtra(ConversationActivity.conversationIdKey, -1);
            }
        }

        // This runs before the form is loaded, so an activity for a conversation that is no longer
        // current finishes without reading its extras.
        if (finishIfDone()) {
            return;
        }

        if (managers == null) {
            managers = ClientInfo.getInstance().getManagers();
        }

        Intent startIntent = getIntent();

        // The intent must always carry extras. The client state below is always read from them,
        // even when the form comes from the saved state.
        intentExtras = startIntent.getExtras();

        // The resources are set on Form before the form is bound.
        Form.setResources(ClientInfo.getInstance().getManagers());

        long t = System.currentTimeMillis();

        // retrieve it from saved instance state first
        if (savedInstanceState != null && savedInstanceState.containsKey(formKey)) {
            // A recreated activity uses the form packed in onSaveInstanceState rather than the one
            // from the starting intent.
            form = savedInstanceState.getParcelable(formKey);
        } else {
            form = intentExtras.getParcelable(formKey);
        }

        clientState = intentExtras.getParcelable(ConversationActivity.clientStateKey);

        // The listener is set before bindElements, so the form is bound with this activity as its
        // listener.
        form.setListener(new FormActivityListener(this));
        form.bindElements();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pausing does not clear the visibility flag at once. It starts the 2000 ms timeout, which
        // onResume cancels if the form comes back first.
        super.onPause();

        // restart the timeout after which the form is no longer considered visible
        resetTimeout(false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // if it was modified while we were away, skip
        if (finishIfDone()) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A form whose conversation changed while it was in the background is finished here before
        // any view is built.
        if (finishIfDone()) {
            return;
        }

        if (ConversationActivity.isCurrentConversation(conversationId)) {
            // We are showing this form...
            if (timeoutTask != null) {
                timeoutTask.cancel();
                timeoutTask = null;
            }
            // Cancelling the pending timeout keeps a pause that just happened from later clearing
            // the flag set here.
            formVisible = true;
        }

        Integer layoutId = managers.lookupResourceId("layout", "form");
        boolean fallbackLayout = layoutId == null;

        // we have a layout for the form
        if (!fallbackLayout) {
            // Any exception from the custom layout switches to the fallback layout instead of
            // leaving the screen half built.
            try {
                setContentView(layoutId);

                // load the title
                Integer titleId = managers.lookupResourceId("id", "title");

                // The "title" and "content" ids are optional. If either is missing or has the
                // wrong view type, that part is skipped and the layout is still used.
                if (titleId != null) {
                    View tid = findViewById(titleId);

                    if (tid != null && tid instanceof TextView) {
                        ((TextView) tid).setText(form.getTitle());
                    }
                }

                // load the content
                Integer contentId = managers.lookupResourceId("id", "content");

                if (contentId != null) {
                    View cid = findViewById(contentId);

                    if (cid != null && cid instanceof ViewGroup) {
                        ViewGroup contentViewGroup = (ViewGroup)cid;

                        View formView = form.createView(this);

                        // transfer the form view to our content area
                        contentViewGroup.addView(formView);
                    }
                }

                // load the bottom buttons
                List<View> buttons = form.createButtonViews(this);

                // The "bottom_buttons" view is only looked up and filled when the form has at
                // least one button.
                if (buttons != null && buttons.size() > 0) {
                    Integer bottomButtonsId = managers.lookupResourceId("id", "bottom_buttons");

                    if (bottomButtonsId != null) {
                        View bbv = findViewById(bottomButtonsId);

                        if (bbv != null && bbv instanceof ViewGroup) {
                            ViewGroup bottomButtons = (ViewGroup)bbv;

                            // add all the buttons to the layout
                            for (View b : buttons) {
                                bottomButtons.addView(b);
                            }
                        }
                    }
                } else {
                    // no buttons, just get rid of the view so that it occupies no space
                    Integer bottomButtonsId = managers.lookupResourceId("id", "bottom_buttons");

                    if (bottomButtonsId != null) {
                        // GONE rather than INVISIBLE, so the empty button area takes no space in
                        // the layout.
                        findViewById(bottomButtonsId).setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                // the layout couldn't be used, fall back to the default one
                fallbackLayout = true;
            }
        }

        // the layout has an integrity problem...
        if (fallbackLayout) {
            // use a normal scroll layout
            showFallbackLayout();
        }

        // The window title is set in both the custom and the fallback paths.
        setTitle(form.getTitle());

        // run the resume task 500ms from now
        // The task runs on the shared timer thread 500 ms after resuming.
        timer.schedule(new ResumeTask(this), 500);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // A finished activity stores no form. The conversation identifier, when known, is still
        // saved below.
        if (!finished) {
            // pack the form
            long t = System.currentTimeMillis();

            outState.putParcelable(formKey, form.resolveElements());
        }
        // else: no point in saving the state

        if (conversationId != null) {
            outState.putLong(ConversationActivity.conversationIdKey, conversationId);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // if it was modified while we were away, skip
        if (finishIfDone()) {

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Every submitted value is stored as a String under its parameter name, so the result bundle
     * holds exactly one entry per key of the submit map.
     */
    static Bundle buildFormBundle(Form form, Labelled values) {
        // resolve the elements and build the submitted values
        Map<String, String> params = form.resolveElements().buildSubmitParams(values);
        Bundle ret = new Bundle();

        for (String k : params.keySet()) {
            ret.putString(k, params.get(k));
        }

        return ret;
    }

    /**
     * Finishes the activity with the cancel result and the client state.
     */
    static void cancelForm(FormActivity activity) {
        Intent intent = new Intent();
        intent.putExtra(ConversationActivity.clientStateKey, activity.clientState);
        // The caller tells outcomes apart by result code: 2 here, 4 on submit, and 5 when
        // finishIfDone dismisses the form.
        activity.setResult(2, intent);
        activity.finish();
    }

    /**
     * Finishes the activity with the submit result, the client state and the form values.
     */
    static void submitForm(FormActivity activity, Form form, Labelled values) {
        Intent intent = new Intent();
        intent.putExtra(ConversationActivity.clientStateKey, activity.clientState);
        intent.putExtra(formValuesKey, buildFormBundle(form, values));
        activity.setResult(4, intent);
        activity.finish();
    }

    /**
     * Marks the form as no longer visible.
     */
    static boolean clearFormVisible(boolean visible) {
        // This always clears the flag and always returns false.
        formVisible = false;
        return false;
    }
}
