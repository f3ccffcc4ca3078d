/*
 * Shows a grid of polls that match a tag passed in the launching intent, loaded a page at a time,
 * and opens a poll's detail screen when a cell is tapped. onCreate reads the tag and the stored
 * user, then calls LoadAPI with the current list size as the offset, and the endless-scroll
 * listener calls it again with each new size. LoadAPI posts the tag, the user key and the offset
 * to the server. It parses the poll_data array into PollObject entries added to the shared Data
 * list, then either builds a fresh GridviewAdapter (offset "0") or notifies the existing one.
 * GridviewAdapter draws each poll with one of two row layouts, chosen by its feed type.
 */
package com.tech.instavote;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class TagSearchActivity extends AppCompatActivity{

    TextView actionbar_title;
    GridViewWithHeaderAndFooter profile_grid;
    /**
     * The adapter, the click handler and LoadAPI all share this list: grid positions index
     * straight into it, and its size is the offset sent for the next page.
     */
    List<PollObject> Data;
    /**
     * Replaced each time a first page (offset "0") loads; later pages only call
     * notifyDataSetChanged on it, so a first page must have arrived before any later one.
     */
    GridviewAdapter GVA;
    UserObject LoadObj;
    UserObject myuserobj;

    private Realm myRealm;
    String tag="";
    SessionManager SM;

    private KProgressHUD hud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_profile);

        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        // Initializing the TextViews
        actionbar_title = (TextView) findViewById(R.id.head);
        Intent in = getIntent();
        // This value is the title and the tag body parameter of every request; getStringExtra
        // returns null when the extra is absent.
        tag = in.getStringExtra("tag");
        actionbar_title.setText(tag);

        FontManager fontManager = new FontManager(TagSearchActivity.this);
        TextView back = (TextView)findViewById(R.id.back);
        fontManager.setBackIcon(back);
        SM = new SessionManager(this);
        // Supplies the user key and token sent in the headers and body of every LoadAPI request.
        myuserobj =SM.getUser();

        LoadObj = new UserObject();

        //Back event
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //Data get for profile grid
        profile_grid = (GridViewWithHeaderAndFooter) findViewById(R.id.profilegrid);
        Data = new ArrayList<PollObject>();
        System.out.println("Profile----");
        // Data is still empty here, so this passes "0", which clears the list and makes the
        // response install a new adapter.
        LoadAPI(String.valueOf(Data.size()));

        profile_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                System.out.println("---"+position);

                // The position maps directly into Data because the adapter is built on the same
                // list object.
                PollObject pollobj = Data.get(position);

                Intent i = new Intent(TagSearchActivity.this, PollDetailActivity.class);
                i.putExtra("poll_pk", String.valueOf(pollobj.getPoll_pk()));
                startActivity(i);
            }
        });
        profile_grid.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public boolean onLoadMore(int page, int totalItemsCount) {
                // The offset equals the number of items already loaded: with 20 polls loaded,
                // limit_from is "20", so the server is asked for the entries after them.
                LoadAPI(String.valueOf(Data.size()));
                return true;
            }
        });

    }
    public class GridviewAdapter extends BaseAdapter{

        private List<PollObject> grid_data;
        private final LayoutInflater mLayoutInflater;
        /**
         * These are view type ids. getViewTypeCount reports TYPE_MAX_COUNT, so the grid keeps a
         * separate recycle pool per type and a reused view always has the right layout.
         */
        private static final int TYPE_VERTICAL = 0;
        private static final int TYPE_HORIZONTAL = 1;
        private static final int TYPE_MAX_COUNT = 2;

        public GridviewAdapter(List<PollObject> grid_data ){
            this.grid_data = grid_data;
            mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return grid_data.size();
        }

        @Override
        public PollObject getItem(int i) {
            return grid_data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }


        @Override
        public int  getItemViewType(int position) {
            PollObject obj = grid_data.get(position);
            // Only a feed_type of "vertical", in any letter case, picks the vertical layout; every
            // other value picks the horizontal one.
            if (!obj.getFeed_type().equalsIgnoreCase("vertical")) {
                return TYPE_HORIZONTAL;
            } else {
                return TYPE_VERTICAL;
            }
        }

        @Override
        public int getViewTypeCount() {
            return TYPE_MAX_COUNT;
        }

        public View getView(int i,View view, ViewGroup viewGroup ) {
            final ViewHolder holder;
            int rowType = getItemViewType(i);
            // A reused view only ever comes from the same view type, so its tag already holds a
            // ViewHolder for this layout.
            if (view == null) {
                switch (rowType) {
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
                holder.cardbg = (RelativeLayout) view.findViewById(R.id.cardbg);
                holder.user_profile_feed = (ImageView)view.findViewById(R.id.user_profile_feed);
                holder.user_name_feed = (TextView)view.findViewById(R.id.username_feed);
                holder.comments_count = (TextView)view.findViewById(R.id.comment_count);


                // Converts dp to pixels for a 2dp corner radius, a 0.5dp vertical shadow offset
                // and a 1dp shadow blur; the shadow is bound once per inflated card, not on every
                // bind.
                float radiusPx = ABTextUtil.dip2px(TagSearchActivity.this, 2);
                int shadowDyPx = ABTextUtil.dip2px(TagSearchActivity.this, 0.5f);
                int shadowRadiusPx = ABTextUtil.dip2px(TagSearchActivity.this, 1);

                ShadowProperty shadowProperty = new ShadowProperty()
                        .setShadowColor(0x77000000)
                        .setShadowDy(shadowDyPx)
                        .setShadowRadius(shadowRadiusPx);

                ShadowViewHelper.bindShadowHelper(shadowProperty, holder.cardbg, radiusPx, radiusPx);


                view.setTag(holder);
            } else {
                holder = (ViewHolder)view.getTag();
            }
            // Everything from here runs on every bind, so each field is overwritten for a reused
            // view.
            PollObject rowItem = getItem(i);
            // Image URLs are the base path from Constant followed by the stored file name; if a
            // load fails, a placeholder drawable is shown instead.
            Picasso.with(TagSearchActivity.this).load(Constant.imagepath+ rowItem.getChoice1()).error(R.drawable.no_image).into(holder.choice1);

            Picasso.with(TagSearchActivity.this).load(Constant.imagepath+ rowItem.getChoice2()).error(R.drawable.no_image).into(holder.choice2);

            Picasso.with(TagSearchActivity.this).load(Constant.user_imagepath+rowItem.getProfile_pic()).error(R.drawable.dummy_user).into(holder.user_profile_feed);

            holder.user_name_feed.setText(rowItem.getUsername());
            holder.title.setText(rowItem.getTitle());
            holder.comments_count.setText(rowItem.getComments_count());
            // The vote count is an int, so concatenating "" selects the CharSequence overload of
            // setText rather than the one that treats an int as a resource id.
            holder.votes.setText(rowItem.getAnswered_poll()+"");

            return view;
        }

        //Row Grid Viewholder
        public class ViewHolder {
            ImageView choice1,choice2,choice1_selected,choice2_selected,user_profile_feed;
            TextView title,votes,user_name_feed,comments_count;
            RelativeLayout cardbg;
        }
    }
    /**
     * Requests one page of polls for the tag, starting at limit_from. "0" starts a fresh load:
     * Data is cleared before the request and a new adapter is installed after it. Any other value
     * appends to the existing list.
     */
    public void LoadAPI(String limit_from){

        if (limit_from.equalsIgnoreCase("0")){
            Data.clear();
        }



        // The HUD is dismissed on every outcome: success, a parse failure or a network error.
        hud.show();
        AndroidNetworking.post(Constant.main+"view_search_tag_poll")
                .addHeaders("Client-Service", Constant.ClientService)
                .addHeaders("Auth-Key", Constant.AuthKey)
                .addHeaders("User-Id",myuserobj.getUser_pk())
                .addHeaders("Auth-Code", myuserobj.getToken())
                .addBodyParameter("user_pk", myuserobj.getUser_pk()) //for main user who search
                .addBodyParameter("tag", tag) //tag being searched
                .addBodyParameter("limit_from", limit_from)
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            System.out.println("API----"+response);
                            // A response without poll_data throws JSONException, so nothing is
                            // added and the adapter is left as it was.
                            JSONArray data_jarray =  response.getJSONArray("poll_data");
                            for(int i=0;i<data_jarray.length() ;i++) {
                                JSONObject data_obj = data_jarray.getJSONObject(i);
                                PollObject polldto = new PollObject();
                                // Integer.parseInt on optString throws NumberFormatException for a
                                // missing or non-numeric field. The catch below handles it, but
                                // polls parsed before the bad entry stay in Data.
                                polldto.setPoll_pk(Integer.parseInt(data_obj.optString("poll_pk")));
                                polldto.setTitle(data_obj.optString("title"));
                                polldto.setChoice1(data_obj.optString("choice1"));
                                polldto.setChoice2(data_obj.optString("choice2"));
                                polldto.setUser_fk(data_obj.optString("user_fk"));
                                polldto.setCreated_time(data_obj.optString("created_time"));
                                polldto.setSelected_choice(Integer.parseInt(data_obj.optString("selected_choice")));
                                polldto.setAnswered_poll(Integer.parseInt(data_obj.optString("answered_poll")));
                                polldto.setChoice1_count(Integer.parseInt(data_obj.optString("choice1_count")));
                                polldto.setChoice2_count(Integer.parseInt(data_obj.optString("choice2_count")));
                                polldto.setChoice1_percentage(Integer.parseInt(data_obj.optString("choice1_percentage")));
                                polldto.setChoice2_percentage(Integer.parseInt(data_obj.optString("choice2_percentage")));
                                polldto.setUsername(data_obj.optString("username"));
                                polldto.setProfile_pic(data_obj.optString("profile_pic"));
                                polldto.setFeed_type(data_obj.optString("feed_type"));
                                polldto.setComments_count(data_obj.optString("comments_count"));
                                Data.add(polldto);
                            }
                            // The first page needs a new adapter over Data; for later pages the
                            // existing adapter already points at the grown list and only needs a
                            // refresh.
                            if (limit_from.equalsIgnoreCase("0")) {
                                GVA = new GridviewAdapter(Data);
                                profile_grid.setAdapter(GVA);
                            } else {

                                GVA.notifyDataSetChanged();
                            }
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
     * Wraps the base context with Calligraphy so that library's custom fonts apply to the views
     * this activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
