/*
 * Plays a reminder's alarm tone and repeating vibration through one shared instance, choosing what
 * to play from the device ringer mode and the reminder's own settings. alert starts both and arms
 * a timer that calls stop after the ring duration. stop is called by that timer and by
 * NotificationActionReceiver, and it cancels the vibration and the current tone. The ringtone,
 * vibrator and handler fields hold whatever the latest alert started, so stop acts on the most
 * recent alert.
 */
package com.midevik.reminder.service;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;

import com.midevik.reminder.LApplication;
import com.midevik.reminder.R;
import com.midevik.reminder.storage.PrefsHelper;
import com.midevik.reminder.database.table.Reminder;
import com.midevik.reminder.util.ReminderUtils;

/**
 * Responsible for playing the alert sound and vibration
 */
public class ReminderRinger {
    private static final String TAG = ReminderRinger.class.getSimpleName();
    private static ReminderRinger instance;

    private Ringtone ringtone;
    /**
     * Used with repeat index 0: wait 750 ms, vibrate 750 ms, pause 750 ms, vibrate 750 ms, then
     * loop from the start until cancelled.
     */
    static final long[] VIBRATION_PATTERN = {750, 750, 750, 750};
    private Vibrator vibrator;
    private Handler handler;

    public static ReminderRinger getInstance() {
        if(null == instance) {
            instance = new ReminderRinger();
        }
        return instance;
    }

    /**
     * A uri equal to R.string.none means stay silent. An empty uri falls back to the default alarm
     * tone.
     */
    private void playRingtone(Context context, String uri) {

        if(ReminderUtils.isNotEmpty(uri) &&
                uri.equals(LApplication.getContext().getString(R.string.none))) {
            return;
        }

        Uri ringToneUri;

        if(ReminderUtils.isNotEmpty(uri)) {
            ringToneUri = Uri.parse(uri);
        } else {
            ringToneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        }

        try {
            // The flags come from stored preferences, with 0 as the default. Any failure, such as
            // a URI that grants no persistable permission, is ignored, and playback still goes
            // ahead.
            context.getContentResolver().takePersistableUriPermission(ringToneUri,
                    PrefsHelper.getInt("key_uri_permission", 0));
        } catch (Exception e) {

        }
        // Stopping here also cancels vibration, which does no harm because alert starts vibration
        // only after playRingtone returns.
        if (ringtone != null && ringtone.isPlaying()) stop();

        try {
            // If no ringtone can be made for the URI, the exception from using it is caught and
            // the alert stays silent.
            ringtone = RingtoneManager.getRingtone(context, ringToneUri);
            ringtone.setStreamType(AudioManager.STREAM_ALARM);
            ringtone.play();
        } catch (Exception e) {

        }
    }

    private void startVibration() {
        vibrator = (Vibrator) LApplication.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if(null != vibrator && vibrator.hasVibrator()) {
            vibrator.vibrate(VIBRATION_PATTERN, 0);
        }
    }

    private void stopVibration() {
        try {
            // vibrator stays null until startVibration has run, and the exception that this raises
            // is swallowed.
            vibrator.cancel();
        } catch (Exception e) {

        }
    }

    /**
     * Based on the current ringer mode starts vibration or alarm sound.
     */
    public void alert(Context context, Reminder reminder) {
        AudioManager audioManager = (AudioManager) LApplication.getContext().getSystemService(
                Context.AUDIO_SERVICE);
        if(audioManager == null) {
            return;
        }
        int ringerMode = audioManager.getRingerMode();

        // Handler() binds to the calling thread's looper. The delay is duration * 1000, so 30
        // gives 30000 ms. stop() also ends vibration, so the timer runs whether or not a tone
        // plays, and a newer alert's timer replaces one still pending.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stop();
            }
        }, reminder.getRingDuration() * 1000);

        // In silent or vibrate mode, the tone plays only if the reminder allows ringing in silent
        // mode. In normal mode it plays unless the URI is the none value. In both branches,
        // vibration follows isVibration.
        if(ringerMode == AudioManager.RINGER_MODE_SILENT
                || ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            if(reminder.isRingInSilentMode()) {
                playRingtone(context,  reminder.getRingtoneUri());
            }
            if (!reminder.isVibration()) {
                return;
            }

            startVibration();
        } else {
            playRingtone(context, reminder.getRingtoneUri());

            if (!reminder.isVibration()) {
                return;
            }

            startVibration();
        }
    }

    public void stop() {
        stopVibration();
        try {
            ringtone.stop();
        } catch (Exception e) {

        }
    }
}
