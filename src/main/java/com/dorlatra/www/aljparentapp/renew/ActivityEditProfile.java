/*
 * Lets a signed-in parent change their mobile number and e-mail, and separately their password, on
 * the server. sessionData opens the SplashScreen.userSession preferences, which init then uses to
 * pre-fill the fields, so onCreate must call them in that order. A tap goes through onClick to a
 * validating method that compares the input with the stored parent_* values and only then calls
 * the matching ToServer method. Each of those posts a CustomRequest carrying parent_id under a
 * progress dialog and, when the reply's "error" flag is false, writes the sent values back into
 * the same preferences so later comparisons use them.
 */
package com.dorlatra.www.aljparentapp.renew;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlatra.www.aljparentapp.R;
import com.dorlatra.www.aljparentapp.SplashScreen;
import com.dorlatra.www.aljparentapp.volleyconnection.CustomRequest;
import com.dorlatra.www.aljparentapp.volleyconnection.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityEditProfile extends AppCompatActivity implements View.OnClickListener {

    /**
     * Opened on SplashScreen.userSession, the store ActivityLogin fills with parent_id,
     * parent_name, parent_mobile, parent_email and parent_password; editor is created once and
     * reused by both success handlers.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    Button btnUpdateProfile, btnChangePassword;
    LinearLayout llEditPro;
    EditText etParentName, etParentMobile, etParentEmailId, etParentCurrentPassword, etParentNewPassword, etParentConfirmPassword;
    ToggleButton tbShowAndHidePassword;
    /**
     * Snapshot of what the latest request sent; the success handlers store these instead of
     * rereading the fields, so text typed while a request is in flight is not saved.
     */
    String valParentName, valMobileNo, valParentEmailId, valParentCurrentPassword, valParentNewPassword;


    /**
     * Must run before init, which reads sharedPreferences to fill the fields.
     */
    public void sessionData() {
        sharedPreferences = getSharedPreferences(SplashScreen.userSession, MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public void init() {
        etParentName = (EditText) findViewById(R.id.etParentName);
        // Shown but disabled, so the name always equals the stored parent_name and only mobile and
        // e-mail can differ from the session.
        etParentName.setText(sharedPreferences.getString("parent_name", "Something went wrong"));
        etParentName.setEnabled(false);

        etParentMobile = (EditText) findViewById(R.id.etParentMobile);
        // If a key is absent its default text is shown; updateParentProfile compares with the same
        // defaults, so an untouched field still counts as unchanged.
        etParentMobile.setText(sharedPreferences.getString("parent_mobile", "something went wrong"));

        etParentEmailId = (EditText) findViewById(R.id.etParentEmailId);
        etParentEmailId.setText(sharedPreferences.getString("parent_email", "something went wrong"));

        etParentCurrentPassword = (EditText) findViewById(R.id.etParentCurrentPassword);
        etParentNewPassword = (EditText) findViewById(R.id.etParentNewPassword);
        etParentConfirmPassword = (EditText) findViewById(R.id.etParentConfirmPassword);

        btnUpdateProfile = (Button) findViewById(R.id.btnUpdateProfile);
        btnChangePassword = (Button) findViewById(R.id.btnChangePassword);

        tbShowAndHidePassword = (ToggleButton) findViewById(R.id.tbShowAndHidePassword);
        llEditPro = (LinearLayout) findViewById(R.id.llEditPro);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        sessionData();
        init();
        btnUpdateProfile.setOnClickListener(this);
        btnChangePassword.setOnClickListener(this);
        tbShowAndHidePassword.setOnClickListener(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBarId);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Edit Profile");

        // Closes the screen when the toolbar's navigation icon is tapped
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Keeps the keyboard hidden when the screen opens even though the first fields are
        // editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    @Override
    public void onClick(View v) {

        // One listener serves both buttons and the toggle; any other id reaches default and does
        // nothing.
        switch (v.getId()) {
            case R.id.btnUpdateProfile:
                updateParentProfile();
                break;

            case R.id.btnChangePassword:
                changeParentPassword();
                break;

            case R.id.tbShowAndHidePassword:
                changeShowAndHidePassword();
                break;
            default:
                break;
        }

    }


    public void updateParentProfile() {
        // The mobile length is measured after trimming, so "123456789" (9 characters) is refused
        // while " 1234567890 " passes; the e-mail is only checked for being non-empty.
        if (!etParentName.getText().toString().equals("")  && !etParentMobile.getText().toString().equals("") && etParentMobile.getText().toString().trim().length()>= 10 && !etParentEmailId.getText().toString().equals("")&&
                etParentName.getText().toString() != null && etParentMobile.getText().toString() != null  && etParentEmailId.getText().toString() != null) {

            // The request is skipped only when all three fields equal their stored values;
            // changing any one of them sends all three.
            if (etParentName.getText().toString().equals(sharedPreferences.getString("parent_name", "Something went wrong")) && etParentMobile.getText().toString().equals(sharedPreferences.getString("parent_mobile", "something went wrong")) &&
                    etParentEmailId.getText().toString().equals(sharedPreferences.getString("parent_email", "something went wrong"))) {
                Snackbar snackbar = Snackbar.make(llEditPro, "You didn't make any change.", Snackbar.LENGTH_LONG);
                snackbar.show();
            } else {
                updateParentProfileToServer();
            }
        } else {
            // Shown for every failure of the first check, including a mobile number shorter than
            // 10 characters.
            Snackbar snackbar = Snackbar.make(llEditPro, "All fields cannot be empty.", Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }


    public void userConfirmation() {
        final boolean[] change = {false};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want do this operation")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        change[0] = true;
                        changeActivity(change[0]);

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.setTitle("Confirmation");
        dialog.show();

    }


    private void changeActivity(boolean change) {
        if (change) {
            updateParentProfileToServer();
        }
    }


    public void updateParentProfileToServer() {

        String url;
        url = SplashScreen.BASEURL + "/update_profile";
        // Not cancelable, so the screen stays blocked until the response or error handler
        // dismisses it.
        final ProgressDialog pDialog = new ProgressDialog(ActivityEditProfile.this);
        pDialog.setMessage("Please wait...");
        pDialog.setIndeterminate(true);
        pDialog.setCancelable(false);
        pDialog.show();
        /******
         * add Parameters
         * **********/
        HashMap<String, String> params = new HashMap();

        valParentName = etParentName.getText().toString();
        valMobileNo = etParentMobile.getText().toString();
        valParentEmailId = etParentEmailId.getText().toString();

        /**********
         * Add In hash map
         * *************/
        params.put("parent_id", sharedPreferences.getString("parent_id", "something went wrong"));
        // parent_id comes from the session; the name is sent as well although it cannot be edited
        // here.
        params.put("name", valParentName);
        params.put("mobile", valMobileNo);
        params.put("email", valParentEmailId);

        // Two broadcasts with these action strings go out through the application context before
        // the request is queued; nothing here waits for or reads any reply to them.
        this.getApplicationContext().sendBroadcast(new Intent(
                "com.google.android.intent.action.GTALK_HEARTBEAT"));
        this.getApplicationContext().sendBroadcast(new Intent(
                "com.google.android.intent.action.MCS_HEARTBEAT"));
        CustomRequest req = new CustomRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Dismissed first so every outcome below, including a JSON error, ends
                            // the blocking state.
                            if (pDialog.isShowing())
                                pDialog.dismiss();

                            // Reads the server's boolean "error" field; a reply without it throws
                            // JSONException and ends in the catch, with no message shown to the
                            // user.
                            Boolean object = response.getBoolean("error");
                            if (object) {
                                Snackbar snackbar = Snackbar.make(llEditPro, "Unable to process please Try again later.", Snackbar.LENGTH_LONG);
                                snackbar.show();
                            } else {

                                // Written only on success so the stored values keep matching the
                                // server; commit writes synchronously, and the next
                                // updateParentProfile compares against these.
                                editor.putString("parent_name", valParentName);
                                editor.putString("parent_mobile", valMobileNo);
                                editor.putString("parent_email", valParentEmailId);
                                editor.commit();

                                Snackbar snackbar = Snackbar.make(llEditPro, "Profile updated successfully.", Snackbar.LENGTH_LONG);
                                snackbar.show();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                if (pDialog.isShowing())
                    pDialog.dismiss();

                Log.v(getClass().getSimpleName(), "getAppVersionInfo :" + error);
                Snackbar.make(llEditPro, "Unable to process please Try again later.", Snackbar.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "YOUR_AUTH_KEY");
                return headers;
            }
        };
        // 50000 ms initial timeout with up to 5 retries, each retry's timeout lengthened by
        // Volley's default backoff multiplier, so a slow server can keep the dialog up for a long
        // time.
        req.setRetryPolicy(new DefaultRetryPolicy(50000,
                5,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(req, getApplicationContext().getClass().getName() + " getAppVersionInfo");

    }


    public void changeParentPassword() {
        // Checks run in order: all three fields filled, the current password equal to the stored
        // parent_password, then new equal to confirm; only the first failure is reported.
        if (!etParentCurrentPassword.getText().toString().equals("") && !etParentNewPassword.getText().toString().equals("") &&
                !etParentConfirmPassword.getText().toString().equals("")) {
            // parent_password is whatever ActivityLogin or the last successful change saved; the
            // server additionally receives the typed old password as parent_old_password.
            if (!etParentCurrentPassword.getText().toString().equals(sharedPreferences.getString("parent_password", "Something went wrong"))) {
                Snackbar snackbar = Snackbar.make(llEditPro, "You old password not matching.", Snackbar.LENGTH_LONG);
                snackbar.show();
            } else if (!etParentConfirmPassword.getText().toString().equals(etParentNewPassword.getText().toString())) {
                Snackbar snackbar = Snackbar.make(llEditPro, "Your new password and confirm password not matching.", Snackbar.LENGTH_LONG);
                snackbar.show();
            } else {
                updateParentPasswordToServer();
            }
        } else {
            Snackbar snackbar = Snackbar.make(llEditPro, "Your password field is empty.", Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }


    public void updateParentPasswordToServer() {

        String url;
        url = SplashScreen.BASEURL + "/change_password";
        final ProgressDialog pDialog = new ProgressDialog(ActivityEditProfile.this);
        pDialog.setMessage("Please wait...");
        pDialog.setIndeterminate(true);
        // Unlike the profile update this dialog can be dismissed with Back; dismissing it does not
        // cancel the request, and the handlers only dismiss it if it is still showing.
        pDialog.setCancelable(true);
        pDialog.show();
        /******
         * add Parameters
         * **********/
        HashMap<String, String> params = new HashMap();

        // Kept so the success handler stores exactly the password that was sent.
        valParentNewPassword = etParentNewPassword.getText().toString();

        /**********
         * Add In hash map
         * *************/
        params.put("parent_id", sharedPreferences.getString("parent_id", "something went wrong"));
        params.put("parent_new_password", valParentNewPassword);
        params.put("parent_old_password", etParentCurrentPassword.getText().toString());

        this.getApplicationContext().sendBroadcast(new Intent(
                "com.google.android.intent.action.GTALK_HEARTBEAT"));
        this.getApplicationContext().sendBroadcast(new Intent(
                "com.google.android.intent.action.MCS_HEARTBEAT"));
        CustomRequest req = new CustomRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (pDialog.isShowing())
                                pDialog.dismiss();

                            Boolean object = response.getBoolean("error");
                            if (object) {
                                Snackbar snackbar = Snackbar.make(llEditPro, "Unable to process Please Try again later.", Snackbar.LENGTH_LONG);
                                snackbar.show();
                            } else {

                                // Storing the new value is what lets the next change on this
                                // screen pass the current-password check.
                                editor.putString("parent_password", valParentNewPassword);
                                editor.commit();

                                Snackbar snackbar = Snackbar.make(llEditPro, "Password updated successfully.", Snackbar.LENGTH_LONG);
                                snackbar.show();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                if (pDialog.isShowing())
                    pDialog.dismiss();

                Log.v(getClass().getSimpleName(), "getAppVersionInfo :" + error);
                Snackbar.make(llEditPro, "Unable to process Please Try again later.", Snackbar.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "YOUR_AUTH_KEY");
                return headers;
            }
        };
        // Same timeout and retry settings as the profile update.
        req.setRetryPolicy(new DefaultRetryPolicy(50000,
                5,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleySingleton.getInstance(getApplicationContext()).
                addToRequestQueue(req, getApplicationContext().getClass().getName() + " getAppVersionInfo");

    }


    public void changeShowAndHidePassword() {
        // Checked means visible: all three password fields switch between the visible-password and
        // password variations together, so they always share one state.
        if (tbShowAndHidePassword.isChecked()) {
            etParentCurrentPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            etParentNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            etParentConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            etParentCurrentPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            etParentNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            etParentConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

    }
}
