/*
 * Shows an untitled dialog that either closes or sends the user to this app's system settings page
 * and then closes. Its two click listeners are set directly in initView, and the binding only
 * fills the view fields.
 */
package com.telsano.textart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telsano.textart.R;

import java.util.Objects;

public class AllowPermissionDialog extends Dialog {

    @BindView(R.id.txt_close)
    TextView txtClose;
    @BindView(R.id.txt_go_to_settings)
    TextView txtGotoSettings;

    public AllowPermissionDialog(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.layout_allow_permission);
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);

        // The settings click opens the settings before dismissing, using the clicked view's
        // context.
        txtClose.setOnClickListener(view -> dismiss());
        txtGotoSettings.setOnClickListener(view -> {
            openAppSettings(view.getContext());
            dismiss();
        });
    }

    private void openAppSettings(Context context) {
        // The data URI is package: followed by context.getPackageName(), so for a package named
        // com.example.app it becomes package:com.example.app, which selects this app's details
        // screen.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }
}
