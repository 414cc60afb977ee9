/*
 * Entry screen: it shows an app-open ad, then a select-photo button. Tapping the button asks for
 * storage permission and, once granted, opens the gallery picker. A picked image, or one sent from
 * another app, goes to EditActivity as a URI string. onCreate must bind views before
 * handleIncomingIntent, which toggles spinKit and selectPhotoButton. The Hawk "acept_permission"
 * flag stores the latest permission result and decides, on every resume, whether the terms text
 * shows.
 */
package com.telsano.textart.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.telsano.textart.R;
import com.telsano.textart.dialog.AllowPermissionDialog;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.orhanobut.hawk.Hawk;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import unnamed.AdErrors;
import unnamed.AdManager;
import unnamed.Analytics;
import unnamed.FontUtils;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import unnamed.OfferPresenter;

public class SplashActivity extends AppCompatActivity {
    final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The launcher is registered in a field initializer, which runs during construction; this
     * meets the rule that registerForActivityResult be called before the activity is started.
     */
    private final ActivityResultLauncher<Intent> pickImageLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    this::onPickResult
            );
    private ImageView backgroundImage;
    private TextView selectPhotoButton;
    private RelativeLayout spinKit;

    private TextView termsText;

    private TextView termsIntroText;

    private void setupWindow() {
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        // LAYOUT_FULLSCREEN together with a transparent status bar lets the splash image draw
        // behind the status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.BLACK);
    }


    /**
     * Shows the spinner while the app-open ad loads. Both callbacks call showSelectPhotoButton, so
     * the button appears whether the ad loads or fails; on success it appears just before the ad
     * is shown.
     */
    private void showAppOpenAd() {
        spinKit.setVisibility(View.VISIBLE);
        AdManager.INSTANCE.showLoadingAd(this, spinKit, Color.WHITE);
        AdManager.INSTANCE.loadAd(this, "it_appopen", new AdManager.AdCallback() {
            @Override
            public void onAdLoaded() {
                showSelectPhotoButton();
                AdManager.INSTANCE.showAdAt(SplashActivity.this, "it_appopen");
            }

            @Override
            public void onAdFailed(AdErrors.AdError error) {
                showSelectPhotoButton();
            }
        });
    }

    private void setupClicks() {
        selectPhotoButton.setOnClickListener(this::requestStoragePermission);
    }

    private void requestStoragePermission(View view) {


        Dexter.withContext(this).withPermissions("android.permission.WRITE_EXTERNAL_STORAGE").withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // On a grant, the flag is saved as true so onResume hides the terms, and the
                // gallery opens straight away.
                if (report.areAllPermissionsGranted()) {
                    Hawk.put("acept_permission", true);
                    Analytics.logBundleFromString(SplashActivity.this, new Bundle(), "click_select_photo");
                    openGallery();
                } else {
                    Hawk.put("acept_permission", false);
                    // Only a permanent denial shows AllowPermissionDialog. An ordinary denial just
                    // leaves the user on this screen to tap again.
                    if (report.isAnyPermissionPermanentlyDenied()) {
                        Analytics.logBundleFromString(SplashActivity.this, new Bundle(), "denied_permission");
                        AllowPermissionDialog dialog = new AllowPermissionDialog(SplashActivity.this);
                        dialog.show();
                    }
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continuing the token goes straight on to the system prompt, with no custom
                // rationale shown first.
                token.continuePermissionRequest();
            }
        }).check();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.activity_splash);
        initViews();
        handleIncomingIntent();
        setupClicks();
    }

    private void showSelectPhotoButton() {
        // The offer is presented every time the button is revealed, including the
        // "start_app_again" path, which skips the ad.
        showOfferAd();
        selectPhotoButton.setVisibility(View.VISIBLE);
        spinKit.setVisibility(View.INVISIBLE);
    }

    private void showOfferAd() {
        new OfferPresenter(SplashActivity.this, SplashActivity::onOfferPurchased).show("offer_from_auto_show");
    }

    // Nothing more to do here once the offer is bought.
    private static void onOfferPurchased() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on each resume, so the terms text follows the latest stored permission result.
        updateTermsVisibility();
    }


    private void onPickResult(ActivityResult result) {
        // A cancelled pick or a result with no intent does nothing, and the user stays on this
        // screen.
        if (result.getResultCode() != RESULT_OK) {
            return;
        }
        if (result.getData() == null) {
            return;
        }
        openEditor(result.getData().getData());
    }

    private void openGallery() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");
        pickImageLauncher.launch(pickIntent);
    }

    private void handleIncomingIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String type = intent.getType();
        // Matches any image MIME type, e.g. "image/png". The editor then opens, but the ad or
        // button logic below still runs, so this screen stays beneath the editor.
        if (type != null && type.startsWith("image/") ) {
            Analytics.logBundleFromString(this, new Bundle(), "pick_image_success_from_another_app");
            // A share carries the image in the stream extra, a view in the intent's data.
            openEditor(intent.getData() != null ? intent.getData() : intent.getParcelableExtra(Intent.EXTRA_STREAM));
        }

        // ResultActivity's home button sets this extra, so a return trip skips the app-open ad.
        if(intent.getBooleanExtra("start_app_again", false)){
            showSelectPhotoButton();
        }else{
            showAppOpenAd();
        }
    }

    private void openEditor(Uri uri) {
        Intent intent = new Intent(this, EditActivity.class);
        intent.putExtra("uri_photo_string", uri.toString());
        startActivity(intent);
    }

    private void initViews() {
        backgroundImage = findViewById(R.id.img_background);
        Glide.with(this).load(R.drawable.splash).into(backgroundImage);
        selectPhotoButton = findViewById(R.id.btn_select_photo);
        spinKit = findViewById(R.id.spin_kit);
        termsText = findViewById(R.id.txt_terms);
        termsIntroText = findViewById(R.id.txt_terms1);
        termsText.setOnClickListener(SplashActivity::openTerms);
    }

    private static void openTerms(View view) {
        FontUtils.open(view.getContext(), FontUtils.policyLink());

    }

    private void updateTermsVisibility() {
        // The default false means a first launch, before any permission result, shows the terms; a
        // granted result hides them.
        if (Hawk.get("acept_permission", false)) {
            termsText.setVisibility(View.GONE);
            termsIntroText.setVisibility(View.GONE);
        } else {
            termsText.setVisibility(View.VISIBLE);
            termsIntroText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onStop() {
        super.onStop();
        if (disposables.isDisposed()) {
            disposables.dispose();
        }

    }

    @Override
    public void onDestroy() {
        if (disposables.isDisposed()) {
            disposables.dispose();
        }
        super.onDestroy();
    }
}
