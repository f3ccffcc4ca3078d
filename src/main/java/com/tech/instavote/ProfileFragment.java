/*
 * Shows the signed-in user's profile header (picture, name, two counts) above a grid of that
 * user's polls, fetched page by page from the "view_my_poll" endpoint. onCreateView builds the
 * header, the listeners and an empty Data list. onResume then calls LoadAPI with Data.size() as
 * the offset, and LoadAPI fills LoadObj and appends rows to Data, creating the adapter when the
 * offset is "0" and otherwise notifying it. The grid adapter reads the same Data list, picks one
 * of two row layouts by feed type, and its delete icon asks for confirmation before calling
 * Delete_poll, which reloads from offset "0" on success. One progress HUD is shown before each
 * request and hidden by the callbacks and by onDestroy.
 */
package com.tech.instavote;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Picasso;
import com.tech.instavote.objects.PollObject;
import com.tech.instavote.objects.UserObject;
import com.tech.instavote.utils.ABTextUtil;
import com.tech.instavote.utils.Constant;
import com.tech.instavote.utils.EndlessScrollListener;
import com.tech.instavote.utils.FontManager;
import com.wangjie.shadowviewhelper.ShadowProperty;
import com.wangjie.shadowviewhelper.ShadowViewHelper;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment {

    View view;
    FontManager FM;
    GridViewWithHeaderAndFooter profile_grid;
    SessionManager SM;
    /**
     * myuserobj is the stored session user whose id and token go into every request header;
     * LoadObj is refilled from each view_my_poll response and feeds the header and the photo
     * screen.
     */
    UserObject myuserobj,LoadObj;
    GridviewAdapter GVA;
    /**
     * Data is the same list object the adapter reads, so rows appended here appear after
     * notifyDataSetChanged without building a new adapter.
     */
    List<PollObject> Data;
    TextView edit_profile, blocked_users, totalvotes, totalpolls, profilename;
    ImageView profilepic;
    RelativeLayout profilecontent;

    TextView edit_profile_icon, blocked_users_icon;
    private Realm myRealm;


    /**
     * A single HUD instance is reused by every request, so overlapping requests show and hide the
     * same spinner.
     */
    KProgressHUD hud;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.profile, container, false);
        FM = new FontManager(getActivity());
        SM = new SessionManager(getActivity());

        // The session user is read once here; its id and token are reused by each later request
        // from this fragment.
        myuserobj = SM.getUser();
        LoadObj = new UserObject();

        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        profile_grid = (GridViewWithHeaderAndFooter) view.findViewById(R.id.profilegrid);

        View header = LayoutInflater.from(getActivity()).inflate(R.layout.profile_header, null);
        // The header scrolls with the grid as its first item instead of sitting in a fixed layout
        // above it.
        profile_grid.addHeaderView(header);


        profilepic = (ImageView) header.findViewById(R.id.profilepic);
        profilename = (TextView) header.findViewById(R.id.profilename);
        totalpolls = (TextView) header.findViewById(R.id.totalpolls);
        totalvotes = (TextView) header.findViewById(R.id.totalvotes);
        edit_profile = (TextView) header.findViewById(R.id.edit_profile);
        blocked_users = (TextView) header.findViewById(R.id.blocked_users);

        edit_profile_icon = (TextView) header.findViewById(R.id.edit_profile_icon);
        blocked_users_icon = (TextView) header.findViewById(R.id.blocked_users_icon);
        profilecontent = (RelativeLayout) header.findViewById(R.id.profilecontent);


        FM.setEditIcon(edit_profile_icon);
        FM.setUserIcon(blocked_users_icon);
        // Sizes are given in dp and converted to pixels for this screen: 5 dp offsets, a 0.2 dp
        // drop and a 2 dp blur for the header card's shadow.
        float dimension = ABTextUtil.dip2px(getActivity(), 5);
        int shadowHeight = ABTextUtil.dip2px(getActivity(), 0.2f);
        int shadowRadius = ABTextUtil.dip2px(getActivity(), 2);
        ShadowViewHelper.bindShadowHelper(new ShadowProperty()
                        .setShadowColor(0x77000000)
                        .setShadowDy(shadowHeight)
                        .setShadowRadius(shadowRadius),
                profilecontent, dimension, dimension);

        Data = new ArrayList<>();

        System.out.println("Profile----");
        profilepic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), PhotoActivity.class);
                // The extra holds the full picture URL, built from the image base path and
                // whatever file name the last response put into LoadObj.
                i.putExtra("photo", Constant.user_imagepath + LoadObj.getProfile_pic());
                startActivity(i);
            }
        });

        profile_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("---" + position);
                PollObject POB = Data.get(position);
                Intent i = new Intent(getActivity(), PollDetailActivity.class);
                // The poll key is passed as a string extra, so the detail screen receives text
                // rather than an int.
                i.putExtra("poll_pk", String.valueOf(POB.getPoll_pk()));
                startActivity(i);
            }
        });

        profile_grid.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public boolean onLoadMore(int page, int totalItemsCount) {

                // Paging starts only once more than 15 polls are held, and the offset is the count
                // already held: with 20 polls the next request asks from "20". With 15 or fewer,
                // scrolling requests nothing more.
                if (Data.size()>15){
                    LoadAPI(String.valueOf(Data.size()));
                }

                return true;
            }
        });

        edit_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(getActivity(), ChangePassword.class);
                startActivity(i);

            }
        });

        blocked_users.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // open blocked users screen
                Intent i=new Intent(getActivity(),Blocked_Users.class);
                startActivity(i);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Data.size() serves as the offset. On the first visit it is 0, so the answer clears the
        // list and builds the adapter; on a later visit with, say, 20 rows held, "20" is sent and
        // only rows past those are appended.
        LoadAPI(String.valueOf(Data.size()));

    }
//load API
    public void LoadAPI(final String limitFrom) {
        // limitFrom is the row offset sent to the server. "0" means a fresh first page, which
        // replaces Data and creates the adapter; any other value appends to Data and refreshes the
        // existing adapter.
        hud.show();


        // Headers carry the client and auth constants plus the session user's id and token; the
        // body names the same user and the offset. The answer must hold a user_data object and a
        // poll_data array.
        AndroidNetworking.post(Constant.main+"view_my_poll")
                .addHeaders("Client-Service", Constant.ClientService)
                .addHeaders("Auth-Key", Constant.AuthKey)
                .addHeaders("User-Id", myuserobj.getUser_pk())
                .addHeaders("Auth-Code", myuserobj.getToken())
                .addBodyParameter("user_pk",myuserobj.getUser_pk())
                .addBodyParameter("limit_from",limitFrom)
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("API----");
                        // The user may have left the tab while the request ran; a new visit
                        // loads again.
                        if (!isAdded()) {
                            return;
                        }

                        try {
                            // The response must carry a user_data object: optJSONObject returns
                            // null for a missing key, and the following lines call into it.
                            JSONObject user_data=response.optJSONObject("user_data");

                            LoadObj.setUser_pk(user_data.optString("user_pk"));

                            LoadObj.setUsername(user_data.optString("username"));

                            LoadObj.setEmail(user_data.optString("email"));

                            LoadObj.setGender(user_data.optString("gender"));

                            LoadObj.setProfile_pic(user_data.optString("profile_pic"));

                            // getJSONArray throws JSONException if poll_data is missing, which
                            // skips everything below, so Data, the adapter and the header stay as
                            // they were, although LoadObj has already been updated.
                            JSONArray poll_data = response.getJSONArray("poll_data");
                            // The clear waits for the answer, so the grid keeps its rows until
                            // the new ones arrive, and keeps them if the reload fails.
                            if (limitFrom.equalsIgnoreCase("0")) {
                                Data.clear();
                            }

                            for (int i = 0; i < poll_data.length(); i++) {
                                JSONObject jsonObj = poll_data.getJSONObject(i);
                                PollObject POBJ = new PollObject();

                                // These numeric fields must arrive as integer strings. optString
                                // gives "" for a missing key, and parseInt of "" throws
                                // NumberFormatException, which the catch below also takes.
                                POBJ.setPoll_pk(Integer.parseInt(jsonObj.optString("poll_pk")));
                                POBJ.setTitle(jsonObj.optString("title"));
                                POBJ.setChoice1(jsonObj.optString("choice1"));
                                POBJ.setChoice2(jsonObj.optString("choice2"));
                                POBJ.setUser_fk(jsonObj.optString("user_fk"));

                                POBJ.setCreated_time(jsonObj.optString("created_time"));
                                POBJ.setSelected_choice(Integer.parseInt(jsonObj.optString("selected_choice")));

                                POBJ.setAnswered_poll(Integer.parseInt(jsonObj.optString("answered_poll")));
                                POBJ.setChoice1_count(Integer.parseInt(jsonObj.optString("choice1_count")));
                                POBJ.setChoice2_count(Integer.parseInt(jsonObj.optString("choice2_count")));
                                POBJ.setChoice1_percentage(Integer.parseInt(jsonObj.optString("choice1_percentage")));
                                POBJ.setChoice2_percentage(Integer.parseInt(jsonObj.optString("choice2_percentage")));

                                POBJ.setUsername(jsonObj.optString("username"));
                                POBJ.setProfile_pic(jsonObj.optString("profile_pic"));
                                POBJ.setFeed_type(jsonObj.optString("feed_type"));
                                POBJ.setComments_count(jsonObj.optString("comments_count"));


                                // Rows are appended in the order the server sends them, so the
                                // grid order is the response order, page after page.
                                Data.add(POBJ);
                            }
                            // On the first page a new adapter is bound to the same Data list; the
                            // header is filled in both branches.
                            if (limitFrom.equalsIgnoreCase("0")) {
                                GVA = new GridviewAdapter(Data);

                                profile_grid.setAdapter(GVA);
                                // An empty picture name shows the bundled placeholder; a name that
                                // fails to load falls back to the same placeholder through
                                // error().
                                if (LoadObj.getProfile_pic().length()>0) {
                                    Picasso.with(getActivity())
                                            .load(Constant.user_imagepath + LoadObj.getProfile_pic())
                                            .error(R.drawable.dummy_user)
                                            .into(profilepic);
                                }else{
                                    Picasso.with(getActivity())
                                            .load(R.drawable.dummy_user)
                                            .error(R.drawable.dummy_user)
                                            .into(profilepic);
                                }
                                profilename.setText(LoadObj.getUsername());
                                // Both counts are shown as the raw strings from user_data; a
                                // missing key gives empty text.
                                totalvotes.setText(user_data.optString("total_posts"));
                                totalpolls.setText(user_data.optString("total_poll"));

                            } else {
                                if (LoadObj.getProfile_pic().length()>0) {
                                    Picasso.with(getActivity())
                                            .load(Constant.user_imagepath + LoadObj.getProfile_pic())
                                            .error(R.drawable.dummy_user)
                                            .into(profilepic);
                                }else{
                                    Picasso.with(getActivity())
                                            .load(R.drawable.dummy_user)
                                            .error(R.drawable.dummy_user)
                                            .into(profilepic);
                                }
                                profilename.setText(LoadObj.getUsername());
                                totalvotes.setText(user_data.optString("total_posts"));
                                totalpolls.setText(user_data.optString("total_poll"));

                                // The adapter holds the same list, so it only has to be told that
                                // rows were appended.
                                GVA.notifyDataSetChanged();
                            }

                            hud.dismiss();
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                            hud.dismiss();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {

                        // A network or HTTP failure only hides the spinner; Data and the header
                        // keep their previous content.
                        hud.dismiss();

                    }
                });
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // hud is created in onCreateView, so this check covers a fragment destroyed before its
        // view was ever built.
        if(hud !=null){
            hud.dismiss();
        }
    }

    /**
     * Binds each poll in the shared list to a card with both choice images, the owner's picture
     * and name, the title, comment and vote counts, and a delete icon.
     */
    public class GridviewAdapter extends BaseAdapter {
        private List<PollObject> grid_data;
        private final LayoutInflater mLayoutInflater;

        public GridviewAdapter(List<PollObject> grid_data) {
            this.grid_data = grid_data;
            mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return grid_data.size();
        }

        @Override
        public PollObject getItem(int position) {
            return grid_data.get(position);
        }

        /**
         * The two row kinds are numbered 0 and 1, and getItemViewType must always return a value
         * below TYPE_MAX_COUNT.
         */
        private static final int TYPE_HORIZONTAL = 1;
        private static final int TYPE_VERTICAL = 0;
        private static final int TYPE_MAX_COUNT = 2;

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids cannot tell polls apart; clicks read the poll from
            // Data by position instead.
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return TYPE_MAX_COUNT;
        }

        @Override
        public int getItemViewType(int position) {

            // A feed_type of "vertical", in any letter case, picks the vertical layout; any other
            // value, including an empty string, picks the horizontal one.
            String Feed_Type=grid_data.get(position).getFeed_type();

            if(Feed_Type.equalsIgnoreCase("vertical")){
                return TYPE_VERTICAL;
            }else{
                return TYPE_HORIZONTAL;
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            int type = getItemViewType(position);

            // The grid recycles rows per view type, so a reused convertView already has this
            // position's layout and its holder stored as the tag.
            if (convertView == null) {
                switch (type) {
                    case TYPE_VERTICAL:
                        convertView = mLayoutInflater.inflate(R.layout.profilegrid_row_ver, null);
                        break;
                    case TYPE_HORIZONTAL:
                        convertView = mLayoutInflater.inflate(R.layout.profilegrid_row, null);
                        break;
                    default:
                        break;
                }

                // Both row layouts are read through one holder, so each id looked up here has to
                // exist in both layouts for the binding below to work.
                holder = new ViewHolder();
                holder.choice1 = (ImageView) convertView.findViewById(R.id.choice1);
                holder.choice2 = (ImageView) convertView.findViewById(R.id.choice2);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.votes = (TextView) convertView.findViewById(R.id.vote_count);
                holder.delete_icon = (TextView) convertView.findViewById(R.id.delete_icon);
                holder.user_profile_feed = (ImageView) convertView.findViewById(R.id.user_profile_feed);
                holder.user_name_feed = (TextView) convertView.findViewById(R.id.username_feed);
                holder.cardbg = (RelativeLayout) convertView.findViewById(R.id.cardbg);
                holder.comments_count = (TextView) convertView.findViewById(R.id.comment_count);

                // The delete glyph and the card shadow are set once, when a row is inflated;
                // recycled rows keep them.
                FM.setDeleteIcon(holder.delete_icon);

                float dimension = ABTextUtil.dip2px(getActivity(), 2);
                int shadowHeight = ABTextUtil.dip2px(getActivity(), 0.5f);
                int shadowRadius = ABTextUtil.dip2px(getActivity(), 1);

                // Smaller shadow than the header card: 2 dp offsets, a 0.5 dp drop and a 1 dp
                // blur.
                ShadowViewHelper.bindShadowHelper(new ShadowProperty()
                                .setShadowColor(0x77000000)
                                .setShadowDy(shadowHeight)
                                .setShadowRadius(shadowRadius),
                        holder.cardbg, dimension, dimension);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // All content is rebound on every call, because a recycled row still shows the
            // previous poll's values.
            final PollObject PO = grid_data.get(position);

            // Choice images come from the poll image base path plus the stored file name; a failed
            // load shows the no_image drawable.
            Picasso.with(getActivity())
                    .load(Constant.imagepath + PO.getChoice1())
                    .error(R.drawable.no_image)
                    .into(holder.choice1);

            Picasso.with(getActivity())
                    .load(Constant.imagepath + PO.getChoice2())
                    .error(R.drawable.no_image)
                    .into(holder.choice2);
            // Same rule as the header: an empty picture name loads the placeholder directly
            // instead of requesting a URL.
            if (PO.getProfile_pic().length()>0) {
                Picasso.with(getActivity())
                        .load(Constant.user_imagepath + PO.getProfile_pic())
                        .error(R.drawable.dummy_user)
                        .into(holder.user_profile_feed);
            }else{
                Picasso.with(getActivity())
                        .load(R.drawable.dummy_user)
                        .error(R.drawable.dummy_user)
                        .into(holder.user_profile_feed);
            }
            holder.user_name_feed.setText(PO.getUsername());

            holder.title.setText(PO.getTitle());

            holder.comments_count.setText(PO.getComments_count());

            // The vote label shows the poll's answered_poll count converted to text.
            holder.votes.setText("" + String.valueOf(PO.getAnswered_poll()));



            // The listener is replaced on each bind so that it captures this row's PO and not that
            // of an earlier poll shown in a recycled row.
            holder.delete_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder;
                    // Lollipop and later use the platform Material alert theme; older versions use
                    // the default dialog theme.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
                    } else {
                        builder = new AlertDialog.Builder(getActivity());
                    }
                    builder.setTitle(getActivity().getResources().getString(R.string.delete))
                            .setMessage(getActivity().getResources().getString(R.string.delete_poll_desc))
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // The user key is read again from the session and sent as the
                                    // poll's owner, together with the poll key as a string.
                                    Delete_poll(SM.getUser().getUser_pk(),String.valueOf(PO.getPoll_pk()));

                                }
                            })
                            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                // Choosing no only closes the dialog; nothing is sent.
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();

                }
            });

            return convertView;
        }

        /**
         * Caches the row's child views so recycled rows skip the id lookups.
         */
        public class ViewHolder {
            ImageView choice1, choice1_selected;
            ImageView choice2, choice2_selected;
            TextView title;
            TextView votes;
            TextView comments_count;
            TextView delete_icon;
            ImageView user_profile_feed;
            TextView user_name_feed;
            RelativeLayout cardbg;
        }
    }

    /**
     * Sends a delete request for one poll using the session user's credentials, then reloads the
     * first page from the server when the answer reports success.
     */
    public void Delete_poll(String user_pk, String poll_pk) {

        System.out.println("delete poll --- "+poll_pk);

        hud.show();

        AndroidNetworking.post(Constant.main + "delete_poll")
                .addHeaders("Client-Service", Constant.ClientService)
                .addHeaders("Auth-Key", Constant.AuthKey)
                .addHeaders("User-Id", myuserobj.getUser_pk())
                .addHeaders("Auth-Code", myuserobj.getToken())
                .addBodyParameter("user_fk", user_pk)
                .addBodyParameter("poll_pk", poll_pk)
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            System.out.println(response);

                            // A missing success key gives an empty string, which counts as
                            // failure, so the grid is left unchanged.
                            String success = response.optString("success");
                            System.out.println("----------<<>>"+success);
                            // reload the list from the start after a successful delete
                            if(success.equalsIgnoreCase("1")){
                                // Offset "0" makes LoadAPI clear Data and build a new adapter, so
                                // the deleted poll disappears and paging restarts from the top.
                                LoadAPI("0");
                            }
                            hud.dismiss();

                        } catch (Exception e) {
                            e.printStackTrace();
                            hud.dismiss();
                        }

                    }

                    @Override
                    public void onError(ANError error) {
                        // A failed delete request leaves the grid untouched; only the spinner is
                        // hidden.
                        hud.dismiss();
                    }
                });
    }
}
