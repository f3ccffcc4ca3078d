/*
 * Fetches the tag names for the signed-in user and shows them as plain text rows. onCreate reads
 * the user from the session, sets up the back button and spinner, wires row clicks, then calls
 * LoadAPI. LoadAPI posts with the user's id and token, appends each "tag_name" to tags, and only
 * then sets an ArrayAdapter over that list, so the list view has no adapter until the first
 * response. A click passes the clicked name to TagSearchActivity as the "tag" extra.
 */
package com.tech.instavote;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.tech.instavote.objects.UserObject;
import com.tech.instavote.utils.Constant;
import com.tech.instavote.utils.FontManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists every tag; a tag opens its polls in TagSearchActivity.
 */
public class TagActivity extends AppCompatActivity {
    UserObject myuserobj;
    ListView tag_list;
    /**
     * Row i of the list shows tags.get(i), which the click handler relies on to pick the clicked
     * name.
     */
    List<String> tags;
    private KProgressHUD hud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag);
        ((TextView) findViewById(R.id.head)).setText(R.string.tags);
        TextView back = (TextView) findViewById(R.id.back);
        new FontManager(TagActivity.this).setBackIcon(back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Read before LoadAPI, which needs the user's id and token.
        myuserobj = new SessionManager(TagActivity.this).getUser();
        hud = KProgressHUD.create(TagActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        tags = new ArrayList<>();
        tag_list = (ListView) findViewById(R.id.tag_list);
        tag_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(TagActivity.this, TagSearchActivity.class);
                i.putExtra("tag", tags.get(position));
                startActivity(i);
            }
        });
        LoadAPI();
    }

    public void LoadAPI() {
        hud.show();
        AndroidNetworking.post(Constant.main + "get_tags")
                .addHeaders("Client-Service", Constant.ClientService)
                .addHeaders("Auth-Key", Constant.AuthKey)
                .addHeaders("User-Id", myuserobj.getUser_pk())
                .addHeaders("Auth-Code", myuserobj.getToken())
                .addBodyParameter("user_pk", myuserobj.getUser_pk())
                .setPriority(Priority.LOW)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray array = response.getJSONArray("tags");
                            for (int i = 0; i < array.length(); i++) {
                                // optString gives an empty string for a tag object without
                                // "tag_name", so such a tag shows as a blank row.
                                tags.add(array.getJSONObject(i).optString("tag_name"));
                            }
                            // The adapter wraps the tags list itself, so row positions match the
                            // list's indices.
                            tag_list.setAdapter(new ArrayAdapter<>(TagActivity.this, android.R.layout.simple_list_item_1, tags));
                            hud.dismiss();
                        } catch (JSONException e) {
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
}
