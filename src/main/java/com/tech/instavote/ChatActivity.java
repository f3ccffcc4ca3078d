/*
 * Shows one conversation between the signed-in user and a friend, and posts new messages to it.
 * onCreate reads both users from the starting intent, builds the progress spinner and binds
 * ChatAdapter to the messages list, then calls LoadMessages. LoadMessages fetches the whole
 * conversation, refills that same list in place and tells the adapter to redraw. SendMessage posts
 * one message and, when the server accepts it, clears the box and reloads everything through
 * LoadMessages. Both requests send the sender's id and token as headers, so sender must be set
 * before either runs.
 */
package com.tech.instavote;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.tech.instavote.utils.FontManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat with a friend: the conversation, oldest first, and a box to send a message. Started with
 * the extras "sender_obj" (the signed-in user) and "receiver_obj" (the friend), each a UserObject
 * as Gson JSON.
 */
public class ChatActivity extends AppCompatActivity {
    /**
     * Both are parsed in onCreate from the intent extras. sender supplies the id and token for
     * every request and decides which rows are the user's own; receiver supplies the other id and
     * the title.
     */
    UserObject sender, receiver;
    ListView chat_list;
    EditText message_edt;
    /**
     * Shared with ChatAdapter by reference. LoadMessages clears and refills this very list, so it
     * must not be replaced with a new list once the adapter holds it.
     */
    List<JSONObject> messages;
    /**
     * One spinner serves both requests. Every callback path dismisses it, including the error and
     * parse-failure paths.
     */
    private KProgressHUD hud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // These must be parsed before anything below, since the title, both requests and the
        // adapter's row alignment all read these users.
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
        hud = KProgressHUD.create(ChatActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        messages = new ArrayList<>();
        chat_list = (ListView) findViewById(R.id.chat_list);
        // The adapter gets the activity as its context and the shared list, which stays empty
        // until LoadMessages answers.
        chat_list.setAdapter(new ChatAdapter(ChatActivity.this, messages));
        message_edt = (EditText) findViewById(R.id.message_edt);
        findViewById(R.id.send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing spaces are cut, so a box holding only spaces gives an empty
                // string and sends nothing; for example "  hi " is sent as "hi".
                String text = message_edt.getText().toString().trim();
                if (text.length() > 0) {
                    SendMessage(text);
                }
            }
        });
        // The first load runs once here. After that the conversation refreshes only when a send
        // succeeds.
        LoadMessages();
    }

    /**
     * Asks the server for the conversation between sender and receiver and replaces the shown rows
     * with the response's "messages" array.
     */
    public void LoadMessages() {
        hud.show();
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
                        // The old rows are dropped first, so each successful load shows exactly
                        // the server's array, in the server's order, with no leftovers from
                        // earlier loads.
                        messages.clear();
                        try {
                            JSONArray array = response.getJSONArray("messages");
                            for (int i = 0; i < array.length(); i++) {
                                messages.add(array.getJSONObject(i));
                            }
                            ((BaseAdapter) chat_list.getAdapter()).notifyDataSetChanged();
                            // Scrolls to the last index; with 5 messages that is row 4.
                            chat_list.setSelection(messages.size() - 1);
                            hud.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hud.dismiss();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        hud.dismiss();
                    }
                });
    }

    /**
     * Posts one message from sender to receiver. From the send button, text is already trimmed and
     * non-empty.
     */
    public void SendMessage(String text) {
        hud.show();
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
                        // Dismissed before the branch because the success path starts
                        // LoadMessages, which shows the spinner again for the reload.
                        hud.dismiss();
                        // A refused message (not friends, or empty) stays in the box, with the
                        // server's reason.
                        if (response.optString("success").equalsIgnoreCase("1")) {
                            message_edt.setText("");
                            // Refetches the whole conversation instead of appending a row locally,
                            // so the new message appears with the server's own fields, such as its
                            // time.
                            LoadMessages();
                        } else {
                            Toast.makeText(ChatActivity.this, response.optString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        hud.dismiss();
                    }
                });
    }

    /**
     * The conversation's rows, read from the activity's list of message objects.
     */
    public class ChatAdapter extends BaseAdapter {
        Context context;
        /**
         * This is the activity's messages list itself, so changes made there appear after
         * notifyDataSetChanged.
         */
        List<JSONObject> items;

        public ChatAdapter(Context context, List<JSONObject> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A recycled row reuses the holder stored in its tag, which avoids repeated view lookups.
         * Every field is rewritten below because a recycled row still shows its previous message.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            JSONObject message = items.get(position);
            if (convertView == null) {
                // The root of chat_row must be a LinearLayout, since getView casts the row to one
                // to set its gravity.
                convertView = LayoutInflater.from(context).inflate(R.layout.chat_row, null);
                holder = new ViewHolder();
                holder.message_tv = (TextView) convertView.findViewById(R.id.message_tv);
                holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // optString gives an empty string for a missing key, so a message without
            // "created_time" shows a blank time instead of failing.
            holder.message_tv.setText(message.optString("message"));
            holder.time_tv.setText(message.optString("created_time"));
            // The user's own messages stand on the right, the friend's on the left.
            ((LinearLayout) convertView).setGravity(message.optString("sender_fk").equals(sender.getUser_pk()) ? Gravity.END : Gravity.START);
            return convertView;
        }

        /**
         * Holds the row's two text views and is attached to the row as its tag.
         */
        private class ViewHolder {
            TextView message_tv, time_tv;
        }
    }
}
