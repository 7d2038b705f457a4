/*
 * Shows a support screen that sets up the Zendesk SDK for the signed-in account before tickets are
 * filed. After the views are set up, it loads the stored account. If there is no account, or
 * ZendeskForm initialization fails, it shows an error dialog that closes the screen. Otherwise it
 * shows a loader until initialization succeeds. It also registers on the shared ZendeskConfig
 * singleton a request subject, account-based extra info and custom fields gathered from the device
 * and the account. The toolbar menu opens Zendesk's contact screen to start a new ticket.
 */
package com.garvedex.android.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;

import com.garvedex.android.R;
import com.garvedex.android.tools.ZendeskForm;
import com.garvedex.android.tracking.GoogleAnalyticsName;
import com.garvedex.sdk.models.MyAccountDTO;
import com.garvedex.sdk.utils.UserAccess;
import com.zendesk.sdk.feedback.impl.BaseZendeskFeedbackConfiguration;
import com.zendesk.sdk.feedback.ui.ContactZendeskActivity;
import com.zendesk.sdk.model.DeviceInfo;
import com.zendesk.sdk.model.MemoryInformation;
import com.zendesk.sdk.model.request.CustomField;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;
import com.zendesk.util.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_support_zendesk)
public class SupportZendeskActivity extends BaseActivity {

    /**
     * Kept in a field so onDestroy can dismiss the error dialog if it is still showing.
     */
    private AlertDialog mDialog;

    @Override
    public String activityName() {
        return GoogleAnalyticsName.SUPPORT_ZENDESK.getName();
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected boolean isContentUnderToolbar() {
        return false;
    }

    @Override
    protected boolean isActivityWithMenuDrawer() {
        return false;
    }

    @NonNull
    @Override
    protected ICON_TOOLBAR getIconToolBar() {
        return ICON_TOOLBAR.BACK;
    }

    @AfterViews
    protected void setupToolbar(){
        Toolbar toolbar = getToolbar();
        toolbar.setTitle(R.string.support_activity_title);
        toolbar.inflateMenu(R.menu.menu_support_zendesk);

        // Returns true only for the new-ticket item, so any other menu item is left unconsumed.
        toolbar.setOnMenuItemClickListener(item -> {
            boolean isActionHandled = false;
            if (item.getItemId() == R.id.activity_support_menu_new_ticket){
                startActivity(new Intent(this, ContactZendeskActivity.class));
                isActionHandled = true;
            }
            return isActionHandled;
        });
    }

    @AfterViews
    protected void innitZendesk(){
        // Load account information
        MyAccountDTO userAccount = UserAccess.loadAccountInfo(this);
        // Without a stored account there is no data for the custom fields, so the screen stops at
        // the error dialog.
        if (userAccount == null){
            handleError();
        } else {
            showLoader();
            // Initialization runs asynchronously. The loader stays up until onSuccess hides it,
            // and onError hides it through handleError.
            ZendeskForm.initialize(this, new ZendeskCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    hideLoader();
                }

                @Override
                public void onError(ErrorResponse errorResponse) {
                    handleError();
                }
            });
            // setup zendesk config
            ZendeskConfig.INSTANCE.setContactConfiguration(new BaseZendeskFeedbackConfiguration(){

                @Override
                public String getRequestSubject() {

                    // The two string resources are joined by one space, title first and app name
                    // second.
                    return getString(R.string.support_activity_title) + " " +
                            getString(R.string.app_name);
                }

                @Override
                public String getAdditionalInfo() {
                    // userAccount is captured from the enclosing method, so the info always
                    // describes the account loaded when the screen was set up.
                    return ZendeskForm.getAdditionalInfo(userAccount);
                }


            });

            // Set straight away, without waiting for the initialization callback to report
            // success.
            ZendeskConfig.INSTANCE.setCustomFields(getCustomFields(userAccount));
        }



    }

    /**
     * Hides the loader first. The dialog's OK button then finishes the activity, so every failure
     * path ends the screen.
     */
    private void handleError() {
        hideLoader();
        mDialog = new AlertDialog.Builder(this).setMessage(R.string.support_zendesk_error)
                .setPositiveButton(R.string.ok, (dialog, which) -> finish())
                .create();
        mDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismissing here keeps a still-showing dialog from outliving the activity's window.
        if (mDialog != null)
            mDialog.dismiss();
    }

    /**
     * Builds the ticket's custom fields as pairs of a numeric field id and a text value. deviceOS
     * and deviceModing are each sent under two ids. userAccount must be non-null, because its
     * fields are read directly.
     */
    private List<CustomField> getCustomFields(MyAccountDTO userAccount){
        DeviceInfo deviceInfo = new DeviceInfo(this);
        MemoryInformation memoryInformation = new MemoryInformation(this);
        final String njrAppVer = String.format("version_%s", "1.6.4");

        final String deviceOS = String.format("Android %s, Version %s", deviceInfo.getVersionName(),
                deviceInfo.getVersionCode());
        final String deviceModing = String.format("%s, %s, %s", deviceInfo.getModelName(),
                deviceInfo.getModelDeviceName(), deviceInfo.getModelManufacturer());
        StatFs fileStatistics = new StatFs(Environment.getDataDirectory().getPath());
        // Casting the block size to long before multiplying makes the product long arithmetic, so
        // large partitions do not overflow int.
        String freeSpace = FileUtils.humanReadableFileSize((long)fileStatistics.getBlockSize()
        *fileStatistics.getAvailableBlocks());
        // The battery level from the system's last battery broadcast.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // A null receiver registers nothing and only returns the sticky intent, or null. The float
        // factor keeps the division fractional: level 45 of scale 100 gives 45.0, formatted as
        // "45.0 %". With no intent the level is 0.
        float level = battery == null ? 0F : 100F * battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
                / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        String batteryLevel = String.format("%.1f %s", level, "%");
        String username = userAccount.username;
        String accountLead = ZendeskForm.getAccountType(userAccount);
        String preferedLanguage = Locale.getDefault().getLanguage();
        // A null or empty number becomes an empty string. Otherwise every plus sign is removed, so
        // "+123" becomes "123".
        String mobileNumber = TextUtils.isEmpty(userAccount.msisdn) ? null : userAccount.msisdn;

        if (mobileNumber != null)
            mobileNumber = mobileNumber.replace("+", "");
        else
            mobileNumber = "";
        String manufacturer = ZendeskForm.getManufacturerZendeskFormat(Build.MANUFACTURER);

        List<CustomField> customFields = new ArrayList<>();
        customFields.add(new CustomField(24328555L, njrAppVer));
        customFields.add(new CustomField(24273979L, deviceOS));
        customFields.add(new CustomField(24273989L, deviceModing));
        customFields.add(new CustomField(24273999L, memoryInformation.formatMemoryUsage()));
        customFields.add(new CustomField(24274009L, freeSpace));
        customFields.add(new CustomField(24274019L, batteryLevel));

        customFields.add(new CustomField(26100188L, username));
        customFields.add(new CustomField(26138408L, accountLead));
        customFields.add(new CustomField(27887098L, mobileNumber));

        customFields.add(new CustomField(26100198L, "njr_xp_prod"));
        customFields.add(new CustomField(26515848L, "1.6.4"));
        customFields.add(new CustomField(26571367L, preferedLanguage));
        customFields.add(new CustomField(26100208L, "android"));
        customFields.add(new CustomField(26389457L, deviceOS));
        customFields.add(new CustomField(26221128L, manufacturer));
        customFields.add(new CustomField(26333667L, deviceModing));

        return customFields;
    }
}
