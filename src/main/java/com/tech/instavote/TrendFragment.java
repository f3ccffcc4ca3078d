/*
 * Shows a trending tab: a strip of top users above a two-column grid of polls, both filled from
 * one POST to the "trending" endpoint. onCreateView builds the header and the empty lists, then
 * calls LoadAPI("0"); its response parses "poll_data" into Data and "top_users" into UserData,
 * which the adapters read directly because they hold those same list objects. When the first page
 * arrives the grid gets its adapter, layout manager and a scroll listener, and that listener calls
 * LoadAPI again with the current poll count as the offset. The loading flag and previousTotal are
 * shared by the listener, LoadAPI and onError to keep page requests from overlapping, while a
 * banner ad view follows the fragment's pause, resume and destroy.
 */
package com.tech.instavote;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class TrendFragment extends Fragment {
    /**
     * Root layout inflated in onCreateView; load_ad searches it for the ad view, so load_ad can
     * only run after the inflation.
     */
    View view;
    FontManager FM;

    RecyclerView trend_grid;
    GridLayoutManager GLM;

    /**
     * Created only when a response to offset "0" arrives; the else branch of the response calls
     * notifyDataSetChanged on it, so a later page relies on the first page having completed.
     */
    AdapterListBasic GVA;
    /**
     * Built in onCreateView around UserData, so the strip shows whatever the responses add to that
     * list once notifyDataSetChanged runs.
     */
    HorizontalAdapter HA;

    HorizontalListView HLV;
    /////// SESSION
    SessionManager SM;
    /**
     * Read once from the session in onCreateView; its user key and token go into the headers and
     * body of each request, so LoadAPI needs it set first.
     */
    UserObject myuserobj;
    private Realm myRealm;

    /////// ARRAYLIST

    List<PollObject> Data;
    List<UserObject> UserData;
    /**
     * Shown at the start of each request and dismissed on all three exits of the listener: not
     * added, after parsing, and on error.
     */
    KProgressHUD hud;
    ImageView profilepic;
    TextView profilename;
    RelativeLayout profilecontent;
    private AdView mAdView;
    /**
     * Refreshed from the grid and its layout manager on every scroll event before the paging test
     * uses them.
     */
    int visibleItemCount, totalItemCount, firstVisibleItem;
    private int previousTotal = 0; // The total number of items in the dataset after the last update
    private boolean loading = true; // True if we are still waiting for the last set of data to load.
    private int visibleThreshold = 5; // The minimum amount of items to have below your current scroll position before loading more.

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        view = inflater.inflate(R.layout.trendview, container, false);
        FM = new FontManager(getActivity());
        SM = new SessionManager(getActivity());
        myuserobj = SM.getUser();

        // Being cancellable, the spinner can be dismissed by the user; that only hides it and does
        // not stop the request.
        hud = KProgressHUD.create(getActivity()).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(true).setAnimationSpeed(2).setDimAmount(0.5f);

        // This grid gets its layout manager and adapter only in the first-page response, so until
        // then it shows nothing.
        trend_grid = (RecyclerView) view.findViewById(R.id.profilegrid);

        ////// HEADER


        View header = LayoutInflater.from(getActivity()).inflate(R.layout.trend_header, null);
        // The header is inflated without a parent, so the layout_* attributes on its root element
        // are not applied when it is added below.
        HLV = (HorizontalListView) header.findViewById(R.id.horizontallist);
        // The header (the top users strip) stands above the poll grid.
        ((ViewGroup) view).addView(header, 0);

        // These views are looked up in the header, not in the grid's root, because the header
        // holds the profile area.
        profilepic = (ImageView) header.findViewById(R.id.profilepic);
        profilename = (TextView) header.findViewById(R.id.profilename);
        profilecontent = (RelativeLayout) header.findViewById(R.id.profilecontent);
        float cornerRadius = ABTextUtil.dip2px(getActivity(), 5.0f);
        float shadowSize = ABTextUtil.dip2px(getActivity(), 0.2f);
        float shadowRadius = ABTextUtil.dip2px(getActivity(), 2.0f);

        // Both lists start empty, so Data.size() below is 0 and the first call is LoadAPI("0"),
        // which takes the first-page path.
        Data = new ArrayList<>();
        UserData = new ArrayList<>();
        // The adapter is bound before any data arrives; the strip stays empty until the response
        // calls HA.notifyDataSetChanged.
        HA = new HorizontalAdapter(getActivity(), UserData);
        HLV.setAdapter(HA);
        System.out.println("Profile----");
        LoadAPI(String.valueOf(Data.size()));
        load_ad();

        return view;
    }

    /**
     * Finds the banner in the root view, builds a request that marks one device as a test device,
     * starts the load and then sets a listener whose every override only defers to AdListener, so
     * ad events trigger nothing extra here.
     */
    public void load_ad() {

        // A view made again brings a new ad view; the one before it is released first.
        if (mAdView != null) {
            mAdView.destroy();
        }
        mAdView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        // The request is started before the listener is attached; the listener adds no behaviour,
        // so the order changes nothing visible.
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
     * The ad is paused before the fragment's own pause runs, the reverse of onResume, which
     * resumes it after super.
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
     * Releases the ad view's resources before the fragment is torn down; the null check covers a
     * fragment whose view was never created.
     */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Start is the offset sent as limit_from, as text. For example, after a first page of 20 polls
     * Data.size() is 20, so the scroll listener calls LoadAPI("20") and the response is appended
     * after those 20.
     */
    public void LoadAPI(final String Start) {
        // Only the exact text "0" counts as a first page here and in the response; any other
        // offset keeps the current lists and grid adapter.
        if (Start.equalsIgnoreCase("0")) {
            Data.clear();
            UserData.clear();
            // The fresh grid counts its items from 0 again.
            previousTotal = 0;
        }
        hud.show();
        // The headers carry the client credentials and the user's id and token; the body repeats
        // the user key and gives the page offset.
        AndroidNetworking.post(Constant.main + "trending")
                .addHeaders("Client-Service", Constant.ClientService)
                .addHeaders("Auth-Key", Constant.AuthKey)
                .addHeaders("User-Id", myuserobj.getUser_pk())
                .addHeaders("Auth-Code", myuserobj.getToken())
                .addBodyParameter("user_pk", myuserobj.getUser_pk())
                .addBodyParameter("limit_from", Start)
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        System.out.println("API----");
                        // The user may have left the tab while the request ran; a new visit
                        // loads again.
                        if (!isAdded()) {
                            hud.dismiss();
                            return;
                        }
                        try {
                            // A missing or non-array "poll_data" throws JSONException here, so
                            // nothing from this response is added, top_users is skipped, and only
                            // the HUD is closed after the catch.
                            JSONArray Jarray = response.getJSONArray("poll_data");
                            // Polls are appended in server order after the ones already held, so
                            // the next offset is simply the new list size.
                            for (int i = 0; i < Jarray.length(); i++) {
                                JSONObject object = Jarray.getJSONObject(i);
                                PollObject PO = new PollObject();
                                // These numeric fields must arrive as integer text. optString
                                // turns a missing key into text that parseInt rejects, and the
                                // resulting NumberFormatException is taken by the catch below
                                // with JSONException.
                                PO.setPoll_pk(Integer.parseInt(object.optString("poll_pk")));
                                // For text fields optString gives an empty string instead of
                                // throwing when the key is absent, so a poll can carry empty title
                                // or image names.
                                PO.setTitle(object.optString("title"));
                                PO.setChoice1(object.optString("choice1"));
                                PO.setChoice2(object.optString("choice2"));
                                PO.setUser_fk(object.optString("user_fk"));
                                PO.setCreated_time(object.optString("created_time"));
                                PO.setSelected_choice(Integer.parseInt(object.optString("selected_choice")));
                                PO.setAnswered_poll(Integer.parseInt(object.optString("answered_poll")));
                                PO.setChoice1_count(Integer.parseInt(object.optString("choice1_count")));
                                PO.setChoice2_count(Integer.parseInt(object.optString("choice2_count")));
                                PO.setChoice1_percentage(Integer.parseInt(object.optString("choice1_percentage")));
                                PO.setChoice2_percentage(Integer.parseInt(object.optString("choice2_percentage")));
                                PO.setUsername(object.optString("username"));
                                PO.setProfile_pic(object.optString("profile_pic"));
                                // The grid adapters pick the row layout from this value:
                                // "vertical" in any letter case picks the vertical row, anything
                                // else, empty included, the other row.
                                PO.setFeed_type(object.optString("feed_type"));
                                PO.setComments_count(object.optString("comments_count"));

                                // If parsing fails at one poll, the polls added before it stay in
                                // Data while the rest of the array and all of top_users are
                                // skipped.
                                Data.add(PO);

                            }
                            // Only a first-page call clears UserData, so on later pages each
                            // response's top users are appended after the ones already in the
                            // strip.
                            JSONArray Tarray = response.getJSONArray("top_users");
                            for (int i = 0; i < Tarray.length(); i++) {
                                JSONObject object = Tarray.getJSONObject(i);
                                UserObject PO = new UserObject();
                                PO.setUsername(object.optString("username"));
                                PO.setEmail(object.optString("email"));
                                PO.setUser_pk(object.optString("user_pk"));
                                PO.setProfile_pic(object.optString("profile_pic"));
                                PO.setGender(object.optString("gender"));

                                UserData.add(PO);
                            }
                            HA.notifyDataSetChanged();
                            // The first page wires up the grid; later pages only tell the existing
                            // adapter that Data grew.
                            if (Start.equalsIgnoreCase("0")) {
                                // The adapter keeps a reference to Data, not a copy, so polls
                                // appended by later pages appear after notifyDataSetChanged.
                                GVA = new AdapterListBasic(Data);
                                GLM = new GridLayoutManager(getActivity(), 2);
                                // Stable ids must be declared before the adapter is attached,
                                // since RecyclerView refuses the change once the adapter has
                                // observers; the ids come from poll_pk in getItemId.
                                GVA.setHasStableIds(true);
                                trend_grid.setLayoutManager(GLM);
                                trend_grid.setAdapter(GVA);
                                // Keeps up to 20 off-screen rows bound so short scrolls back do
                                // not rebind them.
                                trend_grid.setItemViewCacheSize(20);
                                trend_grid.setDrawingCacheEnabled(true);
                                trend_grid.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                                // Tells the grid that adapter changes do not alter its own size,
                                // so appending a page does not trigger a relayout of the grid
                                // itself.
                                trend_grid.setHasFixedSize(true);
                                trend_grid.addOnScrollListener(new RecyclerView.OnScrollListener() {

                                    @Override
                                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                        super.onScrolled(recyclerView, dx, dy);
                                        // Child count is the number of row views attached, which
                                        // is roughly the rows on screen.
                                        visibleItemCount = trend_grid.getChildCount();
                                        totalItemCount = GLM.getItemCount();
                                        firstVisibleItem = GLM.findFirstVisibleItemPosition();

                                        // The lock is released when the item count has grown past
                                        // the last recorded total, or when a page request fails
                                        // (onError). If a page comes back with
                                        // no polls, the count never grows, loading stays true and
                                        // no further pages are requested.
                                        if (loading) {
                                            if (totalItemCount > previousTotal) {
                                                loading = false;
                                                previousTotal = totalItemCount;
                                            }
                                        }
                                        // Example: 20 items, 6 on screen and the first visible at
                                        // position 9 gives 20 - 6 = 14 and 9 + 5 = 14, so the test
                                        // passes and the next page is asked for with offset "20".
                                        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                                            // End has been reached
                                            Log.i("Yaeye!", "end called");

                                            // Data.size() is the offset because Data only ever
                                            // grows by appended responses between first-page
                                            // resets.
                                            LoadAPI(String.valueOf(Data.size()));

                                            // Set after the call because the response comes back
                                            // later; until it does, further scroll events skip
                                            // this block instead of sending duplicate requests.
                                            loading = true;
                                        }
                                    }
                                });
                            } else {
                                // Reached only for later pages, where the adapter and layout
                                // manager from the first page are reused.
                                GVA.notifyDataSetChanged();
                            }

                        } catch (JSONException | NumberFormatException e) {
                            // The exception ends parsing for this response only; the HUD is still
                            // closed just below.
                            e.printStackTrace();
                        }

                        hud.dismiss();


                    }

                    @Override
                    public void onError(ANError anError) {

                        // On a network error nothing is added to the lists, but the HUD must still
                        // be closed, and the next scroll may ask for the page again.
                        hud.dismiss();
                        loading = false;
                    }
                });
    }

    /**
     * RecyclerView adapter for the poll grid; it reads the shared Data list, picks one of two row
     * layouts from each poll's feed type, binds images and counts, and opens the poll's detail
     * screen on click.
     */
    public class AdapterListBasic extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<PollObject> items;
        private static final int TYPE_VERTICAL = 0;
        private static final int TYPE_HORIZONTAL = 1;
        private static final int TYPE_MAX_COUNT = TYPE_HORIZONTAL + 1;

        public AdapterListBasic(List<PollObject> items) {
            this.items = items;

        }

        @Override
        public long getItemId(int position) {
            // With stable ids switched on, the poll key is the row's id, so two polls with the
            // same key would share one id.
            return items.get(position).getPoll_pk();
        }

        @Override
        public int getItemViewType(int position) {
            // Only the text "vertical", ignoring case, selects the vertical layout; every other
            // value falls to the horizontal one.
            return items.get(position).getFeed_type().equalsIgnoreCase("vertical") ? TYPE_VERTICAL : TYPE_HORIZONTAL;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            // Both types build the same holder class; only the inflated layout differs, and
            // getItemViewType returns nothing but these two values.
            switch (type) {

                case TYPE_VERTICAL:
                    View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.profilegrid_row_ver, parent, false);
                    return new OriginalViewHolder(v1);


                case TYPE_HORIZONTAL:
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.profilegrid_row, parent, false);
                    return new OriginalViewHolder(v);
                default:
                    return null;
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


            // onCreateViewHolder only creates OriginalViewHolder, so this check passes for every
            // holder from this adapter.
            if (holder instanceof OriginalViewHolder) {
                OriginalViewHolder VHitem = (OriginalViewHolder) holder;

                final PollObject PO = items.get(position);
                // Calling into() on a recycled ImageView makes Picasso cancel any load still
                // pending for it, so a fast scroll does not show an earlier poll's image.
                Picasso.with(getActivity()).load(Constant.imagepath + PO.getChoice1()).error(R.drawable.no_image).into(VHitem.choice1);
                Picasso.with(getActivity()).load(Constant.imagepath + PO.getChoice2()).error(R.drawable.no_image).into(VHitem.choice2);
                // An empty picture name loads the bundled placeholder instead of a URL made of the
                // base path alone.
                if (PO.getProfile_pic().length() > 0) {
                    Picasso.with(getActivity()).load(Constant.user_imagepath + PO.getProfile_pic()).error(R.drawable.dummy_user).into(VHitem.user_profile_feed);
                } else {
                    Picasso.with(getActivity()).load(R.drawable.dummy_user).error(R.drawable.dummy_user).into(VHitem.user_profile_feed);
                }
                VHitem.user_name_feed.setText(PO.getUsername());
                VHitem.title.setText(PO.getTitle());
                VHitem.comments_count.setText(PO.getComments_count());
                // Appending "" turns the int into text; setText with a bare int would look it up
                // as a string resource id.
                VHitem.votes.setText(PO.getAnswered_poll() + "");


                // The listener is replaced on every bind and captures this bind's poll, so a
                // recycled row opens the poll it currently shows.
                VHitem.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent l = new Intent(getActivity(), PollDetailActivity.class);
                        // The detail screen receives the poll key as a string extra, not an int.
                        l.putExtra("poll_pk", String.valueOf(PO.getPoll_pk()));
                        startActivity(l);
                    }
                });

            }

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Looks up the row's views once per created holder and attaches the card shadow there, so
         * binding a recycled row does not redo either step.
         */
        public class OriginalViewHolder extends RecyclerView.ViewHolder {


            ImageView choice1, choice2;
            TextView title;

            TextView votes, comments_count;
            ImageView choice1_selected, choice2_selected, user_profile_feed;
            TextView user_name_feed;
            RelativeLayout cardbg;

            public OriginalViewHolder(View v) {
                super(v);

                choice1 = (ImageView) v.findViewById(R.id.choice1);
                choice2 = (ImageView) v.findViewById(R.id.choice2);
                title = (TextView) v.findViewById(R.id.title);
                votes = (TextView) v.findViewById(R.id.vote_count);
                comments_count = (TextView) v.findViewById(R.id.comment_count);
                user_profile_feed = (ImageView) v.findViewById(R.id.user_profile_feed);
                user_name_feed = (TextView) v.findViewById(R.id.username_feed);
                cardbg = (RelativeLayout) v.findViewById(R.id.cardbg);
                float cornerRadius = ABTextUtil.dip2px(getActivity(), 5.0f);
                int shadowSize = ABTextUtil.dip2px(getActivity(), 0.5f);
                int shadowRadius = ABTextUtil.dip2px(getActivity(), 3.0f);

                ShadowViewHelper.bindShadowHelper(
                        new ShadowProperty()
                                .setShadowColor(0x77000000)
                                .setShadowDy(shadowSize)
                                .setShadowRadius(shadowRadius),
                        cardbg, cornerRadius, cornerRadius);
            }
        }
    }

    /**
     * ListView-style adapter for the horizontal top-users strip; it reads the shared UserData list
     * and binds each user's picture and name into a recycled row.
     */
    public class HorizontalAdapter extends BaseAdapter {
        Context context;
        List<UserObject> items;

        public HorizontalAdapter(Context context, List<UserObject> grid_data) {
            this.context = context;
            this.items = grid_data;
        }

        @Override
        public int getCount() {
            return items.size();
        }


        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids follow list order and are not tied to a
            // particular user.
            return i;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row already carries its ViewHolder as a tag, so only a new row is
            // inflated and searched for its views.
            View view = convertView;

            final UserObject PO = items.get(position);
            final int type = getItemViewType(position);

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ViewHolder holder;
            if (view == null) {
                // Inflated without a parent, so the row's root layout_* attributes are not applied
                // by the inflater.
                view = inflater.inflate(R.layout.trending_top_row, null);

                holder = new ViewHolder();
                holder.username = (TextView) view.findViewById(R.id.username);
                holder.profile_pic = (ImageView) view.findViewById(R.id.profile_pic);
                float cornerRadius = ABTextUtil.dip2px(getActivity(), 5.0f);
                float shadowSize = ABTextUtil.dip2px(getActivity(), 0.5f);
                float shadowRadius = ABTextUtil.dip2px(getActivity(), 3.0f);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Unlike the poll grid, an empty picture name still builds a URL from the base path,
            // and Picasso's error image is what shows if that load fails.
            Picasso.with(context).load(Constant.user_imagepath + PO.getProfile_pic()).error(R.drawable.dummy_user).into(holder.profile_pic);
            holder.username.setText(PO.getUsername());

            return view;
        }

        /**
         * Caches the row's views so findViewById runs once per inflated row.
         */
        private class ViewHolder {

            ImageView profile_pic;
            TextView username, title;

        }
    }

    /**
     * ListView-style adapter that binds the same poll rows as AdapterListBasic; it reports two
     * view types so recycled rows always match the layout chosen for a position.
     */
    public class GridviewAdapter extends BaseAdapter {
        private List<PollObject> grid_data;
        private final LayoutInflater mLayoutInflater;

        private static final int TYPE_VERTICAL = 0;
        private static final int TYPE_HORIZONTAL = 1;

        private static final int TYPE_MAX_COUNT = TYPE_HORIZONTAL + 1;

        public GridviewAdapter(List<PollObject> poll_data) {
            this.grid_data = poll_data;

            mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return grid_data.size();
        }


        @Override
        public long getItemId(int i) {
            // Every item reports the same id, 0.
            return 0L;
        }

        @Override
        public int getViewTypeCount() {
            // Two types make the AdapterView recycle rows per layout, which the getView switch
            // needs, because it inflates only when no recycled row is given.
            return TYPE_MAX_COUNT;
        }

        @Override
        public int getItemViewType(int position) {
            return grid_data.get(position).getFeed_type().equalsIgnoreCase("vertical") ? TYPE_VERTICAL : TYPE_HORIZONTAL;
        }

        @Override
        public PollObject getItem(int position) {
            return grid_data.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            ViewHolder holder;
            if (view == null) {
                // Only types 0 and 1 can come from getItemViewType, so one of the two cases always
                // inflates a row.
                switch (getItemViewType(position)) {

                    case TYPE_VERTICAL:
                        view = mLayoutInflater.inflate(R.layout.profilegrid_row_ver, null);
                        break;
                    case TYPE_HORIZONTAL:
                        view = mLayoutInflater.inflate(R.layout.profilegrid_row, null);
                        break;


                }
                holder = new ViewHolder();

                holder.choice1 = (ImageView) view.findViewById(R.id.choice1);
                holder.choice2 = (ImageView) view.findViewById(R.id.choice2);
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.votes = (TextView) view.findViewById(R.id.vote_count);
                holder.comments_count = (TextView) view.findViewById(R.id.comment_count);
                holder.user_profile_feed = (ImageView) view.findViewById(R.id.user_profile_feed);
                holder.user_name_feed = (TextView) view.findViewById(R.id.username_feed);
                holder.cardbg = (RelativeLayout) view.findViewById(R.id.cardbg);
                // This adapter uses a smaller corner radius and shadow blur than the RecyclerView
                // holder.
                float cornerRadius = ABTextUtil.dip2px(getActivity(), 2.0f);
                int shadowSize = ABTextUtil.dip2px(getActivity(), 0.5f);
                int shadowRadius = ABTextUtil.dip2px(getActivity(), 1.0f);
                ShadowViewHelper.bindShadowHelper(
                        new ShadowProperty()
                                .setShadowColor(0x77000000)
                                .setShadowDy(shadowSize)
                                .setShadowRadius(shadowRadius),
                        holder.cardbg, cornerRadius, cornerRadius);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The binding below runs for new and recycled rows alike, so every field is set again
            // and no value from an earlier poll stays visible.
            final PollObject PO = grid_data.get(position);
            Picasso.with(getActivity()).load(Constant.imagepath + PO.getChoice1()).error(R.drawable.no_image).into(holder.choice1);
            Picasso.with(getActivity()).load(Constant.imagepath + PO.getChoice2()).error(R.drawable.no_image).into(holder.choice2);
            if (PO.getProfile_pic().length() > 0) {
                Picasso.with(getActivity()).load(Constant.user_imagepath + PO.getProfile_pic()).error(R.drawable.dummy_user).into(holder.user_profile_feed);
            } else {
                Picasso.with(getActivity()).load(R.drawable.dummy_user).error(R.drawable.dummy_user).into(holder.user_profile_feed);
            }
            holder.user_name_feed.setText(PO.getUsername());
            holder.title.setText(PO.getTitle());
            holder.comments_count.setText(PO.getComments_count());
            holder.votes.setText(PO.getAnswered_poll()+ "");

            return view;
        }

        public class ViewHolder {
            RelativeLayout cardbg;
            ImageView choice1;
            ImageView choice2;
            TextView title;
            ImageView choice2_selected, user_profile_feed;
            ImageView choice1_selected;
            TextView votes, comments_count;
            TextView user_name_feed;

        }
    }

}
