/*
 * Lists the users the signed-in user has blocked and lets each one be unblocked. onCreate reads
 * the session user, builds a progress dialog and calls LoadAPI, which posts to the server and
 * fills blocked_list and a new FeedListAdapter from the "users" array. Each row's button calls
 * LoadUnblock with that row's user key. Its response shows the server message and calls LoadAPI
 * again, so the list is rebuilt from the server rather than edited locally. Both requests send the
 * same four auth headers, built from Constant and the session user's key and token.
 */
package com.tech.instavote;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Picasso;
import com.tech.instavote.objects.UserObject;
import com.tech.instavote.utils.Constant;
import com.tech.instavote.utils.FontManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Blocked_Users extends AppCompatActivity {
    ListView feedlistview;
    private FeedListAdapter FLA;
    SessionManager SM;
    UserObject myuserobj;
    TextView actionbar_title;
    /**
     * One dialog is shared by both requests: each request shows it first and dismisses it in every
     * listener branch.
     */
    private KProgressHUD hud;
    /**
     * Backing list handed to each new adapter; only LoadAPI's response writes to it.
     */
    List<UserObject> blocked_list;
    FontManager FM;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocked__users);
        // Created before LoadAPI runs, because LoadAPI's answer clears it first.
        blocked_list = new ArrayList<>();

        FM = new FontManager(this);
        actionbar_title = (TextView) findViewById(R.id.head);
        actionbar_title.setText(getResources().getString(R.string.blocked_users));
        TextView back = (TextView) findViewById(R.id.back);
        FM.setBackIcon(back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SM = new SessionManager(Blocked_Users.this);
        // Must be set before LoadAPI runs, since its headers and body read this user's key and
        // token.
        myuserobj = SM.getUser();
        // Cancellable, so back can hide the spinner while a request is still running; nothing
        // cancels the request itself, and its listener still runs when it ends.
        hud = KProgressHUD.create(Blocked_Users.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        feedlistview = (ListView) findViewById(R.id.feedlistview);
        LoadAPI();

    }
    /**
     * Posts user_pk to get_blocked_users; the same key goes in the User-Id header and the session
     * token goes in Auth-Code.
     */
    public void LoadAPI(){
        hud.show();
        AndroidNetworking.post(Constant.main + "get_blocked_users")
                .addHeaders("Client-Service", Constant.ClientService)
                .addHeaders("Auth-Key", Constant.AuthKey)
                .addHeaders("User-Id", myuserobj.getUser_pk())
                .addHeaders("Auth-Code", myuserobj.getToken())
                .addBodyParameter("user_pk", myuserobj.getUser_pk())
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println(response);
                        try {
                            // A response with no "users" array throws here and goes to the catch.
                            // The list keeps its rows and the adapter is not replaced.
                            JSONArray users = response.getJSONArray("users");
                            // Cleared here, as the new rows arrive, so that LoadAPI can run again
                            // after an unblock without duplicating rows, and the list shown keeps
                            // its rows until then.
                            blocked_list.clear();
                            for (int i = 0; i < users.length(); i++) {
                                JSONObject main = users.getJSONObject(i);
                                UserObject UO = new UserObject();
                                // optString gives an empty string for a missing field, so a
                                // partial entry still makes a row instead of failing the whole
                                // list.
                                UO.setUser_pk(main.optString("user_pk"));
                                UO.setUsername(main.optString("username"));
                                UO.setProfile_pic(main.optString("profile_pic"));
                                blocked_list.add(UO);
                            }

                            // A fresh adapter over the same list is set on every load, which makes
                            // the ListView redraw from the new rows.
                            FLA = new FeedListAdapter(Blocked_Users.this, blocked_list);
                            feedlistview.setAdapter(FLA);
                            // With zero users, the ListView hides itself and shows emptyElement in
                            // its place.
                            feedlistview.setEmptyView(findViewById(R.id.emptyElement));
                            hud.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hud.dismiss();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // On a network or HTTP error only the spinner goes away; the list keeps
                        // its current rows and no message is shown.
                        hud.dismiss();
                    }
                });
    }

    /**
     * Sends the signed-in user's key plus id, the row's user key, as other_user_fk to the unblock
     * endpoint.
     */
    public void LoadUnblock(String id){
        hud.show();
        AndroidNetworking.post(Constant.main + "unblock")
                .addHeaders("Client-Service", Constant.ClientService)
                .addHeaders("Auth-Key", Constant.AuthKey)
                .addHeaders("User-Id", myuserobj.getUser_pk())
                .addHeaders("Auth-Code", myuserobj.getToken())
                .addBodyParameter("user_pk", myuserobj.getUser_pk())
                .addBodyParameter("other_user_fk", id)
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println(response);
                        try {
                            String success = response.optString("success");
                            String message = response.optString("message");

                            // The server's message is shown as it is; when that field is absent,
                            // optString yields an empty string and the toast is blank.
                            Toast.makeText(Blocked_Users.this, message, Toast.LENGTH_SHORT).show();
                            hud.dismiss();
                            // Reloads the list so the unblocked user drops out; LoadAPI shows the
                            // spinner again right after it was dismissed above.
                            LoadAPI();
                        } catch (Exception e) {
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
     * Shows one blocked_row per UserObject in items. items is the same list object that was passed
     * in, the activity's blocked_list, so clearing that list also changes what this adapter reads.
     */
    public class FeedListAdapter extends BaseAdapter {
        Context context;
        List<UserObject> items;


        public FeedListAdapter(Context context, List<UserObject> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            // Final so that the click listener below can capture this row's user.
            final UserObject Post = items.get(position);

            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A null convertView means there is no row to reuse: one is inflated, and its child
            // views are cached in a ViewHolder tag so that reused rows skip findViewById.
            if (convertView == null) {

                convertView = mInflater.inflate(
                        R.layout.blocked_row, null);
                holder = new ViewHolder();

                holder.unblock = (Button) convertView
                        .findViewById(R.id.unblock_btn);
                holder.username = (TextView) convertView.findViewById(R.id.username);
                holder.profile_pic = (ImageView) convertView
                        .findViewById(R.id.profile_pic);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();

            }

            // Bound on every call so a recycled row unblocks its current user
            holder.unblock.setOnClickListener(new View.OnClickListener() {

                                                  @Override
                                                  public void onClick(View v) {
                                                      LoadUnblock(Post.getUser_pk());
                                                  }

                                              }
            );

            holder.username.setText(Post.getUsername());
            // The image URL is user_imagepath followed by the stored file name; if loading fails,
            // Picasso shows dummy_user instead.
            Picasso.with(context).load(Constant.user_imagepath + Post.getProfile_pic()).error(R.drawable.dummy_user).into(holder.profile_pic);


            return convertView;
        }


        private class ViewHolder {
            TextView username;

            Button unblock;
            ImageView profile_pic;

        }

    }
}
