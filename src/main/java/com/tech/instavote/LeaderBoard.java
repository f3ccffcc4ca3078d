/*
 * Shows a two-column grid of trending polls that loads more rows as the user scrolls, with a
 * banner ad below. onCreateView builds the views and calls LoadAPI with offset "0". LoadAPI posts
 * that offset and the session user's credentials to the trending endpoint, fills Data from
 * poll_data and UserData from top_users, and on the first page sets up the adapter and the scroll
 * listener. That listener asks for later pages with Data.size() as the offset, and the adapter
 * shows them through notifyDataSetChanged because it holds the same list. The loading and
 * previousTotal fields are shared by the listener and the request callbacks, and together they
 * decide when the next page may be requested.
 */
package com.tech.instavote;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Picasso;
import com.tech.instavote.objects.PollObject;
import com.tech.instavote.objects.UserObject;
import com.tech.instavote.utils.ABTextUtil;
import com.tech.instavote.utils.Constant;
import com.tech.instavote.utils.FontManager;
import com.tech.instavote.utils.HorizontalListView;
import com.wangjie.shadowviewhelper.ShadowProperty;
import com.wangjie.shadowviewhelper.ShadowViewHelper;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps views, lists and paging state in fields because LoadAPI's callbacks and the scroll
 * listener run later and read or change them.
 */
public class LeaderBoard extends Fragment {
    View view;
    HorizontalListView HLV;
    ImageView profilepic;
    TextView profilename;
    RelativeLayout profilecontent;

    GridLayoutManager GLM;
    AdapterListBasic GVA;
    RecyclerView trend_grid;

    List<PollObject> Data;
    List<UserObject> UserData;


    FontManager FM;
    SessionManager SM;
    UserObject myuserobj;

    private Realm myRealm;
    KProgressHUD hud;

    /**
     * Refreshed on every scroll event and compared only inside that event.
     */
    int visibleItemCount, totalItemCount, firstVisibleItem;
    /**
     * The item count seen when paging was last re-armed. Example: after a first page of 10 rows,
     * the first scroll sees 10 > 0, stores 10 and clears loading.
     */
    private int previousTotal = 0;
    /**
     * Starts true, so no page is requested until the first page has raised the item count above
     * previousTotal.
     */
    private boolean loading = true;
    /**
     * How close to the end the last visible row may come before the next page loads. Example: with
     * 20 items, 6 attached and the first visible at 9, 20 - 6 = 14 <= 9 + 5, so it loads.
     */
    private int visibleThreshold = 5;

    private AdView mAdView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses container only for layout params and leaves attaching to the fragment manager,
        // which is why attachToRoot is false.
        view = inflater.inflate(R.layout.trendview, container, false);
        FM = new FontManager(getActivity());
        SM = new SessionManager(getActivity());
        // Read once per view creation; every request from LoadAPI sends this user's pk and token.
        myuserobj = SM.getUser();



        // Built once and reused. LoadAPI shows it before each request, and both callbacks dismiss
        // it. Being cancellable lets the user dismiss it while a request is still running.
        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        trend_grid = (RecyclerView) view.findViewById(R.id.profilegrid);

        // Inflated with no parent, so the header views below are looked up in this separate tree
        // and not in view.
        View RootView = LayoutInflater.from(getActivity()).inflate(R.layout.trend_header, null);

        HLV = (HorizontalListView) RootView.findViewById(R.id.horizontallist);
        profilepic = (ImageView) RootView.findViewById(R.id.profilepic);
        profilename = (TextView) RootView.findViewById(R.id.profilename);
        profilecontent = (RelativeLayout) RootView.findViewById(R.id.profilecontent);


        int padding = ABTextUtil.dip2px(getActivity(), 5);
        int paddingh = ABTextUtil.dip2px(getActivity(), 0.2f);


        int divider = ABTextUtil.dip2px(getActivity(), 2);




        // New lists for each created view. Data.size() is 0 here, which turns into the "0" that
        // LoadAPI treats as the first page.
        Data = new ArrayList<>();
        UserData = new ArrayList<>();
        System.out.println("Profile----");
        LoadAPI(String.valueOf(Data.size()));



        // Must come after view is inflated, because load_ad looks up the ad view inside it.
        load_ad();
        return view;
    }

    /**
     * Finds the ad view in view, requests an ad, and attaches a listener whose callbacks only
     * defer to the default AdListener behaviour.
     */
    public void load_ad() {
        // A view made again brings a new ad view; the one before it is released first.
        if (mAdView != null) {
            mAdView.destroy();
        }
        // Needs onCreateView to have set view first, or this lookup has nothing to search.
        mAdView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        mAdView.loadAd(adRequest);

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

    /**
     * Pauses the ad before the fragment pauses. onResume mirrors this by resuming it after super.
     */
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
    }

    /**
     * Releases the last ad view when the fragment is destroyed, matching the release load_ad does
     * before replacing it.
     */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * limit_from is the row offset as a string. "0" clears both lists and leads the response
     * handler to build the grid. Any other value appends rows and refreshes the existing adapter.
     */
    public void LoadAPI(final String limit_from) {
        if (limit_from.equalsIgnoreCase("0")) {
            Data.clear();
            UserData.clear();
            // The fresh grid counts its items from 0 again.
            previousTotal = 0;
        }

        // Shown before the request is queued. onResponse and onError each dismiss it, so it stays
        // up for exactly one request.
        hud.show();

        String URL = Constant.main + "trending";
        // Sends the client credentials from Constant and the session user's id and token as
        // headers, and the user pk and offset as form fields. The response arrives through the
        // listener below.
        AndroidNetworking.post(URL)
                .addHeaders("Client-Service", Constant.ClientService)
                .addHeaders("Auth-Key", Constant.AuthKey)
                .addHeaders("User-Id", myuserobj.getUser_pk())
                .addHeaders("Auth-Code", myuserobj.getToken())
                .addBodyParameter("user_pk", myuserobj.getUser_pk())
                .addBodyParameter("limit_from", limit_from)

                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        System.out.println("API----");
                        try {
                            // Throws JSONException if poll_data is missing. The catch below then
                            // skips all remaining parsing, including the first-page grid setup.
                            JSONArray json = response.getJSONArray("poll_data");


                            for (int i = 0; i < json.length(); i++) {
                                JSONObject obj = json.getJSONObject(i);
                                PollObject PO = new PollObject();
                                // optString returns "" for a missing key, and parseInt("") throws
                                // NumberFormatException. That exception is caught below, and rows
                                // already added stay in Data.
                                PO.setPoll_pk(Integer.parseInt(obj.optString("poll_pk")));
                                PO.setTitle(obj.optString("title"));
                                PO.setChoice1(obj.optString("choice1"));
                                PO.setChoice2(obj.optString("choice2"));
                                PO.setUser_fk(obj.optString("user_fk"));
                                PO.setCreated_time(obj.optString("created_time"));
                                PO.setSelected_choice(Integer.parseInt(obj.optString("selected_choice")));
                                PO.setAnswered_poll(Integer.parseInt(obj.optString("answered_poll")));
                                PO.setChoice1_count(Integer.parseInt(obj.optString("choice1_count")));
                                PO.setChoice2_count(Integer.parseInt(obj.optString("choice2_count")));
                                PO.setChoice1_percentage(Integer.parseInt(obj.optString("choice1_percentage")));
                                PO.setChoice2_percentage(Integer.parseInt(obj.optString("choice2_percentage")));
                                PO.setUsername(obj.optString("username"));
                                PO.setProfile_pic(obj.optString("profile_pic"));
                                PO.setFeed_type(obj.optString("feed_type"));
                                PO.setComments_count(obj.optString("comments_count"));
                                // Appending makes Data.size() the offset for the next page.
                                // Example: a first page of 10 rows makes the next request send
                                // "10".
                                Data.add(PO);
                            }

                            // Parsed only after every poll row succeeds, because any exception
                            // above jumps straight to the catch.
                            JSONArray json2 = response.getJSONArray("top_users");
                            for (int i = 0; i < json2.length(); i++) {
                                JSONObject obj = json2.getJSONObject(i);
                                UserObject UO = new UserObject();
                                UO.setUsername(obj.optString("username"));
                                UO.setEmail(obj.optString("email"));
                                UO.setUser_pk(obj.optString("user_pk"));
                                UO.setProfile_pic(obj.optString("profile_pic"));
                                UO.setGender(obj.optString("gender"));
                                UserData.add(UO);
                            }

                            // Only the first page creates the adapter, the two-column
                            // GridLayoutManager and the scroll listener. Later pages reuse them.
                            if (limit_from.equalsIgnoreCase("0")) {
                                GVA = new AdapterListBasic(Data);
                                GLM = new GridLayoutManager(getActivity(), 2);
                                trend_grid.setLayoutManager(GLM);
                                trend_grid.setAdapter(GVA);
                                trend_grid.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                    @Override
                                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                        super.onScrolled(recyclerView, dx, dy);

                                        // Counts the child views currently attached, which is
                                        // roughly the visible rows.
                                        visibleItemCount = trend_grid.getChildCount();
                                        totalItemCount = GLM.getItemCount();
                                        firstVisibleItem = GLM.findFirstVisibleItemPosition();


                                        // Re-arms paging only after the item count has grown past
                                        // the last recorded total, or after a failed request
                                        // (onError). This blocks repeat requests while one is
                                        // still outstanding.
                                        if (loading) {
                                            if (totalItemCount > previousTotal) {
                                                loading = false;
                                                previousTotal = totalItemCount;
                                            }
                                        }
                                        // Fires once loading is cleared and the unseen rows after
                                        // the visible ones number no more than visibleThreshold.
                                        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {

                                            // End has been reached

                                            Log.i("Yaeye!", "end called");
                                            // Passes the current row count as the offset, so the
                                            // server continues after the last row held.
                                            LoadAPI(String.valueOf(Data.size()));

                                            // Set after the request is queued, so further scroll
                                            // events do nothing until the new rows raise
                                            // totalItemCount above previousTotal, or the request
                                            // fails.
                                            loading = true;
                                        }
                                    }
                                });

                            } else {
                                // The adapter holds Data itself, so the rows appended above only
                                // need this notification to appear.
                                GVA.notifyDataSetChanged();
                            }

                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        }


                        // Placed after the try/catch so the progress indicator closes even when
                        // parsing fails.
                        hud.dismiss();
                    }

                    @Override
                    public void onError(ANError error) {
                        // Closes the indicator opened for this request.
                        hud.dismiss();
                        // The next scroll may ask for the page again.
                        loading = false;
                    }
                });
    }

    /**
     * Binds each PollObject into one card layout chosen by its feed_type, using the same holder
     * class for both layouts.
     */
    public class AdapterListBasic extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_VERTICAL = 0;
        private static final int TYPE_HORIZONTAL = 1;
        private static final int TYPE_MAX_COUNT = TYPE_HORIZONTAL + 1;

        private List<PollObject> items;

        public AdapterListBasic(List<PollObject> data) {
            // Keeps the caller's list, not a copy, so rows later added to Data show up after
            // notifyDataSetChanged.
            this.items = data;
        }

        @Override
        public int getItemViewType(int position) {
            // Only "vertical", in any letter case, picks TYPE_VERTICAL. Every other value,
            // including an empty string, picks TYPE_HORIZONTAL.
            return items.get(position).getFeed_type().equalsIgnoreCase("vertical") ? TYPE_VERTICAL : TYPE_HORIZONTAL;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final RecyclerView.ViewHolder holder;

            // Both layouts must contain every id that OriginalViewHolder looks up, since the same
            // holder serves both.
            switch (viewType) {
                case TYPE_VERTICAL:
                    final View listView1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.profilegrid_row_ver, parent, false);
                    holder = new OriginalViewHolder(listView1);
                    break;

                case TYPE_HORIZONTAL:
                    final View listView = LayoutInflater.from(parent.getContext()).inflate(R.layout.profilegrid_row, parent, false);
                    holder = new OriginalViewHolder(listView);
                    break;

                default:
                    // Unreachable with the shown getItemViewType, which returns only 0 or 1.
                    holder = null;
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

            // Every holder created above is an OriginalViewHolder, so this check passes for all
            // rows.
            if (holder instanceof OriginalViewHolder) {
                final OriginalViewHolder viewHolder = (OriginalViewHolder) holder;
                final PollObject PO = items.get(position);

                // Choice images are file names joined to Constant.imagepath. A failed load shows
                // no_image.
                Picasso.with(getActivity()).load(Constant.imagepath + PO.getChoice1()).error(R.drawable.no_image).into(viewHolder.choice1);
                Picasso.with(getActivity()).load(Constant.imagepath + PO.getChoice2()).error(R.drawable.no_image).into(viewHolder.choice2);

                // An empty profile_pic, which optString yields for a missing key, goes straight to
                // the placeholder with no network load.
                if(PO.getProfile_pic().length() > 0) {
                    Picasso.with(getActivity()).load(Constant.user_imagepath + PO.getProfile_pic()).error(R.drawable.dummy_user).into(viewHolder.user_profile_feed);
                }else{
                    Picasso.with(getActivity()).load(R.drawable.dummy_user).error(R.drawable.dummy_user).into(viewHolder.user_profile_feed);
                }

                viewHolder.user_name_feed.setText(PO.getUsername());

                viewHolder.title.setText(PO.getTitle());
                viewHolder.comments_count.setText(PO.getComments_count());
                // The vote label shows the answered_poll count parsed in LoadAPI.
                viewHolder.votes.setText("" + String.valueOf(PO.getAnswered_poll()));

                // Replaced on every bind, so a recycled card always opens the poll it currently
                // shows. poll_pk goes out as a string extra.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent i = new Intent(getActivity(), PollDetailActivity.class);
                        i.putExtra("poll_pk", String.valueOf(PO.getPoll_pk()));
                        startActivity(i);
                    }
                });

            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }


        /**
         * Looks up the card's views once per holder and gives each card its shadow.
         */
        public class OriginalViewHolder extends RecyclerView.ViewHolder {
            ImageView choice1, choice2, choice1_selected, choice2_selected, user_profile_feed;
            TextView title, votes, comments_count, user_name_feed;
            RelativeLayout cardbg;

            public OriginalViewHolder(View view) {
                super(view);

                choice1 = (ImageView) view.findViewById(R.id.choice1);
                choice2 = (ImageView) view.findViewById(R.id.choice2);
                title = (TextView) view.findViewById(R.id.title);
                votes = (TextView) view.findViewById(R.id.vote_count);
                comments_count = (TextView) view.findViewById(R.id.comment_count);
                user_profile_feed = (ImageView) view.findViewById(R.id.user_profile_feed);
                user_name_feed = (TextView) view.findViewById(R.id.username_feed);

                cardbg = (RelativeLayout) view.findViewById(R.id.cardbg);
                // Converts dp to pixels for the current screen density, so the corners and shadow
                // keep their size across devices.
                float cornerRadius = ABTextUtil.dip2px(getActivity(), 5);
                int shadowDy = ABTextUtil.dip2px(getActivity(), 0.5f);
                int shadowRadius = ABTextUtil.dip2px(getActivity(), 3);

                // The color is ARGB with partial alpha, giving a translucent black shadow offset
                // downward by shadowDy.
                ShadowViewHelper.bindShadowHelper(
                        new ShadowProperty()
                                .setShadowColor(0x77000000)
                                .setShadowDy(shadowDy)
                                .setShadowRadius(shadowRadius), cardbg, cornerRadius, cornerRadius);
            }
        }
    }


}
