/*
 * Runs a photo text editor that places text stickers on an image and saves the result. It first
 * takes an ImageInfo and a photo URI from the launching Intent, reloads the image info on an IO
 * thread, and then sizes the photo to fit the center area before loading it with Glide. The font,
 * solid-color and gradient lists are built, and the text dialog is opened, only once that load
 * succeeds. The selected sticker's TextStickerConfig is held in currentStickerConfig; each control
 * handler edits that config and pushes it back through stickerHolder.updateSticker. A bottom panel
 * slides to show the font, color or align tab while the photo area shrinks above it, and saving
 * asks for storage permission through Dexter before ImageSaver renders drawLayout and
 * ResultActivity opens.
 */
package com.telsano.textart.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.telsano.textart.R;
import com.telsano.textart.dialog.AllowPermissionDialog;
import com.telsano.textart.dialog.ExitDialog;
import com.telsano.textart.model.Color;
import com.telsano.textart.model.Font;
import com.telsano.textart.model.ImageInfo;
import com.telsano.textart.view.sticker.StickerHolderView;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import unnamed.AddTextDialog;
import unnamed.AdManager;
import unnamed.Analytics;
import unnamed.ArtDataProvider;
import unnamed.ColorAdapter;
import unnamed.ColorTarget;
import unnamed.FillListener;
import unnamed.FillType;
import unnamed.FontAdapter;
import unnamed.FontUtils;
import unnamed.ImageInfoLoader;
import unnamed.ImageItem;
import unnamed.ImageSaver;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import unnamed.SolidColorAdapter;
import unnamed.StatusBarHelper;
import unnamed.StickerView;
import unnamed.TextStickerConfig;
import unnamed.ToastHelper;
import unnamed.WindowStyler;

public class EditActivity extends AppCompatActivity implements FontAdapter.FontListener, AddTextDialog.TextInputListener, FillListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener, StickerHolderView.TextStickerListener {

    private static final String TAG = EditActivity.class.getName();
    /**
     * Each view field is assigned in bindViews, which must run after setContentView, and is then
     * used by the click, seek bar and sticker callbacks.
     */
    private RelativeLayout rootLayout, topLayout, addTextLayout, addFontLayout, addColorLayout, addAlignLayout, centerLayout, menuContainer, bottomLayout, colorTabLayout, alignTabLayout, currentColorLayout, upDownLayout, drawLayout;
    /**
     * Holds the last opened tab layout (text, font, color or align), or null when none is open.
     * toggleTabPanel reopens a tab by this view's tag, and onBackPressed uses null to choose the
     * exit dialog over closing the panel.
     */
    private View currentTabView;
    private ImageView addTextImage, addFontImage, addColorImage, addAlignImage, photoImage, arrowUpImage, arrowDownImage, settingImage;
    private ProgressBar loadingProgress;
    private StickerHolderView stickerHolder;
    private RecyclerView fontRecycler, solidColorRecycler, gradientColorRecycler;
    private FontAdapter fontAdapter;
    private SolidColorAdapter solidColorAdapter;
    private ColorAdapter gradientColorAdapter;
    private TextView solidTabText, gradientTabText, alignCenterText, alignLeftText, alignRightText, alphaValueText, letterSpacingText, lineSpacingText, saveText;
    private ProgressDialog progressDialog;
    private SeekBar opacitySeekBar, letterSpacingSeekBar, lineSpacingSeekBar;
    private LinearLayoutManager fontLayoutManager;
    private InputMethodManager inputMethodManager;
    private AddTextDialog stickerEditor;
    /**
     * Starts from the "uri_photo_string" extra; Glide loads it in loadPhoto.
     */
    private Uri imageUri;
    /**
     * Starts as the "image_object" extra so the opening analytics have a value. onNext then
     * replaces it with the info loaded asynchronously, and loadPhoto reads its width and height.
     */
    private ImageInfo imageInfo;
    /**
     * Stays null until Glide reports the photo ready, which is why the add-text click checks it.
     */
    private List<Font> fontList;
    private List<Color> solidColorList, gradientColorList;
    /**
     * bottomOffset is how far slideBottomDown moves the bottom panel, and animatePhoto subtracts
     * it from the free height. colorIndex keeps the last fill index picked, which
     * toggleBackgroundMode reapplies.
     */
    private int bottomOffset = FontUtils.dpToPx(200), colorIndex;
    private ColorTarget colorTarget = ColorTarget.TEXT;
    /**
     * Config of the selected sticker, or null when none is selected; most editing handlers return
     * early on null.
     */
    private TextStickerConfig currentStickerConfig;
    /**
     * The last swatches picked, which applyColor reads. solidColor starts at the first solid
     * entry, but gradientColor stays null until selectGradientColor runs.
     */
    private Color solidColor, gradientColor;
    /**
     * Chooses which of solidColor or gradientColor applyColor turns into the sticker's colors.
     */
    private FillType colorType = FillType.SOLID;

    /**
     * Holds the image-info subscription so onDestroy can dispose it and stop callbacks into a
     * destroyed activity.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The order matters: views are bound before readIntentAndLoad because the observer's
     * onSubscribe shows loadingProgress. The analytics event uses the ImageInfo taken from the
     * Intent, since the async one has not arrived yet.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowStyler.setColor(this, getResources().getColor(R.color.colorBackground), 0);
        StatusBarHelper.setup(this);

        setContentView(R.layout.activity_edit);

        inputMethodManager = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);

        bindViews();
        readIntentAndLoad();
        bindListeners();

        Bundle bundle = Analytics.imageInfoBundle(this, imageInfo);
        Analytics.logBundleFromString(this, bundle, "edit_activity_open");

        // Preloads ads for the two positions later shown in finish and in the save success
        // callback.
        AdManager.INSTANCE.loadAd(this, " it_edit", null);
        AdManager.INSTANCE.loadAd(this, " it_export", null);
    }

    /**
     * post defers loadPhoto until centerLayout has been laid out. Without it, centerLayout's width
     * and height could still be 0, giving a scale of 0.
     */
    private void relayoutPhoto() {
        centerLayout.post(() -> loadPhoto());
    }

    /**
     * Fits the image into centerLayout while keeping its aspect ratio. For example, a 4000x3000
     * image in a 1080x1500 area gives scale = min(0.27, 0.5) = 0.27, so the photo view is
     * 1080x810, centered. Both listener callbacks return false, so Glide still handles the target
     * itself; skipMemoryCache bypasses Glide's memory cache for this load.
     */
    private void loadPhoto() {
        long iw = imageInfo.getWidth();
        long ih = imageInfo.getHeight();
        float scale = Math.min(centerLayout.getWidth() / (float) iw, centerLayout.getHeight() / (float) ih);
        int width = (int) (iw * scale);
        int height = (int) (ih * scale);
        Log.d(TAG, " width = " + width + "  height = " + height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        photoImage.setLayoutParams(layoutParams);
        Glide.with(this)
                .load(imageUri)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // The toast uses the application context because the activity is already
                        // finishing.
                        finish();
                        ToastHelper.showToast(getApplicationContext(), "Something error, Try again");
                        Bundle bundle = Analytics.imageInfoBundle(EditActivity.this, imageInfo);
                        Analytics.logBundleFromString(EditActivity.this, bundle, "glide_load_failed");
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // setupFontList must come before startAddText, which reads fontList and
                        // fontLayoutManager. setupSolidColors sets the default solidColor that
                        // applyColor needs.
                        setupFontList();
                        setupSolidColors();
                        setupGradientColors();
                        startAddText();
                        loadingProgress.setVisibility(View.GONE);
                        Bundle bundle = Analytics.imageInfoBundle(EditActivity.this, imageInfo);
                        Analytics.logBundleFromString(EditActivity.this, bundle, "glide_load_success");
                        return false;
                    }
                })
                .skipMemoryCache(true)
                .into(photoImage);
    }

    /**
     * Shows the gradients in a one-row horizontal grid. Turning off the item animator keeps
     * notifyItemChanged on selection from animating the swatch.
     */
    private void setupGradientColors() {
        gradientColorList = ArtDataProvider.getGradientColors();
        gradientColorRecycler.setHasFixedSize(true);
        gradientColorRecycler.setLayoutManager(new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false));
        gradientColorAdapter = new ColorAdapter(this, gradientColorList, this);
        gradientColorRecycler.setAdapter(gradientColorAdapter);
        gradientColorRecycler.setItemAnimator(null);
    }

    private void setupSolidColors() {
        solidColorList = ArtDataProvider.getSolidColors();
        // Defaults the solid fill to the first entry, so the list must not be empty or get(0)
        // throws.
        solidColor = solidColorList.get(0);
        solidColorRecycler.setHasFixedSize(true);
        solidColorRecycler.setLayoutManager(new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false));
        solidColorAdapter = new SolidColorAdapter(this, solidColorList, this);
        solidColorRecycler.setAdapter(solidColorAdapter);
        solidColorRecycler.setItemAnimator(null);
    }

    /**
     * fontLayoutManager is kept in a field so startAddText and onTextStickerSelected can scroll
     * the list to a font index.
     */
    private void setupFontList() {
        fontList = ArtDataProvider.loadFonts(this);
        fontRecycler.setHasFixedSize(true);
        fontLayoutManager = new LinearLayoutManager(this);
        fontRecycler.setLayoutManager(fontLayoutManager);
        fontAdapter = new FontAdapter(this, fontList, this);
        fontRecycler.setAdapter(fontAdapter);
        fontRecycler.setItemAnimator(null);
    }

    /**
     * The loader runs on Schedulers.io and its results arrive on the main thread. After
     * onComplete, the photo is laid out with the refreshed imageInfo.
     */
    private void readIntentAndLoad() {
        Intent intent = getIntent();
        imageInfo = (ImageInfo) intent.getSerializableExtra("image_object");
        imageUri = Uri.parse(intent.getStringExtra("uri_photo_string"));
        if (imageUri == null) {
            ToastHelper.showToast(this, "Try again, something error");
            finish();
            return;
        }
        Observable<ImageInfo> observable = ImageInfoLoader.loadImageInfoAsync(this, imageUri);
        Observer<ImageInfo> observer = createObserver();
        observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(observer);
    }

    /**
     * onNext keeps the latest ImageInfo, so if several are emitted the last one wins. onComplete
     * then starts layout, and onError closes the editor.
     */
    private Observer<ImageInfo> createObserver() {
        return new Observer<ImageInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.d(TAG, "onSubscribe");
                // Registered so onDestroy can cancel the load if the activity goes away first.
                disposables.add(d);
                // runOnUiThread keeps the progress bar change on the main thread whichever thread
                // delivers onSubscribe.
                runOnUiThread(this::showLoading);
            }

            private void showLoading() {
                loadingProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNext(ImageInfo info) {
                storeImageInfo(info);
            }

            public void storeImageInfo(ImageInfo info) {
                imageInfo = info;
            }

            @Override
            public void onError(Throwable e) {
                // onComplete does not follow, so the photo cannot be laid out: the editor closes, as
                // when Glide fails to load it.
                Log.e(TAG, "onError: " + e.getMessage());
                finish();
                ToastHelper.showToast(getApplicationContext(), "Something error, Try again");
            }

            @Override
            public void onComplete() {
                // Layout starts only after completion, so loadPhoto sees the final imageInfo
                // dimensions.
                runOnUiThread(this::relayout);
            }

            private void relayout() {
                relayoutPhoto();
            }
        };
    }

    private void bindViews() {

        rootLayout = findViewById(R.id.root_view);
        topLayout = findViewById(R.id.rl_top);

        addTextLayout = findViewById(R.id.rl_add_text);
        addFontLayout = findViewById(R.id.rl_add_font);
        addColorLayout = findViewById(R.id.rl_add_color);
        addAlignLayout = findViewById(R.id.rl_add_align);

        addTextImage = findViewById(R.id.img_add_text);
        addFontImage = findViewById(R.id.img_add_font);
        addColorImage = findViewById(R.id.img_add_color);
        addAlignImage = findViewById(R.id.img_add_align);

        photoImage = findViewById(R.id.img_photo);
        centerLayout = findViewById(R.id.rl_center);
        stickerHolder = findViewById(R.id.sticker_holder_view);

        bottomLayout = findViewById(R.id.rl_bottom);
        menuContainer = findViewById(R.id.rl_container_menu);
        fontRecycler = findViewById(R.id.rc_tab_font);
        colorTabLayout = findViewById(R.id.rl_tab_color);
        alignTabLayout = findViewById(R.id.rl_tab_align);
        solidTabText = findViewById(R.id.txt_solid);
        gradientTabText = findViewById(R.id.txt_gradient);
        currentColorLayout = findViewById(R.id.rl_bg_curenr_color);

        solidColorRecycler = findViewById(R.id.rc_select_color_solid);
        gradientColorRecycler = findViewById(R.id.rc_select_color_gradient);

        upDownLayout = findViewById(R.id.rl_up_down);
        arrowDownImage = findViewById(R.id.img_arrow_down);
        arrowUpImage = findViewById(R.id.img_arrow_up);

        alphaValueText = findViewById(R.id.txt_percent_alpha);

        opacitySeekBar = findViewById(R.id.sb_opacity);

        alignCenterText = findViewById(R.id.txt_align_center);
        alignRightText = findViewById(R.id.txt_align_right);
        alignLeftText = findViewById(R.id.txt_align_left);

        letterSpacingSeekBar = findViewById(R.id.sb_letter_spacing);
        lineSpacingSeekBar = findViewById(R.id.sb_line_spacing);

        letterSpacingText = findViewById(R.id.txt_value_letter_spacing);
        lineSpacingText = findViewById(R.id.txt_value_line_spacing);
        saveText = findViewById(R.id.txt_save);

        drawLayout = findViewById(R.id.rl_draw);

        settingImage = findViewById(R.id.img_setting);

        loadingProgress = findViewById(R.id.pb_loading);

    }

    /**
     * The activity itself handles clicks and seek bar changes. onClick and onProgressChanged
     * dispatch by view id, so a newly registered view also needs a matching case there.
     */
    private void bindListeners() {
        addTextLayout.setOnClickListener(this);
        addFontLayout.setOnClickListener(this);

        addColorLayout.setOnClickListener(this);
        addAlignLayout.setOnClickListener(this);

        solidTabText.setOnClickListener(this);
        gradientTabText.setOnClickListener(this);

        upDownLayout.setOnClickListener(this);

        currentColorLayout.setOnClickListener(this);

        alignCenterText.setOnClickListener(this);
        alignLeftText.setOnClickListener(this);
        alignRightText.setOnClickListener(this);

        settingImage.setOnClickListener(this);

        saveText.setOnClickListener(this);

        // Sticker selection, deselection, duplication and emptying events come back through the
        // StickerHolderView.TextStickerListener methods below.
        stickerHolder.setTextStickerSelectionCallback(this);

        opacitySeekBar.setOnSeekBarChangeListener(this);

        letterSpacingSeekBar.setOnSeekBarChangeListener(this);
        lineSpacingSeekBar.setOnSeekBarChangeListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_add_text:
                // Until the photo has loaded, fontList is null and there is no text to add to.
                if (fontList != null) {
                    startAddText();
                }
                break;
            // Each tab button marks its tab, shrinks the photo and moves bottomLayout up by
            // bottomOffset to reveal that tab's panel. These clicks stop working once
            // setTabsEnabled(false) makes the layouts unclickable.
            case R.id.rl_add_font:
                selectFontTab();
                animatePhoto(true);
                slideBottomDown();
                break;
            case R.id.rl_add_color:
                selectColorTab();
                animatePhoto(true);
                slideBottomDown();
                break;
            case R.id.rl_add_align:
                selectAlignTab();
                animatePhoto(true);
                slideBottomDown();
                break;
            case R.id.txt_solid:
                selectSolidTab();
                break;
            case R.id.txt_gradient:
                selectGradientTab();
                break;
            case R.id.rl_up_down:
                toggleTabPanel();
                break;
            // Switches whether the current fill colors the sticker's text or its background.
            case R.id.rl_bg_curenr_color:
                toggleBackgroundMode();
                break;
            // The icons update even when nothing is selected, but applyAlign changes a sticker
            // only when currentStickerConfig is set.
            case R.id.txt_align_center:
                selectAlignCenter();
                applyAlign(Paint.Align.CENTER);
                break;
            case R.id.txt_align_left:
                selectAlignLeft();
                applyAlign(Paint.Align.LEFT);
                break;

            case R.id.txt_align_right:
                selectAlignRight();
                applyAlign(Paint.Align.RIGHT);
                break;


            case R.id.img_setting:
                Intent settingIntent = new Intent(EditActivity.this, SettingActivity.class);
                startActivity(settingIntent);
                break;

            // The current sticker leaves edit mode first. The 100 ms delay lets the main thread
            // process pending redraws before saveImage renders drawLayout.
            case R.id.txt_save:
                final StickerView currentSticker = stickerHolder.getCurrentStickerView();
                if (currentSticker != null) {
                    currentSticker.setInEdit(false);
                }
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    saveImage();
                }, 100);

                break;

        }
    }

    /**
     * When permission is granted, a progress dialog is shown and ImageSaver renders drawLayout
     * into the folder. On Android Q and later the folder is the bare name "TextOnPhoto"; below
     * that it is a path under external Pictures. Both success and error finish the editor. If
     * permission is denied but not permanently, nothing happens and the user can tap save again.
     */
    private void saveImage() {
        Dexter.withContext(this)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            showProgress("Saving, plese wait...");
                            String folderName = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "TextOnPhoto";
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                folderName = "TextOnPhoto";
                            }
                            ImageSaver.from(drawLayout)
                                    .setListener(new ImageSaver.SaveListener() {
                                        @Override
                                        public void onSaved(Uri uri, String path) {
                                            Bundle resultBundle = Analytics.imageInfoBundle(EditActivity.this, imageInfo);
                                            Bundle stickerBundle = Analytics.stickerBundle(resultBundle, stickerHolder.getStickerViews());
                                            Analytics.logBundleFromString(EditActivity.this, stickerBundle, "save_success");
                                            hideProgress();
                                            Intent intent = new Intent(EditActivity.this, ResultActivity.class);
                                            // On Q and later the saved content URI string is
                                            // passed to ResultActivity; otherwise the file path is
                                            // passed.
                                            String filePath = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? uri.toString() : path;
                                            intent.putExtra("uri_photo", filePath);
                                            startActivity(intent);
                                            // The finish() call below also goes through the
                                            // override, which shows the edit-position ad.
                                            AdManager.INSTANCE.showAdAtPosition(EditActivity.this, " it_export");

                                            finish();
                                        }

                                        @Override
                                        public void onSaveError(String path, String message) {
                                            Bundle resultBundle = Analytics.imageInfoBundle(EditActivity.this, imageInfo);
                                            resultBundle.putString("error_message", message);

                                            Bundle stickerBundle = Analytics.stickerBundle(resultBundle, stickerHolder.getStickerViews());
                                            Analytics.logBundleFromString(EditActivity.this, stickerBundle, "save_error");
                                            hideProgress();
                                            ToastHelper.showToast(EditActivity.this, getString(R.string.something_error));
                                            finish();
                                        }
                                    })
                                    .prepare()
                                    .setFolder(folderName)
                                    .configure()
                                    .start();
                            return;
                        }
                        // A permanent denial cannot be re-asked by the system, so
                        // AllowPermissionDialog is shown instead.
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            Bundle bundle = new Bundle();
                            Analytics.logBundleFromString(EditActivity.this, bundle, "denied_permission");
                            AllowPermissionDialog allowPermissionDialog = new AllowPermissionDialog(EditActivity.this);
                            allowPermissionDialog.show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues straight to the system prompt without showing any rationale
                        // UI.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Creates a new non-cancelable dialog on each call so the user cannot dismiss it mid-save.
     * hideProgress dismisses the most recently created one.
     */
    protected void showProgress(String message) {
        progressDialog = new ProgressDialog(EditActivity.this, R.style.CustomAlertDialogStyle);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    protected void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Does nothing without a selected sticker; otherwise stores the alignment and redraws the
     * sticker.
     */
    public void applyAlign(Paint.Align align) {
        if (currentStickerConfig != null) {
            currentStickerConfig.setAlign(align);
            stickerHolder.updateSticker(currentStickerConfig);
        }
    }

    /**
     * Exactly one of the three alignment icons shows its selected drawable; the two siblings below
     * do the same for left and right.
     */
    private void selectAlignCenter() {
        alignCenterText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_center_selected, 0, 0);
        alignLeftText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_left, 0, 0);
        alignRightText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_right, 0, 0);
    }

    private void selectAlignLeft() {
        alignCenterText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_center, 0, 0);
        alignLeftText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_left_selected, 0, 0);
        alignRightText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_right, 0, 0);
    }

    private void selectAlignRight() {
        alignCenterText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_center, 0, 0);
        alignLeftText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_left, 0, 0);
        alignRightText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_right_selected, 0, 0);
    }

    /**
     * The new target is flipped from the sticker's own isBackground flag, not from the colorTarget
     * field. For example, a sticker with isBackground false gets BACKGROUND, setBackground(true),
     * and the background swatch tint. The fill is then reapplied with colorIndex so the current
     * color moves to the new target.
     */
    private void toggleBackgroundMode() {
        if (currentStickerConfig == null) {
            return;
        }
        colorTarget = currentStickerConfig.isBackground() ? ColorTarget.TEXT : ColorTarget.BACKGROUND;
        currentStickerConfig.setBackground(colorTarget == ColorTarget.BACKGROUND);
        currentColorLayout.setBackgroundColor(ContextCompat.getColor(this, (colorTarget == ColorTarget.BACKGROUND) ? R.color.colorBgSelectedTabColor : R.color.colorTextSelectedTabColor));
        currentStickerConfig.setColor(currentStickerConfig.getFillType(), colorIndex);
        stickerHolder.updateSticker(currentStickerConfig);
    }

    /**
     * A visible down arrow means the panel is open, since slideBottomDown shows it when its
     * animation stops. Closing only resets the tab visuals and keeps currentTabView. Opening
     * reopens the remembered tab by comparing its view tag with the tab_font, tab_color and
     * tab_align strings, and does nothing when currentTabView is null.
     */
    private void toggleTabPanel() {
        if (arrowDownImage.getVisibility() == View.VISIBLE) {
            resetTabs();
            slideBottomUp();
            animatePhoto(false);
        } else {
            if (currentTabView != null) {
                String tag = currentTabView.getTag().toString();
                if (tag.equals(getString(R.string.tab_font))) {
                    selectFontTab();
                } else if (tag.equals(getString(R.string.tab_color))) {
                    selectColorTab();
                } else if (tag.equals(getString(R.string.tab_align))) {
                    selectAlignTab();
                }
                animatePhoto(true);
                slideBottomDown();
            }
        }
    }

    /**
     * Animates bottomLayout from its current translationY to -bottomOffset over 350 ms. The arrows
     * swap only in onStop, so the open state marked by the down arrow begins only after the
     * animation ends.
     */
    private void slideBottomDown() {
        ViewAnimator
                .animate(bottomLayout)
                .translationY(bottomLayout.getTranslationY(), -bottomOffset)
                .duration(350)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        arrowDownImage.setVisibility(View.VISIBLE);
                        arrowUpImage.setVisibility(View.GONE);
                    }
                }).start();
    }

    /**
     * Returns bottomLayout to translationY 0 over 350 ms and shows the up arrow when it stops.
     */
    private void slideBottomUp() {
        ViewAnimator
                .animate(bottomLayout)
                .translationY(bottomLayout.getTranslationY(), 0)
                .onStop(this::showArrowUp)
                .duration(350).start();
    }

    private void showArrowUp() {
        arrowDownImage.setVisibility(View.GONE);
        arrowUpImage.setVisibility(View.VISIBLE);
    }

    /**
     * Marks the text tab and hides all three panels. With no selected sticker, or one whose text
     * is empty, it picks a random font and adds a white, centered sticker reading "Type
     * something". In that case the dialog opens with an empty field. Otherwise the dialog opens
     * prefilled with the sticker's text. Either way, the dialog reports back to onTextConfirmed or
     * onTextCancelled.
     */
    private void startAddText() {
        currentTabView = addTextLayout;
        addTextLayout.setBackgroundResource(R.color.colorTabSelected);
        addAlignLayout.setBackgroundColor(0);
        addColorLayout.setBackgroundColor(0);
        addFontLayout.setBackgroundColor(0);

        addTextImage.setImageResource(R.drawable.ic_text_act);
        addFontImage.setImageResource(R.drawable.ic_font);
        addColorImage.setImageResource(R.drawable.ic_color);
        addAlignImage.setImageResource(R.drawable.ic_align);

        fontRecycler.setVisibility(View.INVISIBLE);
        colorTabLayout.setVisibility(View.INVISIBLE);
        alignTabLayout.setVisibility(View.INVISIBLE);

        if (currentStickerConfig == null || TextUtils.isEmpty(currentStickerConfig.getText())) {
            int fontIndex = FontUtils.randomIndex(fontList);
            Typeface typeface = FontUtils.loadTypeface(this, fontList, fontIndex);
            selectFont(fontIndex);
            // Scrolls the font list so the randomly chosen font is at the top.
            fontLayoutManager.scrollToPositionWithOffset(fontIndex, 0);
            TextStickerConfig newConfig = new TextStickerConfig("Type something", Paint.Align.CENTER, typeface, new int[]{android.graphics.Color.WHITE}, 0);
            newConfig.setFontIndex(fontIndex);
            stickerHolder.addSticker(newConfig);
            stickerEditor = AddTextDialog.show(this, "", newConfig);
        } else {

            stickerEditor = AddTextDialog.show(this, currentStickerConfig.getText(), currentStickerConfig);
        }

        stickerEditor.setListener(this);
    }


    /**
     * Only switches the visible swatch list and colorType; the sticker is recolored once a swatch
     * is picked through onFillSelected.
     */
    private void selectGradientTab() {
        colorType = FillType.GRADIENT;
        gradientTabText.setBackgroundResource(R.drawable.bg_tab_color_selected);
        solidTabText.setBackgroundColor(0);
        gradientColorRecycler.setVisibility(View.VISIBLE);
        solidColorRecycler.setVisibility(View.GONE);
    }

    private void selectSolidTab() {
        colorType = FillType.SOLID;
        solidTabText.setBackgroundResource(R.drawable.bg_tab_color_selected);
        gradientTabText.setBackgroundColor(0);
        solidColorRecycler.setVisibility(View.VISIBLE);
        gradientColorRecycler.setVisibility(View.GONE);
    }

    /**
     * Each select*Tab method sets currentTabView, highlights its own tab and icon, and shows only
     * its own panel.
     */
    private void selectAlignTab() {
        currentTabView = addAlignLayout;
        addTextLayout.setBackgroundColor(0);
        addAlignLayout.setBackgroundResource(R.color.colorTabSelected);
        addColorLayout.setBackgroundColor(0);
        addFontLayout.setBackgroundColor(0);

        addTextImage.setImageResource(R.drawable.ic_text);
        addFontImage.setImageResource(R.drawable.ic_font);
        addColorImage.setImageResource(R.drawable.ic_color);
        addAlignImage.setImageResource(R.drawable.ic_align_act);

        fontRecycler.setVisibility(View.INVISIBLE);
        colorTabLayout.setVisibility(View.INVISIBLE);
        alignTabLayout.setVisibility(View.VISIBLE);
    }

    private void selectColorTab() {
        currentTabView = addColorLayout;
        addTextLayout.setBackgroundColor(0);
        addColorLayout.setBackgroundResource(R.color.colorTabSelected);
        addFontLayout.setBackgroundColor(0);
        addAlignLayout.setBackgroundColor(0);

        addTextImage.setImageResource(R.drawable.ic_text);
        addFontImage.setImageResource(R.drawable.ic_font);
        addColorImage.setImageResource(R.drawable.ic_color_act);
        addAlignImage.setImageResource(R.drawable.ic_align);

        fontRecycler.setVisibility(View.INVISIBLE);
        colorTabLayout.setVisibility(View.VISIBLE);
        alignTabLayout.setVisibility(View.INVISIBLE);
    }

    private void selectFontTab() {
        currentTabView = addFontLayout;
        addTextLayout.setBackgroundColor(0);
        addFontLayout.setBackgroundResource(R.color.colorTabSelected);
        addColorLayout.setBackgroundColor(0);
        addAlignLayout.setBackgroundColor(0);

        addTextImage.setImageResource(R.drawable.ic_text);
        addFontImage.setImageResource(R.drawable.ic_font_act);
        addColorImage.setImageResource(R.drawable.ic_color);
        addAlignImage.setImageResource(R.drawable.ic_align);

        fontRecycler.setVisibility(View.VISIBLE);

        alignTabLayout.setVisibility(View.INVISIBLE);
        colorTabLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Takes the sticker config from the holder and writes the confirmed text into it. It then
     * opens the font tab and resets the color tab to solid with no swatch selected and the color
     * target set back to text. selectAlignCenter runs before syncControls, so the sticker's real
     * alignment icon wins. Nothing happens if the holder has no current config.
     */
    @Override
    public void onTextConfirmed(String text) {
        currentStickerConfig = (TextStickerConfig) stickerHolder.getCurrentStickerConfig();
        if (currentStickerConfig != null) {
            currentStickerConfig.setText(text);
            stickerHolder.updateSticker(currentStickerConfig);

            fontRecycler.setVisibility(View.VISIBLE);
            addFontLayout.setBackgroundResource(R.color.colorTabSelected);
            addFontImage.setImageResource(R.drawable.ic_font_act);

            addTextLayout.setBackgroundColor(0);
            addTextImage.setImageResource(R.drawable.ic_text);

            selectSolidTab();
            selectAlignCenter();

            solidColorAdapter.clearSelection();
            gradientColorAdapter.clearSelection();
            currentColorLayout.setBackgroundColor(0);
            colorTarget = ColorTarget.TEXT;

            syncControls(currentStickerConfig);

            currentTabView = addFontLayout;
            slideBottomDown();
            animatePhoto(true);
        }
    }


    /**
     * Shrinking fits the photo into the space left between the top bar and the raised panel,
     * scaling about the top edge. For example: root 1080x2200, bottomOffset 600, top bar 150 and
     * 44 dp = 132 leave 1318. A 1080x810 photo then gets scale min(1.0, 1.63) = 1.0, and a
     * 1500-high centerLayout gets translationY (1318 - 1500) / 2 = -91. Unshrinking restores scale
     * 1 and translation 0.
     */
    private void animatePhoto(boolean shrink) {
        if (!shrink) {
            ViewAnimator.animate(centerLayout).scale(1).pivotY(0).translationY(0).duration(350).start();
            return;
        }
        long w = photoImage.getWidth();
        long h = photoImage.getHeight();
        int rootWidth = rootLayout.getWidth();
        float rootHeight = rootLayout.getHeight() - bottomOffset - topLayout.getHeight() - FontUtils.dpToPx(44);
        float scale = Math.min(rootWidth / (float) w, rootHeight / (float) h);
        int translationY = (int) ((rootHeight - (centerLayout.getHeight() * scale)) / 2f);
        ViewAnimator.animate(centerLayout).scale(scale).pivotY(0).translationY(translationY).duration(350).start();
    }


    /**
     * When the dialog closes with empty text while the sticker still holds the type_something
     * string, the selection is cleared. The panel then closes and no tab is remembered. The arrows
     * are set at once here, before slideBottomUp's own onStop sets them again.
     */
    @Override
    public void onTextCancelled(String text) {
        if (TextUtils.isEmpty(text)) {
            if (currentStickerConfig != null && currentStickerConfig.getText().equals(getString(R.string.type_something))) {
                stickerHolder.clearSelection();
            }
        }
        addTextLayout.setBackgroundColor(0);
        addTextImage.setImageResource(R.drawable.ic_text);
        arrowUpImage.setVisibility(View.VISIBLE);
        arrowDownImage.setVisibility(View.GONE);
        animatePhoto(false);
        slideBottomUp();
        currentTabView = null;
        fontAdapter.clearSelection();
    }

    /**
     * Adds a copy of the given config's sticker through TextStickerConfig.duplicate.
     */
    @Override
    public void onDuplicateSticker(TextStickerConfig config) {
        Log.d("TextSticker", "onDulicateStickerSelected ");
        TextStickerConfig duplicateTextStickerConfig = config.duplicate();
        stickerHolder.addSticker(duplicateTextStickerConfig);
    }

    /**
     * Acts only when the holder really has no stickers. It then closes the panel, clears every
     * list selection, forgets the tab and disables the font, color and align controls; the text
     * tab stays usable.
     */
    @Override
    public void onNoStickersLeft() {
        if (stickerHolder.getStickerViews().size() > 0) {
            return;
        }

        resetTabs();
        slideBottomUp();
        animatePhoto(false);
        fontAdapter.clearSelection();
        solidColorAdapter.clearSelection();
        gradientColorAdapter.clearSelection();
        currentTabView = null;
        setTabsEnabled(false);
    }

    @Override
    public void onStickerItemChanged(ImageItem item, boolean cached) {

    }

    /**
     * A cached selection needs no syncing; otherwise the controls are refreshed from the config.
     * Reusing onFontSelected and onFillSelected also writes the stored font and fill back into the
     * config and redraws it. setProgress fires onProgressChanged with fromUser false, which
     * redraws without changing the opacity.
     */
    @Override
    public void onTextStickerSelected(TextStickerConfig config, boolean cached) {
        this.currentStickerConfig = config;
        setTabsEnabled(true);
        if (!cached) {
            solidColorAdapter.clearSelection();
            gradientColorAdapter.clearSelection();
            onFontSelected(config.getFontIndex());
            fontLayoutManager.scrollToPositionWithOffset(config.getFontIndex(), 0);
            alphaValueText.setText("" + config.getOpacity());
            opacitySeekBar.setProgress(config.getOpacity());
            if (config.getFillType() == FillType.SOLID) {
                selectSolidTab();
            } else {
                selectGradientTab();
            }
            onFillSelected(config.getFillType(), config.getFillIndex());

            syncControls(config);

        }
    }

    /**
     * For example, a letter spacing of -3 shows "-3" and sets progress 7. Spacing values are cast
     * to int, so any fraction is dropped.
     */
    private void syncControls(TextStickerConfig config) {

        // spacing seek bars are offset by 10 so that negative values can be picked
        letterSpacingText.setText("" + (int) config.getLetterSpacing());
        letterSpacingSeekBar.setProgress((int) (config.getLetterSpacing() + 10));

        lineSpacingText.setText("" + (int) config.getLineSpacing());
        lineSpacingSeekBar.setProgress((int) (config.getLineSpacing() + 10));

        switch (config.getAlign()) {
            case CENTER:
                selectAlignCenter();
                break;
            case RIGHT:
                selectAlignRight();
                break;
            case LEFT:
                selectAlignLeft();
                break;
        }

    }

    /**
     * Disabled controls cannot be clicked and are dimmed to alpha 0.2; addTextLayout is never
     * changed here.
     */
    private void setTabsEnabled(boolean enabled) {
        addFontLayout.setClickable(enabled);
        addColorLayout.setClickable(enabled);
        addAlignLayout.setClickable(enabled);
        upDownLayout.setClickable(enabled);
        addFontLayout.setAlpha(enabled ? 1f : .2f);
        addColorLayout.setAlpha(enabled ? 1f : .2f);
        addAlignLayout.setAlpha(enabled ? 1f : .2f);
        upDownLayout.setAlpha(enabled ? 1f : .2f);
    }

    /**
     * Only drops the config, so later editing handlers return early while the panels stay as they
     * are.
     */
    @Override
    public void onStickerDeselected() {
        Log.d("FontClick", "onNoneStickerSelected");
        currentStickerConfig = null;
    }

    /**
     * The font index is stored with the typeface so onTextStickerSelected can restore the list
     * selection and scroll position later.
     */
    @Override
    public void onFontSelected(int index) {
        if (currentStickerConfig == null) {
            return;
        }
        Typeface typeface = FontUtils.loadTypeface(this, fontList, index);
        currentStickerConfig.setTypeface(typeface);
        currentStickerConfig.setFontIndex(index);
        stickerHolder.updateSticker(currentStickerConfig);

        selectFont(index);
    }

    /**
     * Clears the old selection, marks font i and refreshes only that row; i must be a valid index
     * into fontList.
     */
    private void selectFont(int i) {
        fontAdapter.clearSelection();
        Font font = fontList.get(i);
        font.setSelected(true);
        fontList.set(i, font);
        fontAdapter.notifyItemChanged(i);
    }

    /**
     * Stores the fill type and index, which toggleBackgroundMode later reuses. The swatch is
     * selected first because that sets solidColor or gradientColor, which applyColor reads next.
     * The swatch-area tint follows whether the sticker's color targets its background.
     */
    @Override
    public void onFillSelected(FillType type, int index) {
        if (currentStickerConfig == null) {
            return;
        }
        this.colorType = type;
        this.colorIndex = index;
        switch (type) {
            case SOLID:
                selectSolidColor(index);

                break;
            case GRADIENT:
                selectGradientColor(index);
                break;
        }
        currentColorLayout.setBackgroundColor(ContextCompat.getColor(this, (currentStickerConfig.isBackground()) ? R.color.colorBgSelectedTabColor : R.color.colorTextSelectedTabColor));
        applyColor(index);
    }

    /**
     * A solid fill becomes one parsed color, and a gradient becomes its start and end colors in
     * that order. Color.parseColor throws IllegalArgumentException on a malformed color code.
     */
    private void applyColor(int index) {
        if (currentStickerConfig == null) {
            return;
        }
        int[] colorsArray = null;

        if (colorType == FillType.SOLID) {
            colorsArray = new int[]{android.graphics.Color.parseColor(solidColor.getColorCode())};
        } else {
            colorsArray = new int[]{android.graphics.Color.parseColor(gradientColor.getStartColor()), android.graphics.Color.parseColor(gradientColor.getEndColor())};
        }

        currentStickerConfig.setColors(colorsArray);
        currentStickerConfig.setColor(colorType, index);
        stickerHolder.updateSticker(currentStickerConfig);
    }

    /**
     * Both adapters are cleared so that only one swatch across the solid and gradient lists
     * appears selected.
     */
    private void selectSolidColor(int i) {
        gradientColorAdapter.clearSelection();
        solidColorAdapter.clearSelection();
        solidColor = solidColorList.get(i);
        solidColor.setSelected(true);
        solidColorList.set(i, solidColor);
        solidColorAdapter.notifyItemChanged(i);
    }

    private void selectGradientColor(int i) {
        solidColorAdapter.clearSelection();
        gradientColorAdapter.clearSelection();
        gradientColor = gradientColorList.get(i);
        gradientColor.setSelected(true);
        gradientColorList.set(i, gradientColor);
        gradientColorAdapter.notifyItemChanged(i);
    }

    /**
     * The config is only written for user drags, but updateSticker runs for every change,
     * including programmatic setProgress calls.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        if (currentStickerConfig == null) {
            return;
        }
        switch (seekBar.getId()) {
            case R.id.sb_letter_spacing:
                setLetterSpacing(i, fromUser);
                break;
            case R.id.sb_line_spacing:
                setLineSpacing(i, fromUser);
                break;
            case R.id.sb_opacity:
                setOpacity(i, fromUser);
                break;
        }
        stickerHolder.updateSticker(currentStickerConfig);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Progress is shifted down by 10, so progress 0 stores -10 and progress 25 stores 15. This
     * matches the +10 applied in syncControls.
     */
    private void setLineSpacing(int i, boolean fromUser) {
        if (fromUser) {
            currentStickerConfig.setLineSpacing(i - 10);
            lineSpacingText.setText("" + (i - 10));
        }

    }

    private void setLetterSpacing(int i, boolean fromUser) {
        if (fromUser) {
            currentStickerConfig.setLetterSpacing(i - 10);
            letterSpacingText.setText("" + (i - 10));

        }
    }

    /**
     * Stores the raw progress as the opacity and shows the same number in alphaValueText.
     */
    private void setOpacity(int value, boolean fromUser) {

        if (fromUser) {
            alphaValueText.setText("" + value);
            currentStickerConfig.setOpacity(value);
        }

    }

    /**
     * Only resets tab visuals; currentTabView is kept so toggleTabPanel can reopen the same tab.
     */
    private void resetTabs() {
        addTextLayout.setBackgroundColor(0);
        addAlignLayout.setBackgroundColor(0);
        addColorLayout.setBackgroundColor(0);
        addFontLayout.setBackgroundColor(0);

        addTextImage.setImageResource(R.drawable.ic_text);
        addFontImage.setImageResource(R.drawable.ic_font);
        addColorImage.setImageResource(R.drawable.ic_color);
        addAlignImage.setImageResource(R.drawable.ic_align);
    }

    /**
     * Every finish path, including load failure, save and exit, requests the edit-position ad
     * before the activity closes.
     */
    @Override
    public void finish() {
        AdManager.INSTANCE.showAdAtPosition(this, " it_edit");
        super.finish();
    }

    /**
     * With a remembered tab and the panel open, back only closes the panel, leaving currentTabView
     * set. Otherwise the exit dialog asks before leaving.
     */
    @Override
    public void onBackPressed() {
        if (currentTabView == null || arrowDownImage.getVisibility() != View.VISIBLE) {
            ExitDialog exitDialog = new ExitDialog(this, () -> exitEditor());
            exitDialog.show();
        } else {
            resetTabs();
            animatePhoto(false);
            slideBottomUp();
        }
    }

    /**
     * Logs the exit with image and sticker details after finishing.
     */
    private void exitEditor() {
        finish();
        Bundle resultBundle = Analytics.imageInfoBundle(this, imageInfo);
        Bundle stickerBundle = Analytics.stickerBundle(resultBundle, stickerHolder.getStickerViews());
        Analytics.logBundleFromString(this, stickerBundle, "exit");
    }

    /**
     * Disposing stops the image-info load from calling back into this activity after it is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The wrapped context is passed to super, so resources load through ViewPumpContextWrapper, which applies the default font.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}
