/*
 * Creates, shows and edits one reminder. onCreate either loads the reminder from
 * ReminderRepository by key or builds a new one from saved preference defaults, then fills two
 * option lists whose rows are addressed by the ids 101 to 110. Row taps reach onOptionClicked,
 * which opens pickers and dialogs; these write straight into the shared reminder object and
 * refresh the matching row label. The note, time and date stay in the edit text and the two basic
 * rows until bindFormToReminder copies them into the reminder, so saving and the back check both
 * call it before reading the reminder. The editMode flag gates every option tap and decides which
 * menu items are shown.
 */
package com.midevik.reminder.ui.reminder;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.MobileAds;
import com.midevik.reminder.LApplication;
import com.midevik.reminder.R;
import com.midevik.reminder.adapter.CategorySelectAdapter;
import com.midevik.reminder.adapter.CheckboxAdapter;
import com.midevik.reminder.adapter.OptionAdapter;
import com.midevik.reminder.options.CheckItem;
import com.midevik.reminder.options.ReminderConfig;
import com.midevik.reminder.storage.Flags;
import com.midevik.reminder.storage.PrefsHelper;
import com.midevik.reminder.storage.ReminderRepository;
import com.midevik.reminder.database.table.Reminder;
import com.midevik.reminder.ui.ActivityBase;
import com.midevik.reminder.util.AddCategoryDialog;
import com.midevik.reminder.util.ReminderUtils;
import com.midevik.reminder.util.Toaster;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Implements OptionListener so both OptionAdapters report row taps, by row id, to onOptionClicked.
 */
public class ActivityAddEditReminder extends ActivityBase implements OptionAdapter.OptionListener{

    @SuppressWarnings("unused")
    private static final String TAG = "ActivityAddEditReminder";

    @BindView(R.id.et_reminder_text)
    EditText etReminder;
    @BindView(R.id.rv_reminder_options)
    RecyclerView rvReminderOptions;
    @BindView(R.id.rv_reminder_options_advanced)
    RecyclerView rvReminderOptionsAdvanced;
    @BindView(R.id.ll_ad_holder_top)
    LinearLayout llAdHolderTop;
    @BindView(R.id.ll_ad_holder_bottom)
    LinearLayout llAdHolderBottom;
    @BindView(R.id.iv_save_edit)
    ImageView ivSaveEdit;
    @BindView(R.id.iv_advanced)
    ImageView ivAdvanced;

    /**
     * Holds the time row (101) and the date row (102). Their display strings are the only place
     * the chosen time and date live until bindFormToReminder parses them.
     */
    OptionAdapter basicOptions;
    /**
     * Holds rows 103 to 108 and 110. Lock and unlock act only on this adapter.
     */
    OptionAdapter advancedOptions;

    /**
     * Table key of the reminder on screen. 0 means a new reminder, which decides whether onCreate
     * loads or builds one and which branch hasUnsavedChanges takes.
     */
    private int reminderKey;
    /**
     * Time of the last tap on the save/edit button, used for the 500 ms debounce in
     * onSaveEditClicked.
     */
    private long lastClickTime;

    /**
     * Kept so a second tap while this picker is visible returns instead of opening another one.
     */
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    /**
     * One shared slot for every AlertDialog on this screen. Each show method returns early while
     * it is showing, and click handlers dismiss through this field.
     */
    private AlertDialog dialog;

    private Reminder reminder;

    /**
     * Set to true by enterEditMode and never reset here. onOptionClicked and onCreateOptionsMenu
     * read it. It is not saved with the instance state; onCreate sets it again from isEdit.
     */
    private boolean editMode;
    /**
     * Saved across recreation so a recreated screen reopens in edit mode. It also picks the
     * discard message in showDiscardDialog.
     */
    private boolean isEdit;
    /**
     * Flipped by the arrow button and not saved with the instance state.
     */
    private boolean advancedVisible;

    /**
     * Text handed in by the caller or restored from state. When it is not empty, it replaces the
     * stored note in the edit text.
     */
    private String reminderText;
    /**
     * Applied only when a new reminder is built.
     */
    private String defaultCategoryId;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The keys match the intent extras read in onCreate, so a restored screen and a freshly
        // launched one take the same path.
        outState.putInt("reminder_key", reminderKey);
        outState.putBoolean("is_edit", isEdit);
        outState.putString("reminder_text", reminderText);
        outState.putString("default_category_id", defaultCategoryId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_reminder);
        ButterKnife.bind(this);

        String title;

        // Restored state takes priority over the launching intent.
        if (null != savedInstanceState) {
            reminderKey = savedInstanceState.getInt("reminder_key");
            isEdit = savedInstanceState.getBoolean("is_edit");
            reminderText = savedInstanceState.getString("reminder_text");
            defaultCategoryId = savedInstanceState.getString("default_category_id");

        } else {
            // Defaults to 0 when the extra is missing, which builds a new reminder.
            reminderKey = getIntent().getIntExtra("reminder_key", 0);
            isEdit = getIntent().getBooleanExtra("is_edit", false);
            reminderText = getIntent().getStringExtra("reminder_text");
            defaultCategoryId = getIntent().getStringExtra("default_category_id");
        }

        if (0 != reminderKey) {
            // Loaded before setupOptions because every label getter reads this object.
            reminder = ReminderRepository.findById(reminderKey);

            setupOptions();

            if (ReminderUtils.isNotEmpty(reminderText)) {
                etReminder.setText(reminderText);

            } else {
                etReminder.setText(reminder.getNote());
            }

            // View mode shows the edit icon and locks the advanced rows. The basic rows stay
            // tappable, but onOptionClicked ignores them because editMode is false.
            if (!isEdit) {
                title = getString(R.string.view_reminder);
                ivSaveEdit.setImageResource(R.drawable.edit);
                lockOptions();
            } else {
                title = getString(R.string.edit_reminder);

                // Asks for the soft keyboard to be shown when the window opens, so typing can
                // start at once.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                // open in edit mode
                enterEditMode();
            }

        } else {

            // A fresh reminder has a start time of 0, so the time and date rows start with the
            // select string.
            reminder = new Reminder();

            if (defaultCategoryId != null) {

                reminder.setCategoryId(defaultCategoryId);
            }


            // The defaults below come from the preferences that saveReminder writes. A new
            // reminder therefore starts with the ringtone, durations, vibration and silent-mode
            // choice from the last save.
            reminder.setRingtoneUri(PrefsHelper.getString("key_ringtone_uri", ""));

            // The none string marks "no ringtone" and is never parsed as a URI. Any failure while
            // parsing or reading the file name leaves the ringtone name empty, so the label shows the
            // default.
            if (!reminder.getRingtoneUri().equals(getString(R.string.none))) {

                try {
                    Uri uri = Uri.parse(reminder.getRingtoneUri());
                    String fileName = getFileName(uri);
                    reminder.setRingtoneName(fileName);

                } catch (Exception ignore) {}

            } else {
                reminder.setRingtoneName(getString(R.string.none));
            }

            // Falls back to 30 seconds and 5 minutes before anything is saved, the same fallbacks
            // the label and value getters use.
            reminder.setRingDuration(PrefsHelper.getInt("key_ringtone_duration", 30));
            reminder.setSnoozeMinutes(PrefsHelper.getInt("key_snooze_duration", 5));

            // The system vibrate-when-ringing setting is used only when key_vibration was never
            // saved.
            boolean isVibrateOnRinging = isVibrateOnRinging();
            reminder.setVibration(PrefsHelper.getBoolean("key_vibration", isVibrateOnRinging));
            reminder.setRingInSilentMode(PrefsHelper.getBoolean("key_ring_in_silent_mode", false));

            // Runs after every default is set, so the labels and toggle states show those
            // defaults.
            setupOptions();
            title = getString(R.string.add_reminder);

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            // open in edit mode
            enterEditMode();
        }

        // Runs after enterEditMode, which set the edit title, so the title chosen above is the one
        // left on screen.
        setupToolbar(title, true);
        initAds();
        ReminderUtils.incrementViewCount();
    }

    private void initAds() {

        MobileAds.initialize(this, remoteConfig.getString("v3_admob_app_id"));
        // Ads load only when the stored purchase status equals 2. The default of 1 skips them.
        int purchaseStatus = PrefsHelper.getInt("key_purchase_status", 1);

        if (2 == purchaseStatus) {
            loadAds();
        }
    }

    /**
     * Fills the top and bottom banner holders and prepares an interstitial, with ad unit ids taken
     * from remote config.
     */
    private void loadAds() {

        MobileAds.initialize(this, remoteConfig.getString("v3_admob_app_id"));

        loadBanner(llAdHolderTop, "banner_ad_add_top", "v3_banner_ad_add_top");
        loadBanner(llAdHolderBottom, "banner_ad_add_bottom", "v3_banner_ad_add_bottom");

        loadInterstitial(remoteConfig.getString("v3_interstitial_home"));
    }

    /**
     * Rebuilds both lists from the reminder's current values. The second ReminderConfig argument
     * is 0 for rows that open a picker and 1 for on/off rows, whose state is set with setOn.
     */
    private void setupOptions() {

        ArrayList<ReminderConfig> basicOptionRows = new ArrayList<>();
        basicOptionRows.add(new ReminderConfig(101, 0, R.drawable.clock_outline, getString(R.string.time), getTimeLabel()));
        basicOptionRows.add(new ReminderConfig(102, 0, R.drawable.calendar_range, getString(R.string.date),getDateLabel()));

        basicOptions = new OptionAdapter(this, this, basicOptionRows);
        rvReminderOptions.setLayoutManager(new LinearLayoutManager(this));
        rvReminderOptions.setAdapter(basicOptions);
        // Nested scrolling is turned off so the list moves with the enclosing layout instead of
        // scrolling on its own.
        rvReminderOptions.setNestedScrollingEnabled(false);

        ArrayList<ReminderConfig> advancedOptionRows = new ArrayList<>();
        advancedOptionRows.add(new ReminderConfig(103, 0, R.drawable.repeat, getString(R.string.repeat), getRepeatLabel()));
        advancedOptionRows.add(new ReminderConfig(104, 0, R.drawable.folder_white, getString(R.string.category), getCategoryLabel()));
        advancedOptionRows.add(new ReminderConfig(105, 0, R.drawable.music_note, getString(R.string.ringtone), getRingtoneLabel()));
        advancedOptionRows.add(new ReminderConfig(106, 0, R.drawable.timer_sand, getString(R.string.ring_duration), getRingDurationLabel()));

        // The three toggle rows are added to advancedOptionRows after this adapter is built, in
        // the same list object passed to it.
        advancedOptions = new OptionAdapter(this, this, advancedOptionRows);

        ReminderConfig option = new ReminderConfig(107, 1, R.drawable.vibrate, getString(R.string.vibration), getVibrationLabel());
        option.setOn(reminder.isVibration());
        advancedOptionRows.add(option);

        option = new ReminderConfig(108, 1, R.drawable.volume_mute, getString(R.string.ring_in_silent_mode), getSilentLabel());
        option.setOn(reminder.isRingInSilentMode());
        advancedOptionRows.add(option);

        // Row 110 always shows the temporarily-disable text. Only its on state follows the
        // reminder.
        option = new ReminderConfig(110, 1, R.drawable.disable, getString(R.string.disable), getString(R.string.temporarily_disable));
        option.setOn(reminder.isDisabled());
        advancedOptionRows.add(option);

        rvReminderOptionsAdvanced.setLayoutManager(new LinearLayoutManager(this));
        rvReminderOptionsAdvanced.setAdapter(advancedOptions);
        rvReminderOptionsAdvanced.setNestedScrollingEnabled(false);
    }

    /**
     * Shows the stored repeat key as it is, such as Hourly or Daily as written by applyRepeat. An
     * empty key, set by the none choice, shows the none string.
     */
    private String getRepeatLabel() {

        String rep;

        if (ReminderUtils.isNotEmpty(reminder.getRepeatType())) {
            rep = reminder.getRepeatType();
        } else {
            rep = getString(R.string.none);
        }

        return rep;
    }

    /**
     * Looks the name up by id on every call, so the label shows whatever name the repository holds
     * now.
     */
    private String getCategoryLabel() {

        String cat;

        if (ReminderUtils.isNotEmpty(reminder.getCategoryId())) {

            cat = ReminderRepository.getCategoryName(reminder.getCategoryId());

        } else {
            cat = getString(R.string.select);
        }

        return cat;
    }

    private void refreshCategory() {
        advancedOptions.updateOptionValue(104, getCategoryLabel());
    }

    /**
     * An empty name shows the default title. Ringtone choice 2 sets it empty, and so does a failed
     * file lookup when a new reminder is built.
     */
    private String getRingtoneLabel() {

        String ring;

        if (ReminderUtils.isNotEmpty(reminder.getRingtoneName())) {
            ring = reminder.getRingtoneName();
        } else {
            ring = getString(R.string.title_default);
        }

        return ring;
    }

    private void refreshRepeat() {
        advancedOptions.updateOptionValue(103, getRepeatLabel());
    }

    private void refreshRingtone() {
        advancedOptions.updateOptionValue(105, getRingtoneLabel());
    }

    /**
     * A stored 0 shows as 30 seconds, the same fallback as getRingDurationValue. For example, 45
     * gives "45 " followed by the seconds string.
     */
    private String getRingDurationLabel() {

        String ringDuration;

        if (0 != reminder.getRingDuration()) {
            ringDuration = reminder.getRingDuration() +" "+ getString(R.string.seconds);
        } else {
            ringDuration = "30 " + getString(R.string.seconds);
        }

        return ringDuration;
    }

    /**
     * Feeds the NumberPicker, whose range is 1 to 60, so a stored 0 is turned into 30.
     */
    private int getRingDurationValue() {

        int ringDuration;

        if (0 != reminder.getRingDuration()) {
            ringDuration = reminder.getRingDuration();
        } else {
            ringDuration = 30;
        }

        return ringDuration;
    }

    private void refreshRingDuration() {
        advancedOptions.updateOptionValue(106, getRingDurationLabel());
    }

    private String getVibrationLabel() {

        String vibrationLabel;
        if (reminder.isVibration()) {
            vibrationLabel = getString(R.string.on);
        } else {
            vibrationLabel = getString(R.string.off);
        }

        return vibrationLabel;
    }

    /**
     * Flips the row first and then reads its state back, so the reminder always takes the value
     * the row shows.
     */
    private void toggleVibration() {
        advancedOptions.toggleOption(107);

        boolean vibration = advancedOptions.isOptionOn(107);
        reminder.setVibration(vibration);
    }

    private String getSilentLabel() {

        String silentLabel;

        if (reminder.isRingInSilentMode()) {
            silentLabel = getString(R.string.on);
        } else {
            silentLabel = getString(R.string.off);
        }

        return silentLabel;
    }

    /**
     * Uses the same row-then-reminder order as toggleVibration, for row 110.
     */
    private void toggleDisabled() {
        advancedOptions.toggleOption(110);

        boolean disabled = advancedOptions.isOptionOn(110);
        reminder.setDisabled(disabled);
    }

    /**
     * Uses the same row-then-reminder order, for row 108.
     */
    private void toggleSilent() {
        advancedOptions.toggleOption(108);

        boolean ringInSilentMode = advancedOptions.isOptionOn(108);
        reminder.setRingInSilentMode(ringInSilentMode);
    }

    /**
     * A stored 0 shows as 5 min, the same fallback as getSnoozeValue.
     */
    private String getSnoozeLabel() {

        String snooze;

        if (0 != reminder.getSnoozeMinutes()) {
            snooze = reminder.getSnoozeMinutes() +" "+ getString(R.string.min);
        } else {
            snooze = "5 " + getString(R.string.min);
        }

        return snooze;
    }

    private int getSnoozeValue() {

        int snooze;

        if (0 != reminder.getSnoozeMinutes()) {
            snooze = reminder.getSnoozeMinutes();
        } else {
            snooze = 5;
        }

        return snooze;
    }

    private void refreshSnooze() {
        advancedOptions.updateOptionValue(109, getSnoozeLabel());
    }

    /**
     * A start time of 0 means nothing has been chosen and shows the select string.
     * validateReminder and hasUnsavedChanges treat that string as empty.
     */
    private String getTimeLabel() {

        String time;

        if (0 != reminder.getStartTime()) {
            time = ReminderUtils.formatTime(reminder.getStartTime());
        } else {
            time = getString(R.string.select);
        }

        return time;
    }

    /**
     * Uses the relative label, so the row may read today, tomorrow or yesterday. Every parser in
     * this class maps those words back to a formatted date first.
     */
    private String getDateLabel() {

        String date;

        if (0 != reminder.getStartTime()) {
            date = ReminderUtils.getRelativeDateLabel(reminder.getStartTime()).getTitle();
        } else {
            date = getString(R.string.select);
        }

        return date;
    }

    @Override
    public void onBackPressed() {

        // Both the hardware back key and the toolbar home arrow come here. A prompt appears only
        // when hasUnsavedChanges reports a change.
        if (hasUnsavedChanges()) {
            showDiscardDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Hides the keyboard before the window goes away, then may show an interstitial.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeKeyboard();
        maybeShowInterstitial();
    }

    private void maybeShowInterstitial() {

        // Any stored status other than 3, including the default 1, calls showInterstitialIfDue.
        // Whether an ad actually shows is decided there.
        int purchaseStatus = PrefsHelper.getInt("key_purchase_status", 1);

        if (3 != purchaseStatus) {

            showInterstitialIfDue("key_view_screen_count");
        }
    }

    /**
     * The go-back button calls the superclass onBackPressed directly, so hasUnsavedChanges is not
     * asked again and the prompt cannot repeat.
     */
    private void showDiscardDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityAddEditReminder.this, R.style.AlertDialogLight);
        builder.setMessage(isEdit ? R.string.confirm_go_back_edit : R.string.confirm_go_back)
                .setPositiveButton(R.string.go_back, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityAddEditReminder.super.onBackPressed();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Binds the form first, which overwrites the reminder's note and start time with the current
     * input even though nothing is saved. The row strings are then normalised before parsing:
     * select becomes empty, and a relative word becomes a formatted date, so tomorrow becomes the
     * formatted date of the next day.
     */
    private boolean hasUnsavedChanges() {

        bindFormToReminder();

        String time = basicOptions.getOptionValue(101);
        String date = basicOptions.getOptionValue(102);

        if (time.equals(getString(R.string.select))) {
            time = "";
        }

        if (date.equals(getString(R.string.select))) {
            date = "";
        }

        Calendar calendar = Calendar.getInstance();

        if (date.equals(getString(R.string.today))) {
            date = ReminderUtils.formatDateOnly(calendar.getTimeInMillis()).getTitle();

        } else if (date.equals(getString(R.string.tomorrow))) {

            calendar.add(Calendar.DAY_OF_MONTH, 1);
            date = ReminderUtils.formatDateOnly(calendar.getTimeInMillis()).getTitle();

        } else if (date.equals(getString(R.string.yesterday))) {

            calendar.add(Calendar.DAY_OF_MONTH, -1);
            date = ReminderUtils.formatDateOnly(calendar.getTimeInMillis()).getTitle();

        }

        long selectedDateTime = ReminderUtils.parseDateTime(date, time);

        Reminder savedReminder = ReminderRepository.findById(reminderKey);

        // A new reminder counts as changed once the note, time or date is not empty; pressing back
        // with all three empty exits without a prompt. An edited reminder compares only the note
        // and the start time with the stored copy. View mode returns false.
        if (reminderKey == 0) {
            // new reminder
            return ReminderUtils.isNotEmpty(reminder.getNote())
                    || ReminderUtils.isNotEmpty(time)
                    || ReminderUtils.isNotEmpty(date);

        } else if (isEdit) {
            // editing existing reminder
            return !(reminder.getNote().equals(savedReminder.getNote())
                    && selectedDateTime == savedReminder.getStartTime());

        } else {
            // just viewing reminder
            return false;
        }
    }

    /**
     * Closes the keyboard so the list that opens is not covered, then flips between showing and
     * hiding the advanced rows and swaps the arrow icon to match.
     */
    @OnClick(R.id.iv_advanced)
    void onAdvancedClicked() {
        closeKeyboard();
        advancedVisible = !advancedVisible;

        if (advancedVisible) {
            rvReminderOptionsAdvanced.setVisibility(View.VISIBLE);
            ivAdvanced.setImageResource(R.drawable.arrow_up);
        } else {
            rvReminderOptionsAdvanced.setVisibility(View.GONE);
            ivAdvanced.setImageResource(R.drawable.arrow_down);
        }
    }

    @OnClick(R.id.iv_save_edit)
    void onSaveEditClicked() {

        // Ignores taps within 500 ms of the previous one. For example, taps at 0, 300 and 700 ms
        // after a long pause: only the first acts, because the gaps are 300 and 400 ms.
        if ((System.currentTimeMillis() - lastClickTime) > 500) {

            // The same button switches into edit mode when not editing, and saves when editing.
            if (!editMode) {

                isEdit = true;
                // open in edit mode
                enterEditMode();

                openKeyboard();

            } else {
                // save
                saveReminder();
            }
        }

        // Updated on every tap, including ignored ones, so steady rapid tapping keeps the button
        // blocked.
        lastClickTime = System.currentTimeMillis();
    }

    /**
     * Also called from onCreate for new reminders and for edit launches. invalidateOptionsMenu
     * makes onCreateOptionsMenu run again, so speech input takes the place of delete.
     */
    private void enterEditMode() {

        editMode = true;
        invalidateOptionsMenu();

        // unlock options
        unlockOptions();

        ivSaveEdit.setImageResource(R.drawable.save);
        etReminder.setClickable(true);
        etReminder.setLongClickable(true);
        etReminder.setFocusableInTouchMode(true);
        etReminder.requestFocus();
        // Puts the cursor at the end of the trimmed text. For "Buy milk " it lands at 8, before
        // the trailing space.
        etReminder.setSelection(etReminder.getText().toString().trim().length());

        setupToolbar(getString(R.string.edit_reminder), true);
    }

    private void saveReminder() {

        // Must run before validation, which reads the note and start time that this call just set.
        bindFormToReminder();

        if (!validateReminder()) {
            return;
        }

        // The saved choices become the defaults onCreate reads for the next new reminder.
        PrefsHelper.putString("key_ringtone_uri", reminder.getRingtoneUri());
        PrefsHelper.putInt("key_ringtone_duration", reminder.getRingDuration());
        PrefsHelper.putInt("key_snooze_duration", reminder.getSnoozeMinutes());
        PrefsHelper.putBoolean("key_vibration", reminder.isVibration());
        PrefsHelper.putBoolean("key_ring_in_silent_mode", reminder.isRingInSilentMode());

        // A table key of 0 means the reminder has not been stored yet, so the set message is shown
        // instead of the updated one.
        Toaster.showToastById(reminder.getTableKey() == 0 ? R.string.reminder_set : R.string.reminder_updated);

        // Both flags are cleared, so an edited reminder that already fired starts again as not
        // complete and not triggered.
        reminder.setReminderComplete(false);
        reminder.setAlarmTriggered(false);

        ReminderRepository.saveReminder(reminder);
        Flags.resetToHome = true;

        finish();
    }

    /**
     * Checks in a fixed order and shows a toast only for the first failure: note, time row, date
     * row, then a start time that is not in the past. The last check reads the start time parsed
     * by bindFormToReminder. For example, a start time of 10:00 today checked at 10:00:30 is
     * earlier than now and shows enter_future_date_time.
     */
    private boolean validateReminder() {

        String time = basicOptions.getOptionValue(101);
        String date = basicOptions.getOptionValue(102);

        int messageId;

        if (!ReminderUtils.isNotEmpty(reminder.getNote())) {
            messageId = R.string.enter_subtitle;

        } else if (!ReminderUtils.isNotEmpty(time) || time.equals(getString(R.string.select))) {
            messageId = R.string.enter_time;

        } else if (!ReminderUtils.isNotEmpty(date) || date.equals(getString(R.string.select))) {
            messageId = R.string.enter_date;

        } else if (!(System.currentTimeMillis() <= reminder.getStartTime())) {
            messageId = R.string.enter_future_date_time;

        } else {
            return true;
        }

        Toaster.showToast(messageId);

        return false;
    }

    /**
     * Copies the trimmed note, and the parsed time and date, into the reminder. Relative words are
     * replaced with the formatted date they stand for, counted from today; yesterday adds -1 day.
     * A row still showing the select string is passed to parseDateTime as it is.
     */
    private void bindFormToReminder() {

        reminder.setNote(etReminder.getText().toString().trim());

        String time = basicOptions.getOptionValue(101);
        String date = basicOptions.getOptionValue(102);

        Calendar calendar = Calendar.getInstance();

        if (date.equals(getString(R.string.today))) {
            date = ReminderUtils.formatDateOnly(calendar.getTimeInMillis()).getTitle();

        } else if (date.equals(getString(R.string.tomorrow))) {

            calendar.add(Calendar.DAY_OF_MONTH, 1);
            date = ReminderUtils.formatDateOnly(calendar.getTimeInMillis()).getTitle();

        } else if (date.equals(getString(R.string.yesterday))) {

            calendar.add(Calendar.DAY_OF_MONTH, -1);
            date = ReminderUtils.formatDateOnly(calendar.getTimeInMillis()).getTitle();

        }

        long dateTime = ReminderUtils.parseDateTime(date, time);
        reminder.setStartTime(dateTime);
    }

    private void unlockOptions() {
        // Makes the advanced rows respond again; view mode locked them through lockOptions.
        advancedOptions.unlock();
    }

    private void lockOptions() {
        // Used only for view mode, so the advanced rows do not respond there.
        advancedOptions.lock();
    }

    @Override
    public void onOptionClicked(int optionId) {
        // The keyboard closes on every tap, even in view mode, before the edit-mode check.
        closeKeyboard();

        if (!editMode) {
            return;
        }

        // Ids 101 to 110 match the rows built in setupOptions. Pickers and dialogs write their
        // result into the reminder or the row later, from their own callbacks.
        switch (optionId) {

            case 101: {
                showTimePicker();
                break;
            }

            case 102: {
                showDatePicker();
                break;
            }

            case 103: {
                showRepeatDialog();
                break;
            }

            case 104: {
                showCategoryDialog();
                break;
            }

            case 105: {
                showRingtoneDialog();
                break;
            }

            case 106: {
                showRingDurationDialog();
                break;
            }

            case 107: {
                toggleVibration();
                break;
            }

            case 108: {
                toggleSilent();
                break;
            }

            case 109: {
                showSnoozeDialog();
                break;
            }

            case 110: {
                toggleDisabled();
                break;
            }
        }
    }

    private void showTimePicker() {

        // Returns when the picker is already visible, so repeated taps do not stack a second one.
        if (null != timePickerDialog && timePickerDialog.isVisible()) {
            return;
        }

        final Calendar calendar = Calendar.getInstance();
        // Starts one minute from now, so at 10:59 the picker opens at 11:00.
        calendar.add(Calendar.MINUTE, 1);

        // The last argument picks 24-hour mode from the rail_time preference, which defaults to
        // false.
        timePickerDialog = TimePickerDialog.newInstance(
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {

                        // Only the hour and minute are replaced, and the formatted result goes
                        // only to the time row; the date comes from row 102.
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);

                        String time = ReminderUtils.formatTime(calendar.getTimeInMillis());
                        basicOptions.updateOptionValue(101, time);
                    }
                },
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                PrefsHelper.getDefaultBoolean("rail_time", false)
        );

        timePickerDialog.show(getFragmentManager(), "TimePickerDialog");
    }

    private void showDatePicker() {

        if (null != datePickerDialog && datePickerDialog.isVisible()) {
            return;
        }

        final Calendar calendar = Calendar.getInstance();

        datePickerDialog = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        // Writes the relative label, so a pick of today or tomorrow shows as a
                        // word rather than a formatted date.
                        String date = ReminderUtils.getRelativeDateLabel(calendar.getTimeInMillis()).getTitle();
                        basicOptions.updateOptionValue(102, date);
                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );

        // Dates before today cannot be picked. Today is still allowed, so a past time today is
        // caught only by validateReminder.
        datePickerDialog.setMinDate(calendar);
        datePickerDialog.show(getFragmentManager(), "DatePickerDialog");

    }

    /**
     * Items map by position: 0 Hourly, 1 opens the day picker, 2 Weekly, 3 opens the month picker,
     * 4 Yearly, 5 stores an empty key. The stored keys are fixed English words, separate from the
     * shown strings, because buildDayItems and buildMonthItems compare against them.
     */
    private void showRepeatDialog() {

        if (null != dialog && dialog.isShowing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityAddEditReminder.this);

        builder.setItems(new String[] {
                getString(R.string.hourly),
                getString(R.string.daily),
                getString(R.string.weekly),
                getString(R.string.monthly),
                getString(R.string.yearly),
                getString(R.string.none)
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {

                // Dismissed first so that the isShowing check in showDaysDialog and
                // showMonthlyDialog lets the follow-up dialog open.
                dialog.dismiss();

                switch (which) {

                    case 0: {
                        applyRepeat(null, "Hourly");
                        break;
                    }

                    case 1: {
                        showDaysDialog();
                        break;
                    }

                    case 2: {
                        applyRepeat(null, "Weekly");
                        break;
                    }

                    case 3: {
                        showMonthlyDialog();
                        break;
                    }

                    case 4: {
                        applyRepeat(null, "Yearly");
                        break;
                    }

                    case 5: {
                        applyRepeat(null, "");
                        break;
                    }
                }
            }
        });

        dialog = builder.create();
        dialog.show();
    }

    /**
     * Shows one checkbox per day. The result goes to applyRepeat with the key Daily.
     */
    private void showDaysDialog() {

        if (null != dialog && dialog.isShowing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityAddEditReminder.this, R.style.AlertDialogLight);
        View view = getLayoutInflater().inflate(R.layout.dialog_checkboxes, null);
        builder.setView(view);
        builder.setTitle(getString(R.string.select_days));

        RecyclerView rvCheckboxes = view.findViewById(R.id.rv_checkboxes);

        CheckboxAdapter checkboxAdapter = new CheckboxAdapter(this, buildDayItems());
        rvCheckboxes.setAdapter(checkboxAdapter);
        rvCheckboxes.setLayoutManager(new LinearLayoutManager(this));

        // An empty handler is set only so the button exists. The real handler is attached after
        // show, when getButton can return it.
        builder.setPositiveButton(getString(R.string.done), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setNegativeButton(getString(R.string.cancel), null);
        // Not cancelable, so only Done with at least one day checked, or Cancel, closes it.
        builder.setCancelable(false);

        dialog = builder.create();
        dialog.show();

        // replaces the default handler so the dialog stays open until a day is chosen
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // At least one checked day is required before anything is stored.
                ArrayList<Integer> positions = checkboxAdapter.getCheckedPositions();

                if (0 == positions.size()) {
                    Toaster.showToast(R.string.select_one_day);
                    return;
                }

                // The unchecked positions are stored, not the checked ones, so with every day
                // checked the stored list is empty.
                applyRepeat(checkboxAdapter.getUncheckedPositions(), "Daily");
                dialog.dismiss();
            }
        });
    }

    /**
     * Works like showDaysDialog, but with month items, some of which may be disabled for the day
     * of month in the date row.
     */
    private void showMonthlyDialog() {

        if (null != dialog && dialog.isShowing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityAddEditReminder.this, R.style.AlertDialogLight);
        View view = getLayoutInflater().inflate(R.layout.dialog_checkboxes, null);
        builder.setView(view);
        builder.setTitle(getString(R.string.select_months));

        RecyclerView rvCheckboxes = view.findViewById(R.id.rv_checkboxes);

        CheckboxAdapter checkboxAdapter = new CheckboxAdapter(this, buildMonthItems());
        rvCheckboxes.setAdapter(checkboxAdapter);
        rvCheckboxes.setLayoutManager(new LinearLayoutManager(this));

        builder.setPositiveButton(getString(R.string.done), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.setCancelable(false);


        dialog = builder.create();
        dialog.show();

        // replaces the default handler so the dialog stays open until a month is chosen
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // At least one checked month is required, so a month left off because it has no
                // such day does not count.
                ArrayList<Integer> positions = checkboxAdapter.getCheckedPositions();

                if (0 == positions.size()) {
                    Toaster.showToast(R.string.select_one_month);
                    return;
                }

                // Months disabled by buildMonthItems are unchecked, so they land in the stored
                // exclude list.
                applyRepeat(checkboxAdapter.getUncheckedPositions(), "Monthly");
                dialog.dismiss();
            }
        });
    }

    /**
     * Lists the categories with the current one preselected. A tap assigns the category and closes
     * the dialog.
     */
    private void showCategoryDialog() {

        if (null != dialog && dialog.isShowing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityAddEditReminder.this, R.style.AlertDialogLight);
        View view = getLayoutInflater().inflate(R.layout.dialog_select_category, null);
        builder.setView(view);
        builder.setTitle(getString(R.string.select_category));

        final RecyclerView rvCategories = view.findViewById(R.id.rv_categories);

        final CategorySelectAdapter categoryAdapter = new CategorySelectAdapter(ActivityAddEditReminder.this, new CategorySelectAdapter.OnCategorySelectedListener() {
            @Override
            public void onCategoryClick(String categoryId, String categoryName) {

                // The category id is stored. The label is refreshed from it right away.
                reminder.setCategoryId(categoryId);
                refreshCategory();

                dialog.dismiss();

            }
        });

        categoryAdapter.setCategories(ReminderRepository.loadCategories(true));
        // Marks the reminder's current category. A new reminder without one has no mark.
        categoryAdapter.selectCategory(reminder.getCategoryId());

        rvCategories.setAdapter(categoryAdapter);
        rvCategories.setLayoutManager(new LinearLayoutManager(ActivityAddEditReminder.this));

        // This button closes the list dialog as usual. The new category's id is assigned only when
        // AddCategoryDialog reports it.
        builder.setPositiveButton(getString(R.string.create_new), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AddCategoryDialog.showAddCategoryDialog(ActivityAddEditReminder.this, new AddCategoryDialog.CategoryAddedListener() {
                    @Override
                    public void onCategoryAdded(String categoryName, String categoryId) {
                        reminder.setCategoryId(categoryId);
                        refreshCategory();
                    }
                });
            }
        });

        builder.setNegativeButton(getString(R.string.cancel), null);

        dialog = builder.create();
        dialog.show();

    }

    /**
     * Offers four choices: the system tone picker, an audio file, keep default, and none. Each one
     * ends with the reminder fields set and the row label refreshed, either here or in
     * onActivityResult.
     */
    private void showRingtoneDialog() {

        if (null != dialog && dialog.isShowing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityAddEditReminder.this);

        builder.setItems(new String[] {
                getString(R.string.select_ringtone),
                getString(R.string.pick_audio_file),
                getString(R.string.keep_default),
                getString(R.string.none)
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {

                switch (which) {

                    case 0: {

                        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select default tone:");
                        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
                        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
                        // The picker opens with the system default alarm tone marked, not the
                        // reminder's current choice.
                        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
                        // The result arrives in onActivityResult with request code 1003.
                        startActivityForResult(intent, 1003);
                        break;
                    }

                    case 1: {

                        Intent intent = new Intent();
                        intent.setType("audio/*");
                        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                        // The document picker is used so the grant can be made persistable in
                        // onActivityResult under code 1004.
                        startActivityForResult(Intent.createChooser(intent, "Select audio file"), 1004);
                        break;
                    }

                    case 2: {

                        // Clearing both fields makes getRingtoneLabel show the default title.
                        reminder.setRingtoneName("");
                        reminder.setRingtoneUri("");
                        refreshRingtone();
                        break;
                    }

                    case 3: {
                        // The none string goes into both fields, the same marker onCreate checks
                        // before parsing the URI.
                        reminder.setRingtoneName(getString(R.string.none));
                        reminder.setRingtoneUri(getString(R.string.none));

                        refreshRingtone();
                        break;
                    }
                }
            }
        });

        dialog = builder.create();
        dialog.show();

    }

    /**
     * Offers a 1 to 60 second picker, started at the current value or at 30 when none is stored.
     */
    private void showRingDurationDialog() {

        if (null != dialog && dialog.isShowing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityAddEditReminder.this, R.style.AlertDialogLight);
        View view = getLayoutInflater().inflate(R.layout.dialog_select_duration, null);
        builder.setView(view);
        builder.setTitle(getString(R.string.ring_duration_seconds));

        final NumberPicker picker = view.findViewById(R.id.np_duration);
        picker.setMinValue(1);
        picker.setMaxValue(60);

        picker.setValue(getRingDurationValue());

        builder.setPositiveButton(getString(R.string.done), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Written only on Done; Cancel leaves the reminder unchanged.
                reminder.setRingDuration(picker.getValue());
                refreshRingDuration();
            }
        });

        builder.setNegativeButton(getString(R.string.cancel), null);

        dialog = builder.create();
        dialog.show();
    }

    /**
     * Uses the same picker layout as the ring duration, with a range of 1 to 60 minutes, started
     * at the current snooze or at 5.
     */
    private void showSnoozeDialog() {

        if (null != dialog && dialog.isShowing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityAddEditReminder.this, R.style.AlertDialogLight);
        View view = getLayoutInflater().inflate(R.layout.dialog_select_duration, null);
        builder.setView(view);
        builder.setTitle(getString(R.string.snooze_duration_minutes));

        final NumberPicker picker = view.findViewById(R.id.np_duration);
        picker.setMinValue(1);
        picker.setMaxValue(60);

        picker.setValue(getSnoozeValue());

        builder.setPositiveButton(getString(R.string.done), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Written only on Done, then refreshSnooze is called.
                reminder.setSnoozeMinutes(picker.getValue());
                refreshSnooze();
            }
        });

        builder.setNegativeButton(getString(R.string.cancel), null);

        dialog = builder.create();
        dialog.show();
    }

    /**
     * The stored list holds the positions the user left unchecked, not the checked ones, joined by
     * commas. For example, unchecking positions 0 and 6 stores "0,6". buildDayItems and
     * buildMonthItems read it back and pass false for those positions, which restores the same
     * state. When positions is null (Hourly, Weekly, Yearly, none), the earlier list stays in the
     * repeat-exclude field. It is ignored later because getSelectedPositions only reads it when the
     * repeat key matches.
     */
    private void applyRepeat(ArrayList<Integer> positions, String rep) {

        // The type is set even when positions is null, so switching to a type without a list keeps
        // the earlier exclude string.
        reminder.setRepeatType(rep);

        if (null != positions) {
            String rr = "";

            for (int i : positions) {

                // A comma is added before every element after the first, detected by rr already
                // being non-empty, so [1, 3] becomes "1" and then "1,3".
                if (ReminderUtils.isNotEmpty(rr)) {
                    rr += ",";
                }

                rr += i;
            }

            reminder.setRepeatExclude(rr);
        }

        refreshRepeat();
    }

    /**
     * Returns an empty list unless the stored repeat type equals repeatKey. An empty exclude
     * string splits into one empty part whose parse fails, so the result is empty too; a failure
     * partway through keeps the positions parsed before it.
     */
    private ArrayList<Integer> getSelectedPositions(String repeatKey) {
        ArrayList<Integer> positions = new ArrayList<>();

        if (reminder.getRepeatType().equals(repeatKey)) {

            try {
                String[] dayArr = reminder.getRepeatExclude().split(",");

                for (String s : dayArr) {
                    positions.add(Integer.parseInt(s));
                }

            } catch (Exception ignore) {}
        }

        return positions;
    }

    /**
     * One item per day_names entry, all enabled and checked unless the reminder repeats Daily and
     * lists that position.
     */
    private ArrayList<CheckItem> buildDayItems() {

        ArrayList<CheckItem> days = new ArrayList<>();
        String[] dayArr = getResources().getStringArray(R.array.day_names);

        boolean checked;

        ArrayList<Integer> selectedPositions = getSelectedPositions("Daily");

        for (int i = 0; i < dayArr.length; i++) {

            checked = true;

            if (reminder.getRepeatType().equals("Daily") && selectedPositions.contains(i)) {
                // Reminder's repeat is daily and this position was left unchecked
                checked = false;
            }

            days.add(new CheckItem(dayArr[i], true, checked));
        }

        return days;
    }

    /**
     * Checked state comes from the stored list, as for days. The day of month in the date row can
     * then force a month both unchecked and disabled. For example, a date on the 30th disables
     * only February, and on the 29th February is disabled unless getSelectedYear gives a leap
     * year.
     */
    private ArrayList<CheckItem> buildMonthItems() {

        ArrayList<CheckItem> months = new ArrayList<>();
        String[] monthArr = getResources().getStringArray(R.array.month_names);

        boolean checked;
        boolean enabled;

        ArrayList<Integer> selectedPositions = getSelectedPositions("Monthly");

        // Returns 0 when the date cannot be parsed, and 0 disables no month.
        int day = getSelectedDay();
        int selectedYear = getSelectedYear();

        for (int i = 0; i < monthArr.length; i++) {

            checked = true;

            if (reminder.getRepeatType().equals("Monthly") && selectedPositions.contains(i)) {
                // Reminder's repeat is monthly and this position was left unchecked
                checked = false;
            }

            enabled = true;

            // The indexes are 0-based and assume month_names starts with January, so 1, 3, 5, 8
            // and 10 are February, April, June, September and November. A month without that day
            // is also disabled so it cannot be picked.
            if (31 == day && (Calendar.FEBRUARY == i || Calendar.APRIL == i || Calendar.JUNE == i
                    || Calendar.SEPTEMBER == i || Calendar.NOVEMBER == i)) {
                // these months have no 31st
                checked = false;
                enabled = false;
            }

            if (30 == day && Calendar.FEBRUARY == i) {
                // February has no 30th
                checked = false;
                enabled = false;
            }

            if (29 == day && Calendar.FEBRUARY == i) {
                // February has a 29th only in leap years
                if (!ReminderUtils.isLeapYear(selectedYear)) {
                    checked = false;
                    enabled = false;
                }
            }

            months.add(new CheckItem(monthArr[i], enabled, checked));
        }

        return months;
    }

    /**
     * Maps a relative word to a formatted date, then takes the first space-separated part as the
     * day number, so a formatted date whose first part is 31 yields 31. Any failure, including the
     * select string, returns 0.
     */
    private int getSelectedDay() {

        int day = 0;

        try {
            String date = basicOptions.getOptionValue(102);
            Calendar calendar = Calendar.getInstance();

            if (date.equals(getString(R.string.today))) {
                date = ReminderUtils.formatDateOnly(calendar.getTimeInMillis()).getTitle();

            } else if (date.equals(getString(R.string.tomorrow))) {

                calendar.add(Calendar.DAY_OF_MONTH, 1);
                date = ReminderUtils.formatDateOnly(calendar.getTimeInMillis()).getTitle();

            } else if (date.equals(getString(R.string.yesterday))) {

                calendar.add(Calendar.DAY_OF_MONTH, -1);
                date = ReminderUtils.formatDateOnly(calendar.getTimeInMillis()).getTitle();

            }

            String[] dateArr = date.split(" ");

            day = Integer.parseInt(dateArr[0]);

        } catch (Exception ignore) {}

        return day;
    }

    /**
     * This expects at least three space-separated parts with the year third. Any other shape, such
     * as today or tomorrow, returns the current year, the relative date's year whenever it is the
     * 29th.
     */
    private int getSelectedYear() {

        // The current year is the fallback that is kept when parsing fails.
        int year = Calendar.getInstance().get(Calendar.YEAR);

        try {
            String date = basicOptions.getOptionValue(102);

            String[] dateArr = date.split(" ");
            // Reads the third space-separated part of the row text, with no relative-word mapping
            // first.
            year = Integer.parseInt(dateArr[2]);

        } catch (Exception ignore) {}

        return year;
    }

    private void openKeyboard() {
        // Used after switching to edit mode from the button, when the edit text has just become
        // focusable.
        inputMethodManager.showSoftInput(etReminder, 0);
    }

    private void closeKeyboard() {
        // Uses the edit text's window token, so it works whichever view has focus.
        inputMethodManager.hideSoftInputFromWindow(etReminder.getWindowToken(), 0);
    }

    /**
     * Edit mode shows speech input and hides delete, and view mode does the reverse. A new
     * reminder is always in edit mode, so it never offers delete.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_add_reminder, menu);

        if (editMode) {

            MenuItem stt = menu.findItem(R.id.action_speech_to_text);
            stt.setVisible(true);

            menu.findItem(R.id.action_delete).setVisible(false);

        } else {

            menu.findItem(R.id.action_speech_to_text).setVisible(false);
            menu.findItem(R.id.action_delete).setVisible(true);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        closeKeyboard();

        switch (item.getItemId()) {

            case R.id.action_delete:
                deleteReminder();
                break;

            case R.id.action_speech_to_text:
                startSpeechInput();
                break;

            // The toolbar arrow goes through onBackPressed so it gets the same unsaved-changes
            // prompt.
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the system vibrate-when-ringing setting, with 0 when it is absent, and treats only 1
     * as on.
     */
    private boolean isVibrateOnRinging(){

        boolean vibrateOnRinging = false;

        if (Settings.System.getInt(LApplication.getContext().getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 0 ) == 1) {
            vibrateOnRinging = true;
        }

        return vibrateOnRinging;
    }

    /**
     * Reachable only from the menu in view mode. Deletes by the loaded reminder's table key and
     * sets the flag for the current tab to reload.
     */
    private void deleteReminder() {

        ReminderRepository.deleteById(reminder.getTableKey());
        Flags.reloadCurrentTab = true;

        Toaster.showToastById(R.string.reminder_deleted);

        finish();
    }

    /**
     * Asks a speech recognizer for free-form text in the device language. The result comes back
     * with request code 1002, and a missing recognizer shows an error toast.
     */
    private void startSpeechInput() {

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());

        try {
            startActivityForResult(intent, 1002);

        } catch (ActivityNotFoundException e) {
            Toaster.showToast(R.string.something_went_wrong);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled results and null data are ignored for all three request codes.
        if (RESULT_OK == resultCode && null != data) {

            switch (requestCode) {

                case 1002: {

                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Appends the first result after a space. A note of "Buy" with the result
                    // "milk" gives "Buy milk", and an empty note gives " milk", which is trimmed
                    // when bound.
                    etReminder.setText(etReminder.getText() + " " + result.get(0));
                    // Moves the cursor to the end of the text, after the appended result.
                    etReminder.setSelection(etReminder.getText().length());
                    break;
                }

                case 1003: {

                    // Choosing Silent returns a null URI, which is stored as none, like the None
                    // choice.
                    Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

                    if (null == uri) {
                        reminder.setRingtoneName(getString(R.string.none));
                        reminder.setRingtoneUri(getString(R.string.none));
                        refreshRingtone();
                        break;
                    }

                    // getFileName can throw. The catch below clears the URI and names the ringtone
                    // none.
                    try {
                        String file = getFileName(uri);
                        reminder.setRingtoneName(file);
                        reminder.setRingtoneUri(uri.toString());

                    } catch (Exception e) {
                        Toaster.showToast(R.string.something_went_wrong);

                        reminder.setRingtoneName(getString(R.string.none));
                        reminder.setRingtoneUri("");
                    }

                    refreshRingtone();
                    break;
                }

                case 1004: {

                    Uri uri = data.getData();

                    // Keeps only the read and write grant bits from the returned flags, the only
                    // bits takePersistableUriPermission accepts.
                    int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    // The same masked flags are stored in preferences under key_uri_permission, so
                    // they stay available after this screen closes.
                    PrefsHelper.putInt("key_uri_permission", takeFlags);

                    // keep access to the picked file after restarts
                    getContentResolver().takePersistableUriPermission(uri, takeFlags);

                    try {
                        String file = getFileName(uri);
                        reminder.setRingtoneName(file);
                        reminder.setRingtoneUri(uri.toString());

                    } catch (Exception e) {
                        Toaster.showToast(R.string.something_went_wrong);

                        reminder.setRingtoneName(getString(R.string.none));
                        reminder.setRingtoneUri("");
                    }

                    refreshRingtone();
                    break;
                }
            }
        }
    }
}
