package com.tech.instavote;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.tech.instavote.objects.UserObject;
import com.tech.instavote.utils.Constant;
import com.tech.instavote.utils.FontManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat with a friend: the conversation, oldest first, and a box to send a message. Started with
 * the extras "sender_obj" (the signed-in user) and "receiver_obj" (the friend), each a UserObject
 * as Gson JSON.
 */
public class ChatActivity extends AppCompatActivity {
    UserObject sender, receiver;
    ListView chat_list;
    EditText message_edt;
    List<JSONObject> messages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        sender = new Gson().fromJson(getIntent().getStringExtra("sender_obj"), UserObject.class);
        receiver = new Gson().fromJson(getIntent().getStringExtra("receiver_obj"), UserObject.class);
        ((TextView) findViewById(R.id.head)).setText(receiver.getUsername());
        TextView back = (TextView) findViewById(R.id.back);
        new FontManager(ChatActivity.this).setBackIcon(back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        messages = new ArrayList<>();
        chat_list = (ListView) findViewById(R.id.chat_list);
        chat_list.setAdapter(new ArrayAdapter<JSONObject>(ChatActivity.this, R.layout.chat_row, R.id.message_tv, messages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                JSONObject message = getItem(position);
                TextView message_tv = (TextView) row.findViewById(R.id.message_tv);
                message_tv.setText(message.optString("message"));
                ((TextView) row.findViewById(R.id.time_tv)).setText(message.optString("created_time"));
                // The user's own messages stand on the right, the friend's on the left.
                ((LinearLayout) row).setGravity(message.optString("sender_fk").equals(sender.getUser_pk()) ? Gravity.END : Gravity.START);
                return row;
            }
        });
        message_edt = (EditText) findViewById(R.id.message_edt);
        findViewById(R.id.send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = message_edt.getText().toString().trim();
                if (text.length() > 0) {
                    SendMessage(text);
                }
            }
        });
        LoadMessages();
    }

    public void LoadMessages() {
        AndroidNetworking.post(Constant.main + "view_messages")
                .addHeaders("Client-Service", Constant.ClientService)
                .addHeaders("Auth-Key", Constant.AuthKey)
                .addHeaders("User-Id", sender.getUser_pk())
                .addHeaders("Auth-Code", sender.getToken())
                .addBodyParameter("user_pk", sender.getUser_pk())
                .addBodyParameter("other_user_fk", receiver.getUser_pk())
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        messages.clear();
                        JSONArray array = response.optJSONArray("messages");
                        for (int i = 0; array != null && i < array.length(); i++) {
                            messages.add(array.optJSONObject(i));
                        }
                        ((ArrayAdapter) chat_list.getAdapter()).notifyDataSetChanged();
                        chat_list.setSelection(messages.size() - 1);
                    }

                    @Override
                    public void onError(ANError error) {
                    }
                });
    }

    public void SendMessage(String text) {
        AndroidNetworking.post(Constant.main + "send_message")
                .addHeaders("Client-Service", Constant.ClientService)
                .addHeaders("Auth-Key", Constant.AuthKey)
                .addHeaders("User-Id", sender.getUser_pk())
                .addHeaders("Auth-Code", sender.getToken())
                .addBodyParameter("sender_fk", sender.getUser_pk())
                .addBodyParameter("receiver_fk", receiver.getUser_pk())
                .addBodyParameter("message", text)
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        message_edt.setText("");
                        LoadMessages();
                    }

                    @Override
                    public void onError(ANError error) {
                    }
                });
    }
}
