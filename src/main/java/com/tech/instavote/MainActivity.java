/*
 * Hosts the app's main screen: a bottom bar of five tabs that swap fragments into the wholeview
 * container, a left drawer with the user header and four menu rows, and a notification bell with a
 * count badge. onCreate sets up Google sign-in, the default Realm, the session user and every view
 * before showing the feed tab, then checks connectivity. Badge and message-icon state are read
 * from Realm on each resume and again whenever FeedBus delivers a NotifyBell or NotifyMessages
 * event, which only arrives between onStart and onStop. seticon keeps the title, icons and label
 * colours in step with whichever fragment was just placed.
 */
package com.tech.instavote;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.tech.instavote.objects.ChatCount;
import com.tech.instavote.objects.NotifyCount;
import com.tech.instavote.objects.SideMenuObject;
import com.tech.instavote.objects.UserObject;
import com.tech.instavote.utils.ABTextUtil;
import com.tech.instavote.utils.BadgeView;
import com.tech.instavote.utils.Constant;
import com.tech.instavote.utils.FeedBus;
import com.tech.instavote.utils.FeedLoad;
import com.tech.instavote.utils.FontManager;
import com.tech.instavote.utils.NotifyBell;
import com.tech.instavote.utils.NotifyMessages;
import com.wangjie.shadowviewhelper.ShadowProperty;
import com.wangjie.shadowviewhelper.ShadowViewHelper;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Implements OnConnectionFailedListener because enableAutoManage in onCreate needs a listener for
 * Google API connection failures.
 */
public class MainActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {

    TextView actionbar_title;
    LinearLayout wholeview, bottom_bar;
    /**
     * Bottom-bar tab containers; their click listeners map to seticon numbers 1 home, 2 trending,
     * 3 add poll, 4 messages and 5 profile.
     */
    LinearLayout home_ll, trending_ll, addpoll_ll, notify_ll, myprofile_ll;
    ImageView home_iv, trending_iv, add_iv, notify_iv, profile_iv;
    TextView home_tv, trending_tv, add_tv, notify_tv, profile_tv;
    SessionManager SM;
    UserObject myuserobj;
    BadgeView badge;
    private ListView mDrawerList;
    private DrawerLayout mDrawer;
    /**
     * Set by the first back press and cleared 2000 ms later, so only a second press inside that
     * window reaches super.onBackPressed.
     */
    boolean doubleBackToExitPressedOnce = false;

    /**
     * Opened on the main thread in onCreate and queried by both count methods, which is why the
     * bus handlers hop to the UI thread before touching it.
     */
    private Realm myRealm;

    /**
     * Auto-managed by the activity, so it may be disconnected when logout runs; the logout path
     * checks isConnected before signing out.
     */
    private GoogleApiClient mGoogleApiClient;
    private GoogleSignInOptions gso;



    /**
     * Worked timing: a press at 0 s shows the toast; a second press at 1.5 s exits, while one at
     * 2.5 s finds the flag already reset and only shows the toast again.
     */
    @Override
    public void onBackPressed() {

        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;

        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // The Handler is bound to the main looper, so the reset runs on the UI thread and cannot
        // race the flag check in this method.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Order matters here: Realm and the session user must exist before setupDrawer reads
     * myuserobj, and the views must be found before seticon and the count methods use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        // enableAutoManage connects the client when the activity starts and disconnects it when it
        // stops, sending failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();

        //Realm initialization
        Realm.init(this);
        // When the stored schema no longer matches the model classes, the local database is
        // deleted rather than migrated, so cached notification and chat counts are lost on such an
        // upgrade.
        RealmConfiguration config = new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build();
        // Registering this as the default lets other code that asks Realm for its default instance
        // open the same database with the same rules.
        Realm.setDefaultConfiguration(config);
        myRealm = Realm.getInstance(config);

        SM = new SessionManager(this);
        // Read once here; the drawer header built in setupDrawer shows this user's picture and
        // name and is not refreshed later.
        myuserobj = SM.getUser();

        actionbar_title = (TextView) findViewById(R.id.head);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        mDrawer = (DrawerLayout) findViewById(R.id.drawerLayout);

        FontManager fontmanager = new FontManager(MainActivity.this);

        TextView sidemenu_icon = (TextView) findViewById(R.id.back);
        TextView bellicon = (TextView) findViewById(R.id.notify_bell);
        // The badge is anchored to the bell view and stays hidden until notification_count_set
        // finds at least one stored notification.
        badge = new BadgeView(MainActivity.this, bellicon);

        fontmanager.setSideMenuIcon(sidemenu_icon);
        fontmanager.setbellIcon(bellicon);

        sidemenu_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mDrawer.openDrawer(Gravity.LEFT);
            }
        });

        bellicon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i = new Intent(MainActivity.this, NotificationActivity.class);
                startActivity(i);
            }
        });

        home_ll = (LinearLayout) findViewById(R.id.home_ll);
        addpoll_ll = (LinearLayout) findViewById(R.id.addpoll_ll);
        trending_ll = (LinearLayout) findViewById(R.id.trending_ll);
        myprofile_ll = (LinearLayout) findViewById(R.id.myprofile_ll);
        notify_ll = (LinearLayout) findViewById(R.id.leaderboard_ll);

        wholeview = (LinearLayout) findViewById(R.id.wholeview);
        bottom_bar = (LinearLayout) findViewById(R.id.bottom_bar);

        home_iv = (ImageView) findViewById(R.id.home_iv);
        trending_iv = (ImageView) findViewById(R.id.trending_iv);
        add_iv = (ImageView) findViewById(R.id.add_iv);
        notify_iv = (ImageView) findViewById(R.id.notify_iv);
        profile_iv = (ImageView) findViewById(R.id.profile_iv);

        home_tv = (TextView) findViewById(R.id.home_tv);
        trending_tv = (TextView) findViewById(R.id.trending_tv);
        add_tv = (TextView) findViewById(R.id.add_tv);
        notify_tv = (TextView) findViewById(R.id.notify_tv);
        profile_tv = (TextView) findViewById(R.id.profile_tv);

        // Zero offset with a 3 dp blur radius and a 0.5 dp downward shift gives the bottom bar a
        // soft shadow mostly on its lower edge; dip2px turns each dp value into pixels for this
        // screen.
        float shadowOffset = ABTextUtil.dip2px(MainActivity.this, 0);
        float shadowradius = ABTextUtil.dip2px(MainActivity.this, 3);
        // ARGB colour: 0x77 alpha over black, a semi-transparent black shadow.
        int shadowcolor = 0x77000000;
        int shadowdy = ABTextUtil.dip2px(MainActivity.this, 0.5f);

        ShadowProperty sp = new ShadowProperty().setShadowColor(shadowcolor).setShadowDy(shadowdy).setShadowRadius((int) shadowradius);
        ShadowViewHelper.bindShadowHelper(sp, bottom_bar, shadowOffset, shadowOffset);

        // Highlights the home tab before the feed fragment is placed, so the title and icons match
        // the first screen.
        seticon(1);

        FeedFragment hf = new FeedFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace without addToBackStack, so tab switches never build a back stack and back
        // presses always go to onBackPressed.
        ft.replace(R.id.wholeview, hf);
        ft.commit();

        // Every tab listener follows the same pattern: update the bar through seticon, then
        // replace the container with a new fragment instance, discarding the previous fragment's
        // state.
        home_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                seticon(1);

                FeedFragment hf = new FeedFragment();
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.wholeview, hf);
                ft.commit();
            }
        });

        addpoll_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                seticon(3);

                AddFragment hf = new AddFragment();
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.wholeview, hf);
                ft.commit();
            }
        });

        myprofile_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                seticon(5);

                ProfileFragment hf = new ProfileFragment();
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.wholeview, hf);
                ft.commit();
            }
        });

        trending_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                seticon(2);

                TrendFragment hf = new TrendFragment();
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.wholeview, hf);
                ft.commit();
            }
        });

        // The view is named for notifications but this tab opens MessagesFragment and uses tab
        // number 4.
        notify_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                seticon(4);

                MessagesFragment hf = new MessagesFragment();
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.wholeview, hf);
                ft.commit();
            }
        });

        setupDrawer();
        // Called for its side effect only: when a network reports DISCONNECTED it shows the
        // blocking dialog.
        isOnline();
    }

    @Override
    protected void onResume() {
        // Counts are reloaded on every resume because bus events sent while the activity was
        // stopped were never received.
        super.onResume();

        notification_count_set();
        message_count_set();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registering in onStart and unregistering in onStop limits bus delivery to the time the
        // activity is visible.
        FeedBus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        FeedBus.getInstance().unregister(this);
    }

    /**
     * Any FeedLoad posted on the bus sends the user back to the feed tab with a new FeedFragment.
     */
    @Subscribe
    public void bus_recieve(FeedLoad fl) {

        seticon(1);

        FeedFragment hf = new FeedFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.wholeview, hf);
        ft.commit();
    }

    @Subscribe
    public void notify_bell(NotifyBell bell) {

        // Bus events may be posted from a background thread, and both the Realm instance and the
        // views belong to the main thread, so the refresh is posted there.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                notification_count_set();
            }
        });
    }

    @Subscribe
    public void notify_chat(NotifyMessages messages) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                message_count_set();
            }
        });
    }

    /**
     * Each stored NotifyCount row counts as one unread notification: three rows show the badge
     * with "3", zero rows hide it.
     */
    public void notification_count_set() {

        RealmResults<NotifyCount> items1 = myRealm.where(NotifyCount.class).findAll();

        if(items1.size() > 0) {

            badge.setText(String.valueOf(items1.size()));
            badge.show();

        } else {

            badge.hide();
        }
    }

    /**
     * Only presence matters here: any stored ChatCount row switches the messages tab to the
     * starred icon. seticon later resets this icon, so the star returns only on the next resume or
     * NotifyMessages event.
     */
    public void message_count_set() {

        RealmResults<ChatCount> items = myRealm.where(ChatCount.class).findAll();

        if(items.size() > 0) {

            notify_iv.setImageResource(R.drawable.messages_icon_star);

        } else {

            notify_iv.setImageResource(R.drawable.messages_icon);
        }
    }

    /**
     * Returns true when either network is CONNECTED; otherwise, if either reports DISCONNECTED, it
     * shows the exit dialog and returns false.
     */
    public boolean isOnline() {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // A device without one of the two networks (a Wi-Fi only tablet has no mobile network)
        // gets null for it. If neither is CONNECTED and neither is DISCONNECTED, for example while
        // both are connecting, the method returns false without showing the dialog.
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // CONNECTED is checked first, so a phone with mobile data up and Wi-Fi off counts as
        // online without reaching the dialog branch.
        if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
                (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {

            Log.e("Testing Internet", "We have internet");
            return true;

        } else if ((mobile != null && mobile.getState() == NetworkInfo.State.DISCONNECTED) ||
                (wifi != null && wifi.getState() == NetworkInfo.State.DISCONNECTED)) {

            showNoInternetConnectionDialog();
            Log.e("Testing Internet", "We dont have internet");
            return false;
        }
        return false;
    }

    /**
     * The dialog's only button finishes the activity, so reaching it ends the main screen.
     */
    public void showNoInternetConnectionDialog() {

        Log.e("Testing Internet", "Entering showNoInternetConnectionDialog Method");

        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

        // Not cancelable, so back presses and outside taps cannot dismiss it; Ok is the only way
        // out.
        builder.setMessage("Whoops! Its seems you don't have internet connection, please try again later!")
                .setTitle("No Internet Connection")
                .setCancelable(false)
                .setNeutralButton("Ok", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {

                        finish();
                    }
                });

        AlertDialog alrt = builder.create();
        alrt.show();

        Log.e("Testing Internet", "Showed NoIntenetConnectionDialog");
    }

    /**
     * Builds the four drawer rows in fixed order, adds the non-clickable user header above them
     * and wires row clicks by title.
     */
    private void setupDrawer() {

        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        // Final so the item click listener can read the same list the adapter displays.
        final List<SideMenuObject> items = new ArrayList<>();
        SideMenuObject ob1 = new SideMenuObject();
        ob1.setTitle(getResources().getString(R.string.top_users));
        ob1.setImg(R.drawable.top_picvoters);
        ob1.setBgcolor("#6abe3b");
        items.add(ob1);

        SideMenuObject ob2 = new SideMenuObject();
        ob2.setTitle(getResources().getString(R.string.tags));
        ob2.setImg(R.drawable.search);
        ob2.setBgcolor("#ab8ff3");
        items.add(ob2);

        SideMenuObject ob3 = new SideMenuObject();
        ob3.setTitle(getResources().getString(R.string.about_us));
        ob3.setImg(R.drawable.about);
        ob3.setBgcolor("#00c4b9");
        items.add(ob3);

        SideMenuObject ob4 = new SideMenuObject();
        ob4.setTitle(getResources().getString(R.string.logout));
        ob4.setImg(R.drawable.logout);
        ob4.setBgcolor("#f65361");
        items.add(ob4);

        // Inflating against the list supplies the right layout params while attach false leaves
        // adding the view to addHeaderView.
        ViewGroup header = (ViewGroup) getLayoutInflater().inflate(R.layout.side_header, mDrawerList, false);

        // Passing false for isSelectable stops the header from being handled as a list item, but
        // it still takes position 0, shifting every row by one.
        mDrawerList.addHeaderView(header, null, false);

        RelativeLayout sider = (RelativeLayout) header.findViewById(R.id.side_rl);
        ImageView pp = (ImageView) header.findViewById(R.id.profile_pic);
        TextView name = (TextView) header.findViewById(R.id.profile_name);

        // Falls back to the dummy user image when the picture cannot be loaded.
        Picasso.with(this).load(Constant.user_imagepath + myuserobj.getProfile_pic())
                .error(R.drawable.dummy_user)
                .into(pp);
        name.setText(myuserobj.getUsername());

        // Tapping the header closes the drawer and opens the profile tab, the same result as the
        // profile button in the bottom bar.
        sider.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mDrawer.closeDrawers();

                seticon(5);
                ProfileFragment hf = new ProfileFragment();
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.wholeview, hf);
                ft.commit();
            }
        });

        System.out.println("---->>>" + Constant.imagepath + myuserobj.getProfile_pic());

        SideMenuAdapter adapter = new SideMenuAdapter(MainActivity.this, items);
        mDrawerList.setAdapter(adapter);

        // Rows are matched by comparing titles with the same string resources used to build them,
        // case-insensitively, so a change to a row's title resource changes both sides together.
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // position 0 is the header view
                if (items.get(position - 1).getTitle().equalsIgnoreCase(getResources().getString(R.string.about_us))) {

                    Intent accountintent = new Intent(MainActivity.this, AboutActivity.class);
                    startActivity(accountintent);

                } else if (items.get(position - 1).getTitle().equalsIgnoreCase(getResources().getString(R.string.top_users))) {

                    Intent accountintent = new Intent(MainActivity.this, TopPicvoters.class);
                    startActivity(accountintent);

                } else if (items.get(position - 1).getTitle().equalsIgnoreCase(getResources().getString(R.string.tags))) {

                    Intent accountintent = new Intent(MainActivity.this, TagActivity.class);
                    startActivity(accountintent);

                } else if (items.get(position - 1).getTitle().equalsIgnoreCase(getResources().getString(R.string.logout))) {

                    // Local session data is cleared first, then each external sign-in is ended,
                    // then the login screen is started.
                    SM.clearall();

                    // Runs asynchronously, so the login screen may open before the Facebook
                    // permissions request finishes.
                    disconnectFromFacebook();

                    // If the auto-managed client is not connected, signing out would fail, so the
                    // login screen opens at once instead.
                    if(mGoogleApiClient.isConnected()) {

                        // The login screen opens only after Google reports a sign-out result,
                        // whether or not it succeeded.
                        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {

                            @Override
                            public void onResult(Status status) {
                                Intent i = new Intent(MainActivity.this, LoginActivity.class);
                                // CLEAR_TOP with NEW_TASK clears activities above an existing
                                // login screen; finish then removes this screen so back does not
                                // return to it.
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                                finish();
                            }
                        });

                    } else {

                        Intent i = new Intent(MainActivity.this, LoginActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Does nothing when no Facebook token exists; otherwise it deletes the app's permissions
     * through the Graph API and logs out locally once that request completes.
     */
    public void disconnectFromFacebook() {

        if (AccessToken.getCurrentAccessToken() == null) {

            return; // already logged out
        }

        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {

                // Called from the completion callback whatever the response, so the local Facebook
                // session ends even when the revoke request fails.
                LoginManager.getInstance().logOut();
            }
        }).executeAsync();
    }

    /**
     * Adapter for the drawer rows; each row shows a title and an icon on a rounded background
     * coloured from the row's hex string.
     */
    public class SideMenuAdapter extends BaseAdapter {

        Context ctx;
        List<SideMenuObject> items;

        public SideMenuAdapter(Context ctx, List<SideMenuObject> items) {

            this.ctx = ctx;
            this.items = items;
        }

        @Override
        public int getCount() {

            return items.size();
        }

        @Override
        public Object getItem(int position) {

            // Returns the position instead of the row object; the drawer click handler reads rows
            // straight from the list, not through this method.
            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        /**
         * Binds one drawer row, reusing a recycled view and its ViewHolder tag when the list
         * supplies one.
         */
        @Override
        public View getView(int position, View convertview, ViewGroup parent) {

            View vi = convertview;
            ViewHolder holder = null;
            SideMenuObject row_pos = items.get(position);
            int type = getItemViewType(position);

            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A new row view is inflated only when nothing is recycled; its child views are looked
            // up once and cached in the holder tag.
            if (convertview == null) {

                vi = inflater.inflate(R.layout.sidemenu_row, null);
                holder = new ViewHolder();

                holder.title = (TextView) vi.findViewById(R.id.desc);
                holder.bg = (LinearLayout) vi.findViewById(R.id.icon_bg);
                holder.icon = (ImageView) vi.findViewById(R.id.icon);

                vi.setTag(holder);

            } else {

                holder = (ViewHolder) vi.getTag();
            }

            // A fresh drawable is built on every bind because the same recycled view may show a
            // row with a different colour.
            GradientDrawable drawable = new GradientDrawable();
            // parseColor needs a string such as "#6abe3b" and throws IllegalArgumentException on
            // any other format.
            drawable.setColor(Color.parseColor(row_pos.getBgcolor()));
            // The radius is given in pixels, not dp, so corners look smaller on denser screens.
            drawable.setCornerRadius(8);
            holder.title.setText(row_pos.getTitle());
            holder.icon.setBackgroundResource(row_pos.getImg());
            holder.bg.setBackgroundDrawable(drawable);

            return vi;
        }

        private class ViewHolder {

            TextView username;
            ImageView icon;
            LinearLayout bg;
            TextView title;
        }
    }

    /**
     * Calligraphy wraps the base context so that views inflated later pick up the custom fonts; it
     * must happen here, before setContentView.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Passes every result to whichever fragment is currently in the container, so fragments that
     * launch activities get results routed through this activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        System.out.println("-----------");

        Fragment fragmentInLayout = getSupportFragmentManager().findFragmentById(R.id.wholeview);
        fragmentInLayout.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Tabs 1 to 4 select home, trending, add poll and messages; any other value, including 5,
     * selects the profile tab. Each branch resets all five icons and labels, so only the chosen
     * tab shows its selected icon and the #ff554d label colour.
     */
    public void seticon(int tab) {

        if (tab == 1) {

            actionbar_title.setText(getResources().getString(R.string.home));
            home_iv.setImageResource(R.drawable.home_selected);
            trending_iv.setImageResource(R.drawable.trending);
            add_iv.setImageResource(R.drawable.add);
            notify_iv.setImageResource(R.drawable.messages_icon);
            profile_iv.setImageResource(R.drawable.profile);

            home_tv.setTextColor(Color.parseColor("#ff554d"));
            trending_tv.setTextColor(Color.parseColor("#737373"));
            add_tv.setTextColor(Color.parseColor("#737373"));
            notify_tv.setTextColor(Color.parseColor("#737373"));
            profile_tv.setTextColor(Color.parseColor("#737373"));

        } else if (tab == 2) {

            actionbar_title.setText(getResources().getString(R.string.trending));
            home_iv.setImageResource(R.drawable.home);
            trending_iv.setImageResource(R.drawable.trending_selected);
            add_iv.setImageResource(R.drawable.add);
            notify_iv.setImageResource(R.drawable.messages_icon);
            profile_iv.setImageResource(R.drawable.profile);

            home_tv.setTextColor(Color.parseColor("#737373"));
            trending_tv.setTextColor(Color.parseColor("#ff554d"));
            add_tv.setTextColor(Color.parseColor("#737373"));
            notify_tv.setTextColor(Color.parseColor("#737373"));
            profile_tv.setTextColor(Color.parseColor("#737373"));

        } else if (tab == 3) {

            actionbar_title.setText(getResources().getString(R.string.add_poll));
            home_iv.setImageResource(R.drawable.home);
            trending_iv.setImageResource(R.drawable.trending);
            add_iv.setImageResource(R.drawable.add_selected);
            notify_iv.setImageResource(R.drawable.messages_icon);
            profile_iv.setImageResource(R.drawable.profile);

            home_tv.setTextColor(Color.parseColor("#737373"));
            trending_tv.setTextColor(Color.parseColor("#737373"));
            add_tv.setTextColor(Color.parseColor("#ff554d"));
            notify_tv.setTextColor(Color.parseColor("#737373"));
            profile_tv.setTextColor(Color.parseColor("#737373"));

        } else if (tab == 4) {

            actionbar_title.setText(getResources().getString(R.string.messages));
            home_iv.setImageResource(R.drawable.home);
            trending_iv.setImageResource(R.drawable.trending);
            add_iv.setImageResource(R.drawable.add);
            notify_iv.setImageResource(R.drawable.messages_selected);
            profile_iv.setImageResource(R.drawable.profile);

            home_tv.setTextColor(Color.parseColor("#737373"));
            trending_tv.setTextColor(Color.parseColor("#737373"));
            add_tv.setTextColor(Color.parseColor("#737373"));
            notify_tv.setTextColor(Color.parseColor("#ff554d"));
            profile_tv.setTextColor(Color.parseColor("#737373"));

        } else {

            actionbar_title.setText(getResources().getString(R.string.my_profile));
            home_iv.setImageResource(R.drawable.home);
            trending_iv.setImageResource(R.drawable.trending);
            add_iv.setImageResource(R.drawable.add);
            notify_iv.setImageResource(R.drawable.messages_icon);
            profile_iv.setImageResource(R.drawable.profile_selected);

            home_tv.setTextColor(Color.parseColor("#737373"));
            trending_tv.setTextColor(Color.parseColor("#737373"));
            add_tv.setTextColor(Color.parseColor("#737373"));
            notify_tv.setTextColor(Color.parseColor("#737373"));
            profile_tv.setTextColor(Color.parseColor("#ff554d"));
        }
    }

    /**
     * Left empty: Google connection failures are ignored, and the only effect is that isConnected
     * stays false when logout checks it.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
