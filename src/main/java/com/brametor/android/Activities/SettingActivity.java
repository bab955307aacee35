/*
 * Builds the settings screen and keeps it in step with the app-wide MyApplication state and the
 * local account database. onCreate fixes the orientation and status bar, binds the views and hands
 * off to init, which seeds the switches, fills the language and currency labels and wires each
 * row. The currency, password and logout actions each run a server task whose OnApiResult callback
 * either updates local state or falls back to showError. Password reset and log out first pass
 * through the confirm dialog. The currency list is fetched anew on each tap and kept in fields
 * only for the dialog that follows it.
 */
package com.brametor.android.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.task.CurrencyEditTask2;
import com.brametor.android.task.GetCurrencyInfoTask2;
import com.brametor.android.task.ResetPasswordSettingTask2;
import com.brametor.android.task.account.AccountLogoutTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.PopUpMsg;

/**
 * Settings: notification sound, vibration and push on/off (read by MyFcmListenerService), app
 * language (LanguageSelectionActivity, which comes back here), preferred currency
 * (CurrencyEditTask2), a password reset mail (ResetPasswordSettingTask2) and log out
 * (AccountLogoutTask2, then the splash screen as a guest).
 */
public class SettingActivity extends AppCompatActivity implements ConstantUtil {

    MyApplication globV;
    Switch soundSwitch, vibrateSwitch, pushSwitch;
    LinearLayout languageRegion, currencyRegion, passwordRegion;
    TextView languageValue, currencyValue;
    Button logoutBtn;

    /**
     * Parallel arrays from the last currency fetch: the dialog lists currency_code, and the same
     * index into currency_id is the value that is saved.
     */
    String[] currency_code, currency_id;
    /**
     * Index of the stored preferred currency within currency_id, or -1 when it is not in the list;
     * -1 makes the single-choice dialog open with nothing checked.
     */
    int currentCurrencyPos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Levels below and above API 26 are locked to portrait; on API 26 itself no orientation is
        // requested, so the system default applies.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // From API 23 the status bar is painted white with dark icons so it stays readable; older
        // levels only clear the visibility flags, leaving the default bar.
        try {
            Window window = getWindow();
            View decor = window.getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The application object holds the notification flags, locale, login state and preferred
        // currency used throughout this screen.
        globV = (MyApplication) getApplicationContext();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.settings);

        soundSwitch = (Switch) findViewById(R.id.setting_sound_switch);
        vibrateSwitch = (Switch) findViewById(R.id.setting_vibrate_switch);
        pushSwitch = (Switch) findViewById(R.id.setting_push_switch);
        languageRegion = (LinearLayout) findViewById(R.id.setting_language_region);
        languageValue = (TextView) findViewById(R.id.setting_language_value);
        currencyRegion = (LinearLayout) findViewById(R.id.setting_currency_region);
        currencyValue = (TextView) findViewById(R.id.setting_currency_value);
        passwordRegion = (LinearLayout) findViewById(R.id.setting_password_region);
        logoutBtn = (Button) findViewById(R.id.setting_logout_btn);

        init();
    }

    private void init() {
        // The switches get their stored values before any listener is attached, so this seeding
        // never writes the same values back through the setters.
        soundSwitch.setChecked(globV.getNotificationSound());
        vibrateSwitch.setChecked(globV.getNotificationVibrate());
        pushSwitch.setChecked(globV.getPushNotificationEnable());

        // Each toggle is written straight to MyApplication on change; there is no save button, so
        // leaving the screen keeps whatever was last switched.
        soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                globV.setNotificationSound(isChecked);
            }
        });
        vibrateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                globV.setNotificationVibrate(isChecked);
            }
        });
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                globV.setPushNotificationEnable(isChecked);
            }
        });

        showLanguage();
        showCurrency();

        // The language screen is opened as a normal child; when it returns, onResume sees
        // MyApplication.changeLanguage and rebuilds this screen.
        languageRegion.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(SettingActivity.this, LanguageSelectionActivity.class);
                intent.putExtra("CHOOSE_IMAGE_FROM_SETTING", true);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });

        // Nothing is cached between taps: every tap fetches the list from the server before the
        // dialog can appear.
        currencyRegion.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                loadCurrencies();
            }
        });

        passwordRegion.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                confirm(getString(R.string.reset_password), new Runnable() {
                    @Override
                    public void run() {
                        resetPassword();
                    }
                });
            }
        });

        logoutBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                confirm(getString(R.string.setting_logout_confirm), new Runnable() {
                    @Override
                    public void run() {
                        logout();
                    }
                });
            }
        });
    }

    /**
     * Shows the name of the app language. language_id and country_language_name are parallel
     * arrays.
     */
    private void showLanguage() {
        try {
            String[] ids = getResources().getStringArray(R.array.language_id);
            String[] names = getResources().getStringArray(R.array.country_language_name);
            String locale = globV.getMyLocale();
            // Cleared first so an unmatched locale shows an empty label. For example, with ids
            // {"en","fr"}, names {"English","Français"} and locale "fr", the loop stops at i = 1
            // and shows "Français"; the bound on both lengths keeps a shorter names array from
            // being overrun.
            languageValue.setText("");
            for (int i = 0; i < ids.length && i < names.length; i++) {
                if (ids[i].equals(locale)) {
                    languageValue.setText(names[i]);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the currency label from the preferred currency in the local account; when none is
     * stored the label keeps its previous text.
     */
    private void showCurrency() {
        try {
            String preferred = new DbUtils().getPreferredCurrency();
            if (preferred != null && !preferred.equals("")) {
                currencyValue.setText(CurrencyUtil.getCurrencyPlusId(getApplicationContext(), preferred));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the currency list from the server, locates the stored preference in it and then
     * opens the chooser; a failed fetch shows the error and opens no dialog.
     */
    private void loadCurrencies() {
        new GetCurrencyInfoTask2(this, true) {
            @Override
            public void OnApiResult(int resId, int result, String msg) {
                if (result == 1) {
                    currency_id = getCurrency_id();
                    currency_code = getCurrency_code();
                    // Reset before the search so a preference missing from a newer list, or a
                    // database read that throws, leaves nothing preselected.
                    currentCurrencyPos = -1;
                    try {
                        String preferred = new DbUtils().getPreferredCurrency();
                        for (int i = 0; i < currency_id.length; i++) {
                            if (currency_id[i].equals(preferred)) {
                                currentCurrencyPos = i;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    currencyDialog();
                } else {
                    showError(msg);
                }
            }
        }.callApi();
    }

    /**
     * Shows a single-choice list of currency codes with the current one checked; a tap both closes
     * the dialog and makes the choice.
     */
    private void currencyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.choose_currency));
        builder.setSingleChoiceItems(currency_code, currentCurrencyPos, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Choosing the already selected currency only closes the dialog, so no server call
                // is made for an unchanged value.
                if (which != currentCurrencyPos) {
                    saveCurrency(currency_id[which]);
                }
            }
        });
        builder.create().show();
    }

    /**
     * The server answer is stored by the task (StoreToDB), so the label is read back from the
     * local account.
     */
    private void saveCurrency(final String currencyId) {
        new CurrencyEditTask2(this, true) {
            @Override
            public void OnApiResult(int statusCode, int result, String message) {
                if (result == 1) {
                    // The preference is updated in MyApplication only after the server accepts it;
                    // on failure both the stored value and the label stay as they were.
                    globV.setPreferredCurrency(currencyId);
                    showCurrency();
                } else {
                    showError(message);
                }
            }
        }.callApi(currencyId);
    }

    /**
     * Asks the server to mail a password reset link to the account's email.
     */
    private void resetPassword() {
        // Email, mobile country id and mobile number all come from the locally stored account and
        // are passed to the task in that order.
        DbUtils dbUtils = new DbUtils();
        new ResetPasswordSettingTask2(this, true) {
            @Override
            public void OnApiResult(int code, int result, String error) {
                if (result == 1) {
                    PopUpMsg.msgWithOkButtonNew(SettingActivity.this, "", getString(R.string.password_reset_success));
                } else {
                    showError(error);
                }
            }
        }.callApi(dbUtils.getEmail(), dbUtils.getMobileCountryId(), dbUtils.getMobileNum());
    }

    /**
     * The account and chat tables are cleared by the task; here the session falls back to guest
     * mode, as after a forced log-out, and the app restarts at the splash screen.
     */
    private void logout() {
        new AccountLogoutTask2(this, true) {
            @Override
            public void OnApiResult(int responseCode, int Success, String ErrorMessage) {
                if (Success == 1) {
                    // On success every session-wide field is reset in MyApplication: login and
                    // Facebook login off, the UUID and profile cleared, country and referrer
                    // emptied, and guest mode switched on.
                    MyApplication.fromLogout = true;
                    globV.setLogin(false);
                    globV.setFbLogin(false);
                    globV.setMyUUid("");
                    MyApplication.selectedCountry = null;
                    MyApplication.SU_referrer = "";
                    globV.setMyJobsPage(false);
                    globV.setGuestMode(true);
                    globV.setMyProfileInfo("");
                    MyApplication.backToProfile = false;
                    MyApplication.isInInbox = false;

                    Intent i = new Intent(getApplicationContext(), SplashScreenActivity.class);
                    // NEW_TASK with CLEAR_TASK removes every existing screen, so Back from the
                    // splash screen cannot return to pages of the account that just logged out.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    finish();
                } else {
                    showError(ErrorMessage);
                }
            }
        }.callApi();
    }

    /**
     * Yes/No dialog in which action runs only on Yes and only after the dialog has been dismissed;
     * No just closes it.
     */
    private void confirm(String message, final Runnable action) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.confirmation))
                .setMessage(message)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        action.run();
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Tasks may report failure with no text, so a null or empty message is replaced by the generic
     * network-problem string.
     */
    private void showError(String message) {
        if (message == null || message.equals("")) {
            PopUpMsg.DialogServerMsg(this, getString(R.string.alert), getString(R.string.network_problem));
        } else {
            PopUpMsg.DialogServerMsg(this, getString(R.string.alert), message);
        }
    }

    /**
     * LanguageSelectionActivity comes back here with changeLanguage set after a new language was
     * applied; the screen is rebuilt so its texts use it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before recreate so the rebuilt activity's own onResume does not
        // trigger a second rebuild.
        if (MyApplication.changeLanguage) {
            MyApplication.changeLanguage = false;
            recreate();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the action bar's up arrow, is treated as Back; returning true
        // marks the event handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super.onBackPressed so the closing transition uses the reverse of the
        // slide used to open screens.
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }
}
