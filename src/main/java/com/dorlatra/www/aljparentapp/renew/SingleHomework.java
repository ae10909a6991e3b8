/*
 * Shows one homework entry on its own screen: onCreate parses the JSON text from the
 * "singleHomework" extra, fills the date, description and class/section views from its fields,
 * then loads the photo with Picasso or hides the image when there is none. Everything runs inside
 * one try block, so any failure ends in a short toast. Views filled before the failing step keep
 * their text.
 */
package com.dorlatra.www.aljparentapp.renew;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorlatra.www.aljparentapp.R;
import com.dorlatra.www.aljparentapp.utils.BoldTextView;
import com.dorlatra.www.aljparentapp.utils.RegularTextView;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

/**
 * One homework, from the row JSON that ActivityDisplayHomework passes as "singleHomework".
 */
public class SingleHomework extends AppCompatActivity {
    Toolbar t1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_single_homework);
            t1 = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(t1);
            // getSupportActionBar is non-null here only because setSupportActionBar ran just
            // before. The up arrow makes the toolbar show a navigation button, and the listener
            // below turns its click into finish().
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Homework");
            t1.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            ImageView ivHomework = (ImageView) findViewById(R.id.ivHomework);
            RegularTextView tvHomeworkDesc = (RegularTextView) findViewById(R.id.tvHomeworkDesc);
            RegularTextView tvClassNSectn = (RegularTextView) findViewById(R.id.tvClassNSectn);
            BoldTextView tvHomeworkDate = (BoldTextView) findViewById(R.id.tvHomeworkDate);

            // getString throws JSONException when a key is absent, and the catch below turns that
            // into the toast. Because the fields are read in order, a missing "section" still
            // leaves the date and description shown.
            JSONObject homework = new JSONObject(getIntent().getStringExtra("singleHomework"));
            tvHomeworkDate.setText(homework.getString("date"));
            tvHomeworkDesc.setText(homework.getString("description"));
            // For class_name "7" and section "B" this shows "Class : 7, Section : B".
            tvClassNSectn.setText("Class : " + homework.getString("class_name") + ", Section : " + homework.getString("section"));

            // Same test as the list row: getString gives "null" for a JSON null.
            String photo = homework.getString("photo");
            // An empty string and the literal text "null" both count as no photo. GONE, unlike
            // INVISIBLE, also frees the space the image would take.
            if (!photo.isEmpty() && !"null".equals(photo)) {
                // Picasso loads in the background. The placeholder shows until the download ends,
                // and the same drawable stays if it fails.
                Picasso.with(this).load(photo)
                        .placeholder(R.drawable.baseline_home_black_48).error(R.drawable.baseline_home_black_48).into(ivHomework);
            } else {
                ivHomework.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to process try again later", Toast.LENGTH_SHORT).show();
        }
    }
}
