/*
 * Shows another user's profile: a header card with picture, name, counts, follow and friend
 * controls, placed above a grid of that user's polls that the server sends page by page. onCreate
 * wires the header into the grid, then calls LoadAPI with the current size of Data as the offset,
 * and the endless-scroll listener calls it again as the list grows. Each response refills LoadObj
 * from "user_data" and appends the "poll_data" rows to Data, which GridviewAdapter reads directly.
 * An offset of "0" clears Data first and rebuilds both the adapter and the header. follow and
 * Add_Friend post one action each and, on success, reload from "0" so the header shows the new
 * state.
 */
package com.tech.instavote;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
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

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class OtherProfileActivity extends AppCompatActivity {

    GridViewWithHeaderAndFooter profile_grid;
    ImageView profilepic;
    TextView profilename, totalpolls, totalvotes;
    RelativeLayout profilecontent;
    TextView chat_icon, actionbar_title;
    Button follow_btn, add_friend;
    /**
     * hud is shared by every LoadAPI call; follow and Add_Friend never show it.
     */
    private KProgressHUD hud;SessionManager SM;
    /**
     * myuserobj is the signed-in user from the session and supplies the auth headers on every
     * request; LoadObj is the profile being viewed, refilled by each LoadAPI response and read by
     * the picture tap and the chat button.
     */
    UserObject myuserobj,LoadObj;
    GridviewAdapter GVA;
    /**
     * The adapter keeps this same list reference, so LoadAPI only has to append rows and call
     * notifyDataSetChanged for later pages.
     */
    List<PollObject> Data;
    private Realm myRealm;
    LinearLayout startchat;
    String other_user_fk = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_profile);
        // This is read before the first LoadAPI call because every request sends it as
        // other_user_fk.
        other_user_fk = getIntent().getStringExtra("user_fk");
        // Because the HUD is cancellable, a back press can hide it, but nothing here cancels the
        // request it stands for.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        actionbar_title = (TextView)findViewById(R.id.head);
        actionbar_title.setText("Profile");
        FontManager fm = new FontManager(OtherProfileActivity.this);
        TextView back = (TextView)findViewById(R.id.back);
        fm.setBackIcon(back);
        SM = new SessionManager(OtherProfileActivity.this);
        myuserobj = SM.getUser();
        // LoadObj stays unfilled until the first LoadAPI response arrives, so a tap on the picture
        // or the chat button before then uses its empty fields.
        LoadObj = new UserObject();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        profile_grid = (GridViewWithHeaderAndFooter)findViewById(R.id.profilegrid);
        // The header is inflated without a parent and added to the grid, so it scrolls with the
        // polls; the lookups below search the header, not the activity layout.
        View header = LayoutInflater.from(this).inflate(R.layout.other_profile_header, null);
        // The adapter itself is only set later, when the first LoadAPI response arrives.
        profile_grid.addHeaderView(header);
        profilepic = (ImageView)header.findViewById(R.id.profilepic);
        profilename = (TextView)header.findViewById(R.id.profilename);
        totalpolls = (TextView)header.findViewById(R.id.totalpolls);
        totalvotes = (TextView)header.findViewById(R.id.totalvotes);
        profilecontent = (RelativeLayout)header.findViewById(R.id.profilecontent);
        follow_btn = (Button)header.findViewById(R.id.follow_btn);
        add_friend = (Button)header.findViewById(R.id.add_friend);
        chat_icon = (TextView)header.findViewById(R.id.chaticon);
        startchat = (LinearLayout) header.findViewById(R.id.startchat);
        fm.setChatIconO(chat_icon);


        // Shadow for profile header
        float cornerRadius = ABTextUtil.dip2px(getApplicationContext(), 5f);
        // ARGB black with alpha 0x77, which is 119 of 255, so the shadow is a translucent grey.
        int shadowColor = 0x77000000;
        int shadowDy = ABTextUtil.dip2px(getApplicationContext(), 0.2f);
        int shadowRadius = ABTextUtil.dip2px(getApplicationContext(), 2f);

        // The same corner radius is passed for both radius arguments so the shadow follows the
        // card's rounded corners.
        ShadowViewHelper.bindShadowHelper(new ShadowProperty()
                        .setShadowColor(shadowColor)
                        .setShadowDy(shadowDy)
                        .setShadowRadius(shadowRadius),
                // view
                profilecontent,
                // corner radius
                cornerRadius,
                cornerRadius
        );
        Data = new ArrayList<>();

        System.out.println("Profile----");
        // Data is still empty here, so the offset is "0" and the response takes the fresh-load
        // path that creates the adapter and fills the header.
        LoadAPI(String.valueOf(Data.size()));


        profile_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                                    int position, long id) {
                System.out.println("---"+position);
                // The tapped position indexes Data directly, and only the poll's key is handed on,
                // as a string extra.
                PollObject obj = Data.get(position);
                Intent intent = new Intent(OtherProfileActivity.this,PollDetailActivity.class);
                intent.putExtra("poll_pk",String.valueOf(obj.getPoll_pk()));
                startActivity(intent);
            }
        });

        profilepic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OtherProfileActivity.this,PhotoActivity.class);
                // The full URL is built from the user image base path plus the file name that the
                // last response stored in LoadObj.
                intent.putExtra("photo",Constant.user_imagepath+LoadObj.getProfile_pic());
                startActivity(intent);
            }
        });

        profile_grid.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public boolean onLoadMore(final int page, final int totalItemsCount) {
                // Triggered when new data needs to be appended to the list
                LoadAPI(String.valueOf(Data.size()));
                return true;
            }
        });

        startchat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both users are passed as Gson JSON strings. This button is only visible when the
                // last response had is_friend "1".
                Intent intent = new Intent(OtherProfileActivity.this,ChatActivity.class);
                intent.putExtra("sender_obj", new Gson().toJson(myuserobj));
                intent.putExtra("receiver_obj", new Gson().toJson(LoadObj));
                startActivity(intent);
            }
        });

    }

    /**
     * Adapts Data to grid cells with two layouts, chosen per row by its feed_type, and reuses each
     * cell's child views through a ViewHolder stored as the view tag.
     */
    public class GridviewAdapter extends BaseAdapter
    {
        private List<PollObject> grid_data;
        private final LayoutInflater mLayoutInflater;
        private static final int TYPE_VERTICAL = 0;
        private static final int TYPE_HORIZONTAL = 1;
        /**
         * This works out to two view types: vertical (0) and horizontal (1).
         */
        private static final int TYPE_MAX_COUNT = TYPE_HORIZONTAL + 1; // just vertical + horizontal cell layout_types


        public GridviewAdapter(List<PollObject> m_data)
        {
            grid_data =  m_data;
            mLayoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        }

        @Override
        public int getCount() {
            return grid_data.size();
        }

        @Override
        public PollObject getItem(int position) {
            return  grid_data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler relies on position instead.
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            // Declaring two types makes the grid hand back a recycled convertView only for a row
            // of the same type. This matters because getView inflates only when convertView is
            // null and never checks which layout a reused cell has.
            return TYPE_MAX_COUNT;
        }

        @Override
        public int getItemViewType(int row) {
            PollObject obj = grid_data.get(row);
            // A feed_type of "vertical", in any letter case, gives type 0; every other value,
            // including an empty string, gives horizontal (1).
            return obj.getFeed_type().equalsIgnoreCase("vertical") ? TYPE_VERTICAL : TYPE_HORIZONTAL;
        }
        public class ViewHolder {
            public RelativeLayout cardbg;
            public ImageView choice1,choice1_selected;
            public ImageView choice2,choice2_selected;
            public TextView title, votes, comments_count,user_name_feed;
            public ImageView user_profile_feed;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // For a new cell, the layout is inflated for the row's type, its children are looked
            // up once, the shadow is bound once and the holder is stored as the tag.
            if (convertView == null) {
                int type = getItemViewType(position);
                // inflate the layout according to the view layout_type
                switch (type) {
                    case TYPE_VERTICAL:
                        convertView = mLayoutInflater.inflate(R.layout.profilegrid_row_ver, null);
                        break;
                    case TYPE_HORIZONTAL:
                        // inflate layout for HORIZONTAL
                        convertView = mLayoutInflater.inflate(R.layout.profilegrid_row, null);
                        break;
                }
                viewHolder = new ViewHolder();
                viewHolder.choice1 = (ImageView)convertView.findViewById(R.id.choice1);
                viewHolder.choice2 = (ImageView)convertView.findViewById(R.id.choice2);
                viewHolder.title = (TextView)convertView.findViewById(R.id.title);
                viewHolder.votes = (TextView)convertView.findViewById(R.id.vote_count);
                viewHolder.cardbg = (RelativeLayout) convertView.findViewById(R.id.cardbg);
                viewHolder.user_profile_feed = (ImageView) convertView.findViewById(R.id.user_profile_feed);
                viewHolder.user_name_feed = (TextView) convertView.findViewById(R.id.username_feed);
                viewHolder.comments_count = (TextView)convertView.findViewById(R.id.comment_count);
                // Card shadow
                float cornerRadius = ABTextUtil.dip2px(OtherProfileActivity.this, 2f);
                int shadowColor = 0x77000000;
                int shadowDy = ABTextUtil.dip2px(OtherProfileActivity.this, 0.5f);
                int shadowRadius = ABTextUtil.dip2px(OtherProfileActivity.this, 1f);

                // The shadow is bound only when a cell is created, so a recycled cell keeps the
                // one it already has.
                ShadowViewHelper.bindShadowHelper(new ShadowProperty()
                                .setShadowColor(shadowColor)
                                .setShadowDy(shadowDy)
                                .setShadowRadius(shadowRadius),
                        // view
                        viewHolder.cardbg,
                        // corner radius
                        cornerRadius,
                        cornerRadius
                );
                convertView.setTag(viewHolder);
            } else {
                // A recycled cell reuses its stored holder instead of searching its views again.
                viewHolder = (ViewHolder) convertView.getTag();
            }

            PollObject obj = grid_data.get(position);


            // Each choice image URL is the poll image base path plus the file name from the
            // response; if a load fails, no_image is shown.
            String imagepath1 = Constant.imagepath+obj.getChoice1();
            Picasso.with(OtherProfileActivity.this)
                    .load(imagepath1)
                    .error(R.drawable.no_image)
                    .into(viewHolder.choice1);

            String imagepath2 = Constant.imagepath+obj.getChoice2();
            Picasso.with(OtherProfileActivity.this)
                    .load(imagepath2)
                    .error(R.drawable.no_image)
                    .into(viewHolder.choice2);

            // Both branches load something into the avatar, so a recycled cell never keeps the
            // previous row's picture. An empty file name goes straight to the dummy_user drawable.
            if(obj.getProfile_pic().length() > 0){
                Picasso.with(OtherProfileActivity.this)
                        .load(Constant.user_imagepath+obj.getProfile_pic())
                        .error(R.drawable.dummy_user)
                        .into(viewHolder.user_profile_feed);
            }else{
                Picasso.with(OtherProfileActivity.this)
                        .load(R.drawable.dummy_user)
                        .error(R.drawable.dummy_user)
                        .into(viewHolder.user_profile_feed);
            }
            viewHolder.user_name_feed.setText(obj.getUsername());
            viewHolder.title.setText(obj.getTitle());
            viewHolder.comments_count.setText(obj.getComments_count());
            // answered_poll is an int, so it is turned into a string first; setText with a bare
            // int would treat it as a resource id.
            viewHolder.votes.setText(""+ String.valueOf(obj.getAnswered_poll()));

            return convertView;
        }
    }


    /**
     * SkipCount is the row offset as a decimal string, and "0" marks a fresh load. One call
     * refreshes LoadObj, adds one page of polls to Data and then either builds the grid and header
     * (offset "0") or just notifies the adapter.
     */
    public void LoadAPI(final String SkipCount){
        // The progress HUD is dismissed on success, on a JSONException or NumberFormatException and
        // on a network error.
        hud.show();
        // The signed-in user's id and token go in the headers, together with the client-service
        // and auth-key constants from Constant.
        AndroidNetworking.post(Constant.main+"view_others_poll")
                .addHeaders("Client-Service",Constant.ClientService)
                .addHeaders("Auth-Key",Constant.AuthKey)
                .addHeaders("User-Id",myuserobj.getUser_pk())
                .addHeaders("Auth-Code",myuserobj.getToken())
                .addBodyParameter("user_pk", myuserobj.getUser_pk())
                .addBodyParameter("other_user_fk",other_user_fk)
                .addBodyParameter("limit_from",SkipCount)
                .setPriority(Priority.LOW)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println("API----"+response);
                try {

                    JSONObject user_obj = response.optJSONObject("user_data");
                    // LoadObj is overwritten on every page, not just the first, so later pages can
                    // change what the picture tap and the chat button send.
                    LoadObj.setUser_pk(user_obj.optString("user_pk"));
                    LoadObj.setUsername(user_obj.optString("username"));
                    LoadObj.setEmail(user_obj.optString("email"));
                    LoadObj.setGender(user_obj.optString("gender"));
                    LoadObj.setProfile_pic(user_obj.optString("profile_pic"));

                    // If "poll_data" is missing, getJSONArray throws and the catch below only
                    // dismisses the HUD. By then LoadObj has already been updated, but Data is
                    // unchanged.
                    JSONArray array = response.getJSONArray("poll_data");
                    // A fresh load empties the list only now, so the grid keeps its cells until
                    // the new ones arrive.
                    if(SkipCount.equalsIgnoreCase("0")){
                        Data.clear();
                    }
                    for(int i=0; i<array.length(); i++){
                        JSONObject jsnobj = array.getJSONObject(i);
                        PollObject obj = new PollObject();

                        // Numeric fields arrive as strings. An empty or non-numeric value makes
                        // parseInt throw, which abandons the rest of the page: rows added before
                        // it stay in Data, but the grid is not refreshed for them.
                        obj.setPoll_pk(Integer.parseInt(jsnobj.optString("poll_pk")));
                        obj.setTitle(jsnobj.optString("title"));
                        obj.setChoice1(jsnobj.optString("choice1"));
                        obj.setChoice2(jsnobj.optString("choice2"));
                        obj.setUser_fk(jsnobj.optString("user_fk"));
                        obj.setCreated_time(jsnobj.optString("created_time"));
                        obj.setSelected_choice(Integer.parseInt(jsnobj.optString("selected_choice")));
                        obj.setAnswered_poll(Integer.parseInt(jsnobj.optString("answered_poll")));
                        obj.setChoice1_count(Integer.parseInt(jsnobj.optString("choice1_count")));
                        obj.setChoice2_count(Integer.parseInt(jsnobj.optString("choice2_count")));
                        obj.setChoice1_percentage(Integer.parseInt(jsnobj.optString("choice1_percentage")));
                        obj.setChoice2_percentage(Integer.parseInt(jsnobj.optString("choice2_percentage")));
                        obj.setUsername(jsnobj.optString("username"));
                        obj.setProfile_pic(jsnobj.optString("profile_pic"));
                        obj.setFeed_type(jsnobj.optString("feed_type"));
                        obj.setComments_count(jsnobj.optString("comments_count"));

                        Data.add(obj);

                    }

                    // Only a fresh load builds a new adapter and fills the header; later pages
                    // just notify the existing adapter.
                    if(SkipCount.equalsIgnoreCase("0")){

                        GVA = new GridviewAdapter(Data);
                        profile_grid.setAdapter(GVA);

                        //--- Loading profile details ---
                        if(LoadObj.getProfile_pic().length() > 0){
                            Picasso.with(OtherProfileActivity.this)
                                    .load(Constant.user_imagepath+LoadObj.getProfile_pic())
                                    .error(R.drawable.dummy_user)
                                    .into(profilepic);
                        }else{
                            Picasso.with(OtherProfileActivity.this)
                                    .load(R.drawable.dummy_user)
                                    .error(R.drawable.dummy_user)
                                    .into(profilepic);
                        }

                        profilename.setText(LoadObj.getUsername());
                        totalvotes.setText(user_obj.optString("total_posts"));
                        totalpolls.setText(user_obj.optString("total_poll"));

                        // A follow value of "1" means the viewer already follows this user: the
                        // button gets the filled style and white text. Any other value gets the
                        // outline style and red text.
                        final String follow_flag = user_obj.optString("follow");
                        if(follow_flag.equalsIgnoreCase("1"))
                        {
                            // setBackground needs API 16 (JELLY_BEAN), so older devices use
                            // setBackgroundDrawable.
                            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                follow_btn.setBackgroundDrawable(ContextCompat.getDrawable(OtherProfileActivity.this,R.drawable.button_rounded_follow));
                            } else {
                                follow_btn.setBackground(ContextCompat.getDrawable(OtherProfileActivity.this,R.drawable.button_rounded_follow));
                            }

                            follow_btn.setText(getResources().getString(R.string.following));
                            follow_btn.setTextColor(Color.parseColor("#ffffff"));
                        } else
                        {

                            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                follow_btn.setBackgroundDrawable(ContextCompat.getDrawable(OtherProfileActivity.this,R.drawable.button_rounded_follow_outline));
                            } else {
                                follow_btn.setBackground(ContextCompat.getDrawable(OtherProfileActivity.this,R.drawable.button_rounded_follow_outline));
                            }
                            follow_btn.setText(getResources().getString(R.string.follow));
                            follow_btn.setTextColor(Color.parseColor("#ff554d"));
                        }
                        // Each fresh load replaces this listener with one that captures that
                        // load's flag and sends its opposite; for example, a flag of "1" sends
                        // follow "0".
                        follow_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(follow_flag.equalsIgnoreCase("1"))
                                {
                                    follow(myuserobj.getUser_pk(),other_user_fk,"0");
                                } else
                                {
                                    follow(myuserobj.getUser_pk(),other_user_fk,"1");
                                }
                            }
                        });

                        // Friend
                        final String friend_flag = user_obj.optString("is_friend");
                        // For is_friend, "0" shows "Request sent", "1" shows "Friends" and reveals
                        // the chat button, and "2" hides both buttons. Any other value hides only
                        // the chat button and leaves the layout's own text. No branch makes
                        // add_friend visible again, so once "2" hides it, it stays hidden for the
                        // life of this activity.
                        if(friend_flag.equalsIgnoreCase("0"))
                        {
                            add_friend.setText("Request sent");
                            startchat.setVisibility(View.GONE);
                        } else if(friend_flag.equalsIgnoreCase("1"))
                        {
                            add_friend.setText("Friends");
                            startchat.setVisibility(View.VISIBLE);
                        } else if(friend_flag.equalsIgnoreCase("2"))
                        {
                            add_friend.setVisibility(View.GONE);
                            startchat.setVisibility(View.GONE);
                        } else {
                            startchat.setVisibility(View.GONE);
                        }

                        // A tap always sends an add_friend request, whatever is_friend currently
                        // is.
                        add_friend.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Add_Friend(myuserobj.getUser_pk(),other_user_fk);
                            }
                        });

                        // On the viewer's own profile, the follow button is hidden with INVISIBLE,
                        // so it still takes up its space in the layout.
                        if(myuserobj.getUser_pk().equalsIgnoreCase(other_user_fk))
                        {
                            follow_btn.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        GVA.notifyDataSetChanged();
                    }
                    // The HUD is dismissed only after the grid and header have been updated.
                    hud.dismiss();
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    hud.dismiss();
                }
            }
            @Override
            public void onError(ANError anError) {
                // On a network error, only the HUD is dismissed; Data, LoadObj and the grid stay
                // as they were.
                hud.dismiss();
            }
        });
    }

    /**
     * f_u is "1" to follow and "0" to unfollow, as chosen by the follow button's listener.
     * Failures are only logged, and the button keeps its old state.
     */
    public void follow(String user_pk, String other_user_fk,final String f_u){
        AndroidNetworking.post(Constant.main+"follow")
                .addHeaders("Client-Service",Constant.ClientService)
                .addHeaders("Auth-Key",Constant.AuthKey)
                .addHeaders("User-Id",myuserobj.getUser_pk())
                .addHeaders("Auth-Code",myuserobj.getToken())
                .addBodyParameter("user_fk", user_pk)
                .addBodyParameter("other_user_fk",other_user_fk)
                .addBodyParameter("follow",f_u)
                .setPriority(Priority.LOW)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    System.out.println(response);
                    if(response.optString("success").equalsIgnoreCase("1")){
                        // Reloading from "0" clears Data and rebuilds the adapter, so any pages
                        // loaded by scrolling are dropped and the grid shows the first page again.
                        LoadAPI("0");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("error---"+e);
                }
            }
            @Override
            public void onError(ANError anError) {
                System.out.println("error ---"+anError);
            }
        });
    }

    /**
     * fr_r_u_fk is the requesting (signed-in) user and fr_to_u_fk is the profile being viewed. A
     * success response reloads from "0", the same way follow does.
     */
    public void Add_Friend(String fr_r_u_fk, String fr_to_u_fk){
        AndroidNetworking.post(Constant.main+"add_friend")
                .addHeaders("Client-Service",Constant.ClientService)
                .addHeaders("Auth-Key",Constant.AuthKey)
                .addHeaders("User-Id",myuserobj.getUser_pk())
                .addHeaders("Auth-Code",myuserobj.getToken())
                .addBodyParameter("fr_requested_user_fk", fr_r_u_fk)
                .addBodyParameter("fr_request_to_user_fk",fr_to_u_fk)
                .setPriority(Priority.LOW)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    System.out.println(response);
                    if(response.optString("success").equalsIgnoreCase("1")){
                        LoadAPI("0");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("error---"+e);
                }
            }
            @Override
            public void onError(ANError anError) {
                System.out.println("error ---"+anError);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped with Calligraphy so the font attributes in this screen's
        // layouts take effect.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
