/*
 * Signs a user in and hands over to MainActivity. onCreate first asks SessionManager for a stored
 * user; if one exists, it opens the main screen without building this layout. Otherwise the button
 * checks both fields and calls Login. Login's success path stores the returned user, with its
 * token, in the session before openMain, so later screens and later launches find it there.
 */
package com.tech.instavote;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.tech.instavote.objects.UserObject;
import com.tech.instavote.utils.Constant;

import org.json.JSONObject;

/**
 * The launcher: signs in with e-mail and password. A user already kept in the session goes
 * straight to the main screen.
 */
public class LoginActivity extends AppCompatActivity {
    SessionManager SM;
    KProgressHUD hud;
    EditText email, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SM = new SessionManager(LoginActivity.this);
        // This path returns before setContentView, so hud and the fields stay null; nothing below
        // may run then.
        if (SM.getUser() != null) {
            openMain();
            return;
        }
        setContentView(R.layout.activity_login);
        ((TextView) findViewById(R.id.head)).setText(R.string.app_name);
        hud = KProgressHUD.create(LoginActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        email = (EditText) findViewById(R.id.email_edt);
        password = (EditText) findViewById(R.id.password_edt);
        Button login_btn = (Button) findViewById(R.id.login_btn);
        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single & (not &&) runs both checks, so two empty fields both get their
                // "Required" mark at once, not only the first.
                boolean pass = check_field(email) & check_field(password);
                if (pass) {
                    // The raw field text is sent, without trimming.
                    Login(email.getText().toString(), password.getText().toString());
                }
            }
        });
    }

    /**
     * Marks an empty field with an error and returns false. Text made only of spaces counts as
     * filled, because TextUtils.isEmpty checks length only.
     */
    public boolean check_field(EditText field) {
        if (TextUtils.isEmpty(field.getText())) {
            field.setError("Required");
            return false;
        }
        return true;
    }

    public void Login(String email_value, String password_value) {
        hud.show();
        AndroidNetworking.post(Constant.main + "login")
                .addHeaders("Client-Service", Constant.ClientService)
                .addHeaders("Auth-Key", Constant.AuthKey)
                .addBodyParameter("email", email_value)
                .addBodyParameter("password", password_value)
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hud.dismiss();
                        // Success is "1" in "success". Any other value, or a missing key, counts
                        // as a refusal, and the server's "message" is shown in a toast.
                        if (response.optString("success").equalsIgnoreCase("1")) {
                            // The user is stored before openMain, so the next screen, and the
                            // check in onCreate on the next launch, can read it.
                            SM.setUser(new Gson().fromJson(response.optJSONObject("user_data").toString(), UserObject.class));
                            openMain();
                        } else {
                            Toast.makeText(LoginActivity.this, response.optString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        hud.dismiss();
                    }
                });
    }

    /**
     * finish removes the login screen from the back stack, so Back from the main screen does not
     * return here.
     */
    void openMain() {
        startActivity(new Intent(LoginActivity.this, MainActivity.class));
        finish();
    }
}
