/*
 * Shows one poll, fetched by the key passed in the launching intent, with its comments in a list
 * below it, and lets the user vote, comment, follow the author, report the poll or block the
 * author. onCreate sets up Realm and the session user, then LoadAPI_poll_detail posts to the
 * server, parses the poll and its comments, and passes them to LoadUI, which sets the content
 * view, adds a header to the comment list and binds every view and listener; only after that is
 * the comment adapter set. Each user action posts its own request, and the comment, vote and
 * follow handlers call LoadAPI_poll_detail again, so the screen is rebuilt from the server's data
 * after every change. Votes and follow changes are also written to the local Realm. The load,
 * report and block requests share one progress HUD, shown when they start and dismissed in their
 * response and error handlers.
 */
package com.tech.instavote;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Picasso;
import com.tech.instavote.objects.CommentObject;
import com.tech.instavote.objects.NotificationObject;
import com.tech.instavote.objects.PollObject;
import com.tech.instavote.objects.UserObject;
import com.tech.instavote.others.ProgressBarAnimation;
import com.tech.instavote.others.VerticalProgressBar;
import com.tech.instavote.utils.ABTextUtil;
import com.tech.instavote.utils.Constant;
import com.tech.instavote.utils.FontManager;
import com.wangjie.shadowviewhelper.ShadowProperty;
import com.wangjie.shadowviewhelper.ShadowViewHelper;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PollDetailActivity extends AppCompatActivity {
    /**
     * Spinner built once in onCreate and reused; its show and dismiss calls come from the network
     * callbacks of the load, report and block requests.
     */
    private KProgressHUD hud;
    FontManager FM;
    /**
     * Realm opened in onCreate with the default configuration; the vote and follow handlers write
     * PollObject rows through it.
     */
    private Realm myRealm;
    private View bottom_sheet;
    /**
     * Set only while the options sheet is open; the dismiss listener clears it back to null.
     */
    private BottomSheetDialog mBottomSheetDialog;
    SessionManager SM;
    UserObject myuserobj;
    /**
     * Poll from the latest successful load; replaced with a new object on every reload, and
     * changed in place by the vote handlers.
     */
    PollObject PO;
    /**
     * Assigned inside LoadUI, so it stays null until the first poll response has been parsed.
     */
    ListView comment_list;
    /**
     * Comments from the latest load; LoadAPI_poll_detail replaces it with a fresh list before each
     * request, and the new adapter wraps that list.
     */
    List<CommentObject> Data;
    TextView actionbar_title;
    FeedListAdapter FLA;

    /**
     * These header views are looked up again in every LoadUI call, because each reload sets a new
     * content view and inflates a new header.
     */
    TextView title, username, male_votes1, total_votes1, male_votes2, total_votes2, female_votes1, female_votes2, created_time, comments_count, vote_count;
    ImageView choice1, choice2, profile_pic;
    Button follow_btn, send_btn;
    EditText comment_text;
    /**
     * Poll key from the launching intent, kept so that later reloads after a comment, vote or
     * follow ask for the same poll.
     */
    String param;
    ImageView choice1_selected, choice2_selected;
    LinearLayout card_parent;
    RelativeLayout white_layer1, white_layer2;
    ImageButton options;
    DonutProgress donut_progress1, donut_progress2;
    VerticalProgressBar choicebar1, choicebar2;

        /**
         * No content view is set here; the screen stays empty until the first poll response
         * reaches LoadUI, and stays that way if the request fails.
         */
        @Override
    protected void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);


            hud = KProgressHUD.create(PollDetailActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
            // Realm must be initialised with a context before any configuration or instance is
            // built below.
            Realm.init(PollDetailActivity.this);
            FM = new FontManager(PollDetailActivity.this);
            // deleteRealmIfMigrationNeeded makes Realm drop and recreate the local database when
            // the stored schema no longer matches, instead of running a migration.
            RealmConfiguration config = new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build();
            Realm.setDefaultConfiguration(config);
            myRealm = Realm.getInstance(config);
            SM = new SessionManager(PollDetailActivity.this);
            myuserobj = SM.getUser();
            // If the intent carries no "poll_pk" extra this is null, and null is what goes into
            // the request body.
            param = getIntent().getStringExtra("poll_pk");
            LoadAPI_poll_detail(param,false);





        }

    /**
     * Fetches one poll and its comments and rebuilds the screen from them; is_bottomscroll is true
     * only when called after a new comment, so the list then jumps to its last row.
     */
    public void LoadAPI_poll_detail( String param,boolean is_bottomscroll) {

        hud.show();
        // The list is replaced before the request, so a failed load leaves Data empty while the
        // adapter already on screen keeps its own older list.
        Data = new ArrayList<>();
        AndroidNetworking.post(Constant.main + "view_single_poll")
                .addHeaders("Client-Service", Constant.ClientService)
                .addHeaders("Auth-Key", Constant.AuthKey)
                .addHeaders("User-Id", myuserobj.getUser_pk())
                .addHeaders("Auth-Code", myuserobj.getToken())
                .addBodyParameter("user_pk", myuserobj.getUser_pk())
                .addBodyParameter("poll_pk", param)
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("API----" + response);
                        try {
                            // getJSONObject and the getJSONArray below throw JSONException when
                            // the key is missing, so a response without poll_data or comments
                            // leaves the screen unchanged and only dismisses the HUD.
                            JSONObject J = response.getJSONObject("poll_data");
                            PO = new PollObject();
                            // These fields must arrive as integer strings. optString returns an
                            // empty string for a missing key, and Integer.parseInt throws
                            // NumberFormatException on it, which the catch below takes with
                            // JSONException.
                            PO.setPoll_pk(Integer.parseInt(J.optString("poll_pk")));
                            PO.setTitle(J.optString("title"));
                            PO.setChoice1(J.optString("choice1"));
                            PO.setChoice2(J.optString("choice2"));
                            PO.setUser_fk(J.optString("user_fk"));
                            PO.setCreated_time(J.optString("created_time"));
                            PO.setSelected_choice(Integer.parseInt(J.optString("selected_choice")));
                            PO.setAnswered_poll(Integer.parseInt(J.optString("answered_poll")));
                            PO.setChoice1_count(Integer.parseInt(J.optString("choice1_count")));
                            PO.setChoice2_count(Integer.parseInt(J.optString("choice2_count")));
                            PO.setChoice1_percentage(Integer.parseInt(J.optString("choice1_percentage")));
                            PO.setChoice2_percentage(Integer.parseInt(J.optString("choice2_percentage")));
                            PO.setUsername(J.optString("username"));
                            PO.setProfile_pic(J.optString("profile_pic"));
                            PO.setFeed_type(J.optString("feed_type"));
                            PO.setFollow(J.optString("follow"));
                            PO.setComments_count(J.optString("comments_count"));
                            // The per-gender vote counts are not stored in PO; they go to LoadUI
                            // as raw strings and are shown as text.
                            String choice1male = J.optString("choice1_male");
                            String choice2male = J.optString("choice2_male");
                            String choice1female = J.optString("choice1_female");
                            String choice2female = J.optString("choice2_female");
                            JSONArray cs = response.getJSONArray("comments");
                            // Each comment is built with optString, so a missing field becomes an
                            // empty string instead of failing the whole load.
                            for (int j = 0; j < cs.length(); j++) {
                                CommentObject CO = new CommentObject();
                                CO.setComment(cs.getJSONObject(j).optString("comment"));
                                CO.setUser_fk(cs.getJSONObject(j).optString("user_fk"));
                                CO.setPoll_fk(cs.getJSONObject(j).optString("poll_fk"));
                                CO.setUsername(cs.getJSONObject(j).optString("username"));
                                CO.setProfile_pic(cs.getJSONObject(j).optString("profile_pic"));
                                CO.setCreated_time(cs.getJSONObject(j).optString("created_time"));
                                Data.add(CO);
                            }
                            // LoadUI has to run first because it sets the content view and assigns
                            // comment_list, which the next two lines use.
                            LoadUI(PO, choice1male, choice2male, choice1female, choice2female);
                            FLA = new FeedListAdapter(PollDetailActivity.this,Data);
                            comment_list.setAdapter(FLA);
                            // Only the reload after a posted comment passes true, so the newest
                            // comment scrolls into view.
                            if (is_bottomscroll){
                                scrollMyListViewToBottom();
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
     * Sets the content view and builds the poll header, then fills it from PO and the gender
     * counts and binds every click handler. The handlers capture this call's PO, so each reload
     * wires them to the newly loaded poll.
     */
    public void LoadUI(final PollObject PO,String choice1male,String choice2male,String choice1female,String choice2female){
        LayoutInflater inflater = getLayoutInflater();
        ViewGroup header;
        // feed_type is compared ignoring case; any other value, including an empty one, takes the
        // vertical header. Both branches set the same content layout, and only the header layout
        // differs.
        if(PO.getFeed_type().equalsIgnoreCase("horizontal")){

            setContentView(R.layout.poll_layout_hor);
            comment_list = (ListView) findViewById(R.id.comment_list);
            header = (ViewGroup) inflater.inflate(R.layout.poll_detail_header_hor, comment_list, false);
            // addHeaderView comes before setAdapter, which list views before API 19 require.
            // Passing false keeps the header from being selectable as a list item, and it still
            // counts in getCount.
            comment_list.addHeaderView(header, null, false);

        }else {

            setContentView(R.layout.poll_layout_hor);
            comment_list = (ListView) findViewById(R.id.comment_list);
            header = (ViewGroup) inflater.inflate(R.layout.poll_detail_header_ver, comment_list, false);
            comment_list.addHeaderView(header, null, false);
        }
        TextView back=(TextView)findViewById(R.id.back);
        FM.setBackIcon(back);
        // Back closes the activity.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();


            }
        });
        actionbar_title=(TextView)findViewById(R.id.head);
        actionbar_title.setText(getResources().getString(R.string.poll_detail));

        send_btn=(Button)findViewById(R.id.send_btn);
        comment_text=(EditText)findViewById(R.id.comment_text);
        // The click handlers set here belong to the newly inflated views, so each reload sets them
        // up again.
        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is ignored. The box is cleared right away, before the server
                // answers, and gets the comment back if the request fails. The comment appears
                // only after the reload in add_comment's response.
                if(comment_text.getText().length()>0){
                    add_comment(myuserobj.getUser_pk(),String.valueOf(PO.getPoll_pk()),comment_text.getText().toString());
                    comment_text.setText("");
                }
            }
        });

        // These views live in the header, so they are looked up on the header and not on the
        // activity's content view.
        options=(ImageButton)header.findViewById(R.id.options);
        donut_progress1 = (DonutProgress)header. findViewById(R.id.donut_progress1);
        donut_progress2 = (DonutProgress)header. findViewById(R.id.donut_progress2);
        white_layer1=(RelativeLayout) header.findViewById(R.id.white_layer1);
        white_layer2=(RelativeLayout) header.findViewById(R.id.white_layer2);
        vote_count=(TextView)header. findViewById(R.id.vote_count);
        total_votes1=(TextView)header. findViewById(R.id.total_votes1);
        total_votes2=(TextView)header. findViewById(R.id.total_votes2);
        male_votes1=(TextView)header. findViewById(R.id.male_votes1);
        female_votes1=(TextView)header. findViewById(R.id.female_votes1);
        male_votes2=(TextView)header. findViewById(R.id.male_votes2);
        female_votes2=(TextView)header. findViewById(R.id.female_votes2);
        created_time=(TextView)header. findViewById(R.id.created_time);
        comments_count=(TextView)header. findViewById(R.id.comment_count);
        title=(TextView)header. findViewById(R.id.title);
        choice1=(ImageView)header. findViewById(R.id.choice1);
        choice2=(ImageView)header. findViewById(R.id.choice2);
        choice1_selected=(ImageView)header. findViewById(R.id.choice1_selected);
        choice2_selected=(ImageView)header. findViewById(R.id.choice2_selected);
        choicebar1=(VerticalProgressBar) header.findViewById(R.id.choicebar1);
        choicebar2=(VerticalProgressBar) header.findViewById(R.id.choicebar2);
        username=(TextView)header. findViewById(R.id.username);
        profile_pic=(ImageView)header. findViewById(R.id.profile_pic);
        card_parent=(LinearLayout)header. findViewById(R.id.card_parent);
        follow_btn=(Button) header.findViewById(R.id.follow_btn);
        // The follow button is hidden when the poll's author matches the signed-in user, compared
        // ignoring case.
        if(PO.getUser_fk().equalsIgnoreCase(myuserobj.getUser_pk())){
           follow_btn.setVisibility(View.GONE);
        }
        // dip2px turns density-independent sizes into pixels for this screen: a 5 dp corner
        // radius, a 0.5 dp downward shadow offset and a 3 dp blur.
        float radius = ABTextUtil.dip2px(PollDetailActivity.this, 5);
        int shadowColor = 0x77000000;
        int shadowDy = ABTextUtil.dip2px(PollDetailActivity.this, 0.5f);
        int shadowRadius = ABTextUtil.dip2px(PollDetailActivity.this, 3);

        ShadowViewHelper.bindShadowHelper(new ShadowProperty()
                        .setShadowColor(shadowColor)
                        .setShadowDy(shadowDy)
                        .setShadowRadius(shadowRadius), card_parent,
                radius, radius);
        title.setText(PO.getTitle());
        username.setText(PO.getUsername());
        vote_count.setText(""+String.valueOf(PO.getAnswered_poll()));
        created_time.setText(PO.getCreated_time());
        comments_count.setText(PO.getComments_count());
        // Image names from the server are appended to the image base path; a failed load shows
        // no_image instead.
        Picasso.with(PollDetailActivity.this).load(Constant.imagepath + PO.getChoice1()).error(R.drawable.no_image).into(choice1);
        Picasso.with(PollDetailActivity.this).load(Constant.imagepath + PO.getChoice2()).error(R.drawable.no_image).into(choice2);
        // Each label is a localised prefix followed by the number, for example the total_votes
        // text followed by 12.
        total_votes1.setText(getResources().getString(R.string.total_votes)+PO.getChoice1_count());
        total_votes2.setText(getResources().getString(R.string.total_votes)+PO.getChoice2_count());
        male_votes1.setText(getResources().getString(R.string.male_voted)+choice1male);
        male_votes2.setText(getResources().getString(R.string.male_voted)+choice2male);
        female_votes1.setText(getResources().getString(R.string.female_voted)+choice1female);
        female_votes2.setText(getResources().getString(R.string.female_voted)+choice2female);
        // An empty profile picture name loads the bundled placeholder straight away, so no request
        // is made for the bare base path.
        if (PO.getProfile_pic().length() > 0) {
            Picasso.with(PollDetailActivity.this).load(Constant.user_imagepath + PO.getProfile_pic()).error(R.drawable.dummy_user).into(profile_pic);
        } else {
            Picasso.with(PollDetailActivity.this).load(R.drawable.dummy_user).error(R.drawable.dummy_user).into(profile_pic);
        }

        // Results are shown only once the user has voted, that is when selected_choice is 1 or 2.
        // Both branches show the same numbers; bar 1 animates from 0 to its percentage over 1000
        // ms and bar 2 over 2000 ms.
        if (PO.getSelected_choice() == 1) {
            int choice1progress = PO.getChoice1_percentage();
            int choice2progress = PO.getChoice2_percentage();
            donut_progress1.setProgress(choice1progress);
            donut_progress2.setProgress(choice2progress);
            donut_progress1.setText(String.valueOf(choice1progress) + "%");
            donut_progress2.setText(String.valueOf(choice2progress) + "%");
            white_layer1.setVisibility(View.VISIBLE);
            white_layer2.setVisibility(View.VISIBLE);
            ProgressBarAnimation anim1 = new ProgressBarAnimation(choicebar1, 0, choice1progress);
            anim1.setDuration(1000);
            choicebar1.startAnimation(anim1);
            ProgressBarAnimation anim2 = new ProgressBarAnimation(choicebar2, 0, choice2progress);
            anim2.setDuration(2000);
            choicebar2.startAnimation(anim2);
        } else if (PO.getSelected_choice() == 2) {
            white_layer1.setVisibility(View.VISIBLE);
            white_layer2.setVisibility(View.VISIBLE);
            int choice1progress = PO.getChoice1_percentage();
            int choice2progress = PO.getChoice2_percentage();
            donut_progress1.setProgress(choice1progress);
            donut_progress2.setProgress(choice2progress);
            donut_progress1.setText(String.valueOf(choice1progress) + "%");
            donut_progress2.setText(String.valueOf(choice2progress) + "%");
            ProgressBarAnimation anim1 = new ProgressBarAnimation(choicebar1, 0, choice1progress);
            anim1.setDuration(1000);
            choicebar1.startAnimation(anim1);
            ProgressBarAnimation anim2 = new ProgressBarAnimation(choicebar2, 0, choice2progress);
            anim2.setDuration(2000);
            choicebar2.startAnimation(anim2);
        } else {
            choicebar1.setVisibility(View.GONE);
            choicebar2.setVisibility(View.GONE);
            white_layer1.setVisibility(View.GONE);
            white_layer2.setVisibility(View.GONE);

        }
        // follow is "1" when the user already follows the author: filled button with the following
        // text. Any other value gives the outline style with the follow text.
        if (PO.getFollow().equalsIgnoreCase("1")) {
            // setBackground was added in API 16 (JELLY_BEAN), so older devices go through
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                follow_btn.setBackgroundDrawable(ContextCompat.getDrawable(PollDetailActivity.this, R.drawable.button_rounded_follow));
            } else {
                follow_btn.setBackground(ContextCompat.getDrawable(PollDetailActivity.this, R.drawable.button_rounded_follow));
            }
            follow_btn.setText(getResources().getString(R.string.following));
            follow_btn.setTextColor(Color.parseColor("#ffffff"));
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                follow_btn.setBackgroundDrawable(ContextCompat.getDrawable(PollDetailActivity.this, R.drawable.button_rounded_follow_outline));
            } else {
                follow_btn.setBackground(ContextCompat.getDrawable(PollDetailActivity.this, R.drawable.button_rounded_follow_outline));
            }
            follow_btn.setText(getResources().getString(R.string.follow));
            follow_btn.setTextColor(Color.parseColor("#ff554d"));
        }


        choice1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selected_choice of 0 means this user has not voted yet. Once it is set to 1 or
                // 2, later taps do nothing. The header is not redrawn here; it refreshes when
                // vote_poll's answer, or its failure, reloads the poll from the server.
                if (PO.getSelected_choice() == 0) {
                    // Realm only lets copyToRealmOrUpdate run inside a write transaction, so the
                    // counts are changed and the poll copied between begin and commit.
                    myRealm.beginTransaction();
                    PO.setSelected_choice(1);
                    PO.setChoice1_count(PO.getChoice1_count() + 1);
                    PO.setAnswered_poll(PO.getAnswered_poll()+1);
                    // Counts are updated before the division, so the divisor includes this vote.
                    // Example: 1 and 1 of 2 votes, tap choice 1, giving 2 of 3; per1 is 66.67 and
                    // the cast truncates it to 66, per2 is 33.33 and becomes 33.
                    float per1 = ((float) PO.getChoice1_count() / PO.getAnswered_poll() * 100);
                    float per2 = ((float) PO.getChoice2_count() / PO.getAnswered_poll() * 100);

                    PO.setChoice1_percentage((int) per1);
                    PO.setChoice2_percentage((int) per2);
                    myRealm.copyToRealmOrUpdate(PO);
                    myRealm.commitTransaction();
                    // The request is sent only after the local write has been committed.
                    vote_poll(myuserobj.getUser_pk(),String.valueOf(PO.getPoll_pk()),"1");
                }
            }
        });
        choice2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as choice 1, but for choice 2.
                if(PO.getSelected_choice()==0){
                    myRealm.beginTransaction();
                    PO.setSelected_choice(2);
                    PO.setChoice2_count(PO.getChoice2_count()+1);
                    PO.setAnswered_poll(PO.getAnswered_poll()+1);
                    // Math.round rounds to the nearest whole number. Example: 1 and 1 of 2 votes,
                    // tap choice 2, giving 1 and 2 of 3; per1 is 33.33, stored as 33, and per2 is
                    // 66.67, stored as 67.
                    int per1 = Math.round(((float) PO.getChoice1_count() / PO.getAnswered_poll() * 100));
                    int per2 = Math.round(((float) PO.getChoice2_count() / PO.getAnswered_poll() * 100));

                    PO.setChoice1_percentage(per1);
                    PO.setChoice2_percentage(per2);
                    myRealm.copyToRealmOrUpdate(PO);
                    myRealm.commitTransaction();
                    vote_poll(myuserobj.getUser_pk(),String.valueOf(PO.getPoll_pk()),"2");
                }
            }
        });

        follow_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request asks for the opposite of the current state: "0" to unfollow when
                // follow is "1", otherwise "1". The button changes only after a successful
                // response reloads the poll.
                if (PO.getFollow().equalsIgnoreCase("1")) {
                    follow(myuserobj.getUser_pk(), PO.getUser_fk(), "0");
                } else {
                    follow(myuserobj.getUser_pk(), PO.getUser_fk(), "1");
                }
            }
        });
        // Opens the author's profile, passing the author's user key as the "user_fk" extra.
        profile_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Gson gson = new Gson();
                Intent in = new Intent(PollDetailActivity.this, OtherProfileActivity.class);
                in.putExtra( "user_fk",PO.getUser_fk());
                startActivity(in);
            }
        });
        options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomSheetDialog(PO);
            }
        });

    }
    /**
     * Builds and shows the options sheet for the given poll. The row with id lyt_report_poll
     * reports the poll, and the row with id lyt_get_link blocks the poll's author. Each row closes
     * the sheet before sending its request. The field holding the dialog is assigned before show,
     * so a row tap always finds it set.
     */
    private void showBottomSheetDialog(final PollObject poll) {	View view = getLayoutInflater().inflate(R.layout.sheet_list, null);

        view.findViewById(R.id.lyt_report_poll).

                setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
                report_poll(myuserobj.getUser_pk(), String.valueOf(poll.getPoll_pk()));
            }
        });

        view.findViewById(R.id.lyt_get_link).

                setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
                block_user(myuserobj.getUser_pk(),String.valueOf(poll.getUser_fk()));
            }
        });
// The block row is removed when the signed-in user wrote the poll.
if(myuserobj.getUser_pk().equals(poll.getUser_fk())){
    view.findViewById(R.id.lyt_get_link).

            setVisibility(View.GONE);
}

        mBottomSheetDialog = new

                BottomSheetDialog(PollDetailActivity.this);

        mBottomSheetDialog.setContentView(view);

        // FLAG_TRANSLUCENT_STATUS is set on the sheet's window only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            mBottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }

        mBottomSheetDialog.show(); mBottomSheetDialog.setOnDismissListener(new

                DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Clearing the field on dismiss means it points to a dialog only while a
                        // sheet is open; each call to this method builds a new one.
                        mBottomSheetDialog = null;
                    }	}

        );
    }

    /**
     * Reports poll to with the signed-in user from. The success field is only logged, so the "Poll
     * Reported." toast appears for any JSON response; a network error only hides the HUD.
     */
    public void report_poll(String from, String to) {
        hud.show();
        AndroidNetworking.post(Constant.main + "report_poll")
                .addHeaders("Client-Service", Constant.ClientService)
                .addHeaders("Auth-Key", Constant.AuthKey)
                .addHeaders("User-Id", myuserobj.getUser_pk())
                .addHeaders("Auth-Code", myuserobj.getToken())
                .addBodyParameter("user_fk", from)
                .addBodyParameter("poll_fk", to)
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            System.out.println(response);
                            String success = response.optString("success");
                            System.out.println("----------<<>>" + success);
                            hud.dismiss();
                            ShowSnackBar("Poll Reported.");
                        } catch (Exception e) {
                            e.printStackTrace();
                            hud.dismiss();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        hud.dismiss();
                    }
                });
    }

    /**
     * Blocks user to on behalf of user from. As with reporting, the toast shows for any JSON
     * response whatever its success value, and a network error only hides the HUD.
     */
    public void block_user(String from, String to) {
        hud.show();
        AndroidNetworking.post(Constant.main + "block_user")
                .addHeaders("Client-Service", Constant.ClientService)
                .addHeaders("Auth-Key", Constant.AuthKey)
                .addHeaders("User-Id", myuserobj.getUser_pk())
                .addHeaders("Auth-Code", myuserobj.getToken())
                .addBodyParameter("blocked_by_user_fk", from)
                .addBodyParameter("blocked_user_fk", to)
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            System.out.println(response);
                            String success = response.optString("success");
                            System.out.println("----------<<>>" + success);
                            hud.dismiss();
                            ShowSnackBar("User Blocked.");
                        } catch (Exception e) {
                            e.printStackTrace();
                            hud.dismiss();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        hud.dismiss();
                    }
                });
    }
    /**
     * Shows the message as a short Toast.
     */
    public void ShowSnackBar(String msg){
        Toast.makeText(PollDetailActivity.this,msg,Toast.LENGTH_SHORT).show();
    }
    /**
     * Binds each comment to a comment_row view. The row's views are looked up once and stored in a
     * ViewHolder in the view's tag, so recycled rows skip findViewById.
     */
    public class FeedListAdapter extends BaseAdapter {
        Context context;
        List<CommentObject> items;


        public FeedListAdapter(Context context, List<CommentObject> items) {
            super();
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }
        @Override
        public Object getItem(int position) {
            // Returns the position itself, boxed, not the comment; the comment is read from items
            // by index in getView.
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int p, View convertView, ViewGroup parent) {
            // p counts comments only; the list view shifts positions past its header row before
            // calling this adapter.
            CommentObject D = items.get(p);

            final ViewHolder holder;
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = vi.inflate(R.layout.comment_row, null);
                holder = new ViewHolder();
                holder.username=(TextView)convertView.findViewById(R.id.username_tv);
                holder.desc=(TextView)convertView.findViewById(R.id.desc);
                holder.created_time=(TextView)convertView.findViewById(R.id.created_time);
                holder.profile_pic=(ImageView)convertView.findViewById(R.id.profile_pic);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.username.setText(D.getUsername());
            holder.desc.setText(D.getComment());
            holder.created_time.setText(D.getCreated_time());
            // There is no empty check on the picture name here as in the header; a failed load
            // falls back to dummy_user.
            Picasso.with(context).load(Constant.user_imagepath + D.getProfile_pic()).error(R.drawable.dummy_user).into(holder.profile_pic);
            return convertView;
        }

        @Override
        public int getViewTypeCount() {          return 2;    }

        private class ViewHolder {
            TextView created_time,desc,username;
            ImageView profile_pic;

        }
    }

    /**
     * Posting the scroll defers it until the list has handled the adapter that was just set, so
     * getCount includes the new rows.
     */
    private void scrollMyListViewToBottom() {
        comment_list.post(new Runnable() {
            @Override
            public void run() {
                // Select the last row so it will scroll into view; the list's count includes the
                // header row above the comments.
                comment_list.setSelection(comment_list.getCount() - 1);
            }
        });
    }

    /**
     * Posts a comment. A response reloads the poll with bottom scroll; on a network error the
     * comment goes back into the box, so it can be sent again.
     */
    public void add_comment(String user, String poll, final String comment_txt) {

        // No HUD is shown for this request; the visible feedback is the emptied box and, on
        // success, the reload.
        AndroidNetworking.post(Constant.main + "add_comment")
                .addHeaders("Client-Service", Constant.ClientService)
                .addHeaders("Auth-Key", Constant.AuthKey)
                .addHeaders("User-Id", myuserobj.getUser_pk())
                .addHeaders("Auth-Code", myuserobj.getToken())
                .addBodyParameter("user_fk", user)
                .addBodyParameter("poll_fk", poll)
                .addBodyParameter("comment", comment_txt)
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            System.out.println(response);
                            String success = response.optString("success");
                            System.out.println("----------<<>>" + success);
                            // The success value is only logged, so any JSON response triggers the
                            // reload. The stored param is used, not the poll argument, and true
                            // scrolls down to the newest comment.
                            LoadAPI_poll_detail(param,true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        comment_text.setText(comment_txt);
                    }
                });
    }

    /**
     * Sends choice "1" or "2". Any response, and a failed request too, reloads the poll, so the
     * screen shows the server's counts and vote rather than the local ones.
     */
    public void vote_poll(String user, String poll, String choice) {
        System.out.println("params---" + user + "--" + poll + "--" + choice);
        // No HUD is shown while the vote is sent; the one in LoadAPI_poll_detail appears when the
        // reload starts.
        AndroidNetworking.post(Constant.main + "vote_poll")
                .addHeaders("Client-Service", Constant.ClientService)
                .addHeaders("Auth-Key", Constant.AuthKey)
                .addHeaders("User-Id", myuserobj.getUser_pk())
                .addHeaders("Auth-Code", myuserobj.getToken())
                .addBodyParameter("user_fk", user)
                .addBodyParameter("poll_fk", poll)
                .addBodyParameter("choice", choice)
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            System.out.println(response);
                            String success = response.optString("success");
                            System.out.println("----------<<>>" + success);
                            LoadAPI_poll_detail(param,false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        LoadAPI_poll_detail(param,false);
                    }
                });
    }
    /**
     * Asks the server to set the follow state between from and to to follow ("1" or "0"). On a
     * success of "1", every locally stored poll whose user_fk equals to gets the same follow
     * value, and then the poll is reloaded.
     */
    public void follow(String from, String to, final String follow) {
        AndroidNetworking.post(Constant.main + "follow")
                .addHeaders("Client-Service", Constant.ClientService)
                .addHeaders("Auth-Key", Constant.AuthKey)
                .addHeaders("User-Id", myuserobj.getUser_pk())
                .addHeaders("Auth-Code", myuserobj.getToken())
                .addBodyParameter("user_fk", from)
                .addBodyParameter("other_user_fk", to)
                .addBodyParameter("follow", follow)
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            System.out.println(response);
                            String success = response.optString("success");
                            // Any other success value, or a network error, changes neither Realm
                            // nor the screen, so the button keeps its old state.
                            if(success.equalsIgnoreCase("1")){
                               // This local results list hides the PO field inside this block; it
                               // holds the stored polls by the same author.
                               RealmResults<PollObject> PO = myRealm.where(PollObject.class).equalTo("user_fk", to).findAll();
                                myRealm.beginTransaction();
                                for (int j = 0; j < PO.size(); j++) {
                                    System.out.println("**** "+PO.get(j));
                                    PollObject update_obj = PO.get(j);
                                    update_obj.setFollow(follow);
                                    // The loop's objects come from a query and are already
                                    // managed, and the update sits inside the transaction started
                                    // above.
                                    myRealm.copyToRealmOrUpdate(update_obj);
                                }
                                myRealm.commitTransaction();
                                LoadAPI_poll_detail(param,false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {

                    }
                });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its font settings to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    /**
     * Saves or replaces the notification in the local Realm inside its own write transaction.
     */
    private void addDataToRealm(NotificationObject notification) {
        myRealm.beginTransaction();
        myRealm.copyToRealmOrUpdate(notification);
        myRealm.commitTransaction();
    }
}
