package com.elroria.callername.sms.announcer.callerid.free.colorcalling;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elroria.callername.sms.announcer.callerid.free.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

/**
 * Preview of one colour-calling contact's theme, opened from the contacts list with the row's
 * gif_url (path) and gif_Name.
 */
public class ActivityDisplayColorCalling extends AppCompatActivity {
    public SimpleDraweeView gifImage;
    public TextView backArrow;
    public String gifUrl, gifName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_color_calling);

        gifImage = findViewById(R.id.gifImage);
        backArrow = findViewById(R.id.backArrow);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        gifUrl = getIntent().getStringExtra("gif_url");
        gifName = getIntent().getStringExtra("gif_Name");
        // A resource URL is a prefix the name completes; any other URL is the folder holding the file
        Uri uri;
        if (gifUrl != null && gifUrl.contains("android.resource://")) {
            uri = Uri.parse(gifUrl + gifName);
        } else {
            uri = Uri.fromFile(new File(gifUrl, gifName));
        }
        gifImage.setController(Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build());
    }
}
