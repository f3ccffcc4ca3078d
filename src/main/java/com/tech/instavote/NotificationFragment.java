/*
 * Shows the signed-in user's notifications in a list, fetched page by page from a remote endpoint
 * and cached in a Realm database. onCreateView empties the cached notifications, binds the adapter
 * to the shared Data list and requests offset 0. A NotifyBell event on the bus requests again,
 * using the current list size as the offset. Each response is upserted into Realm, then Data is
 * rebuilt from the whole Realm table sorted by notification_pk descending and the adapter is
 * redrawn. Tapping a row opens either the sender's profile or a poll, depending on ref_fk.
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
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.tech.instavote.objects.NotificationObject;
import com.tech.instavote.objects.UserObject;
import com.tech.instavote.utils.Constant;
import com.tech.instavote.utils.FeedBus;
import com.tech.instavote.utils.NotifyBell;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFragment extends Fragment {
    View view;
    FeedListAdapter FLA;
    /**
     * Shared by reference with the adapter's items, so clearing or filling it here changes what
     * the list shows once notifyDataSetChanged runs.
     */
    List<NotificationObject> Data;
    UserObject myuserobj;
    SessionManager SM;
    ListView feedlistview;
    private KProgressHUD hud;
    private Realm myRealm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.notifiction_list, container, false);
        feedlistview = (ListView) view.findViewById(R.id.feedlistview);
        AndroidNetworking.initialize(getContext());
        SM = new SessionManager(getActivity());
        myuserobj = SM.getUser();
        hud = KProgressHUD.create(getActivity()).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        // deleteRealmIfMigrationNeeded means a schema change drops the stored data instead of
        // failing to open.
        Realm.init(getActivity());
        RealmConfiguration myconfig = new RealmConfiguration.Builder()
                .deleteRealmIfMigrationNeeded()
                .build();
        Realm.setDefaultConfiguration(myconfig);
        myRealm = Realm.getInstance(myconfig);
        // Wiping the table on each view creation matters because getAllNotifications reads the
        // whole table; without it, rows cached earlier would reappear.
        myRealm.beginTransaction();
        myRealm.delete(NotificationObject.class);
        myRealm.commitTransaction();
        Data = new ArrayList<>();
        FLA = new FeedListAdapter(getActivity(), Data);
        feedlistview.setAdapter(FLA);
        feedlistview.setEmptyView(view.findViewById(R.id.emptyElement));
        hud.show();
        // Data is empty here, so the offset is "0" and LoadAPI clears the list first.
        LoadAPI(String.valueOf(Data.size()));

        feedlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                NotificationObject notification_obj = Data.get(position);
                // A ref_fk of "0" or "" (compared case-insensitively) opens the sender's profile
                // via from_user_fk; any other value is passed as poll_pk to the poll detail
                // screen.
                if((notification_obj.getRef_fk().equalsIgnoreCase("0") | notification_obj.getRef_fk().equalsIgnoreCase(""))) {
                    Intent intent = new Intent(getActivity(), OtherProfileActivity.class);
                    intent.putExtra("user_fk", notification_obj.getFrom_user_fk());
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(getActivity(),PollDetailActivity.class);
                    intent.putExtra("poll_pk",notification_obj.getRef_fk());
                    startActivity(intent);
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bus events, including notify_bell, reach this fragment only between this register and
        // the unregister in onStop.
        FeedBus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        FeedBus.getInstance().unregister(this);
    }

    @Subscribe
    public void notify_bell(NotifyBell nf) {
        // The posting thread is not guaranteed to be the main thread, so Data is read and the
        // request started on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // With 20 rows loaded the request sends limit_from "20"; rows the server returns
                // again are merged by primary key in Realm rather than duplicated.
                LoadAPI(String.valueOf(Data.size()));
            }
        });
    }

    /**
     * limit is a starting offset sent as limit_from, not a count; "0" also clears Data before the
     * request.
     */
    public void LoadAPI(String limit) {
        if(limit.equalsIgnoreCase("0")){
            Data.clear();
        }
        AndroidNetworking.post(Constant.main + "view_all_notifications")
                .addHeaders("Client-Service", Constant.ClientService)
                .addHeaders("Auth-Key", Constant.AuthKey)
                .addHeaders("User-Id", myuserobj.getUser_pk())
                .addHeaders("Auth-Code", myuserobj.getToken())
                .addBodyParameter("user_pk", myuserobj.getUser_pk())
                .addBodyParameter("limit_from", limit)
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println(response);
                        try {
                            JSONArray notifications = response.getJSONArray("notifications");
                            for (int i = 0; i < notifications.length(); i++) {
                                JSONObject o = notifications.getJSONObject(i);
                                NotificationObject obj = new NotificationObject();
                                // A missing or non-numeric notification_pk gives "" from optString
                                // and a NumberFormatException, caught below; items already written
                                // stay in Realm, but Data is not rebuilt for that response.
                                obj.setNotification_pk(Integer.parseInt(o.optString("notification_pk")));
                                obj.setMessage(o.optString("message"));
                                obj.setFrom_user_fk(o.optString("from_user_fk"));
                                obj.setUsername(o.optString("username"));
                                obj.setEmail(o.optString("email"));
                                obj.setRef_fk(o.optString("ref_fk"));
                                obj.setGender(o.optString("gender"));
                                obj.setProfile_pic(o.optString("profile_pic"));
                                obj.setCreated_time(o.optString("created_time"));
                                // Each item is committed in its own transaction, so a later parse
                                // failure does not undo earlier items.
                                addDataToRealm(obj);
                            }
                            // Runs only after every item parsed, replacing Data with the full
                            // sorted table before the progress indicator is hidden.
                            getAllNotifications();
                            hud.dismiss();
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                            hud.dismiss();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On a network or server error the list is left as it was; only the
                        // progress indicator is dismissed.
                        hud.dismiss();
                    }
                });
    }

    private void addDataToRealm(NotificationObject obj) {
        myRealm.beginTransaction();
        myRealm.copyToRealmOrUpdate(obj);
        myRealm.commitTransaction();
    }

    private void getAllNotifications() {
        // Descending notification_pk order puts the highest keys at the top, independent of the
        // order the server sent them in.
        RealmResults<NotificationObject> results = myRealm.where(NotificationObject.class).sort("notification_pk", Sort.DESCENDING).findAll();
        myRealm.beginTransaction();
        // The realm holds every loaded notification, so the list is rebuilt from it
        Data.clear();
        for (int i = 0; i < results.size(); i++) {
            System.out.println("**** " + results.get(i));
            Data.add(results.get(i));
        }
        // Needed because the adapter holds the same list; without it the ListView keeps drawing
        // stale rows.
        FLA.notifyDataSetChanged();
        myRealm.commitTransaction();
    }


    /**
     * Reads rows straight from the list passed in, which is the fragment's Data.
     */
    public class FeedListAdapter extends BaseAdapter {
        Context context;
        List<NotificationObject> items;

        public FeedListAdapter(Context context, List<NotificationObject> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the index rather than the notification, so the click listener fetches the
            // object from Data itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public int getViewTypeCount() {
            return 2;
        }

        private class ViewHolder {
            TextView desc;
            TextView created_time;
            ImageView profile_pic;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            NotificationObject item_obj = items.get(position);
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A null convertView means no recycled row is available: inflate once and cache the
            // child lookups in a ViewHolder stored as the tag; recycled rows reuse that holder.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.notification_row, null);
                holder = new ViewHolder();
                holder.desc = convertView.findViewById(R.id.desc);
                holder.created_time = convertView.findViewById(R.id.created_time);
                holder.profile_pic = convertView.findViewById(R.id.profile_pic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.desc.setText(item_obj.getMessage());
            holder.created_time.setText(item_obj.getCreated_time());
            // The image URL is Constant.user_imagepath followed by the stored file name; if
            // loading fails the dummy_user drawable is shown.
            Picasso.with(context)
                    .load(Constant.user_imagepath +item_obj.getProfile_pic())
                    .error(R.drawable.dummy_user)
                    .into(holder.profile_pic);

            return convertView;
        }
    }
}
