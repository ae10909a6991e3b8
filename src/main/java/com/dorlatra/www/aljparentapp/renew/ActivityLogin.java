/*
 * Signs a parent in with a username and password and opens HomeActivity. onClick validates the two
 * fields and network access, copies the text into fields and calls login, which posts them as form
 * parameters through getParams. On status 0 the response's data object is stored whole under
 * np_parent_details with the logged_in_np_parent flag, and selected members are copied into the
 * parent_* session keys before this screen finishes.
 */
package com.dorlatra.www.aljparentapp.renew;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorlatra.www.aljparentapp.R;
import com.dorlatra.www.aljparentapp.SplashScreen;
import com.dorlatra.www.aljparentapp.utils.CONSTANTS;
import com.dorlatra.www.aljparentapp.volleyconnection.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Login screen. A successful login writes both sessions: the new screens' "np_parent_details" in
 * default shared preferences and the older screens' parent_* keys in SplashScreen.userSession.
 */
public class ActivityLogin extends AppCompatActivity implements View.OnClickListener {

    EditText etUsername, etPassword;
    Button btnLogin;
    /**
     * Filled in onClick just before login; getParams sends both, and the success handler saves
     * password as parent_password.
     */
    String username, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view lookups are wrapped so a failure shows a Toast instead of propagating;
        // btnLogin then has no listener.
        try {
            setContentView(R.layout.activity_login);
            etUsername = (EditText) findViewById(R.id.etUsername);
            etPassword = (EditText) findViewById(R.id.etPassword);
            btnLogin = (Button) findViewById(R.id.btnLogin);
            btnLogin.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to process try again later", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnLogin) {
            // Empty checks run in order, so only the first empty field gets an error and focus;
            // whitespace-only input counts as filled.
            if (etUsername.getText().toString().isEmpty()) {
                etUsername.setError("Please enter username");
                etUsername.requestFocus();
            } else if (etPassword.getText().toString().isEmpty()) {
                etPassword.setError("Please enter password");
                etPassword.requestFocus();
            } else if (CONSTANTS.haveNetworkConnection(ActivityLogin.this)) {
                // Read here on the main thread; getParams runs later on Volley's thread.
                username = etUsername.getText().toString();
                password = etPassword.getText().toString();
                login();
            } else {
                Toast.makeText(ActivityLogin.this, "You are offline", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void login() {
        final ProgressDialog progressDialog = new ProgressDialog(ActivityLogin.this);
        progressDialog.setMessage("Logging in...");
        // Not cancelable, so only the response or error handler closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, CONSTANTS.URL_LOGIN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Dismissed before parsing so that a parse failure also clears the
                            // dialog.
                            progressDialog.dismiss();
                            JSONObject respObj = new JSONObject(response);
                            if (respObj.getInt("status") == 0) {
                                JSONObject data = respObj.getJSONObject("data");
                                // Default preferences hold the raw data JSON; the block below also
                                // fills the session store that ActivityEditProfile and
                                // NoticeFragment read.
                                SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
                                edit.putString("np_parent_details", data.toString());
                                edit.putBoolean("logged_in_np_parent", true);
                                edit.commit();

                                SharedPreferences.Editor session = getSharedPreferences(SplashScreen.userSession, MODE_PRIVATE).edit();
                                // The server's associate_id becomes parent_id, which
                                // ActivityEditProfile sends with every update; if any of these
                                // four members is missing the catch shows the generic Toast, with
                                // the default preferences already committed.
                                session.putString("parent_id", data.getString("associate_id"));
                                session.putString("parent_name", data.getString("name"));
                                session.putString("parent_mobile", data.getString("phone"));
                                session.putString("parent_email", data.getString("email"));
                                session.putString("parent_password", password);
                                session.commit();

                                Intent intent = new Intent(ActivityLogin.this, HomeActivity.class);
                                startActivity(intent);
                                // Finishing removes the login screen from the back stack, so Back
                                // from HomeActivity does not return here.
                                finish();
                            } else {
                                // Non-zero status: the server's msg text is shown and the user
                                // stays on this screen.
                                Toast.makeText(ActivityLogin.this, respObj.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(ActivityLogin.this, "Unable to process try again later", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                System.out.println("errrrrr " + error.getMessage());
                Toast.makeText(ActivityLogin.this, "Try again later", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("username", username);
                params.put("password", password);
                return params;
            }
        };
        // 10000 ms timeout with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest, getClass().getName() + " login");
    }
}
