package com.tech.instavote;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.tech.instavote.objects.ChatCount;
import com.tech.instavote.objects.ChatRoomObj;
import com.tech.instavote.objects.UserObject;
import com.tech.instavote.utils.Constant;
import com.tech.instavote.utils.FeedBus;
import com.tech.instavote.utils.NotifyMessages;

import io.realm.Realm;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The Messages tab: one row per conversation; a row opens the chat. Opening the tab counts the
 * new messages as seen.
 */
public class MessagesFragment extends Fragment {
    UserObject myuserobj;
    ListView chat_rooms_list;
    List<ChatRoomObj> Data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.messages_list, container, false);
        myuserobj = new SessionManager(getActivity()).getUser();
        Data = new ArrayList<>();
        chat_rooms_list = (ListView) view.findViewById(R.id.chat_rooms_list);
        chat_rooms_list.setEmptyView(view.findViewById(R.id.emptyElement));
        chat_rooms_list.setAdapter(new ArrayAdapter<ChatRoomObj>(getActivity(), R.layout.chat_room_row, R.id.username, Data) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ChatRoomObj room = getItem(position);
                ((TextView) row.findViewById(R.id.username)).setText(room.getUsername());
                ((TextView) row.findViewById(R.id.last_message)).setText(room.getLast_message());
                ((TextView) row.findViewById(R.id.created_time)).setText(room.getCh_datetime());
                TextView unread = (TextView) row.findViewById(R.id.unread_count);
                unread.setText(String.valueOf(room.getUnread_messages()));
                unread.setVisibility(room.getUnread_messages() > 0 ? View.VISIBLE : View.GONE);
                Picasso.with(getActivity()).load(Constant.user_imagepath + room.getProfile_pic()).error(R.drawable.dummy_user).into((ImageView) row.findViewById(R.id.profile_pic));
                return row;
            }
        });
        chat_rooms_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ChatRoomObj room = Data.get(position);
                UserObject receiver = new UserObject();
                receiver.setUser_pk(room.getUser_pk());
                receiver.setUsername(room.getUsername());
                receiver.setProfile_pic(room.getProfile_pic());
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("sender_obj", new Gson().toJson(myuserobj));
                intent.putExtra("receiver_obj", new Gson().toJson(receiver));
                startActivity(intent);
            }
        });

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.delete(ChatCount.class);
        realm.commitTransaction();
        FeedBus.getInstance().post(new NotifyMessages());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        LoadAPI();
    }

    public void LoadAPI() {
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
                        Data.clear();
                        JSONArray array = response.optJSONArray("chat_rooms");
                        for (int i = 0; array != null && i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            ChatRoomObj room = new ChatRoomObj();
                            room.setUser_pk(object.optString("user_pk"));
                            room.setUsername(object.optString("username"));
                            room.setProfile_pic(object.optString("profile_pic"));
                            room.setLast_message(object.optString("last_message"));
                            room.setCh_datetime(object.optString("ch_datetime"));
                            room.setUnread_messages(object.optInt("unread_messages"));
                            Data.add(room);
                        }
                        if (isAdded()) {
                            ((ArrayAdapter) chat_rooms_list.getAdapter()).notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                    }
                });
    }
}
