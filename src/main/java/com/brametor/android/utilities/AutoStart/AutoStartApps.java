/*
 * Shows a dialog asking the user to allow auto-start. Its button opens a brand-specific settings
 * screen built by ChooseBrand, marks auto-start as enabled in MyApplication and dismisses the
 * dialog. Right after the dialog is shown, the method advances a string counter of times shown
 * from "0" up to "3". OpenIntent makes up to three attempts, each started only when the previous
 * startActivity threw. Oppo and vivo get a different intent on each attempt, while asus, huawei
 * and samsung repeat the same one. Any other brand starts nothing.
 */
package com.brametor.android.utilities.AutoStart;

import android.app.Activity;

import com.brametor.android.MyApplication;
import com.brametor.android.R;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class AutoStartApps {


    /**
     * Static so the button callback can dismiss it; each call replaces it with the newly created
     * dialog.
     */
    public static PrettyDialog pDialog;


    public static void AutoStart(final Activity activity, final MyApplication myApplication, final String brand){
        try {

            pDialog = new PrettyDialog(activity);
            pDialog.setMessage(activity.getResources().getString(R.string.alert_autostart))
                    .setIcon(R.drawable.oops_small, null ,new PrettyDialogCallback() {
                        @Override public void onClick() {

                        }})
                    .addButton(activity.getResources().getString(R.string.allow_now),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {

                                        // OpenIntent swallows every exception, so the enabled flag
                                        // is set even when no settings screen could be opened.
                                        OpenIntent(activity, brand);

                                        myApplication.setAutoStartEnabled(true);
                                        pDialog.dismiss();

                                }
                            })

                    .show();

        } catch (Exception e) {
            try{
                e.printStackTrace();
            }catch (Exception es){
                es.printStackTrace();
            }
        }

        // Runs as soon as show() returns, or after a failure building the dialog, not when the
        // button is clicked, so it counts displays. Example: "1" becomes "2", while "3" or any
        // other value is left unchanged.
        try {
            if(myApplication.getTimesShowAlert().equals("0")){
                myApplication.setTimesShowAlert("1");
            }else if(myApplication.getTimesShowAlert().equals("1")){
                myApplication.setTimesShowAlert("2");
            }else if(myApplication.getTimesShowAlert().equals("2")){
                myApplication.setTimesShowAlert("3");
            }
        } catch (Exception e) {
         e.printStackTrace();
        }

    }

    public static void OpenIntent(final Activity activity, final String brand) {

        try {
            // Oppo and vivo are matched case-sensitively and the others ignore case, so "OPPO"
            // starts nothing, while "SAMSUNG" opens the samsung intent.
            if (brand.equals("oppo")) {
                activity.startActivity(ChooseBrand.ChooseBrandOppo1());
            } else if (brand.equals("vivo")) {
                activity.startActivity(ChooseBrand.ChooseBrandVivo1());
            } else if (brand.equalsIgnoreCase("asus")) {
                activity.startActivity(ChooseBrand.ChoosebrandAsus());
            } else if (brand.equalsIgnoreCase("huawei")) {
                activity.startActivity(ChooseBrand.ChoosebrandHuawei());
            } else if (brand.equalsIgnoreCase("samsung")) {
                activity.startActivity(ChooseBrand.ChoosebrandSamsung());
            }
        }catch (Exception e){
            // Second attempt, reached only when the first startActivity threw, for example because
            // no activity handles that intent.
            try {
                if (brand.equals("oppo")) {
                    activity.startActivity(ChooseBrand.ChooseBrandOppo2());
                } else if (brand.equals("vivo")) {
                    activity.startActivity(ChooseBrand.ChooseBrandVivo2());
                } else if (brand.equalsIgnoreCase("asus")) {
                    activity.startActivity(ChooseBrand.ChoosebrandAsus());
                } else if (brand.equalsIgnoreCase("huawei")) {
                    activity.startActivity(ChooseBrand.ChoosebrandHuawei());
                } else if (brand.equalsIgnoreCase("samsung")) {
                    activity.startActivity(ChooseBrand.ChoosebrandSamsung());
                }
            }catch (Exception ex){
                // Third and last attempt, using the third oppo and vivo variants.
                try {
                    if (brand.equals("oppo")) {
                        activity.startActivity(ChooseBrand.ChooseBrandOppo3());
                    } else if (brand.equals("vivo")) {
                        activity.startActivity(ChooseBrand.ChooseBrandVivo3());
                    } else if (brand.equalsIgnoreCase("asus")) {
                        activity.startActivity(ChooseBrand.ChoosebrandAsus());
                    } else if (brand.equalsIgnoreCase("huawei")) {
                        activity.startActivity(ChooseBrand.ChoosebrandHuawei());
                    } else if (brand.equalsIgnoreCase("samsung")) {
                        activity.startActivity(ChooseBrand.ChoosebrandSamsung());
                    }
                }catch (Exception exe){
                    try {
                        // When all three attempts fail, the first attempt's exception is printed
                        // and nothing is opened.
                        e.printStackTrace();
                    }catch (Exception exeX){
                        exeX.printStackTrace();
                    }
                }
            }
        }

    }
}
