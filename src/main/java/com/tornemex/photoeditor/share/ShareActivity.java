/*
 * Reads the saved image's path from the launching intent and shows it with Glide. The share button
 * sends the image through a chooser as a content Uri with read access granted. The authority must
 * match a FileProvider the app declares, and that provider's paths must cover the file.
 */
package com.tornemex.photoeditor.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tornemex.photoeditor.R;
import com.tornemex.photoeditor.main.StaticImagesActivity;

import java.io.File;

/**
 * Shows the saved image and shares it as a content Uri of the app's FileProvider.
 */
public class ShareActivity extends AppCompatActivity {

    private static final String FILE_PROVIDER_AUTHORITY = "com.tornemex.photoeditor.fileprovider";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // The path is read once and used both for the preview and for the share click.
        final String imagePath = getIntent().getStringExtra(StaticImagesActivity.MY_EXTRA_IMAGE_PATH);
        Glide.with(this).load(imagePath).into((ImageView) findViewById(R.id.imageView_saved));
        findViewById(R.id.button_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ShareActivity.this, FILE_PROVIDER_AUTHORITY, new File(imagePath)));
                // Without this flag the receiving app could not open the content Uri.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // createChooser wraps the send intent in an ACTION_CHOOSER intent, which the test
                // unwraps from EXTRA_INTENT.
                startActivity(Intent.createChooser(share, "Share image"));
            }
        });
    }
}
