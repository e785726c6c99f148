/*
 * Shows a login screen that registers the device with the typed text and then moves on to the
 * dashboard. onCreate binds four containers: input, progress, failed and success. changeState
 * shows exactly one of them for states 0 to 3. A press on the register button hands the text to
 * handleLogin, which calls Register.doRegister only while RecordManagement holds no device id. Its
 * callback stores any error text and switches to the failed or success state. When auto login is
 * on and a device id is already stored, onCreate skips the form and opens Dashboard through
 * goToDashboard.
 */
package com.belberen.ian;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belberen.ian.tools.IANConstants;
import com.belberen.ian.tools.RecordManagement;
import com.belberen.ian.tools.Toolbox;

public class Login extends Activity {
    Register register;
    EditText etRegister;
    /**
     * Error text from the last failed registration; changeState(1) appends it to the failure
     * message.
     */
    String error = "";

    LinearLayout llLoginSuccessContainer;
    LinearLayout llLoginFailedContainer;
    LinearLayout llLoginInput;
    LinearLayout llProgressBar;
    ImageView ivSuccess;
    ImageView ivFailed;
    /**
     * Last value passed to changeState: 0 input, 1 failed, 2 success, 3 progress.
     */
    int state;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        register = new Register();
        llLoginFailedContainer = findViewById(R.id.llLoginErrorContainer);
        llLoginSuccessContainer = findViewById(R.id.llLoginSuccessContainer);
        llProgressBar = findViewById(R.id.llProgressBar);
        llLoginInput = findViewById(R.id.llLoginInput);
        ivSuccess = findViewById(R.id.ivLoginSuccess);
        ivFailed = findViewById(R.id.ivLoginFailed);

        // Runs before any RecordManagement.self read below, including the auto-login check.
        RecordManagement.getInstance(getApplicationContext());


        // Only API levels from Honeycomb up to, but not including, M give the two result images
        // software layers; the SVG drawables are set right after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            ivFailed.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            ivSuccess.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        ivSuccess.setImageDrawable(Toolbox.createDrawableFromSVG(this,R.raw.approved, 0,0));
        ivFailed.setImageDrawable(Toolbox.createDrawableFromSVG(this,R.raw.failed, 0,0));


        // handleLogin runs here before etRegister is looked up, which works because with a stored
        // device id it takes only the dashboard branch and never reads etRegister. goToDashboard
        // finishes the activity, but onCreate still binds the remaining views and listeners.
        if (RecordManagement.self.loadAutoLogin() && !RecordManagement.self.loadDeviceId().equals(""))
            handleLogin();

        etRegister = findViewById(R.id.etRegister);
        etRegister.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.edit_text));

        Button btLoginRegister = findViewById(R.id.btLoginRegister);
        btLoginRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etRegister.getWindowToken(), 0);

                // Empty input does nothing beyond hiding the keyboard. Otherwise the progress
                // state is shown right after the request is started, and the Register callback
                // later switches to success or failed; if a device id is already stored,
                // handleLogin opens Dashboard instead.
                if (!etRegister.getText().toString().equals("")) {

                    handleLogin();
                    changeState(3);
                }
            }
        });

        Button btLoginFailed = findViewById(R.id.btLoginFailed);
        btLoginFailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the input form so the user can retry; error keeps the old text until
                // the next callback overwrites it.
                changeState(0);
            }
        });

        Button btLoginSuccess = findViewById(R.id.btLoginSuccess);
        btLoginSuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToDashboard();
            }
        });


    }

    private void goToDashboard(){
        Intent mainIntent = new Intent(getApplicationContext(), Dashboard.class);

        startActivity(mainIntent);
        finish();
    }

    /**
     * Registers only when no device id is stored, otherwise opens Dashboard at once. The listener
     * is attached after doRegister is called, and its callback is the only place that moves to
     * state 1 or 2.
     */
    private void handleLogin(){
        if (RecordManagement.self.loadDeviceId().equals("")) {
            register.doRegister(this, etRegister.getText().toString());
            register.setOnResultLoadedListener(new Register.ResultLoadedListener() {
                @Override
                public void onResultLoaded(boolean response, String errorResponse) {
                    // Restores the input and hides the progress before changeState, which then
                    // hides the input again for both results.
                    llLoginInput.setVisibility(View.VISIBLE);
                    llProgressBar.setVisibility(View.GONE);

                    if (response)
                        changeState(2);
                    else {
                        error = errorResponse;
                        changeState(1);
                    }
                }
            });
        }
        else {
            goToDashboard();
        }
    }

    /**
     * Each case sets all four containers, so one of them is visible at a time; any value outside 0
     * to 3 just stores state and leaves the views as they are.
     */
    private void changeState(int state) {
        this.state = state;
        switch (state) {
            case 0:
                llLoginInput.setVisibility(View.VISIBLE);
                llProgressBar.setVisibility(View.GONE);
                llLoginFailedContainer.setVisibility(View.GONE);
                llLoginSuccessContainer.setVisibility(View.GONE);

                break;
            case 1:
                llLoginInput.setVisibility(View.GONE);
                llProgressBar.setVisibility(View.GONE);
                llLoginFailedContainer.setVisibility(View.VISIBLE);
                llLoginSuccessContainer.setVisibility(View.GONE);

                TextView tvLoginFailed = findViewById(R.id.tvLoginFailed);
                String message = "";

                try{

                    // Prefixing with "" turns a missing extra into the text "null", which the
                    // check below filters out. If the intent has no extras at all, getString
                    // throws, the exception is logged and message stays empty.
                    Bundle extras = getIntent().getExtras();
                    String session = extras.getString("message");
                    session = "" + session;
                    if (!session.equals("null"))
                        message = session;

                }catch (Exception e){

                    Log.e(IANConstants.TAG, "" + e.getMessage());
                }

                // Example: no message extra and error "Timeout" give " Timeout", with a leading
                // space.
                tvLoginFailed.setText(message + " " + error);

                break;
            case 2:

                llLoginInput.setVisibility(View.GONE);
                llProgressBar.setVisibility(View.GONE);
                llLoginFailedContainer.setVisibility(View.GONE);
                llLoginSuccessContainer.setVisibility(View.VISIBLE);

                break;
            case 3:

                llLoginInput.setVisibility(View.GONE);
                llProgressBar.setVisibility(View.VISIBLE);
                llLoginFailedContainer.setVisibility(View.GONE);
                llLoginSuccessContainer.setVisibility(View.GONE);

                break;
        }
    }
}
