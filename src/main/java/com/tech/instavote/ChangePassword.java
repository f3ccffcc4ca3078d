/*
 * Lets the signed-in user change the password. The update button runs three field checks, and only
 * when all of them pass does it post the old and new passwords, with the session user's key and
 * token, to change_password. A response whose success is "0" leaves the screen open with the
 * server's message; any other response shows the message and closes the screen. The progress
 * dialog is shown for the request and dismissed in each listener branch and in onDestroy.
 */
package com.tech.instavote;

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
import com.kaopiz.kprogresshud.KProgressHUD;
import com.tech.instavote.objects.UserObject;
import com.tech.instavote.utils.Constant;
import com.tech.instavote.utils.FontManager;

import org.json.JSONObject;

public class ChangePassword extends AppCompatActivity {
    TextView actionbar_title;
    EditText new_password,new_password_again;
    SessionManager SM;
    UserObject UO;
    FontManager FM;
    KProgressHUD hud;
    Button update_btn;
    EditText old_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_change_password);
        SM = new SessionManager(ChangePassword.this);
        actionbar_title = (TextView) findViewById(R.id.head);
        actionbar_title.setText("Edit Profile");

        FontManager fontManager = new FontManager(ChangePassword.this);

        TextView back = (TextView) findViewById(R.id.back);
        fontManager.setBackIcon(back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // UO must be loaded before any request, since ChangePassword reads its key and token.
        UO = SM.getUser();
        hud = KProgressHUD.create(ChangePassword.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        new FontManager(getApplicationContext());
        update_btn = (Button) findViewById(R.id.update_btn);
        old_password = (EditText) findViewById(R.id.currentpassword_edt);
        new_password = (EditText) findViewById(R.id.new_password_edt);
        new_password_again = (EditText) findViewById(R.id.new_password_again_edt);
        update_btn = (Button) findViewById(R.id.update_btn);


        update_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The single & makes all three checks run, so every failing field shows its error
                // at once, whereas && would stop at the first failure. Example: a 3-character old
                // password and mismatched new ones mark both of those fields.
                boolean pass= check_old_password() &check_new_password()&check_new_again();
                if(pass){
                    String old_password_value=old_password.getText().toString();
                    String new_password_value=new_password.getText().toString();
                    ChangePassword(old_password_value,new_password_value);

                }


            }
        });
    }

    /**
     * Passes at 6 or more characters: "abcde" (length 5) fails and sets the error, while "abcdef"
     * passes.
     */
    public boolean check_old_password(){
        if (!TextUtils.isEmpty(old_password.getText())
                & old_password.getText().length() > 5) {
            return true;
        } else {
            old_password.setError("Password atleast 6 characters needed");
            return false;
        }

    }
    /**
     * The same 6-character minimum, applied to the new password; nothing else about its content is
     * checked.
     */
    public boolean check_new_password(){
        if (!TextUtils.isEmpty(new_password.getText())
                & new_password.getText().length() > 5) {
            return true;
        } else {
            new_password.setError("Password atleast 6 characters needed");
            return false;
        }

    }
    /**
     * An exact, case-sensitive comparison of the two new fields. Two empty fields match here, but
     * check_new_password still fails for them.
     */
    public boolean check_new_again(){
        if (new_password.getText().toString().equals(new_password_again.getText().toString())){
            return true;
        }else{
            new_password_again.setError("Not matching");
            return false;
        }

    }

    /**
     * The passwords go as form body parameters; the success and message fields of the JSON answer
     * decide what happens next.
     */
    public void ChangePassword(String old_pass,String new_pass) {
        hud.show();
        AndroidNetworking.post(Constant.main + "change_password")
                .addHeaders("Client-Service", Constant.ClientService)
                .addHeaders("Auth-Key", Constant.AuthKey)
                .addHeaders("User-Id", UO.getUser_pk())
                .addHeaders("Auth-Code", UO.getToken())
                .addBodyParameter("user_pk", UO.getUser_pk())
                .addBodyParameter("old_password", old_pass)
                .addBodyParameter("new_password", new_pass)


                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("API----" + response);
                        try {
                            // optString returns an empty string when success is missing, which is
                            // not "0", so such a response takes the closing branch.
                            if(response.optString("success").equalsIgnoreCase("0")){
                                Toast.makeText(ChangePassword.this, response.optString("message"), Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(ChangePassword.this, response.optString("message"), Toast.LENGTH_SHORT).show();
                                // finish only schedules the close, so the hud.dismiss below still
                                // runs.
                                finish();

                            }

                            hud.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                            hud.dismiss();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        hud.dismiss();
                        // A failed request shows a fixed message instead of a server one and keeps
                        // the screen open for another try.
                        Toast.makeText(ChangePassword.this, "The password could not be changed", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Dismisses the dialog if it is still showing when the activity is destroyed during a request,
     * so that it is not left attached to a destroyed window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (hud != null) {
            hud.dismiss();
        }

    }

}
