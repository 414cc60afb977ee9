/*
 * Fills the two view fields of an AllowPermissionDialog and clears them in unbind. It sets no
 * listeners, since the dialog adds its own.
 */
package com.telsano.textart.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.telsano.textart.R;

import butterknife.internal.Utils;

public class AllowPermissionDialog_ViewBinding implements Unbinder {
    private AllowPermissionDialog target;

    public AllowPermissionDialog_ViewBinding(AllowPermissionDialog target, View source) {
        this.target = target;
        this.target.txtClose = Utils.findRequiredViewAsType(source, R.id.txt_close,
                "field 'txtClose'", TextView.class);
        this.target.txtGotoSettings = Utils.findRequiredViewAsType(source,
                R.id.txt_go_to_settings, "field 'txtGotoSettings'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copy the target before nulling it. Calling unbind a second time throws
        // IllegalStateException.
        AllowPermissionDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.txtClose = null;
        target.txtGotoSettings = null;
    }
}
