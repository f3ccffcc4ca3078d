/*
 * Shows the signed-in user's notifications and friend requests in one ListView, with a TabLayout
 * choosing which adapter it shows. Notifications are fetched page by page from the server and
 * stored in Realm. The list is then rebuilt from every stored row, highest notification_pk first.
 * Friend requests are kept only in memory and can be accepted or rejected from their rows; each
 * choice is posted and the requests are reloaded. Tab badge counts come from NotifyCount rows,
 * which are read once at creation and then deleted. While started, the activity listens on FeedBus
 * for NotifyBell events and fetches rows past those already shown.
 */
package com.tech.instavote;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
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
import com.nex3z.notificationbadge.NotificationBadge;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.tech.instavote.objects.NotificationObject;
import com.tech.instavote.objects.NotifyCount;
import com.tech.instavote.objects.RequestsObj;
import com.tech.instavote.objects.UserObject;
import com.tech.instavote.utils.Constant;
import com.tech.instavote.utils.FeedBus;
import com.tech.instavote.utils.FontManager;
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

public class NotificationActivity extends AppCompatActivity {

    TextView actionbar_title;
    /**
     * Field FontManager; the request rows use it to set their accept and reject icons.
     */
    FontManager FM;
    ListView feedlistview;
    /**
     * Backs FeedListAdapter. LoadAPI clears it and getAllNotifications refills it from Realm, so
     * after a successful load it holds every stored notification.
     */
    List<NotificationObject> Data;
    /**
     * Backs RequestAdapter. It is held only in memory and is never written to Realm.
     */
    List<RequestsObj> RequestsData;
    /**
     * Text of the selected tab; which_tab_selected maps it to 0 for notifications and 1 for any
     * other text.
     */
    String which_tab = "Notifications";
    TabLayout allTabs;
    /**
     * The badges live inside the custom tab views, so they stay null until buildCustomTabButton1
     * and buildCustomTabButton2 run.
     */
    NotificationBadge badge1;
    NotificationBadge badge2;
    FeedListAdapter FLA;
    RequestAdapter RA;

    /**
     * One spinner serves all three requests. It is shown only at creation, but every response and
     * error path dismisses it.
     */
    private KProgressHUD hud;
    SessionManager SM;
    /**
     * Opened in onCreate with the configuration set there; every cache read and write in this
     * class goes through it.
     */
    private Realm myRealm;
    UserObject myuserobj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        FM = new FontManager(this);
        actionbar_title = (TextView) findViewById(R.id.head);
        actionbar_title.setText(getResources().getString(R.string.notifications));

        FontManager FM = new FontManager(this);
        TextView back = (TextView) findViewById(R.id.back);
        FM.setBackIcon(back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        feedlistview = (ListView) findViewById(R.id.feedlistview);
        allTabs = (TabLayout) findViewById(R.id.tabs);
        allTabs.addTab(allTabs.newTab().setText(getResources().getString(R.string.notifications)), true);
        allTabs.addTab(allTabs.newTab().setText(getResources().getString(R.string.requests)));

        // The networking library is initialised here, before the first LoadAPI call further down.
        AndroidNetworking.initialize(this);
        SM = new SessionManager(this);
        // The session user supplies the id and token headers and the user_pk body value of every
        // request, so it must be read before LoadAPI runs.
        myuserobj = SM.getUser();

        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        // Realm.init must come before the configuration is built. With
        // deleteRealmIfMigrationNeeded, a schema change wipes the stored data instead of requiring
        // a migration.
        Realm.init(this);
        RealmConfiguration config = new RealmConfiguration.Builder()
                .deleteRealmIfMigrationNeeded()
                .build();
        Realm.setDefaultConfiguration(config);
        myRealm = Realm.getInstance(config);

        // Cached notifications are dropped on every create, so getAllNotifications, which reads
        // every stored row, only shows rows fetched while this screen is open.
        myRealm.beginTransaction();
        myRealm.delete(NotificationObject.class);
        myRealm.commitTransaction();

        Data = new ArrayList<NotificationObject>();
        RequestsData = new ArrayList<RequestsObj>();

        FLA = new FeedListAdapter(this, Data);
        feedlistview.setAdapter(FLA);
        feedlistview.setEmptyView(findViewById(R.id.emptyElement));

        hud.show();
        // Data is still empty here, so the first page is requested with offset "0".
        LoadAPI(String.valueOf(Data.size()));

        feedlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long rowId) {
                // A request row acts only through its accept and reject buttons.
                if (which_tab_selected()!=0){
                    return;
                }
                NotificationObject PO = Data.get(position);
                // A ref_fk of "0" or empty means the notification points at no poll, so the row
                // opens the sender's profile. Any other value is passed on as the poll key.
                if (PO.getRef_fk().equalsIgnoreCase("0")|PO.getRef_fk().equalsIgnoreCase("")){
                    Intent i = new Intent(NotificationActivity.this,OtherProfileActivity.class);
                    i.putExtra("user_fk",PO.getFrom_user_fk());
                    startActivity(i);
                }else{
                    Intent i = new Intent(NotificationActivity.this,PollDetailActivity.class);
                    i.putExtra("poll_pk",PO.getRef_fk());
                    startActivity(i);
                }
            }

        });

        // The listener is attached after the tabs are added, so the first tab's initial selection
        // fires no load; the first load is the LoadAPI call above. Each later selection reloads
        // that tab from offset "0".
        allTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                System.out.println("tab----"+tab.getText().toString());
                which_tab = tab.getText().toString();
                if (which_tab_selected()==0){
                    LoadAPI("0");
                }
                else {
                    LoadRequests("0");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The custom views assign badge1 and badge2, so both calls must come before the badge
        // counts below are applied.
        TabLayout.Tab tab1 = allTabs.getTabAt(0);
        if (tab1 != null)
            tab1.setCustomView(buildCustomTabButton1(getResources().getString(R.string.notifications)));

        TabLayout.Tab tab2 = allTabs.getTabAt(1);
        if (tab2 != null)
            tab2.setCustomView(buildCustomTabButton2(getResources().getString(R.string.requests)));

        // The badge shows how many NotifyCount rows carry the tag "notification". For example,
        // three such rows show 3, and none clears the badge.
        RealmResults<NotifyCount> results1 =
                myRealm.where(NotifyCount.class).equalTo("which", "notification").findAll();

        if (results1.size() > 0) {
            badge1.setNumber(results1.size());
        }
        else{ badge1.clear(); }

        RealmResults<NotifyCount> results2 =
                myRealm.where(NotifyCount.class).equalTo("which", "friend_request").findAll();

        if (results2.size() > 0) {
            badge2.setNumber(results2.size());
        }
        else{
            badge2.clear();
        }

        // All counters are removed after they are shown, so each count appears once. Reopening the
        // screen with no new rows leaves both badges cleared.
        myRealm.beginTransaction();
        myRealm.delete(NotifyCount.class);
        myRealm.commitTransaction();
    }

    /**
     * Inflates the tab layout for the first tab and keeps its badge in badge1. The view is
     * inflated without a parent, and TabLayout attaches it later.
     */
    private View buildCustomTabButton1(String text) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.view_tab_button, null, false);

        TextView justText = (TextView) layout.findViewById(R.id.tab_title);
        justText.setText(text);
        badge1 = (NotificationBadge)layout.findViewById(R.id.badge);

        return layout;
    }

    /**
     * Works like buildCustomTabButton1 for the second tab. The 1 set on badge2 here is replaced in
     * onCreate by the stored friend_request count, or cleared.
     */
    private View buildCustomTabButton2(String text) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.view_tab_button, null, false);

        TextView justText = (TextView) layout.findViewById(R.id.tab_title);
        justText.setText(text);
        badge2 = (NotificationBadge)layout.findViewById(R.id.badge);
        badge2.setNumber(1);
        return layout;
    }

    /**
     * Compares which_tab with the notifications string, ignoring case. It returns 0 only on a
     * match and 1 for any other text.
     */
    public int which_tab_selected(){
        int which;
        if (which_tab.equalsIgnoreCase(getResources().getString(R.string.notifications))){
            which = 0;
        }
        else{
            which = 1;
        }
        return which;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so NotifyBell events arrive only while the
        // activity is started.
        FeedBus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        FeedBus.getInstance().unregister(this);
    }

    /**
     * Otto calls subscribers on the thread that posted the event, so the reload is moved onto the
     * UI thread, where Data and the ListView are used.
     */
    @Subscribe
    public void notify_bell(NotifyBell n) {
        // re-load the feed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                        // Data.size() is read while the list still holds the rows shown. The
                        // request asks for rows after them, and the list is then rebuilt from
                        // every cached row.
                        LoadAPI(String.valueOf(Data.size()));
                }
        });
    }

    /**
     * Posts the user and an offset to view_all_notifications. On success, each returned row is
     * upserted into Realm and Data is rebuilt from all stored rows, so cached rows stay visible
     * beside the new page. For example, cached pks 5 and 3 plus a returned 7 give Data = 7, 5, 3.
     */
    public void LoadAPI(String limit_from) {
        AndroidNetworking.post(Constant.main +"view_all_notifications")
                .addHeaders("Client-Service", Constant.ClientService)
                .addHeaders("Auth-Key", Constant.AuthKey)
                .addHeaders("User-Id",myuserobj.getUser_pk())
                .addHeaders("Auth-Code", myuserobj.getToken())
                .addBodyParameter("user_pk", myuserobj.getUser_pk())
                .addBodyParameter("limit_from", limit_from)
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println(response);
                        try {
                            JSONArray data = response.getJSONArray("notifications");
                            // The list is emptied only now, as getAllNotifications refills it at
                            // once. If the request fails, it keeps its rows.
                            Data.clear();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jObject = data.getJSONObject(i);
                                NotificationObject po = new NotificationObject();
                                // A missing or non-numeric notification_pk makes Integer.parseInt
                                // throw NumberFormatException. Rows stored before it stay in
                                // Realm, and getAllNotifications is skipped for that response.
                                po.setNotification_pk(Integer.parseInt(jObject.optString("notification_pk")));
                                po.setMessage(jObject.optString("message"));
                                po.setFrom_user_fk(jObject.optString("from_user_fk"));
                                po.setUsername(jObject.optString("username"));
                                po.setEmail(jObject.optString("email"));
                                po.setRef_fk(jObject.optString("ref_fk"));
                                po.setGender(jObject.optString("gender"));
                                po.setProfile_pic(jObject.optString("profile_pic"));
                                po.setCreated_time(jObject.optString("created_time"));
                                // Each row is written in its own transaction. copyToRealmOrUpdate
                                // updates a stored row with the same primary key instead of adding
                                // it a second time.
                                addDataToRealm(po);
                            }

                            // An empty page deletes every NotifyCount row, whatever its "which"
                            // value.
                            if(data.length()==0){
                                myRealm.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        RealmResults<NotifyCount> results1 =
                                                myRealm.where(NotifyCount.class).findAll();
                                        results1.deleteAllFromRealm();
                                    }
                                });
                            }

                            getAllNotifications();
                            hud.dismiss();
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                            hud.dismiss();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // handle error
                        hud.dismiss();
                    }
                });
    }

    /**
     * Posts the user and an offset to friend_requests and fills RequestsData from user_data. After
     * each success a new RequestAdapter is set on the list, whichever tab is selected when the
     * answer arrives.
     */
    public void LoadRequests(final String limit_from) {
        AndroidNetworking.post(Constant.main +"friend_requests")
                .addHeaders("Client-Service", Constant.ClientService)
                .addHeaders("Auth-Key", Constant.AuthKey)
                .addHeaders("User-Id",myuserobj.getUser_pk())
                .addHeaders("Auth-Code", myuserobj.getToken())
                .addBodyParameter("user_pk", myuserobj.getUser_pk())
                .addBodyParameter("limit_from", limit_from)
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println(response);
                        try {
                            JSONArray data = response.getJSONArray("user_data");
                            // Offset "0" starts a fresh list; any other offset appends to what is
                            // already held. The list shown keeps its rows until this answer.
                            if (limit_from.equalsIgnoreCase("0")){RequestsData.clear();}
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jObject = data.getJSONObject(i);
                                RequestsObj po = new RequestsObj();
                                po.setFr_pk(jObject.optString("fr_pk"));
                                po.setUser_pk(jObject.optString("user_pk"));
                                po.setUsername(jObject.optString("username"));
                                po.setProfile_pic(jObject.optString("profile_pic"));
                                po.setAccept_status(jObject.optString("accept_status"));
                                RequestsData.add(po);
                            }

                            // The adapter inflates its rows with the application context passed
                            // here.
                            RA = new RequestAdapter(getApplicationContext(), RequestsData);
                            feedlistview.setAdapter(RA);
                            feedlistview.setEmptyView(findViewById(R.id.emptyElement));
                            hud.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hud.dismiss();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // handle error
                        hud.dismiss();
                    }
                });
    }

    /**
     * Sends one decision for the request fr_pk; the rows pass "1" to accept and "2" to reject.
     * After a response, the requests are reloaded from offset "0" so the list follows the server's
     * state.
     */
    public void Accept_Reject(final String fr_pk, final String accept_status) {
        AndroidNetworking.post(Constant.main +"accept_request")
                .addHeaders("Client-Service", Constant.ClientService)
                .addHeaders("Auth-Key", Constant.AuthKey)
                .addHeaders("User-Id",myuserobj.getUser_pk())
                .addHeaders("Auth-Code", myuserobj.getToken())
                .addBodyParameter("user_pk", myuserobj.getUser_pk())
                .addBodyParameter("fr_pk",fr_pk)
                .addBodyParameter("accept_status", accept_status)
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println(response);
                        try {
                            response.optString("success");
                            // Only an accept shows the confirmation dialog; a reject only reloads
                            // the list.
                            if (accept_status.equalsIgnoreCase("1")){
                                ShowFriendSuccess();
                            }
                            LoadRequests("0");
                            hud.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                            hud.dismiss();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // handle error
                        hud.dismiss();
                    }
                });
    }


    /**
     * Confirmation shown after an accept. The Ok button has no action of its own, and pressing it
     * closes the dialog.
     */
    public void ShowFriendSuccess(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Request Accepted");
        builder.setMessage("Now you can chat with your friend.");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {}

        });
        builder.show();
    }

    /**
     * Wraps one upsert in its own transaction. Realm requires this to run on the thread that
     * opened myRealm.
     */
    private void addDataToRealm(NotificationObject notifyObj) {
        myRealm.beginTransaction();
        myRealm.copyToRealmOrUpdate(notifyObj);
        myRealm.commitTransaction();
    }

    /**
     * Appends every stored notification to Data, highest notification_pk first. Data should be
     * empty on entry; LoadAPI clears it just before the call, so the result is the full cache
     * once, not doubled. The added elements are managed Realm objects tied to myRealm.
     */
    private void getAllNotifications() {
        RealmResults<NotificationObject> results =
                myRealm.where(NotificationObject.class)
                        .sort("notification_pk", Sort.DESCENDING)
                        .findAll();
        myRealm.beginTransaction();
        for (int i=0;i<results.size();i++){
            System.out.println("**** "+results.get(i));
            Data.add(results.get(i));
        }

        FLA = new FeedListAdapter(this,Data);
        // On the requests tab the list keeps the requests; the notifications show when their tab
        // loads them again.
        if (which_tab_selected()==0){
            feedlistview.setAdapter(FLA);
            feedlistview.setEmptyView(findViewById(R.id.emptyElement));
        }
        myRealm.commitTransaction();
    }

    /**
     * Shows one friend request per row. Each row's accept and reject controls call Accept_Reject
     * with that row's fr_pk.
     */
    public class RequestAdapter extends BaseAdapter {

        Context context;
        List<RequestsObj> items;

        public RequestAdapter(Context context, List<RequestsObj> items) {
            this.context = context;
            this.items = items;
        }

        private class ViewHolder {
            TextView desc,accept_tv,reject_tv;
            ImageView profile_pic;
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
         * A row is inflated only when no recycled view is passed in, and its child views are kept
         * in a ViewHolder tag. The icons are set once at inflation because they stay on a recycled
         * view.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final RequestsObj PO = items.get(position);
            final ViewHolder holder;
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.request_row, null);
                holder = new ViewHolder();
                holder.desc = (TextView) convertView.findViewById(R.id.desc);
                holder.profile_pic = (ImageView) convertView.findViewById(R.id.profile_pic);
                convertView.setTag(holder);
                holder.accept_tv = (TextView) convertView.findViewById(R.id.accept_tv);
                holder.reject_tv = (TextView) convertView.findViewById(R.id.reject_tv);
                FM.setRoundTickIcon(holder.accept_tv);
                FM.setCancelRoundIcon(holder.reject_tv);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.desc.setText(PO.getUsername());
            // Loads the picture from the user image path plus the stored file name, falling back
            // to dummy_user on failure. Picasso cancels an earlier load into the same ImageView
            // when that view is reused.
            Picasso.with(context)
                    .load(Constant.user_imagepath + PO.getProfile_pic())
                    .error(R.drawable.dummy_user)
                    .into(holder.profile_pic);

            // Both listeners are replaced on every bind, so a recycled row acts on its current
            // request and not on the one it showed before.
            holder.accept_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Accept_Reject(PO.getFr_pk(),"1");
                }
            });
            holder.reject_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Accept_Reject(PO.getFr_pk(),"2");
                }
            });

            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }
    }

    /**
     * Shows one notification per row with its message, time and sender picture. Taps are handled
     * by the ListView's item listener in onCreate, not here.
     */
    public class FeedListAdapter extends BaseAdapter {

        Context context;

        List<NotificationObject> items;
        public FeedListAdapter(Context context, List<NotificationObject> items) {
            this.context = context;
            this.items = items;
        }

        private class ViewHolder {
            TextView desc,created_time;
            ImageView profile_pic;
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
         * Uses the same recycling scheme as RequestAdapter.getView but sets no click listeners,
         * since row taps go through the ListView.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final NotificationObject PO = items.get(position);
            ViewHolder holder;
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.notification_row, null);
                holder = new ViewHolder();
                holder.desc = (TextView) convertView.findViewById(R.id.desc);
                holder.created_time = (TextView) convertView.findViewById(R.id.created_time);
                holder.profile_pic = (ImageView) convertView.findViewById(R.id.profile_pic);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.desc.setText(PO.getMessage());
            holder.created_time.setText(PO.getCreated_time());

            Picasso.with(context)
                    .load(Constant.user_imagepath + PO.getProfile_pic())
                    .error(R.drawable.dummy_user)
                    .into(holder.profile_pic);
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }
    }
}
