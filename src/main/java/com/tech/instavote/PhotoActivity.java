/*
 * Shows one image full screen in a zoomable PhotoView, loading with Picasso the URL passed in the
 * "photo" extra; the back label finishes the screen.
 */
package com.tech.instavote;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Picasso;
import com.tech.instavote.utils.FontManager;

public class PhotoActivity extends AppCompatActivity {
    TextView actionbar_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        actionbar_title = (TextView)findViewById(R.id.head);
        actionbar_title.setText("");
        FontManager fm = new FontManager(PhotoActivity.this);
        TextView back = (TextView)findViewById(R.id.back);
        fm.setBackIcon(back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        PhotoView pv = (PhotoView) findViewById(R.id.iv_photo);
        // OtherProfileActivity passes the user image base path plus the file name. Unlike the grid
        // cells, no error image is set here.
        Picasso.with(PhotoActivity.this)
                .load(getIntent().getStringExtra("photo"))
                .into(pv);

    }
}
