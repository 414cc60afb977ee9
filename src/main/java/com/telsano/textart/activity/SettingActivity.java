/*
 * Settings screen that shows where saved pictures go and sends each row tap to a matching action.
 * The actions are the policy link, a feedback dialog, a share-the-app text intent, the rate dialog
 * and the about dialog. initViews binds all views once from onCreate and sets one shared onClick,
 * which switches on the view id. The back label has its own listener that only finishes the
 * activity.
 */
package com.telsano.textart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telsano.textart.R;
import com.telsano.textart.dialog.AboutDialog;
import com.telsano.textart.dialog.FeedbackDialog;
import com.telsano.textart.dialog.RateDialog;

import java.io.File;

import unnamed.FontUtils;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import unnamed.WindowStyler;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout policyContainer;
    private LinearLayout shareContainer;
    private LinearLayout rateContainer;
    private LinearLayout feedbackContainer;
    private LinearLayout aboutContainer;
    private TextView backButton;
    private TextView pathLabel;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowStyler.setColor(this, getResources().getColor(R.color.colorBackground),0);
        setContentView(R.layout.activity_setting);
        initViews();
    }

    private void initViews() {
        policyContainer = findViewById(R.id.ln_container_policy);
        shareContainer = findViewById(R.id.ln_container_shareto_friends);
        feedbackContainer = findViewById(R.id.ln_container_feedback);
        rateContainer = findViewById(R.id.ln_container_rate_us);
        aboutContainer = findViewById(R.id.ln_container_about);
        pathLabel = findViewById(R.id.txt_path_location);
        // Builds the legacy absolute folder under external storage, for example
        // "/storage/emulated/0/Pictures/TextOnPhoto" on a typical device.
        String path = Environment.getExternalStorageDirectory()
                + File.separator + Environment.DIRECTORY_PICTURES
                + File.separator + "TextOnPhoto";
        String pathLabelString = path;
        // From Q on, the label instead shows the relative "Pictures/TextOnPhoto", because
        // DIRECTORY_PICTURES is "Pictures" and scoped storage does not expose the absolute root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            pathLabelString = Environment.DIRECTORY_PICTURES + "/TextOnPhoto";
        }
        pathLabel.setText(pathLabelString);
        backButton = findViewById(R.id.txt_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        policyContainer.setOnClickListener(this);
        shareContainer.setOnClickListener(this);
        feedbackContainer.setOnClickListener(this);
        rateContainer.setOnClickListener(this);
        aboutContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only ids given this listener in initViews reach here; any other id falls through the
        // switch with no effect.
        switch (v.getId()){
            case R.id.ln_container_policy:
                FontUtils.open(v.getContext(), FontUtils.policyLink());
                break;

            case R.id.ln_container_feedback:
                FeedbackDialog dialog = new FeedbackDialog(this, -1);
                dialog.show();
                break;

            case R.id.ln_container_shareto_friends:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                String appPackageName = getPackageName();
                // The shared text is the store listing URL for this app's own package id, with a
                // referrer tag, so it follows whatever applicationId the build uses.
                String shareLink = "http://play.google.com/store/apps/details?id=" + appPackageName + "&referrer=share_best_friends";
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Text On Photo");
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareLink);
                // createChooser makes the system always show the app picker, rather than a saved
                // default.
                startActivity(Intent.createChooser(sendIntent, "Share via"));
                break;

            case R.id.ln_container_rate_us:
                RateDialog rateDialog = new RateDialog(SettingActivity.this);
                rateDialog.show();
                break;

            case R.id.ln_container_about:
               AboutDialog aboutDialog = new AboutDialog(SettingActivity.this);
                aboutDialog.show();
                break;
        }
    }


    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping with ViewPump lets the Calligraphy default font from MainApplication reach this
        // screen's inflated views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
