/*
 * Runs the home screen: a drawer of category filters, a home tab and a completed tab (each a
 * FragmentHome), a battery-optimization warning, and ads controlled by a stored purchase status.
 * onCreate binds views, fills the category list, opens the home tab and starts the purchase check.
 * onStart registers for EventBus events and decides whether to reload the tab and whether to show
 * the battery dialog or banner. The purchase-status pref is 1 by default, 2 after a successful
 * owned-items query and 3 once the ad-removal SKU is owned; it decides whether consent runs, ads
 * load and the remove-ads item shows. Tab clicks, search, category refreshes and the add button
 * all read selectedNavId and currentCategory.
 */
package com.midevik.reminder.ui.home;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.MobileAds;
import com.midevik.reminder.R;
import com.midevik.reminder.adapter.CategoryAdapter;
import com.midevik.reminder.data.model.EntityMarker;
import com.midevik.reminder.data.model.EntityStub;
import com.midevik.reminder.data.model.IntHolder;
import com.midevik.reminder.data.model.TextHolder;
import com.midevik.reminder.storage.Flags;
import com.midevik.reminder.storage.PrefsHelper;
import com.midevik.reminder.storage.ReminderRepository;
import com.midevik.reminder.service.ReminderRinger;
import com.midevik.reminder.ui.ActivityBase;
import com.midevik.reminder.ui.BaseFragment;
import com.midevik.reminder.ui.reminder.ActivityAddEditReminder;
import com.midevik.reminder.ui.search.ActivitySearch;
import com.midevik.reminder.ui.settings.ActivitySettings;
import com.midevik.reminder.util.AddCategoryDialog;
import com.midevik.reminder.util.ErrorLogger;
import com.midevik.reminder.util.ReminderUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHome extends ActivityBase implements CategoryAdapter.CategoryListener,
        AddCategoryDialog.CategoryAddedListener {

    private static final String TAG = "ActivityHome";

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tv_home)
    TextView tvHome;

    @BindView(R.id.tv_completed)
    TextView tvCompleted;

    @BindView(R.id.iv_home)
    ImageView ivHome;

    @BindView(R.id.iv_completed)
    ImageView ivCompleted;

    @BindView(R.id.dl_main)
    DrawerLayout dlMain;

    @BindView(R.id.ll_ad_home_top)
    LinearLayout llAdHolderTop;

    @BindView(R.id.ll_ad_home_bottom)
    LinearLayout llAdHolderBottom;

    @BindView(R.id.rl_battery_optimization)
    RelativeLayout rlBatteryOptimization;

    @BindView(R.id.tv_battery_warning)
    TextView tvBatteryWarning;

    @BindView(R.id.rv_categories)
    RecyclerView rvCategories;

    /**
     * The active category filter, passed to new fragments and to the add screen; every tab switch
     * resets it to "default".
     */
    private String currentCategory = "default";

    /**
     * Starts at 0, so the first add click always passes the 1500 ms check in onAddClicked.
     */
    private long lastAddClickTime;

    private CategoryAdapter categoryAdapter;

    /**
     * Holds the view id of the open tab; 0 means none, which forces the next tab click past the
     * early return in onNavigationClicked.
     */
    private int selectedNavId;

    /**
     * Set while a consent request or form is active, so requestConsent runs only once; it is
     * cleared only when the form closes or fails.
     */
    private boolean consentRequested;

    private AlertDialog batteryDialog;

    private ConsentForm consentForm;

    /**
     * Set only by purchaseConnection and used by launchPurchase.
     */
    private com.a.a.a.a_2 purchaseBillingService;

    /**
     * Set only by billingConnection; while it is null, checkPurchaseStatus binds again.
     */
    private com.a.a.a.a_2 billingService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);

        setupToolbar(getString(R.string.app_name), false);
        categoryAdapter = new CategoryAdapter(this, this);
        rvCategories.setLayoutManager(new LinearLayoutManager(this));
        rvCategories.setAdapter(categoryAdapter);

        setupDrawer();
        // The boolean result is ignored here; onStart uses the same call's result to decide
        // whether to reset to the home tab.
        ReminderRepository.processDueReminders();
        // selectedNavId is still 0, so this click always reaches onNavigationClicked's body and
        // opens the home tab.
        findViewById(R.id.ll_home).callOnClick();
        checkPurchaseStatus();
        ReminderUtils.incrementAppCounters();
        setWarningText(tvBatteryWarning, "battery_warning_message_short");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        // The remove-ads item shows only for status 2: an owned-items query succeeded and the
        // ad-removal SKU was not among the items. showFragment and hideAds invalidate the menu, so
        // this check runs again after they change state.
        if (2 == PrefsHelper.getInt("key_purchase_status", 1)) {
            menu.findItem(R.id.action_remove_ads).setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        Intent intent;

        switch (id) {
            case R.id.action_settings:
                intent = new Intent(this, ActivitySettings.class);
                startActivity(intent);
                break;

            case R.id.action_search:
                intent = new Intent(this, ActivitySearch.class);
                // Search is told it is in upcoming mode only when the home tab is open, matching
                // how refreshCategories picks its categories.
                intent.putExtra("is_upcoming", R.id.ll_home == selectedNavId);
                startActivity(intent);
                break;

            case R.id.action_remove_ads:
                startAdRemovalPurchase();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each connection is unbound only if it actually delivered a service.
        if (null != billingService) {
            unbindService(billingConnection);
        }
        if (null != purchaseBillingService) {
            unbindService(purchaseConnection);
        }
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread instead of calling inline. Subscribers only
     * receive events between onStart and onStop, where registration happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEvent(IntHolder intHolder) {
        refreshCategories(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEvent(EntityStub entityStub) {
        // Goes through the same 1500 ms debounce as a tap on the add button.
        onAddClicked();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEvent(EntityMarker entityMarker) {
        refreshCategories(false);
        // Upcoming counts may have changed, so the banner's visibility is checked again.
        updateBatteryBanner();
    }

    @OnClick({R.id.ll_home, R.id.ll_completed})
    void onNavigationClicked(View v) {

        // Ignores a tap on the tab that is already open. Callers that want a forced reload first
        // set selectedNavId to 0.
        if (v.getId() == selectedNavId) {
            return;
        }
        currentCategory = "default";
        // selectedNavId is set before refreshCategories, so the category list is loaded for the
        // new tab.
        selectedNavId = v.getId();
        refreshCategories(true);

        BaseFragment fragment = null;
        ImageView imageView = null;
        TextView textView = null;

        switch (v.getId()) {
            case R.id.ll_home:
                // Argument 0 selects the home fragment and 1 the completed one; both start with
                // the "default" category that was just set.
                fragment = FragmentHome.newInstance(0, currentCategory);
                imageView = ivHome;
                textView = tvHome;
                break;

            case R.id.ll_completed:
                fragment = FragmentHome.newInstance(1, currentCategory);
                imageView = ivCompleted;
                textView = tvCompleted;
                break;
        }
        // Both tabs are reset to the medium-dark colour and normal typeface first; then only the
        // chosen tab is tinted primary and made bold.
        updateNavColors();
        showFragment(fragment);
        DrawableCompat.setTint(imageView.getDrawable(), ReminderUtils.getColor(R.color.colorPrimary));
        textView.setTextColor(ReminderUtils.getColor(R.color.colorPrimary));
        textView.setTypeface(null, Typeface.BOLD);
    }

    @OnClick(R.id.iv_add)
    void onAddClicked() {
        // Debounce example: a tap at 10000 ms after one at 9000 ms gives a gap of 1000, so nothing
        // opens. The timestamp is still updated, so repeated fast taps keep blocking.
        if ((System.currentTimeMillis() - lastAddClickTime) > 1500) {   // 1.5 seconds
            Intent intent = new Intent(this, ActivityAddEditReminder.class);
            intent.putExtra("default_category_id", currentCategory);
            startActivity(intent);
        }
        lastAddClickTime = System.currentTimeMillis();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        checkForUpdate();
        ReminderRinger.getInstance().stop();
        // A true result, like Flags.resetToHome, forces a return to the home tab with the default
        // category.
        boolean isScheduled = ReminderRepository.processDueReminders();

        if (Flags.resetToHome || isScheduled) {
            currentCategory = "default";
            Flags.resetToHome = false;
            // Clearing selectedNavId makes the following callOnClick bypass the same-tab check and
            // rebuild the fragment.
            selectedNavId = 0;
            findViewById(R.id.ll_home).callOnClick();
        } else if (Flags.reloadCurrentTab) {
            Flags.reloadCurrentTab = false;

            // Reloads whichever tab was open; any selection other than home counts as the
            // completed tab.
            if (R.id.ll_home == selectedNavId) {
                selectedNavId = 0;
                findViewById(R.id.ll_home).callOnClick();
            } else {
                selectedNavId = 0;
                findViewById(R.id.ll_completed).callOnClick();
            }
        }

        // The battery prompt applies only when upcoming reminders exist and the app is still under
        // battery optimization. The full dialog is shown once ever, recorded in prefs; after that
        // only the banner appears, and only on the home tab.
        if (ReminderRepository.countByUpcoming(true) > 0 && needsBatteryOptimization()) {
            if (!PrefsHelper.getBoolean("key_is_battery_dialog_shown", false)) {
                showBatteryDialog();
                PrefsHelper.putBoolean("key_is_battery_dialog_shown", true);
            } else if (R.id.ll_home == selectedNavId) {
                rlBatteryOptimization.setVisibility(View.VISIBLE);
            } else {
                rlBatteryOptimization.setVisibility(View.GONE);
            }
        } else {
            rlBatteryOptimization.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // Runs before the check below, which dismisses any open battery dialog so it does not
        // outlive the visible activity.
        countHomeScreen();
        if (null != batteryDialog && batteryDialog.isShowing()) {
            batteryDialog.dismiss();
        }
    }

    @Override
    public void onCategoriesChanged() {
        // When the category set changes and a non-default category is selected, the filter falls
        // back to "default", because the selected one may be gone.
        if (!currentCategory.equals("default")) {
            onCategorySelected("default");
        }
    }

    @Override
    public void onCategoryAdded(String categoryName, String categoryID) {
        refreshCategories(false);
    }

    @Override
    public void onCategorySelected(String category) {
        // Selecting the current category only closes the drawer, so no duplicate filter event is
        // posted.
        if (currentCategory.equals(category)) {
            dlMain.closeDrawer(Gravity.LEFT);
            return;
        }
        currentCategory = category;

        TextHolder textHolder = new TextHolder();
        textHolder.setText(currentCategory);

        // The new category reaches subscribers as a TextHolder over EventBus, not through a direct
        // fragment call.
        EventBus.getDefault().post(textHolder);
        // The drawer closes 150 ms later instead of at once.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                dlMain.closeDrawer(Gravity.LEFT);
            }
        }, 150);
    }

    @OnClick(R.id.iv_add_category)
    void onAddCategoryClicked() {
        AddCategoryDialog.showAddCategoryDialog(this, this);
    }

    private void setupDrawer() {
        // Reassigns the view already bound by ButterKnife, using the same id.
        dlMain = findViewById(R.id.dl_main);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, dlMain,
                toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {

            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Always report a zero offset to the toggle
                super.onDrawerSlide(drawerView, 0.0F);
            }
        };

        dlMain.addDrawerListener(toggle);
        toggle.syncState();

    }

    /**
     * Unbinding first keeps the connection from being bound twice. A failure while unbinding is
     * printed and does not stop the new bind.
     */
    private void rebindBillingService() {
        if (null != billingService) {
            try {
                unbindService(billingConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Binds with the action and package shown; billingConnection receives the service.
        Intent billingServiceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        billingServiceIntent.setPackage("com.android.vending");
        bindService(billingServiceIntent, billingConnection, Context.BIND_AUTO_CREATE);
    }

    ServiceConnection billingConnection = new ServiceConnection() {
        // Queries the bound service and reads RESPONSE_CODE. Any value other than 0, including the
        // initial -1 left after a RemoteException, skips all status updates.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            billingService = com.a.a.a.a_2.a_3.a(service);
            int response = -1;
            Bundle ownedItems = null;
            try {
                ownedItems = billingService.a(3, getPackageName(), "inapp", (String) null);
                response = ownedItems.getInt("RESPONSE_CODE");
            } catch (RemoteException e) {
                ErrorLogger.logException(e);
            }

            if (response == 0) {
                ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                // A successful query sets status 2 first; the loop upgrades it to 3 only if the
                // ad-removal SKU appears. The two lists are read as parallel, index for index.
                PrefsHelper.putInt("key_purchase_status", 2);
                for (int i = 0; i < purchaseDataList.size(); ++i) {
                    String sku = ownedSkus.get(i);
                    if (sku.equals("in_app_product_ad_removal_v1")) {
                        PrefsHelper.putInt("key_purchase_status", 3);
                        break;
                    }
                }

                // Status 3 hides the ad containers; any other status starts the consent flow,
                // which ends in loading ads or a purchase.
                if (3 != PrefsHelper.getInt("key_purchase_status", 1)) {
                    requestConsent();
                } else {
                    hideAds();
                }
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            billingService = null;
        }
    };

    /**
     * Binding on demand from startAdRemovalPurchase leads here, and the purchase launches as soon
     * as the service arrives.
     */
    ServiceConnection purchaseConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            purchaseBillingService = com.a.a.a.a_2.a_3.a(service);
            launchPurchase();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            purchaseBillingService = null;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (RESULT_OK != resultCode) {
            return;
        }
        // 1001 is the request code launchPurchase passes to startIntentSenderForResult. After a
        // successful purchase, rebinding makes billingConnection query again, so status becomes 3
        // and ads are hidden.
        if (requestCode == 1001) {
            rebindBillingService();
        }
    }

    private void showFragment(BaseFragment baseFragment) {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.fl_home, baseFragment);

        // Any exception from commit, for example after state has been saved, is swallowed. In that
        // case the menu is not invalidated, but the banner is still updated.
        try {
            fragmentTransaction.commit();
            invalidateOptionsMenu();
        } catch (Exception e) {
        }

        updateBatteryBanner();
    }

    private void refreshCategories(boolean selectMode) {
        // Only the home tab counts as upcoming; before any tab is selected (id 0), completed-mode
        // categories are loaded.
        boolean upcoming = false;
        if (R.id.ll_home == selectedNavId) {
            upcoming = true;
        }
        // selectMode is true only on tab switches, which also reset the category to "default".
        categoryAdapter.setCategoriesWithReset(ReminderRepository.loadCategories(upcoming), selectMode);
    }

    private void checkPurchaseStatus() {
        // check if user had purchased
        int purchaseStatus = PrefsHelper.getInt("key_purchase_status", 1);
        // Anything short of status 3 (owned) queries the service again, unless a service from an
        // earlier bind is still held.
        if (3 != purchaseStatus) {
            if (null == billingService) {
                Intent billingServiceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                billingServiceIntent.setPackage("com.android.vending");
                bindService(billingServiceIntent, billingConnection, Context.BIND_AUTO_CREATE);
            }
        }

        // For status 2 the stored consent decides at once: consent status 1 (none saved) asks for
        // consent, and any saved choice loads ads right away. For status 1 the billing callback
        // makes the decision.
        if (2 == purchaseStatus) {
            if (1 == PrefsHelper.getInt("key_consent_status", 1)) {
                requestConsent();
            } else {
                loadAds();
            }
        }
    }

    private void showBatteryDialog() {

        // Only one battery dialog exists at a time, because both dialog methods share the
        // batteryDialog field.
        if (null != batteryDialog && batteryDialog.isShowing()) {
            return;
        }
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialogLight);

        View body = getLayoutInflater().inflate(R.layout.dialog_optimization, null);
        alertDialogBuilder.setView(body);

        TextView tvMessage = body.findViewById(R.id.tv_message);
        setWarningText(tvMessage, "battery_warning_message_short");

        alertDialogBuilder.setNegativeButton(R.string.know_more, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Dismissing must happen first, because showBatteryDetailsDialog returns early
                // while batteryDialog is still showing.
                batteryDialog.dismiss();
                showBatteryDetailsDialog();
            }
        });
        alertDialogBuilder.setPositiveButton(R.string.open_settings, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                openBatterySettings();
            }
        });

        // The dialog can only be closed with its buttons, never by back or an outside tap.
        alertDialogBuilder.setCancelable(false);

        batteryDialog = alertDialogBuilder.create();
        batteryDialog.show();
        // AlertDialog.getButton returns null before the dialog is shown, so the negative button is
        // recoloured only after show().
        batteryDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(ActivityHome.this,
                R.color.grey_neutral_btn));
    }

    private void showBatteryDetailsDialog() {

        if (null != batteryDialog && batteryDialog.isShowing()) {
            return;
        }
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialogLight);
        alertDialogBuilder.setTitle("Follow the below steps:");

        View body = getLayoutInflater().inflate(R.layout.dialog_optimization_details, null);
        alertDialogBuilder.setView(body);

        TextView tvMessage = body.findViewById(R.id.tv_message);

        // Config text stores line breaks as the two characters backslash and n; replace turns them
        // into real newlines, so "a\nb" prints on two lines.
        String message = remoteConfig.getString("battery_warning_message_long").replace("\\n", "\n");
        tvMessage.setText(message);

        alertDialogBuilder.setNegativeButton(R.string.may_be_later, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // After the dialog is dismissed, the banner check runs, because
                // updateBatteryBanner hides the banner while a dialog is showing.
                batteryDialog.dismiss();
                updateBatteryBanner();
            }
        });
        alertDialogBuilder.setPositiveButton(R.string.open_settings, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                openBatterySettings();
            }
        });
        alertDialogBuilder.setCancelable(false);

        batteryDialog = alertDialogBuilder.create();
        batteryDialog.show();
        batteryDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(ActivityHome.this,
                R.color.grey_neutral_btn));
    }

    private void updateBatteryBanner() {
        // The banner is hidden while either dialog is open or when no upcoming reminders exist.
        if ((null != batteryDialog && batteryDialog.isShowing())
                || ReminderRepository.countByUpcoming(true) == 0) {
            rlBatteryOptimization.setVisibility(View.GONE);
            return;
        }
        // The banner appears only after the first-run dialog has been shown and while optimization
        // still applies. If either condition fails, the current visibility is left as it is.
        if (PrefsHelper.getBoolean("key_is_battery_dialog_shown", false) && needsBatteryOptimization()) {

            if (R.id.ll_home == selectedNavId) {
                rlBatteryOptimization.setVisibility(View.VISIBLE);
            } else {
                rlBatteryOptimization.setVisibility(View.GONE);
            }
        }
    }

    private void setWarningText(TextView textView, String key) {
        // Newlines are restored as in the details dialog, then the text is parsed as HTML.
        String message = remoteConfig.getString(key).replace("\\n", "\n");

        Spanned spanned = Html.fromHtml(message);
        // The first occurrence of "warning" in the plain text is covered by an icon. With text
        // "warning: keep alive", startIndex is 0 and the span covers 0 to 7, the word's length. If
        // the word is missing, the text shows with no icon.
        int startIndex = spanned.toString().indexOf("warning");
        final SpannableStringBuilder str = new SpannableStringBuilder(spanned);
        if (startIndex >= 0) {
            str.setSpan(new ImageSpan(this, R.drawable.warning_alert), startIndex, startIndex + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(str, TextView.BufferType.SPANNABLE);
    }

    private void openBatterySettings() {
        // Battery-optimization settings exist only from API 23 (M); on older devices this does
        // nothing, and any failure to start the screen is swallowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    @OnClick(R.id.btn_know_more)
    void onKnowMoreClicked() {
        showBatteryDetailsDialog();
    }

    @OnClick(R.id.ll_open_settings)
    void onOpenSettingsClicked() {
        openBatterySettings();
    }

    private void updateNavColors() {
        DrawableCompat.setTint(ivHome.getDrawable(), ReminderUtils.getColor(R.color.text_color_medium_dark));
        DrawableCompat.setTint(ivCompleted.getDrawable(), ReminderUtils.getColor(R.color.text_color_medium_dark));
        tvHome.setTextColor(ReminderUtils.getColor(R.color.text_color_medium_dark));
        tvCompleted.setTextColor(ReminderUtils.getColor(R.color.text_color_medium_dark));
        tvHome.setTypeface(null, Typeface.NORMAL);
        tvCompleted.setTypeface(null, Typeface.NORMAL);
    }

    private void requestConsent() {
        // Keeps billingConnection, checkPurchaseStatus and any later callers from starting
        // overlapping consent requests.
        if (consentRequested) {
            return;
        }
        consentRequested = true;
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {"pub-0000000000000000"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {

            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                saveConsentStatus(consentStatus);
                int purchaseStatus = PrefsHelper.getInt("key_purchase_status", 1);
                // The consent form is shown only when the status is unknown and ads were not
                // bought. Any known status, and an update failure too, goes straight to loading
                // ads.
                if (consentStatus == ConsentStatus.UNKNOWN &&
                        3 != purchaseStatus) {
                    showConsentForm();
                } else{
                    loadAds();
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                loadAds();
            }

        });

    }

    private void showConsentForm() {
        URL privacyUrl = null;
        try {

            // If the configured URL is malformed, the exception is printed and privacyUrl stays
            // null.
            privacyUrl = new URL(remoteConfig.getString("policy_url"));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Keeps a second form from opening on top of one already showing.
        if (null != consentForm && consentForm.isShowing()) {
            return;
        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // The form is shown only after it loads asynchronously; consentForm.load()
                        // below starts that.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        saveConsentStatus(consentStatus);
                        // Choosing the ad-free option starts the ad-removal purchase instead of
                        // loading ads.
                        if (userPrefersAdFree) {
                            startAdRemovalPurchase();
                        } else {
                            loadAds();
                        }
                        consentRequested = false;
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        consentRequested = false;
                        loadAds();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withAdFreeOption()
                .build();

        consentForm.load();
    }

    private void launchPurchase() {
        // Returns if the SKU is already owned, so no buy flow starts for a completed purchase.
        if (3 == PrefsHelper.getInt("key_purchase_status", 1)) {
            return;
        }
        ArrayList<String> skuList = new ArrayList<>();
        skuList.add("in_app_product_ad_removal_v1");
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
        Bundle skuDetails = null;
        try {
            skuDetails = purchaseBillingService.a(3, getPackageName(), "inapp", querySkus);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        int response = skuDetails.getInt("RESPONSE_CODE");
        if (response == 0) {
            String productId = "";
            ArrayList<String> responseList
                    = skuDetails.getStringArrayList("DETAILS_LIST");
            // If the details list has several entries, the productId of the last one that parses
            // is used; it stays "" if none parse.
            for (String thisResponse : responseList) {
                try {
                    JSONObject object = new JSONObject(thisResponse);
                    productId = object.getString("productId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Bundle buyIntentBundle = null;
            try {
                buyIntentBundle = purchaseBillingService.a(3,
                        getPackageName(),
                        productId,
                        "inapp",
                        "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");

            } catch (RemoteException e) {
                e.printStackTrace();
            }
            try {
                PendingIntent pendingIntent = null;
                // The buy flow starts only when the result bundle holds a BUY_INTENT. The result
                // comes back to onActivityResult with request code 1001.
                if (null != buyIntentBundle) {
                    pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                }
                if (null != pendingIntent) {
                    startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), 0, 0, 0);
                }
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }
    }

    private void loadAds() {
        // The app id and all ad unit keys come from remote config, so ads depend on those values
        // being present.
        MobileAds.initialize(this, remoteConfig.getString("v3_admob_app_id"));
        loadBanner(llAdHolderTop, "banner_ad_home_top", "v3_banner_ad_home_top");
        loadBanner(llAdHolderBottom, "banner_ad_home_bottom", "v3_banner_ad_home_bottom");
        loadInterstitial(remoteConfig.getString("v3_interstitial_home"));
    }

    private void countHomeScreen() {
        // The interstitial check runs on every onStop unless ads were removed.
        if (3 != PrefsHelper.getInt("key_purchase_status", 1)) {
            showInterstitialIfDue("key_home_screen_count");
        }
    }

    private void hideAds() {
        try {
            llAdHolderTop.setVisibility(View.GONE);
            llAdHolderBottom.setVisibility(View.GONE);
            // The menu is invalidated so onCreateOptionsMenu runs again; with status 3 the
            // remove-ads item stays hidden.
            invalidateOptionsMenu();
        } catch (Exception e) {
        }
    }

    private boolean needsBatteryOptimization() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isIgnoringOptimization = false;
            try {
                PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                String packageName = getPackageName();
                isIgnoringOptimization = powerManager.isIgnoringBatteryOptimizations(packageName);
            } catch (Exception exception) {
                // Any failure reading the power state counts as not needing optimization, which
                // suppresses both the dialog and the banner.
                return false;
            }
            return !isIgnoringOptimization;
        }
        return false;
    }

    protected void startAdRemovalPurchase() {
        // If the service is already bound, the purchase launches now; otherwise purchaseConnection
        // launches it once the bind completes.
        if (null != purchaseBillingService) {
            launchPurchase();
        } else {
            Intent serviceIntent =
                    new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            bindService(serviceIntent, purchaseConnection, Context.BIND_AUTO_CREATE);
        }
    }

    protected void saveConsentStatus(ConsentStatus status) {
        // 1 is written first, so UNKNOWN or any other status is stored as 1. PERSONALIZED becomes
        // 3 and NON_PERSONALIZED becomes 2, and checkPurchaseStatus reads these values.
        PrefsHelper.putInt("key_consent_status", 1);
        if (ConsentStatus.PERSONALIZED == status) {
            PrefsHelper.putInt("key_consent_status", 3);
        } else if (ConsentStatus.NON_PERSONALIZED == status) {
            PrefsHelper.putInt("key_consent_status", 2);
        }
    }
}
