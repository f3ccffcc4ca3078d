/*
 * Shows two tabbed, endlessly scrolling lists of two-choice polls, an all-polls feed and a
 * following feed, with an ad row after each fourth poll. It also lets the user vote, follow or
 * unfollow authors, report polls and block users. Each page fetched from the server is upserted
 * into a Realm table for its tab, and the visible list is then rebuilt from that whole table in
 * descending poll_pk order, so the adapters always show Realm's contents rather than the raw
 * reply. Both tables are emptied when the view is created, and each onResume fetches the current
 * tab again from offset 0, replacing its table when the reply arrives. The two scroll listeners
 * share one set of paging fields and ask for the next page using the current poll count as the
 * offset. Votes change the cached poll before the server is called, while follow changes reach the
 * cache only after the server reports success.
 */
package com.tech.instavote;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.clockbyte.admobadapter.bannerads.AdmobBannerRecyclerAdapterWrapper;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Picasso;
import com.tech.instavote.objects.PollObject;
import com.tech.instavote.objects.PollObjectFollowing;
import com.tech.instavote.objects.UserObject;
import com.tech.instavote.others.ProgressBarAnimation;
import com.tech.instavote.others.VerticalProgressBar;
import com.tech.instavote.utils.ABTextUtil;
import com.tech.instavote.utils.Constant;
import com.tech.instavote.utils.EndlessRecyclerViewScrollListener;
import com.wangjie.shadowviewhelper.ShadowProperty;
import com.wangjie.shadowviewhelper.ShadowViewHelper;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the Realm instance, the two backing lists and adapters, and the one HUD that every request
 * method shows and dismisses. The adapters are inner classes, so they read linesBetweenAds,
 * myRealm and myuserobj and call the fragment's network methods directly.
 */
public class FeedFragment extends Fragment {

    /**
     * Used only as the off-screen row cache size of both lists; no request in this class sends a
     * page size.
     */
    private static final int MAX_ITEMS_PER_REQUEST = 20;
    /**
     * Root of feed_list, kept in a field so load_ad can find the banner after onCreateView has
     * inflated it.
     */
    View view;
    /**
     * feedlistview shows the poll feed tab and feedlistview_following the following tab; the two
     * tab-loading methods make one of them visible and the other gone.
     */
    RecyclerView feedlistview,feedlistview_following;
    SessionManager SM;
    /**
     * The signed-in user from SessionManager. Its user_pk and token go into the User-Id and
     * Auth-Code headers of every request, and user_pk decides whether the follow button and the
     * block row are shown.
     */
    UserObject myuserobj;
    /**
     * Backing list of FLA, refilled by getAllPolls with Realm-managed PollObjects; its size, which
     * counts polls and not ad rows, is the offset sent for the next page.
     */
    List<PollObject> poll_feed_data;
    /**
     * Backing list of FLAF, refilled by getAllPollsFollowing; its size is the offset for the next
     * following page.
     */
    List<PollObjectFollowing> my_following_data;
    /**
     * Opened in onCreateView; the tab listener, the adapters' click handlers and every response
     * callback read and write the caches through this one instance.
     */
    private Realm myRealm;
    /**
     * One spinner shared by all requests: each request method shows it and each reply or error
     * dismisses it, so with two requests in flight the first reply hides it for both.
     */
    KProgressHUD hud;
    /**
     * Anchor for the snackbars shown after a report or a block.
     */
    CoordinatorLayout coordinatorLayout;
    EndlessRecyclerViewScrollListener scrollListener;
    LinearLayoutManager linearLayoutManager,linearLayoutManager2;
    private TabLayout allTabs;
    /**
     * Text of the selected tab; which_tab_selected maps the poll_feed string to 0 and any other
     * text to 1.
     */
    String which_tab;
    /**
     * Paging state for the two scroll listeners below. Both lists' listeners read and write these
     * same fields; previousTotal starts again at 0 whenever a list starts again from its first
     * page.
     */
    private int previousTotal = 0;
    /**
     * True while a page request counts as pending. A scroll listener sets it right after asking
     * for a page and clears it once the row count grows past previousTotal; because it starts
     * true, the first growth of a list only records the count.
     */
    private boolean loading = true;
    /**
     * How many rows before the end the next page is asked for.
     */
    private int visibleThreshold = 5;
    /**
     * Scratch values written by whichever scroll listener ran last.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount;
    private View bottom_sheet;
    AdapterListFeed FLA;
    AdapterListFollowing FLAF;
    AdmobBannerRecyclerAdapterWrapper adapterWrapper;
    /**
     * The open options sheet, or null once it is dismissed; its row handlers dismiss it through
     * this field.
     */
    private BottomSheetDialog mBottomSheetDialog;
    /**
     * The banner in the fragment layout, separate from the ad rows inside the lists; onPause,
     * onResume and onDestroy pause, resume and destroy it.
     */
    private AdView mAdView;

    /**
     * Every fifth row of either list is an ad row: rows 1 to 4 show polls, and the 5th an
     * AdMobHolder. Poll i of a list therefore stands at row i + i / (linesBetweenAds - 1).
     */
    private int linesBetweenAds = 5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // feed_list must define every id looked up below; most of those views are used straight
        // away with no null check.
        view = inflater.inflate(R.layout.feed_list, container, false);

        // Starts on the poll feed tab, matching the tab added as selected below; onResume reads
        // this to decide what to load.
        which_tab = getResources().getString(R.string.poll_feed);
        //initializing layout items
        coordinatorLayout=(CoordinatorLayout)view.findViewById(R.id.coordinatorLayout);
        // Cancellable, so the user can close the spinner with back; a later dismiss from a request
        // then has nothing to hide.
        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        feedlistview = (RecyclerView) view.findViewById(R.id.feedlistview);
        feedlistview_following= (RecyclerView) view.findViewById(R.id.feedlistview_following);
        bottom_sheet = view.findViewById(R.id.bottom_sheet);
        // AndroidNetworking is initialised before any request method builds a call; this happens
        // on every view creation.
        AndroidNetworking.initialize(getContext());

        SM=new SessionManager(getActivity());
        myuserobj=SM.getUser();
        allTabs = (TabLayout) view.findViewById(R.id.tabs);
        // Tab 0 is added already selected and the listener is attached only afterwards, so adding
        // it fires no selection callback; the first load comes from onResume instead.
        allTabs.addTab(allTabs.newTab().setText(getResources().getString(R.string.poll_feed)), true);
        allTabs.addTab(allTabs.newTab().setText(getResources().getString(R.string.my_following)));
        // A new selection resets paging, empties that tab's list and Realm table, and loads its
        // first page: with the list just emptied, Load_selected_tab_data sends offset 0. The
        // listener uses myRealm and the two lists, which are only assigned further down, so it
        // relies on no tab change being delivered before then.
        allTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                System.out.println("tab----"+tab.getText().toString());
                // The tab label itself is the key, so the label of the first tab and the poll_feed
                // string resource must stay identical or every selection maps to tab 1.
                which_tab=tab.getText().toString();
                previousTotal=0;
                if(which_tab_selected()==0)
                {
                    // The list is emptied before the delete so it holds none of the managed
                    // objects the delete removes.
                    poll_feed_data.clear();
                    myRealm.beginTransaction();
                    myRealm.delete(PollObject.class);
                    myRealm.commitTransaction();
                    Load_selected_tab_data(0);
                }
                else
                {
                    my_following_data.clear();
                    myRealm.beginTransaction();
                    myRealm.delete(PollObjectFollowing.class);
                    myRealm.commitTransaction();
                    Load_selected_tab_data(1);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Tapping the tab that is already selected does nothing; no reload happens.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Realm.init must run before the configuration is built and the instance opened.
        Realm.init(getActivity());
        // deleteRealmIfMigrationNeeded drops the whole database file when the stored schema
        // differs from the model classes, instead of needing a migration; the caches are simply
        // lost then.
        RealmConfiguration realmConfig = new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build();
        Realm.setDefaultConfiguration(realmConfig);
        myRealm = Realm.getInstance(realmConfig);
        // The following cache is emptied on each view creation; the feed cache is emptied further
        // down, once the lists are set up.
        myRealm.beginTransaction();
        myRealm.delete(PollObjectFollowing.class);
        myRealm.commitTransaction();
        poll_feed_data=new ArrayList<>();
        my_following_data=new ArrayList<>();
        //setup recyclerview
        FLA = new AdapterListFeed(getActivity(), poll_feed_data);
        // Stable ids come from getItemId: poll_pk for poll rows and the negated position for ad
        // rows.
        FLA.setHasStableIds(true);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        feedlistview.setLayoutManager(linearLayoutManager);
        feedlistview.setAdapter(FLA);
        feedlistview.setItemViewCacheSize(MAX_ITEMS_PER_REQUEST);
        feedlistview.setDrawingCacheEnabled(true);
        feedlistview.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // A fixed size tells RecyclerView that changes to the adapter's contents do not change the
        // list's own bounds, so it need not relayout its parent on each change.
        feedlistview.setHasFixedSize(true);

        //setup recyclerview for following
        FLAF = new AdapterListFollowing(getActivity(), my_following_data);
        FLAF.setHasStableIds(true);
        linearLayoutManager2 = new LinearLayoutManager(getActivity());
        feedlistview_following.setLayoutManager(linearLayoutManager2);
        feedlistview_following.setAdapter(FLAF);
        feedlistview_following.setItemViewCacheSize(MAX_ITEMS_PER_REQUEST);
        feedlistview_following.setDrawingCacheEnabled(true);
        feedlistview_following.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        feedlistview_following.setHasFixedSize(true);

        // Endless paging for the feed. Example: 20 polls make 25 rows; with 6 rows on screen and
        // row 14 first, 25 - 6 = 19 is at most 14 + 5, so LoadPollAPI("20") runs and loading is
        // set until the row count passes 25.
        feedlistview.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // getChildCount counts only the row views laid out on screen.
                visibleItemCount = feedlistview.getChildCount();
                // This counts ad rows too, so it exceeds poll_feed_data.size() once there are four
                // or more polls.
                totalItemCount = linearLayoutManager.getItemCount();
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                // While a request is pending, only growth past the count last seen ends the wait,
                // so no further page is asked for in the meantime.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        // Remembered as a row count, ad rows included.
                        previousTotal = totalItemCount;
                    }
                }
                if (!loading && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + visibleThreshold)) {
                    // End has been reached
                    Log.i("Yaeye!", "end called");
                    // The offset is the number of polls held, not rows: ad rows are not in
                    // poll_feed_data, so it equals the number of polls cached for this tab.
                    LoadPollAPI(String.valueOf(poll_feed_data.size()));
                    // Set after the call, which only queues the request, so further scroll events
                    // do not ask for the same page again. If the reply adds no rows, as on an
                    // error or an empty page, the count never grows and the list asks for nothing
                    // more until previousTotal is reset by a tab change or onResume.
                    loading = true;
                }
            }
        });

        // Same paging rule for the following list through LoadMyFollowingAPI, sharing loading,
        // previousTotal and the scratch counts with the feed listener.
        feedlistview_following.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = feedlistview_following.getChildCount();
                totalItemCount = linearLayoutManager2.getItemCount();
                firstVisibleItem = linearLayoutManager2.findFirstVisibleItemPosition();
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                if (!loading && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + visibleThreshold)) {
                    // End has been reached
                    Log.i("Yaeye!", "end called");
                    LoadMyFollowingAPI(String.valueOf(my_following_data.size()));
                    loading = true;
                }
            }
        });


        // Empties any feed cache left from an earlier view; together with the following delete
        // above, both tabs start empty until onResume loads the current one.
        poll_feed_data.clear();
        myRealm.beginTransaction();
        myRealm.delete(PollObject.class);
        myRealm.commitTransaction();


        //load google ad
        load_ad();
        return view;
    }

    /**
     * Binds the banner in the fragment layout and starts loading it; it reads view, so it must run
     * after the layout has been inflated.
     */
    public void load_ad()
    {
        // A view made again brings a new ad view; the one before it is released first.
        if (mAdView != null) {
            mAdView.destroy();
        }
        mAdView = (AdView) view.findViewById(R.id.adView);
        // The request registers one test device, which AdMob serves test ads instead of live ones.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        mAdView.loadAd(adRequest);
        // Every override only calls the superclass, so ad events change nothing in this fragment.
        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
        // Runs on every resume, the first one included, so the current tab is fetched again from
        // offset 0 whenever the fragment comes back, with its table replaced when the reply
        // arrives.
        Flush_Load_selected_tab_data(which_tab_selected());
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Fetches one page of the poll feed starting at offset limit_from, upserts each poll into
     * Realm, then rebuilds the list from the whole cache. On a network error or a missing
     * poll_data array, only the HUD is dismissed and the list stays as it was.
     */
    public void LoadPollAPI(String limit_from)
    {
        hud.show();
        System.out.println("load poll api ---- " + limit_from);
        AndroidNetworking.post(Constant.main+"view_all_poll")
                .addHeaders("Client-Service",Constant.ClientService)
                .addHeaders("Auth-Key",Constant.AuthKey)
                .addHeaders("User-Id",myuserobj.getUser_pk())
                .addHeaders("Auth-Code",myuserobj.getToken())
                .addBodyParameter("user_pk",myuserobj.getUser_pk())
                .addBodyParameter("limit_from",limit_from)
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        PollObject pb;
                        try {
                            JSONArray ja=response.getJSONArray("poll_data");
                            // Each poll is stored in its own transaction, so if a later element
                            // fails to parse, the polls before it stay in Realm but the list is
                            // not rebuilt until the next successful load.
                            for(int i=0;i<ja.length();i++)
                            {
                                JSONObject jo=ja.getJSONObject(i);
                                pb=new PollObject();
                                // Every numeric field must arrive as an integer string. optString
                                // gives an empty string for a missing key, and parseInt then
                                // throws NumberFormatException, which the catch below takes with
                                // JSONException.
                                pb.setPoll_pk(Integer.parseInt(jo.optString("poll_pk")));
                                pb.setTitle(jo.optString("title"));
                                pb.setChoice1(jo.optString("choice1"));
                                pb.setChoice2(jo.optString("choice2"));
                                pb.setUser_fk(jo.optString("user_fk"));
                                pb.setCreated_time(jo.optString("created_time"));
                                pb.setSelected_choice(Integer.parseInt(jo.optString("selected_choice")));
                                pb.setAnswered_poll(Integer.parseInt(jo.optString("answered_poll")));
                                pb.setChoice1_count(Integer.parseInt(jo.optString("choice1_count")));
                                pb.setChoice2_count(Integer.parseInt(jo.optString("choice2_count")));
                                pb.setChoice1_percentage(Integer.parseInt(jo.optString("choice1_percentage")));
                                pb.setChoice2_percentage(Integer.parseInt(jo.optString("choice2_percentage")));
                                pb.setUsername(jo.optString("username"));
                                pb.setProfile_pic(jo.optString("profile_pic"));
                                pb.setFeed_type(jo.optString("feed_type"));
                                pb.setFollow(jo.optString("follow"));
                                pb.setComments_count(jo.optString("comments_count"));
                                // copyToRealmOrUpdate replaces a stored poll that has the same
                                // primary key, so a poll fetched twice under the same key is kept
                                // once.
                                addDataToRealm(pb);
                            }
                            hud.dismiss();
                            // The list is rebuilt from the whole table rather than appended to, so
                            // polls show in descending poll_pk order whatever page they came from.
                            getAllPolls();
                        } catch (JSONException | NumberFormatException e) {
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
     * Loads the first page (offset 0) and empties the poll cache when it arrives, just before the
     * page is stored. Until then the list keeps showing its cached polls, and a failed request
     * leaves them as they were.
     */
    public void FlushandLoad()
    {
        hud.show();
        System.out.println("load poll api ---- " + "0");
        AndroidNetworking.post(Constant.main+"view_all_poll")
                .addHeaders("Client-Service",Constant.ClientService)
                .addHeaders("Auth-Key",Constant.AuthKey)
                .addHeaders("User-Id",myuserobj.getUser_pk())
                .addHeaders("Auth-Code",myuserobj.getToken())
                .addBodyParameter("user_pk",myuserobj.getUser_pk())
                .addBodyParameter("limit_from","0")
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        PollObject pb;
                        try {
                            // The delete comes after getJSONArray, so a reply without poll_data
                            // fails before the cache is touched.
                            JSONArray ja=response.getJSONArray("poll_data");
                            myRealm.beginTransaction();
                            myRealm.delete(PollObject.class);
                            myRealm.commitTransaction();
                            // Parsing is the same as in LoadPollAPI; an element that fails part
                            // way leaves the just-emptied table holding only the polls before it.
                            for(int i=0;i<ja.length();i++)
                            {
                                JSONObject jo=ja.getJSONObject(i);
                                pb=new PollObject();
                                pb.setPoll_pk(Integer.parseInt(jo.optString("poll_pk")));
                                pb.setTitle(jo.optString("title"));
                                pb.setChoice1(jo.optString("choice1"));
                                pb.setChoice2(jo.optString("choice2"));
                                pb.setUser_fk(jo.optString("user_fk"));
                                pb.setCreated_time(jo.optString("created_time"));
                                pb.setSelected_choice(Integer.parseInt(jo.optString("selected_choice")));
                                pb.setAnswered_poll(Integer.parseInt(jo.optString("answered_poll")));
                                pb.setChoice1_count(Integer.parseInt(jo.optString("choice1_count")));
                                pb.setChoice2_count(Integer.parseInt(jo.optString("choice2_count")));
                                pb.setChoice1_percentage(Integer.parseInt(jo.optString("choice1_percentage")));
                                pb.setChoice2_percentage(Integer.parseInt(jo.optString("choice2_percentage")));
                                pb.setUsername(jo.optString("username"));
                                pb.setProfile_pic(jo.optString("profile_pic"));
                                pb.setFeed_type(jo.optString("feed_type"));
                                pb.setFollow(jo.optString("follow"));
                                pb.setComments_count(jo.optString("comments_count"));
                                addDataToRealm(pb);
                            }
                            hud.dismiss();
                            // Only the first page shows now, since the table was emptied; later
                            // pages come back through the scroll listener.
                            getAllPolls();
                        } catch (JSONException | NumberFormatException e) {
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
     * Following-tab counterpart of FlushandLoad: page 0 of view_my_following_poll is loaded, and
     * the PollObjectFollowing table is emptied when it arrives.
     */
    public void FlushandLoadFollowing()
    {
        hud.show();
        System.out.println("load poll api ---- " + "0");
        AndroidNetworking.post(Constant.main+"view_my_following_poll")
                .addHeaders("Client-Service",Constant.ClientService)
                .addHeaders("Auth-Key",Constant.AuthKey)
                .addHeaders("User-Id",myuserobj.getUser_pk())
                .addHeaders("Auth-Code",myuserobj.getToken())
                .addBodyParameter("user_pk",myuserobj.getUser_pk())
                .addBodyParameter("limit_from","0")
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        PollObjectFollowing pb;
                        try {
                            JSONArray ja=response.getJSONArray("poll_data");
                            // Same order as FlushandLoad: the table is emptied only once poll_data
                            // has been read.
                            myRealm.beginTransaction();
                            myRealm.delete(PollObjectFollowing.class);
                            myRealm.commitTransaction();
                            for(int i=0;i<ja.length();i++)
                            {
                                JSONObject jo=ja.getJSONObject(i);
                                pb=new PollObjectFollowing();
                                pb.setPoll_pk(Integer.parseInt(jo.optString("poll_pk")));
                                pb.setTitle(jo.optString("title"));
                                pb.setChoice1(jo.optString("choice1"));
                                pb.setChoice2(jo.optString("choice2"));
                                pb.setUser_fk(jo.optString("user_fk"));
                                pb.setCreated_time(jo.optString("created_time"));
                                pb.setSelected_choice(Integer.parseInt(jo.optString("selected_choice")));
                                pb.setAnswered_poll(Integer.parseInt(jo.optString("answered_poll")));
                                pb.setChoice1_count(Integer.parseInt(jo.optString("choice1_count")));
                                pb.setChoice2_count(Integer.parseInt(jo.optString("choice2_count")));
                                pb.setChoice1_percentage(Integer.parseInt(jo.optString("choice1_percentage")));
                                pb.setChoice2_percentage(Integer.parseInt(jo.optString("choice2_percentage")));
                                pb.setUsername(jo.optString("username"));
                                pb.setProfile_pic(jo.optString("profile_pic"));
                                pb.setFeed_type(jo.optString("feed_type"));
                                pb.setFollow(jo.optString("follow"));
                                pb.setComments_count(jo.optString("comments_count"));
                                addDataToRealmFollowing(pb);
                            }
                            hud.dismiss();
                            // Unlike getAllPolls, this rebuild clears no adapter flag; the
                            // following list's paging rests only on the shared flag the scroll
                            // listeners manage.
                            getAllPollsFollowing();
                        } catch (JSONException | NumberFormatException e) {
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
     * Fetches one page of view_my_following_poll from offset limit_from, upserts each poll into
     * the PollObjectFollowing table, then rebuilds the following list from the whole table. On a
     * network error or a reply that fails to parse, only the HUD is dismissed.
     */
    public void LoadMyFollowingAPI(String limit_from)
    {
        hud.show();
        System.out.println("load poll api ---- " + limit_from);
        System.out.println("load my user_pk ---- " + myuserobj.getUser_pk());
        AndroidNetworking.post(Constant.main+"view_my_following_poll")
                .addHeaders("Client-Service",Constant.ClientService)
                .addHeaders("Auth-Key",Constant.AuthKey)
                .addHeaders("User-Id",myuserobj.getUser_pk())
                .addHeaders("Auth-Code",myuserobj.getToken())
                .addBodyParameter("user_pk",myuserobj.getUser_pk())
                .addBodyParameter("limit_from",limit_from)
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("resp--"+response);
                        PollObjectFollowing pb;
                        try {
                            JSONArray ja=response.getJSONArray("poll_data");
                            for(int i=0;i<ja.length();i++)
                            {
                                JSONObject jo=ja.getJSONObject(i);
                                pb=new PollObjectFollowing();
                                pb.setPoll_pk(Integer.parseInt(jo.optString("poll_pk")));
                                pb.setTitle(jo.optString("title"));
                                pb.setChoice1(jo.optString("choice1"));
                                pb.setChoice2(jo.optString("choice2"));
                                pb.setUser_fk(jo.optString("user_fk"));
                                pb.setCreated_time(jo.optString("created_time"));
                                pb.setSelected_choice(Integer.parseInt(jo.optString("selected_choice")));
                                pb.setAnswered_poll(Integer.parseInt(jo.optString("answered_poll")));
                                pb.setChoice1_count(Integer.parseInt(jo.optString("choice1_count")));
                                pb.setChoice2_count(Integer.parseInt(jo.optString("choice2_count")));
                                pb.setChoice1_percentage(Integer.parseInt(jo.optString("choice1_percentage")));
                                pb.setChoice2_percentage(Integer.parseInt(jo.optString("choice2_percentage")));
                                pb.setUsername(jo.optString("username"));
                                pb.setProfile_pic(jo.optString("profile_pic"));
                                pb.setFeed_type(jo.optString("feed_type"));
                                pb.setFollow(jo.optString("follow"));
                                pb.setComments_count(jo.optString("comments_count"));
                                addDataToRealmFollowing(pb);
                            }
                            getAllPollsFollowing();
                            hud.dismiss();
                        } catch (JSONException | NumberFormatException e) {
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
     * Holder for ad slots: each new holder sends its own ad request when created. Both adapters
     * bind only OriginalViewHolder rows, so a recycled ad row keeps the ad it first loaded.
     */
    public class AdMobHolder extends RecyclerView.ViewHolder {
        private AdView adView;


        public AdMobHolder(View itemView) {
            super(itemView);
            // item_google_ads must contain a view with id adView; it is found inside the row, so
            // it is a different view from the fragment's mAdView.
            adView = (AdView) itemView.findViewById(R.id.adView);
            // A plain request with no test device, unlike the one in load_ad.
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }



    /**
     * Maps list rows onto poll_feed_data with an ad slot at each position whose remainder modulo
     * linesBetweenAds is linesBetweenAds - 1. Poll rows bind from items and route the vote,
     * follow, profile, detail and options taps back to the fragment's methods.
     */
    public class AdapterListFeed  extends RecyclerView.Adapter {
        private int lastVisibleItem, totalItemCount;
        /**
         * getItemViewType gives this type only for a null entry in items.
         */
        private final int VIEW_PROG = 2;
        private static final int TYPE_VERTICAL=0;
        private static final int TYPE_HORIZONTAL=1;
        private static final int TYPE_AD=3;

        private boolean loading;
        private List<PollObject> items = new ArrayList<>();
        private int visibleThreshold = 5;
        private Context context;

        public AdapterListFeed(Context context, List<PollObject> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public long getItemId(int position) {
            // An ad row's id is its negative position, so it meets no poll_pk.
            if(position%linesBetweenAds==linesBetweenAds-1) return -position;
            // Poll rows map to their poll index by removing the ad rows above: position 7 has 7 /
            // 5 = 1 ad row before it, so it shows items.get(6) and that poll's poll_pk is its id.
            return items.get(position-position/linesBetweenAds).getPoll_pk();
        }

        @Override
        public int getItemViewType(int position) {
            // With linesBetweenAds at 5, positions 4, 9, 14 and so on are ad slots.
            if(position%linesBetweenAds==linesBetweenAds-1) return TYPE_AD;
            position-=position/linesBetweenAds;
            // feed_type "vertical", in any letter case, picks the vertical layout; any other
            // value, the empty string from a missing key included, picks the horizontal one.
            return items.get(position)!=null ? (items.get(position).getFeed_type().equalsIgnoreCase("vertical")?TYPE_VERTICAL:TYPE_HORIZONTAL) : VIEW_PROG;
        }

        public void setLoaded() {
            loading = false;
        }

        /**
         * The ad row type gets an AdMobHolder. A view type outside 0 to 3 leaves vh null.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            RecyclerView.ViewHolder vh=null;

            if(i==TYPE_AD){
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_google_ads, viewGroup, false);
                vh=new AdMobHolder(v);
                return vh;
            }

            View v;
            switch (i){
                // Both layouts go into the same OriginalViewHolder, so feed_row and
                // feed_row_horizontal must each define every id the holder looks up; a missing one
                // leaves a null field that binding then dereferences.
                case TYPE_VERTICAL:
                    v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.feed_row, viewGroup, false);
                    vh=new OriginalViewHolder(v);
                    break;
                case TYPE_HORIZONTAL:
                    v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.feed_row_horizontal, viewGroup, false);
                    vh=new OriginalViewHolder(v);
                    break;
                case VIEW_PROG:
                    v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.progress_item, viewGroup, false);
                    vh=new ProgressViewHolder(v);
                    break;
            }
            return vh;
        }

        /**
         * Looks up every view of a poll row once and gives the card its shadow; one holder type
         * serves both row layouts.
         */
        public class OriginalViewHolder extends RecyclerView.ViewHolder {
            TextView title,username,created_time,vote_count,comment_count,myvote1,myvote2;
            ImageView choice1,choice2,profile_pic;
            VerticalProgressBar choicebar1,choicebar2;
            LinearLayout card_parent;
            Button follow_btn;
            RelativeLayout white_layer1,white_layer2;
            DonutProgress donut_progress1,donut_progress2;
            ImageButton options;

            public OriginalViewHolder(View v) {
                super(v);
                title=(TextView)v.findViewById(R.id.title);
                choice1=(ImageView)v.findViewById(R.id.choice1);
                choice2=(ImageView)v.findViewById(R.id.choice2);
                choicebar1=(VerticalProgressBar)v.findViewById(R.id.choicebar1);
                choicebar2=(VerticalProgressBar)v.findViewById(R.id.choicebar2);
                username=(TextView)v.findViewById(R.id.username);
                profile_pic=(ImageView)v.findViewById(R.id.profile_pic);
                card_parent=(LinearLayout)v.findViewById(R.id.card_parent);
                follow_btn=(Button)v.findViewById(R.id.follow_btn);
                donut_progress1=(DonutProgress)v.findViewById(R.id.donut_progress1);
                donut_progress2=(DonutProgress)v.findViewById(R.id.donut_progress2);
                white_layer1=(RelativeLayout)v.findViewById(R.id.white_layer1);
                white_layer2=(RelativeLayout)v.findViewById(R.id.white_layer2);
                vote_count=(TextView)v.findViewById(R.id.vote_count);
                created_time=(TextView)v.findViewById(R.id.created_time);
                myvote1=(TextView)v.findViewById(R.id.myvote1);
                myvote2=(TextView)v.findViewById(R.id.myvote2);
                comment_count=(TextView)v.findViewById(R.id.comment_count);
                options=(ImageButton)v.findViewById(R.id.options);

                // The sizes passed through ABTextUtil.dip2px are 5 for the corner radius, 0.5 for
                // the shadow's vertical offset and 3 for its blur radius.
                float radius= ABTextUtil.dip2px(getActivity(),5);
                int shadowDy= ABTextUtil.dip2px(getActivity(),0.5f);
                int shadowRadius=ABTextUtil.dip2px(getActivity(),3);

                // 0x77000000 is ARGB black with alpha 0x77, a part-transparent shadow colour.
                ShadowProperty shadowProperty=new ShadowProperty()
                        .setShadowColor(0x77000000)
                        .setShadowDy(shadowDy)
                        .setShadowRadius(shadowRadius);
                ShadowViewHelper.bindShadowHelper(shadowProperty,card_parent,radius,radius);
            }
        }

        /**
         * Binds only poll rows; ad and progress holders fail the instanceof check and stay as
         * created. Each bind sets the row's texts, images, vote state and follow button, and
         * attaches new click listeners that capture this row's poll, replacing those from the
         * row's previous poll.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            if (viewHolder instanceof OriginalViewHolder) {
                final OriginalViewHolder holder = (OriginalViewHolder) viewHolder;

                // Same index mapping as getItemId: i - i / linesBetweenAds skips the ad rows
                // above.
                final PollObject poll = items.get(i-i/linesBetweenAds);
                System.out.println("position----"+i);
                int tans=poll.getAnswered_poll();
                holder.title.setText(poll.getTitle());
                holder.username.setText(poll.getUsername());
                // The vote count shown is answered_poll, which the click handlers raise together
                // with the chosen option's count.
                holder.vote_count.setText(""+String.valueOf(poll.getAnswered_poll()));
                holder.created_time.setText(poll.getCreated_time());
                holder.comment_count.setText(poll.getComments_count());

                // Choice images are names appended to Constant.imagepath; a failed load shows
                // no_image.
                Picasso.with(context).load(Constant.imagepath+poll.getChoice1()).error(R.drawable.no_image).into(holder.choice1);

                Picasso.with(context).load(Constant.imagepath+poll.getChoice2()).error(R.drawable.no_image).into(holder.choice2);

                // An empty profile_pic, as optString gives for a missing key, shows the bundled
                // placeholder without any network load.
                if(poll.getProfile_pic().length()>0)
                {
                    Picasso.with(context).load(Constant.user_imagepath+poll.getProfile_pic()).error(R.drawable.dummy_user).into(holder.profile_pic);
                }
                else
                {
                    Picasso.with(context).load(R.drawable.dummy_user).error(R.drawable.dummy_user).into(holder.profile_pic);
                }

                // selected_choice 1 or 2 means this user has voted: both percentages appear and
                // the myvote label marks the chosen side. Any other value, 0 included, hides the
                // bars and white layers.
                if(poll.getSelected_choice()==1)
                {
                    int c1per=poll.getChoice1_percentage();
                    int c2per=poll.getChoice2_percentage();
                    holder.donut_progress1.setProgress(c1per);
                    holder.donut_progress2.setProgress(c2per);

                    holder.donut_progress1.setText(String.valueOf(c1per)+"%");
                    holder.donut_progress2.setText(String.valueOf(c2per)+"%");
                    holder.white_layer1.setVisibility(View.VISIBLE);
                    holder.white_layer2.setVisibility(View.VISIBLE);
                    holder.myvote1.setVisibility(View.VISIBLE);
                    holder.myvote2.setVisibility(View.GONE);
                }
                else if(poll.getSelected_choice()==2)
                {
                    holder.white_layer1.setVisibility(View.VISIBLE);
                    holder.white_layer2.setVisibility(View.VISIBLE);
                    int c1per=poll.getChoice1_percentage();
                    int c2per=poll.getChoice2_percentage();
                    holder.donut_progress1.setProgress(c1per);
                    holder.donut_progress2.setProgress(c2per);
                    holder.donut_progress1.setText(String.valueOf(c1per)+"%");
                    holder.donut_progress2.setText(String.valueOf(c2per)+"%");
                    holder.myvote1.setVisibility(View.GONE);
                    holder.myvote2.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.choicebar1.setVisibility(View.GONE);
                    holder.choicebar2.setVisibility(View.GONE);
                    holder.white_layer1.setVisibility(View.GONE);
                    holder.white_layer2.setVisibility(View.GONE);
                }

                // follow is the string "1" when the user follows this poll's author; any other
                // value shows the outline Follow state.
                if(poll.getFollow().equalsIgnoreCase("1"))
                {
                    // setBackground exists only from API 16 (JELLY_BEAN), so older devices use
                    // setBackgroundDrawable.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    {
                        holder.follow_btn.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.button_rounded_follow));
                    }
                    else
                    {
                        holder.follow_btn.setBackground(ContextCompat.getDrawable(context, R.drawable.button_rounded_follow));
                    }

                    holder.follow_btn.setText(getResources().getString(R.string.following));
                    holder.follow_btn.setTextColor(Color.parseColor("#ffffff"));
                }
                else
                {
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    {
                        holder.follow_btn.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.button_rounded_follow_outline));
                    }
                    else
                    {
                        holder.follow_btn.setBackground(ContextCompat.getDrawable(context, R.drawable.button_rounded_follow_outline));
                    }
                    holder.follow_btn.setText(getResources().getString(R.string.follow));
                    holder.follow_btn.setTextColor(Color.parseColor("#ff554d"));
                }

                // The follow button is hidden on the user's own polls; the two ids are compared as
                // strings, ignoring case.
                if(myuserobj.getUser_pk().equalsIgnoreCase(poll.getUser_fk()))
                {
                    holder.follow_btn.setVisibility(View.GONE);
                }
                else
                {
                    holder.follow_btn.setVisibility(View.VISIBLE);
                }


                // A tap on a choice votes only while selected_choice is 0; once a vote is
                // recorded, the same tap opens the poll's detail screen.
                holder.choice1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(poll.getSelected_choice()==0)
                        {
                            // poll is a managed object from getAllPolls, so its setters must run
                            // inside this transaction or Realm throws.
                            myRealm.beginTransaction();
                            poll.setSelected_choice(1);
                            poll.setChoice1_count(poll.getChoice1_count()+1);
                            poll.setAnswered_poll(poll.getAnswered_poll()+1);
                            float choice1_count=(float) poll.getChoice1_count();
                            float totalanswered=(float) poll.getAnswered_poll();
                            float choice2_count=(float) poll.getChoice2_count();


                            // Both percentages are recomputed from the new totals and cut to int.
                            // Example: counts 1 and 1 of 2, then a vote for choice 1 gives 2 and 1
                            // of 3, so 66 and 33, which sum to 99. Since answered_poll was just
                            // raised, a poll with no earlier votes divides by 1, not 0.
                            float choice1_percentage=((choice1_count/totalanswered)*100);
                            float choice2_percentage=((choice2_count/totalanswered)*100);
                            poll.setChoice1_percentage((int)choice1_percentage);
                            poll.setChoice2_percentage((int)choice2_percentage);

                            myRealm.copyToRealmOrUpdate(poll);
                            myRealm.commitTransaction();
                            // Rebuilding and notifying the adapter redraws the row with the new
                            // percentages before the server has answered.
                            getAllPolls();
                            // The server call comes after the local change, and its reply, success
                            // or not, never undoes it.
                            vote_poll(myuserobj.getUser_pk(),String.valueOf(poll.getPoll_pk()),"1");
                        }
                        else
                        {
                            Intent toart = new Intent(getActivity(), PollDetailActivity.class);
                            toart.putExtra("poll_pk",String.valueOf(poll.getPoll_pk()));
                            startActivity(toart);
                        }
                    }
                });
                // Mirror of choice1 for the second option. Example: counts 3 and 1 of 4, then a
                // vote for choice 2 gives 3 and 2 of 5, so 60 and 40.
                holder.choice2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(poll.getSelected_choice()==0)
                        {
                            myRealm.beginTransaction();
                            poll.setSelected_choice(2);
                            poll.setChoice2_count(poll.getChoice2_count()+1);
                            poll.setAnswered_poll(poll.getAnswered_poll()+1);
                            float choice1_count=(float) poll.getChoice1_count();
                            float totalanswered=(float) poll.getAnswered_poll();
                            float choice2_count=(float) poll.getChoice2_count();


                            float choice1_percentage=((choice1_count/totalanswered)*100);
                            float choice2_percentage=((choice2_count/totalanswered)*100);
                            poll.setChoice1_percentage((int)choice1_percentage);
                            poll.setChoice2_percentage((int)choice2_percentage);

                            myRealm.copyToRealmOrUpdate(poll);
                            myRealm.commitTransaction();
                            getAllPolls();
                            vote_poll(myuserobj.getUser_pk(),String.valueOf(poll.getPoll_pk()),"2");
                        }
                        else
                        {
                            Intent toart = new Intent(getActivity(), PollDetailActivity.class);
                            toart.putExtra("poll_pk",String.valueOf(poll.getPoll_pk()));
                            startActivity(toart);
                        }
                    }
                });

                // Sends the opposite of the current flag, "0" to unfollow and "1" to follow; the
                // row changes only after follow reports success and rebuilds the list.
                holder.follow_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(poll.getFollow().equalsIgnoreCase("1"))
                        {
                            follow(myuserobj.getUser_pk(),poll.getUser_fk(),"0");
                        }
                        else
                        {
                            follow(myuserobj.getUser_pk(),poll.getUser_fk(),"1");
                        }
                    }
                });

                holder.profile_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Gson gson=new Gson();
                        Intent toart = new Intent(getActivity(), OtherProfileActivity.class);
                        toart.putExtra("user_fk",poll.getUser_fk());
                        startActivity(toart);
                    }
                });

                // A tap elsewhere on the row opens the detail screen; the images and buttons
                // handle their own taps.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent toart = new Intent(getActivity(), PollDetailActivity.class);
                        toart.putExtra("poll_pk",String.valueOf(poll.getPoll_pk()));
                        startActivity(toart);
                    }
                });

                // The options sheet offers report, and also block unless the poll is the user's
                // own.
                holder.options.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showBottomSheetDialog(poll);
                    }
                });
            }
        }



        /**
         * Holder for the progress row; progress_item must contain a view with id progressBar1.
         */
        public class ProgressViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;

            public ProgressViewHolder(View v) {
                super(v);
                progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
            }
        }

        /**
         * One ad row for every four polls, rounded down: 8 polls give 8 + 2 = 10 rows, 7 give 8,
         * and fewer than 4 give no ad row. With a multiple of four polls, the last row is an ad.
         */
        @Override
        public int getItemCount() {
            return items.size()+items.size()/(linesBetweenAds-1);
        }
    }





    /**
     * The following tab's adapter: the same row, ad and index layout as AdapterListFeed over
     * PollObjectFollowing. Its votes rebuild the following list, and its options button opens
     * showBottomSheetDialogFollowing.
     */
    public class AdapterListFollowing  extends RecyclerView.Adapter {
        private final int VIEW_PROG = 2;
        private static final int TYPE_VERTICAL=0;
        private static final int TYPE_HORIZONTAL=1;
        /**
         * Has the same value as VIEW_PROG, so a null entry in items still gets the progress row in
         * onCreateViewHolder.
         */
        private static final int TYPE_MAX_COUNT = 2;
        private static final int TYPE_AD=3;
        /**
         * The fragment's my_following_data, shared by reference and refilled in place by
         * getAllPollsFollowing.
         */
        List<PollObjectFollowing> items;
        Context context;

        public AdapterListFollowing(Context context, List<PollObjectFollowing> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public long getItemId(int position) {
            if(position%linesBetweenAds==linesBetweenAds-1) return -position;
            // Same mapping as the feed adapter: position 7 shows items.get(6), and ad slots get
            // their negated position.
            return items.get(position-position/linesBetweenAds).getPoll_pk();
        }

        @Override
        public int getItemViewType(int position) {
            if(position%linesBetweenAds==linesBetweenAds-1) return TYPE_AD;
            position-=position/linesBetweenAds;
            return items.get(position)!=null ? (items.get(position).getFeed_type().equalsIgnoreCase("vertical")?TYPE_VERTICAL:TYPE_HORIZONTAL) : TYPE_MAX_COUNT;
        }

        /**
         * This class declares no loading field, so the name resolves to the fragment's shared
         * paging flag that both scroll listeners read.
         */
        public void setLoaded() {
            loading = false;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            RecyclerView.ViewHolder vh=null;

            if(i==TYPE_AD){
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_google_ads, viewGroup, false);
                vh=new AdMobHolder(v);
                return vh;
            }

            View v;
            switch (i){
                case TYPE_VERTICAL:
                    v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.feed_row, viewGroup, false);
                    vh=new OriginalViewHolder(v);
                    break;
                case TYPE_HORIZONTAL:
                    v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.feed_row_horizontal, viewGroup, false);
                    vh=new OriginalViewHolder(v);
                    break;
                case VIEW_PROG:
                    v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.progress_item, viewGroup, false);
                    vh=new ProgressViewHolder(v);
                    break;
            }
            return vh;
        }

        /**
         * Same lookups and shadow as the feed adapter's holder, but a separate type, so each
         * adapter's instanceof check binds only its own holders.
         */
        public class OriginalViewHolder extends RecyclerView.ViewHolder {
            TextView title,username,created_time,vote_count,comment_count,myvote1,myvote2;
            ImageView choice1,choice2,profile_pic;
            VerticalProgressBar choicebar1,choicebar2;
            LinearLayout card_parent;
            Button follow_btn;
            RelativeLayout white_layer1,white_layer2;
            DonutProgress donut_progress1,donut_progress2;
            ImageButton options;

            public OriginalViewHolder(View v) {
                super(v);
                title=(TextView)v.findViewById(R.id.title);
                choice1=(ImageView)v.findViewById(R.id.choice1);
                choice2=(ImageView)v.findViewById(R.id.choice2);
                choicebar1=(VerticalProgressBar)v.findViewById(R.id.choicebar1);
                choicebar2=(VerticalProgressBar)v.findViewById(R.id.choicebar2);
                username=(TextView)v.findViewById(R.id.username);
                profile_pic=(ImageView)v.findViewById(R.id.profile_pic);
                card_parent=(LinearLayout)v.findViewById(R.id.card_parent);
                follow_btn=(Button)v.findViewById(R.id.follow_btn);
                donut_progress1=(DonutProgress)v.findViewById(R.id.donut_progress1);
                donut_progress2=(DonutProgress)v.findViewById(R.id.donut_progress2);
                white_layer1=(RelativeLayout)v.findViewById(R.id.white_layer1);
                white_layer2=(RelativeLayout)v.findViewById(R.id.white_layer2);
                vote_count=(TextView)v.findViewById(R.id.vote_count);
                created_time=(TextView)v.findViewById(R.id.created_time);
                myvote1=(TextView)v.findViewById(R.id.myvote1);
                myvote2=(TextView)v.findViewById(R.id.myvote2);
                comment_count=(TextView)v.findViewById(R.id.comment_count);
                options=(ImageButton)v.findViewById(R.id.options);

                float radius= ABTextUtil.dip2px(getActivity(),5);
                int shadowDy= ABTextUtil.dip2px(getActivity(),0.5f);
                int shadowRadius=ABTextUtil.dip2px(getActivity(),3);

                ShadowProperty shadowProperty=new ShadowProperty()
                        .setShadowColor(0x77000000)
                        .setShadowDy(shadowDy)
                        .setShadowRadius(shadowRadius);
                ShadowViewHelper.bindShadowHelper(shadowProperty,card_parent,radius,radius);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            if (viewHolder instanceof OriginalViewHolder) {
                final OriginalViewHolder holder = (OriginalViewHolder) viewHolder;

                // Row i shows items.get(i - i / linesBetweenAds), skipping the ad rows above it.
                final PollObjectFollowing poll = items.get(i-i/linesBetweenAds);
                System.out.println("position----"+i);
                int tans=poll.getAnswered_poll();
                holder.title.setText(poll.getTitle());
                holder.username.setText(poll.getUsername());
                holder.vote_count.setText(""+String.valueOf(poll.getAnswered_poll()));
                holder.created_time.setText(poll.getCreated_time());
                holder.comment_count.setText(poll.getComments_count());

                Picasso.with(context).load(Constant.imagepath+poll.getChoice1()).error(R.drawable.no_image).into(holder.choice1);

                Picasso.with(context).load(Constant.imagepath+poll.getChoice2()).error(R.drawable.no_image).into(holder.choice2);

                if(poll.getProfile_pic().length()>0)
                {
                    Picasso.with(context).load(Constant.user_imagepath+poll.getProfile_pic()).error(R.drawable.dummy_user).into(holder.profile_pic);
                }
                else
                {
                    Picasso.with(context).load(R.drawable.dummy_user).error(R.drawable.dummy_user).into(holder.profile_pic);
                }

                // Unlike the feed adapter, this branch also shows the two bars again, as a recycled
                // row may have hidden them, and animates them from 0 to their percentages, over
                // 1000 ms and 2000 ms.
                if(poll.getSelected_choice()==1)
                {
                    int c1per=poll.getChoice1_percentage();
                    int c2per=poll.getChoice2_percentage();
                    holder.donut_progress1.setProgress(c1per);
                    holder.donut_progress2.setProgress(c2per);

                    holder.donut_progress1.setText(String.valueOf(c1per)+"%");
                    holder.donut_progress2.setText(String.valueOf(c2per)+"%");
                    holder.white_layer1.setVisibility(View.VISIBLE);
                    holder.white_layer2.setVisibility(View.VISIBLE);

                    holder.choicebar1.setVisibility(View.VISIBLE);
                    holder.choicebar2.setVisibility(View.VISIBLE);
                    ProgressBarAnimation anim = new ProgressBarAnimation(holder.choicebar1, 0, c1per);
                    anim.setDuration(1000);
                    holder.choicebar1.startAnimation(anim);
                    ProgressBarAnimation anim2 = new ProgressBarAnimation(holder.choicebar2, 0, c2per);
                    anim2.setDuration(2000);
                    holder.choicebar2.startAnimation(anim2);

                    holder.myvote1.setVisibility(View.VISIBLE);
                    holder.myvote2.setVisibility(View.GONE);
                }
                else if(poll.getSelected_choice()==2)
                {
                    holder.white_layer1.setVisibility(View.VISIBLE);
                    holder.white_layer2.setVisibility(View.VISIBLE);
                    int c1per=poll.getChoice1_percentage();
                    int c2per=poll.getChoice2_percentage();
                    holder.donut_progress1.setProgress(c1per);
                    holder.donut_progress2.setProgress(c2per);
                    holder.donut_progress1.setText(String.valueOf(c1per)+"%");
                    holder.donut_progress2.setText(String.valueOf(c2per)+"%");
                    holder.choicebar1.setVisibility(View.VISIBLE);
                    holder.choicebar2.setVisibility(View.VISIBLE);
                    ProgressBarAnimation anim = new ProgressBarAnimation(holder.choicebar1, 0, c1per);
                    anim.setDuration(1000);
                    holder.choicebar1.startAnimation(anim);
                    ProgressBarAnimation anim2 = new ProgressBarAnimation(holder.choicebar2, 0, c2per);
                    anim2.setDuration(2000);
                    holder.choicebar2.startAnimation(anim2);
                    holder.myvote1.setVisibility(View.GONE);
                    holder.myvote2.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.choicebar1.setVisibility(View.GONE);
                    holder.choicebar2.setVisibility(View.GONE);
                    holder.white_layer1.setVisibility(View.GONE);
                    holder.white_layer2.setVisibility(View.GONE);
                }

                if(poll.getFollow().equalsIgnoreCase("1"))
                {
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    {
                        holder.follow_btn.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.button_rounded_follow));
                    }
                    else
                    {
                        holder.follow_btn.setBackground(ContextCompat.getDrawable(context, R.drawable.button_rounded_follow));
                    }

                    holder.follow_btn.setText(getResources().getString(R.string.following));
                    holder.follow_btn.setTextColor(Color.parseColor("#ffffff"));
                }
                else
                {
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    {
                        holder.follow_btn.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.button_rounded_follow_outline));
                    }
                    else
                    {
                        holder.follow_btn.setBackground(ContextCompat.getDrawable(context, R.drawable.button_rounded_follow_outline));
                    }
                    holder.follow_btn.setText(getResources().getString(R.string.follow));
                    holder.follow_btn.setTextColor(Color.parseColor("#ff554d"));
                }

                if(myuserobj.getUser_pk().equalsIgnoreCase(poll.getUser_fk()))
                {
                    holder.follow_btn.setVisibility(View.GONE);
                }
                else
                {
                    holder.follow_btn.setVisibility(View.VISIBLE);
                }


                // As in the feed adapter, the vote is written to the managed poll inside a
                // transaction, then the following list is rebuilt and the vote sent; once voted, a
                // tap opens the detail screen.
                holder.choice1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(poll.getSelected_choice()==0)
                        {
                            myRealm.beginTransaction();
                            poll.setSelected_choice(1);
                            poll.setChoice1_count(poll.getChoice1_count()+1);
                            poll.setAnswered_poll(poll.getAnswered_poll()+1);
                            float choice1_count=(float) poll.getChoice1_count();
                            float totalanswered=(float) poll.getAnswered_poll();
                            float choice2_count=(float) poll.getChoice2_count();


                            // Example: counts 0 and 0, then a first vote for choice 1 gives 1 of
                            // 1, so 100 and 0.
                            float choice1_percentage=((choice1_count/totalanswered)*100);
                            float choice2_percentage=((choice2_count/totalanswered)*100);
                            poll.setChoice1_percentage((int)choice1_percentage);
                            poll.setChoice2_percentage((int)choice2_percentage);

                            myRealm.copyToRealmOrUpdate(poll);
                            myRealm.commitTransaction();
                            // Only the following list is rebuilt; the same poll cached in the
                            // PollObject table keeps its old counts until the feed tab reloads.
                            getAllPollsFollowing();
                            vote_poll(myuserobj.getUser_pk(),String.valueOf(poll.getPoll_pk()),"1");
                        }
                        else
                        {
                            Intent toart = new Intent(getActivity(), PollDetailActivity.class);
                            toart.putExtra("poll_pk",String.valueOf(poll.getPoll_pk()));
                            startActivity(toart);
                        }
                    }
                });
                holder.choice2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(poll.getSelected_choice()==0)
                        {
                            myRealm.beginTransaction();
                            poll.setSelected_choice(2);
                            poll.setChoice2_count(poll.getChoice2_count()+1);
                            poll.setAnswered_poll(poll.getAnswered_poll()+1);
                            float choice1_count=(float) poll.getChoice1_count();
                            float totalanswered=(float) poll.getAnswered_poll();
                            float choice2_count=(float) poll.getChoice2_count();


                            float choice1_percentage=((choice1_count/totalanswered)*100);
                            float choice2_percentage=((choice2_count/totalanswered)*100);
                            poll.setChoice1_percentage((int)choice1_percentage);
                            poll.setChoice2_percentage((int)choice2_percentage);

                            myRealm.copyToRealmOrUpdate(poll);
                            myRealm.commitTransaction();
                            getAllPollsFollowing();
                            vote_poll(myuserobj.getUser_pk(),String.valueOf(poll.getPoll_pk()),"2");
                        }
                        else
                        {
                            Intent toart = new Intent(getActivity(), PollDetailActivity.class);
                            toart.putExtra("poll_pk",String.valueOf(poll.getPoll_pk()));
                            startActivity(toart);
                        }
                    }
                });

                holder.follow_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // follow() updates the table of whichever tab is selected when its reply
                        // arrives, which is normally this following tab.
                        if(poll.getFollow().equalsIgnoreCase("1"))
                        {
                            follow(myuserobj.getUser_pk(),poll.getUser_fk(),"0");
                        }
                        else
                        {
                            follow(myuserobj.getUser_pk(),poll.getUser_fk(),"1");
                        }
                    }
                });

                holder.profile_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Gson gson=new Gson();
                        Intent toart = new Intent(getActivity(), OtherProfileActivity.class);
                        toart.putExtra("user_fk",poll.getUser_fk());
                        startActivity(toart);
                    }
                });

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent toart = new Intent(getActivity(), PollDetailActivity.class);
                        toart.putExtra("poll_pk",String.valueOf(poll.getPoll_pk()));
                        startActivity(toart);
                    }
                });

                holder.options.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showBottomSheetDialogFollowing(poll);
                    }
                });
            }
        }

        public class ProgressViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;

            public ProgressViewHolder(View v) {
                super(v);
                progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
            }
        }

        @Override
        public int getItemCount() {
            return items.size()+items.size()/(linesBetweenAds-1);
        }
    }





    /**
     * Shows the chosen tab's list, hides the other, and asks for the page after those already
     * cached, using the list's size as the offset; with an empty list, as after a tab change, that
     * is offset 0. Unlike the flush variant, it leaves previousTotal alone.
     */
    public void Load_selected_tab_data(int which_tab_selected)
    {
        if(which_tab_selected==0)
        {
            feedlistview.setVisibility(View.VISIBLE);
            feedlistview_following.setVisibility(View.GONE);
            LoadPollAPI(String.valueOf(poll_feed_data.size()));
        }
        else
        {
            feedlistview.setVisibility(View.GONE);
            feedlistview_following.setVisibility(View.VISIBLE);
            LoadMyFollowingAPI(String.valueOf(my_following_data.size()));
        }
    }


    /**
     * Same tab switch as Load_selected_tab_data, but it always flushes that tab's cache and starts
     * from offset 0, with the paging state reset.
     */
    public void Flush_Load_selected_tab_data(int which_tab_selected)
    {
        previousTotal=0;
        if(which_tab_selected==0)
        {
            feedlistview.setVisibility(View.VISIBLE);
            feedlistview_following.setVisibility(View.GONE);
            FlushandLoad();
        }
        else
        {
            feedlistview.setVisibility(View.GONE);
            feedlistview_following.setVisibility(View.VISIBLE);
            FlushandLoadFollowing();
        }
    }

    /**
     * Returns 0 when which_tab matches the poll_feed string, ignoring case, and 1 for any other
     * text; the result also decides which table follow() updates.
     */
    public int which_tab_selected()
    {
        int which_fragment=0;
        if(which_tab.equalsIgnoreCase(getResources().getString(R.string.poll_feed)))
        {
            which_fragment=0;
        }
        else
        {
            which_fragment=1;
        }
        return which_fragment;
    }

    /**
     * Posts one vote, choice "1" or "2", to vote_poll. The reply's success value is only logged,
     * and neither the reply nor an error touches the cache, so the local vote from the click stays
     * whatever the server answers.
     */
    public void vote_poll(String user_pk,String poll_pk,String choice)
    {
        System.out.println("params---"+user_pk+"--"+poll_pk+"--"+choice);
        hud.show();
        AndroidNetworking.post(Constant.main+"vote_poll")
                .addHeaders("Client-Service",Constant.ClientService)
                .addHeaders("Auth-Key",Constant.AuthKey)
                .addHeaders("User-Id",myuserobj.getUser_pk())
                .addHeaders("Auth-Code",myuserobj.getToken())
                .addBodyParameter("user_fk",user_pk)
                .addBodyParameter("poll_fk",poll_pk)
                .addBodyParameter("choice",choice)
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try
                        {
                            System.out.println(response);
                            String success=response.optString("success");
                            System.out.println("----------<<>>"+success);
                            hud.dismiss();
                        }
                        catch(Exception e)
                        {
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
     * Posts a report for one poll. Any reply that arrives shows "Poll Reported.", whatever its
     * success value; only a network error skips the message.
     */
    public void report_poll(String user_pk,String poll_pk)
    {
        hud.show();
        AndroidNetworking.post(Constant.main+"report_poll")
                .addHeaders("Client-Service",Constant.ClientService)
                .addHeaders("Auth-Key",Constant.AuthKey)
                .addHeaders("User-Id",myuserobj.getUser_pk())
                .addHeaders("Auth-Code",myuserobj.getToken())
                .addBodyParameter("user_fk",user_pk)
                .addBodyParameter("poll_fk",poll_pk)
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try
                        {
                            System.out.println(response);
                            String success=response.optString("success");
                            System.out.println("----------<<>>"+success);
                            hud.dismiss();
                            ShowSnackBar("Poll Reported.");
                        }
                        catch(Exception e)
                        {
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
     * Posts a block of block_user_pk by user_pk. On any reply it shows "User Blocked." and reloads
     * the poll feed from offset 0 through FlushandLoad, whichever tab is showing; the following
     * table is not reloaded here.
     */
    public void block_user(String user_pk,String block_user_pk)
    {
        hud.show();
        AndroidNetworking.post(Constant.main+"block_user")
                .addHeaders("Client-Service",Constant.ClientService)
                .addHeaders("Auth-Key",Constant.AuthKey)
                .addHeaders("User-Id",myuserobj.getUser_pk())
                .addHeaders("Auth-Code",myuserobj.getToken())
                .addBodyParameter("blocked_by_user_fk",user_pk)
                .addBodyParameter("blocked_user_fk",block_user_pk)
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try
                        {
                            System.out.println(response);
                            String success=response.optString("success");
                            System.out.println("----------<<>>"+success);
                            hud.dismiss();
                            ShowSnackBar("User Blocked.");
                            // FlushandLoad shows the HUD again right after it is dismissed above,
                            // and dismisses it when its own reply arrives.
                            FlushandLoad();
                        }
                        catch(Exception e)
                        {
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
     * Posts a follow ("1") or unfollow ("0") of other_user_fk; the two parameters are final
     * because the reply callback reads them. Only when success is "1" does it set that flag on
     * every cached poll by that author in the selected tab's table and rebuild that list, so the
     * other tab's table keeps the old flag until it reloads.
     */
    public void follow(String user_pk,final String other_user_fk,final String follow)
    {
        hud.show();
        AndroidNetworking.post(Constant.main+"follow")
                .addHeaders("Client-Service",Constant.ClientService)
                .addHeaders("Auth-Key",Constant.AuthKey)
                .addHeaders("User-Id",myuserobj.getUser_pk())
                .addHeaders("Auth-Code",myuserobj.getToken())
                .addBodyParameter("user_fk",user_pk)
                .addBodyParameter("other_user_fk",other_user_fk)
                .addBodyParameter("follow",follow)
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try
                        {
                            System.out.println(response);
                            String success=response.optString("success");
                            if(success.equalsIgnoreCase("1"))
                            {
                                // The tab is read when the reply arrives, not when the button was
                                // tapped, so a tab switch in between updates the other table.
                                if(which_tab_selected()==0)
                                {
                                    // The results are live managed objects; setFollow on them
                                    // needs the write transaction opened next.
                                    RealmResults<PollObject> results = myRealm.where(PollObject.class).equalTo("user_fk",other_user_fk).findAll();
                                    myRealm.beginTransaction();
                                    for(int i=0;i<results.size();i++)
                                    {
                                        System.out.println("**** " + results.get(i));
                                        PollObject pb=results.get(i);
                                        pb.setFollow(follow);
                                        myRealm.copyToRealmOrUpdate(pb);
                                    }
                                    myRealm.commitTransaction();
                                    getAllPolls();
                                }
                                else
                                {
                                    RealmResults<PollObjectFollowing> results = myRealm.where(PollObjectFollowing.class).equalTo("user_fk",other_user_fk).findAll();
                                    myRealm.beginTransaction();
                                    for(int i=0;i<results.size();i++)
                                    {
                                        System.out.println("**** " + results.get(i));
                                        PollObjectFollowing pb=results.get(i);
                                        pb.setFollow(follow);
                                        myRealm.copyToRealmOrUpdate(pb);
                                    }
                                    myRealm.commitTransaction();
                                    getAllPollsFollowing();
                                }
                            }
                            hud.dismiss();
                        }
                        catch(Exception e)
                        {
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
     * Upserts one poll in its own write transaction; the loaders call it once per element, so a
     * page of n polls makes n commits.
     */
    private void addDataToRealm(final PollObject poll) {
        myRealm.beginTransaction();
        myRealm.copyToRealmOrUpdate(poll);
        myRealm.commitTransaction();
    }

    private void addDataToRealmFollowing(final PollObjectFollowing poll) {
        myRealm.beginTransaction();
        myRealm.copyToRealmOrUpdate(poll);
        myRealm.commitTransaction();
    }

    /**
     * Refills poll_feed_data from the whole PollObject table, highest poll_pk first, then redraws
     * the feed and clears the feed adapter's own loading field. The list holds the live managed
     * results, so field changes made in later transactions show on the next bind.
     */
    private void getAllPolls() {
        poll_feed_data.clear();
        RealmResults<PollObject> results = myRealm.where(PollObject.class).sort("poll_pk", Sort.DESCENDING).findAll();
        myRealm.beginTransaction();
        for(int i=0;i<results.size();i++)
        {
            System.out.println("**** " + results.get(i));
            poll_feed_data.add(results.get(i));
        }
        myRealm.commitTransaction();
        FLA.notifyDataSetChanged();
        FLA.setLoaded();
    }

    /**
     * Following counterpart of getAllPolls: the whole PollObjectFollowing table, highest poll_pk
     * first, then a redraw of the following list.
     */
    private void getAllPollsFollowing() {
        my_following_data.clear();
        RealmResults<PollObjectFollowing> results = myRealm.where(PollObjectFollowing.class).sort("poll_pk", Sort.DESCENDING).findAll();
        myRealm.beginTransaction();
        for(int i=0;i<results.size();i++)
        {
            System.out.println("**** " + results.get(i));
            my_following_data.add(results.get(i));
        }
        myRealm.commitTransaction();
        FLAF.notifyDataSetChanged();
    }

    /**
     * Builds a fresh sheet each time from sheet_list: lyt_report_poll reports this poll and
     * lyt_get_link blocks its author. The block row is hidden on the user's own poll, compared
     * here with case-sensitive equals, unlike the follow button's check.
     */
    private void showBottomSheetDialog(final PollObject poll) {
        View view = getLayoutInflater().inflate(R.layout.sheet_list, null);
        view.findViewById(R.id.lyt_report_poll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
                report_poll(myuserobj.getUser_pk(),String.valueOf(poll.getPoll_pk()));
            }
        });

        view.findViewById(R.id.lyt_get_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                block_user(myuserobj.getUser_pk(),String.valueOf(poll.getUser_fk()));
            }
        });

        if(myuserobj.getUser_pk().equals(poll.getUser_fk()))
        {
            view.findViewById(R.id.lyt_get_link).setVisibility(View.GONE);
        }

        // The dialog is stored in mBottomSheetDialog before the sheet can be shown, since the row
        // handlers dismiss it through that field.
        mBottomSheetDialog = new BottomSheetDialog(getActivity());
        mBottomSheetDialog.setContentView(view);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            mBottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        mBottomSheetDialog.show();
        // Cleared on dismissal, which each row handler triggers itself before sending its request.
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBottomSheetDialog = null;
            }
        });

    }

    /**
     * Same sheet for a following-tab poll; its block row still ends in FlushandLoad, so the poll
     * feed is what reloads.
     */
    private void showBottomSheetDialogFollowing(final PollObjectFollowing poll) {
        View view = getLayoutInflater().inflate(R.layout.sheet_list, null);
        view.findViewById(R.id.lyt_report_poll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
                report_poll(myuserobj.getUser_pk(),String.valueOf(poll.getPoll_pk()));
            }
        });

        view.findViewById(R.id.lyt_get_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                block_user(myuserobj.getUser_pk(),String.valueOf(poll.getUser_fk()));
            }
        });

        if(myuserobj.getUser_pk().equals(poll.getUser_fk()))
        {
            view.findViewById(R.id.lyt_get_link).setVisibility(View.GONE);
        }

        mBottomSheetDialog = new BottomSheetDialog(getActivity());
        mBottomSheetDialog.setContentView(view);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            mBottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        mBottomSheetDialog.show();
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBottomSheetDialog = null;
            }
        });

    }

    /**
     * Shows a long snackbar anchored to the fragment's CoordinatorLayout; report_poll and
     * block_user use it for their confirmations.
     */
    public void ShowSnackBar(String msg)
    {
        Snackbar snackbar = Snackbar
                .make(coordinatorLayout, msg, Snackbar.LENGTH_LONG);
        snackbar.show();
    }
}
