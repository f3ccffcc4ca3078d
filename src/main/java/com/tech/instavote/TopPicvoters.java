/*
 * Shows a grid of top users, loaded a page at a time, and opens a user's profile when a cell is
 * tapped. onCreate attaches an adapter over the shared Data list, then LoadAPI fetches the first
 * page with offset "0". The endless-scroll listener requests further pages, using the current list
 * size as the offset. Each response's users array is parsed into UserObject entries added to Data.
 * A first page then installs a new adapter, while later pages notify the existing one. Every
 * request carries the stored user's key and token.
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
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Picasso;
import com.tech.instavote.objects.UserObject;
import com.tech.instavote.utils.Constant;
import com.tech.instavote.utils.EndlessScrollListener;
import com.tech.instavote.utils.FontManager;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class TopPicvoters extends AppCompatActivity{
    GridViewWithHeaderAndFooter profile_grid;
    /**
     * The adapter, the click handler and LoadAPI all share this list; its size is the offset sent
     * for the next page.
     */
    List<UserObject> Data;
    GridviewAdapter GVA;
    UserObject LoadObj;
    UserObject myuserobj;

    SessionManager SM;
    private Realm myRealm;
    TextView actionbar_title;

    private KProgressHUD hud;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_profile);
        // Initializing the TextViews
        actionbar_title = (TextView) findViewById(R.id.head);
        actionbar_title.setText(getResources().getString(R.string.top_users));

        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);


        FontManager fontManager = new FontManager(TopPicvoters.this);
        TextView back = (TextView)findViewById(R.id.back);
        fontManager.setBackIcon(back);
        SM = new SessionManager(this);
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
        Data = new ArrayList<UserObject>();
        // An adapter is set before the first request, so the grid has one even while it is empty;
        // the first response replaces it with a new adapter over the same list.
        GVA =  new GridviewAdapter(Data);
        profile_grid.setAdapter(GVA);
        System.out.println("Profile----");
        // Data is empty here, so the offset is "0", which clears the list and leads to a new
        // adapter once the response arrives.
        LoadAPI(String.valueOf(Data.size()));

        profile_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                System.out.println("---"+position);

                UserObject userobj = Data.get(position);


                Intent in = new Intent(TopPicvoters.this,OtherProfileActivity.class);
                // The profile screen gets the user key under the "user_fk" extra; LoadAPI filled
                // that key from the response's user_fk field.
                in.putExtra("user_fk", userobj.getUser_pk());
                startActivity(in);

            }
        });
        profile_grid.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public boolean onLoadMore(int page, int totalItemsCount) {
                // With 30 users loaded, limit_from is "30", asking the server for the entries
                // after those already shown.
                LoadAPI(String.valueOf(Data.size()));
                return true;
            }
        });

    }
    public class GridviewAdapter extends BaseAdapter{

        private List<UserObject> grid_data;
        private final LayoutInflater mLayoutInflater;
        private static final int TYPE_VERTICAL = 0;
        private static final int TYPE_HORIZONTAL = 1;
        private static final int TYPE_MAX_COUNT = 2;

        public GridviewAdapter(List<UserObject> grid_data ){
            this.grid_data = grid_data;
            mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return grid_data.size();
        }

        @Override
        public UserObject getItem(int i) {
            return grid_data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i,View view, ViewGroup viewGroup ) {
            final ViewHolder holder;

            if (view == null) {
                view = mLayoutInflater.inflate(R.layout.picvoters_row, null);
                holder = new ViewHolder();
                holder.profile_pic = (ImageView) view.findViewById(R.id.profile_pic);
                holder.profile_name = (TextView) view.findViewById(R.id.profile_name);
                holder.post_num = (TextView) view.findViewById(R.id.posts_num);
                // The post count is hidden once, when the row is inflated; binding still fills its
                // text, but nothing makes it visible again.
                holder.post_num.setVisibility(View.GONE);
                view.setTag(holder);
            } else {
                holder = (ViewHolder)view.getTag();
            }
            UserObject rowItem = getItem(i);

            // A non-empty profile_pic is loaded as the base path plus the file name; otherwise the
            // bundled placeholder is loaded directly.
            if(rowItem.getProfile_pic().length() > 0 ) {
                Picasso.with(TopPicvoters.this).load(Constant.user_imagepath+rowItem.getProfile_pic()).error(R.drawable.dummy_user).into(holder.profile_pic);
            }else{
                Picasso.with(TopPicvoters.this).load(R.drawable.dummy_user).error(R.drawable.dummy_user).into(holder.profile_pic);
            }
            holder.profile_name.setText(rowItem.getUsername());
            // For example, a post_count of "12" is shown as "12 Posts".
            holder.post_num.setText(rowItem.getPost_count() + " Posts");

            return view;
        }

        //Row Grid Viewholder
        public class ViewHolder {
            ImageView profile_pic;
            TextView profile_name,post_num;
        }
    }
    /**
     * Requests one page of top users, starting at limit_from. "0" clears Data before the request
     * and installs a new adapter after it; any other value appends and refreshes the current
     * adapter.
     */
    public void LoadAPI(String limit_from) {


        System.out.println("service call----");

        if (limit_from.equalsIgnoreCase("0")){
            Data.clear();
        }



        // The HUD is dismissed on success, on a parse failure and on a network error.
        hud.show();
        AndroidNetworking.post(Constant.main+"top_picvoters")
                .addHeaders("Client-Service", Constant.ClientService)
                .addHeaders("Auth-Key", Constant.AuthKey)
                .addHeaders("User-Id",myuserobj.getUser_pk())
                .addHeaders("Auth-Code", myuserobj.getToken())
                .addBodyParameter("user_pk", myuserobj.getUser_pk()) //for the logged-in user
                .addBodyParameter("limit_from", limit_from)
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            System.out.println("API----"+response);
                            // A response without a users array throws JSONException, so the grid
                            // is left as it was.
                            JSONArray user_array = response.getJSONArray("users");
                            for(int i=0;i<user_array.length() ;i++) {
                                JSONObject json_data = user_array.getJSONObject(i);
                                UserObject usdto = new UserObject();

                                // The response's user_fk becomes this object's user key, which the
                                // click handler later passes to the profile screen.
                                usdto.setUser_pk(json_data.optString("user_fk"));
                                usdto.setUsername(json_data.optString("username"));
                                usdto.setProfile_pic(json_data.optString("profile_pic"));
                                usdto.setEmail(json_data.optString("email"));
                                usdto.setGender(json_data.optString("gender"));
                                usdto.setPost_count(json_data.optString("post_count"));
                                Data.add(usdto);


                            }
                            // Only a first page creates a new adapter; later pages just refresh
                            // the existing one, which already wraps Data.
                            if (limit_from.equalsIgnoreCase("0")) {
                                GVA = new GridviewAdapter(Data);
                                profile_grid.setAdapter(GVA);
                            } else {

                                GVA.notifyDataSetChanged();
                            }
                            hud.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hud.dismiss();
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        // A failed request only hides the HUD; Data and the grid keep whatever
                        // they held before.
                        hud.dismiss();
                    }
                });

    }
    /**
     * Wraps the base context with Calligraphy so that library's custom fonts apply to this
     * activity's views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
