/*
 * Shows the finished image passed in under "uri_photo" and lets the user share it or return home.
 * onCreate reads the string extra, binds the views, then loads the image with Glide. The same
 * Android 10 (Q) split is used both there and in shareImage: from Q on, the string is treated as a
 * content URI, and below Q as a file path. A back press shows a rating dialog instead of leaving
 * while the Hawk "rate_clicked" flag is false.
 */
package com.telsano.textart.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.telsano.textart.R;
import com.telsano.textart.dialog.RateDialog;
import com.orhanobut.hawk.Hawk;

import java.io.File;

import unnamed.Analytics;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import unnamed.TouchEffect;
import unnamed.WindowStyler;

public class ResultActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView photoView;
    /**
     * Holds a content URI string on API 29+ or a plain file path below it, matching the version
     * checks in onCreate and shareImage; it is null if the extra is absent.
     */
    private String photoUri;
    private ImageView homeButton;
    private RelativeLayout instagram;
    private RelativeLayout tiktok;
    private RelativeLayout facebook;
    private RelativeLayout other;
    private RelativeLayout twitter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowStyler.setColor(this, getResources().getColor(R.color.colorBackground),0);
        setContentView(R.layout.activity_result);
        // Must run before the Glide load below, because it sets photoUri.
        readPhotoUri();
        initViews();
        // From Q on, the string is parsed into a Uri so Glide resolves it through the content
        // resolver; below Q the raw path string is handed to Glide as is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Glide.with(ResultActivity.this).load(Uri.parse(photoUri)).into(photoView);
        } else {
            Glide.with(ResultActivity.this).load(photoUri).into(photoView);
        }
        Analytics.logBundleFromString(ResultActivity.this, new Bundle(), "result_activity_open");

    }

    private void readPhotoUri() {
        photoUri = getIntent().getStringExtra("uri_photo");
    }

    private void initViews() {
        photoView = findViewById(R.id.img_photo);
        homeButton = findViewById(R.id.img_home);
        tiktok = findViewById(R.id.rl_tiktok);
        instagram = findViewById(R.id.rl_insta);
        facebook = findViewById(R.id.rl_fb);
        other = findViewById(R.id.rl_other);
        twitter = findViewById(R.id.rl_tt);
        TouchEffect.attach(tiktok);
        TouchEffect.attach(instagram);
        TouchEffect.attach(facebook);
        TouchEffect.attach(other);
        TouchEffect.attach(twitter);

        homeButton.setOnClickListener(this);
        tiktok.setOnClickListener(this);
        instagram.setOnClickListener(this);
        facebook.setOnClickListener(this);
        other.setOnClickListener(this);
        twitter.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_home:
                // Goes back to SplashActivity with "start_app_again" set, so the splash skips its
                // app-open ad and shows the select-photo button at once; finish() removes this
                // screen from the back stack.
                Intent intent = new Intent(ResultActivity.this, SplashActivity.class);
                intent.putExtra("start_app_again", true);
                startActivity(intent);
                Analytics.logBundleFromString(ResultActivity.this, new Bundle(), "home_click");
                finish();
                break;
            case R.id.rl_tiktok:
                // Each named target passes that app's package id, so the chooser is limited to
                // that app.
                shareImage(photoUri, "com.ss.android.ugc.trill", "Tiktok", false);
                Analytics.logBundleFromString(ResultActivity.this, new Bundle(), "share_tiktok");
                break;
            case R.id.rl_insta:
                shareImage(photoUri, "com.instagram.android", "Instagram", false);
                Analytics.logBundleFromString(ResultActivity.this, new Bundle(), "instagram");
                break;
            case R.id.rl_fb:
                shareImage(photoUri, "com.facebook.katana", "Facebook",false);
                Analytics.logBundleFromString(ResultActivity.this, new Bundle(), "facebook");
                break;
            case R.id.rl_tt:
                shareImage(photoUri, "com.twitter.android", "Twitter", false);
                Analytics.logBundleFromString(ResultActivity.this, new Bundle(), "twitter");
                break;
            case R.id.rl_other:
                // A null package puts no package restriction on the send intent, so every app that
                // accepts an image can appear in the chooser.
                shareImage(photoUri, null, null, true);
                Analytics.logBundleFromString(ResultActivity.this, new Bundle(), "other");
                break;
        }
    }

    /**
     * Builds an image ACTION_SEND intent for the given URI or path and wraps it in a chooser.
     * setPackage with a name narrows the targets, and with null leaves them open.
     */
    private void shareImage(String uri, String packageName, String network, boolean isOther) {

        // Below Q, uri is a file path, so FileProvider turns it into a content URI under the
        // "<package>.fileprovider" authority. That authority must match the FileProvider declared
        // in the manifest, or getUriForFile throws.
        Uri shareUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? Uri.parse(uri)
                : FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(uri));
            Intent intent = ShareCompat.IntentBuilder
                    .from(this)
                    .setStream(shareUri)
                    .setType("image/*").getIntent()
                    .setAction(Intent.ACTION_SEND)
                    .setPackage(packageName)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "Share to Friends"));

    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump, so inflated views get the default font.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        // Until "rate_clicked" is true in Hawk, back never closes this screen; it only shows
        // RateDialog. The default false covers a first run, when the key was never written.
        if(!Hawk.get("rate_clicked", false)){
            RateDialog rateDialog = new RateDialog(this);
            rateDialog.show();
        } else{
            super.onBackPressed();
        }

    }
}
