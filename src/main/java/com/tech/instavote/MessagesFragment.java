/*
 * Lists the user's conversations and opens ChatActivity for the chosen one. onCreateView reads the
 * user from the session, binds ChatRoomAdapter to the Data list, deletes all ChatCount rows from
 * Realm and posts NotifyMessages on FeedBus so listeners can update their new-message state. The
 * list itself is fetched in onResume through LoadAPI, so it is refreshed each time the fragment
 * resumes, for instance after returning from a chat. LoadAPI rebuilds Data in place from the
 * "chat_rooms" array and redraws the adapter.
 */
package com.tech.instavote;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Picasso;
import com.tech.instavote.objects.ChatCount;
import com.tech.instavote.objects.ChatRoomObj;
import com.tech.instavote.objects.UserObject;
import com.tech.instavote.utils.Constant;
import com.tech.instavote.utils.FeedBus;
import com.tech.instavote.utils.NotifyMessages;

import io.realm.Realm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The Messages tab: one row per conversation; a row opens the chat. Opening the tab counts the
 * new messages as seen.
 */
public class MessagesFragment extends Fragment {
    /**
     * Taken from the session in onCreateView. Its id and token sign the chat_rooms request, and it
     * is passed to ChatActivity as the sender.
     */
    UserObject myuserobj;
    ListView chat_rooms_list;
    /**
     * Shared with ChatRoomAdapter by reference, so LoadAPI refills it in place rather than
     * assigning a new list.
     */
    List<ChatRoomObj> Data;
    private KProgressHUD hud;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.messages_list, container, false);
        myuserobj = new SessionManager(getActivity()).getUser();
        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        Data = new ArrayList<>();
        chat_rooms_list = (ListView) view.findViewById(R.id.chat_rooms_list);
        // The emptyElement view shows whenever Data has no rows, including before the first
        // response arrives.
        chat_rooms_list.setEmptyView(view.findViewById(R.id.emptyElement));
        chat_rooms_list.setAdapter(new ChatRoomAdapter(getActivity(), Data));
        chat_rooms_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The clicked position indexes Data directly, because the adapter draws its rows
                // from the same list in the same order.
                ChatRoomObj room = Data.get(position);
                // Only the id, name and picture are copied into the receiver. Its token and other
                // fields stay unset, and ChatActivity reads only the sender's token.
                UserObject receiver = new UserObject();
                receiver.setUser_pk(room.getUser_pk());
                receiver.setUsername(room.getUsername());
                receiver.setProfile_pic(room.getProfile_pic());
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                // Both users travel as Gson JSON strings, the form ChatActivity parses back with
                // Gson.
                intent.putExtra("sender_obj", new Gson().toJson(myuserobj));
                intent.putExtra("receiver_obj", new Gson().toJson(receiver));
                startActivity(intent);
            }
        });

        // Every ChatCount row is removed in one transaction. PushMessagingService numbers new rows
        // as the current row count plus one, so keys start again at 1 after this.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.delete(ChatCount.class);
        realm.commitTransaction();
        // Posted after the commit, so a receiver that reads ChatCount finds the table already
        // empty.
        FeedBus.getInstance().post(new NotifyMessages());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreateView refreshes last messages and unread counts each
        // time the fragment resumes.
        LoadAPI();
    }

    public void LoadAPI() {
        hud.show();
        AndroidNetworking.post(Constant.main + "chat_rooms")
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
                        // Cleared first, so repeated resumes never pile up duplicate rooms.
                        Data.clear();
                        try {
                            JSONArray array = response.getJSONArray("chat_rooms");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                ChatRoomObj room = new ChatRoomObj();
                                room.setUser_pk(object.optString("user_pk"));
                                room.setUsername(object.optString("username"));
                                room.setProfile_pic(object.optString("profile_pic"));
                                room.setLast_message(object.optString("last_message"));
                                room.setCh_datetime(object.optString("ch_datetime"));
                                // optInt gives 0 when the key is missing or not a number, which
                                // hides that row's unread badge.
                                room.setUnread_messages(object.optInt("unread_messages"));
                                Data.add(room);
                            }
                            // The response can arrive after the fragment has left its activity.
                            // The redraw is skipped then, though Data is still refilled.
                            if (isAdded()) {
                                ((BaseAdapter) chat_rooms_list.getAdapter()).notifyDataSetChanged();
                            }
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
     * One row per conversation, read from the fragment's list.
     */
    public class ChatRoomAdapter extends BaseAdapter {
        Context context;
        List<ChatRoomObj> items;

        public ChatRoomAdapter(Context context, List<ChatRoomObj> items) {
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
         * A recycled row still shows the previous room, so every field is rebound here.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            ChatRoomObj room = items.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.chat_room_row, null);
                holder = new ViewHolder();
                holder.username = (TextView) convertView.findViewById(R.id.username);
                holder.last_message = (TextView) convertView.findViewById(R.id.last_message);
                holder.created_time = (TextView) convertView.findViewById(R.id.created_time);
                holder.unread_count = (TextView) convertView.findViewById(R.id.unread_count);
                holder.profile_pic = (ImageView) convertView.findViewById(R.id.profile_pic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.username.setText(room.getUsername());
            holder.last_message.setText(room.getLast_message());
            holder.created_time.setText(room.getCh_datetime());
            holder.unread_count.setText(String.valueOf(room.getUnread_messages()));
            // The badge is hidden at zero: 3 unread shows "3", and 0 shows nothing.
            holder.unread_count.setVisibility(room.getUnread_messages() > 0 ? View.VISIBLE : View.GONE);
            // The picture URL is Constant.user_imagepath followed by the stored file name. If
            // loading fails, the dummy_user drawable is shown instead.
            Picasso.with(context).load(Constant.user_imagepath + room.getProfile_pic()).error(R.drawable.dummy_user).into(holder.profile_pic);
            return convertView;
        }

        /**
         * Holds the row's views and is attached to the row as its tag.
         */
        private class ViewHolder {
            TextView username, last_message, created_time, unread_count;
            ImageView profile_pic;
        }
    }
}
