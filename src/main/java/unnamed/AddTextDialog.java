/*
 * Full-screen dialog fragment for typing text, filled at start with the text passed to show. A
 * caller opens it through show and then registers a TextInputListener with setListener. Confirm
 * reports the typed text, and cancel reports whatever text is in the field; both hide the keyboard
 * and dismiss the dialog first. The clear button appears only while the field has text, and a text
 * watcher keeps it in step with edits.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.telsano.textart.R;

import java.util.Objects;

public class AddTextDialog extends DialogFragment {

    public static final String TAG = AddTextDialog.class.getSimpleName();
    private EditText editText;
    private InputMethodManager inputMethodManager;
    private TextInputListener listener;
    private ImageView confirmButton;
    private ImageView cancelButton;
    private ImageView clearButton;

    public AddTextDialog() {

    }

    /**
     * The starting text travels in the fragment arguments under extra_input_text, and
     * onViewCreated reads it back. The listener is a plain field, so setListener must be called on
     * the returned instance; until then, confirm and cancel only close the dialog.
     */
    public static AddTextDialog show(AppCompatActivity appCompatActivity, String inputText, TextStickerConfig config) {
        final Bundle args = new Bundle();
        args.putString("extra_input_text", inputText);
        AddTextDialog fragment = new AddTextDialog();
        fragment.setArguments(args);
        fragment.show(appCompatActivity.getSupportFragmentManager(), TAG);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The window is sized in onStart, once the dialog exists, so that it fills the screen
            // over a transparent background.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // With outside taps and back press both disabled, only the cancel and confirm buttons
            // can close the dialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_text_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editText = view.findViewById(R.id.edt_type);
        inputMethodManager = (InputMethodManager) Objects.requireNonNull(getContext()).getSystemService(Context.INPUT_METHOD_SERVICE);

        confirmButton = view.findViewById(R.id.img_tick);
        cancelButton = view.findViewById(R.id.img_cancel);
        clearButton = view.findViewById(R.id.img_clear);
        // The argument must not be null, because the next lines call length() on it to place the
        // cursor after the last character.
        editText.setText(getArguments().getString("extra_input_text"));
        editText.requestFocus();
        editText.setSelection(getArguments().getString("extra_input_text").length());
        // SHOW_FORCED opens the soft keyboard at once, so the user can type straight into the
        // focused field.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        // The text was set before the watcher is attached, so the watcher never saw it; the clear
        // button's first visibility has to be worked out here.
        clearButton.setVisibility(TextUtils.isEmpty(editText.getText().toString()) ? View.INVISIBLE : View.VISIBLE);

        confirmButton.setOnClickListener(v -> onConfirm(v));
        cancelButton.setOnClickListener(v -> onCancel(view, v));
        clearButton.setOnClickListener(v -> onClear(v));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearButton.setVisibility(s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void onConfirm(View v) {
        String inputText = editText.getText().toString();
        // An empty or whitespace-only entry is ignored: the dialog stays open and no callback
        // fires. Text that gets past this check is reported untrimmed, so "  hi " arrives with its
        // spaces.
        if (inputText.trim().length() == 0) return;
        // The keyboard is hidden using the tapped button's window token, before dismiss removes
        // that window.
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        dismiss();
        if (listener != null) {
            if (!TextUtils.isEmpty(inputText)) {
                listener.onTextConfirmed(inputText);
            } else {
                listener.onTextConfirmed("Type something");
            }
        }
    }

    /**
     * The keyboard is hidden with the root view's token, and the current text is passed to the
     * listener even when it is empty.
     */
    private void onCancel(View view, View v) {
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        dismiss();
        if (listener != null) {
            listener.onTextCancelled(editText.getText().toString());
        }
    }

    private void onClear(View v) {
        // Clearing the text fires onTextChanged with length 0, which hides the clear button again.
        editText.setText(null);
    }

    public void setListener(TextInputListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Receives the outcome of the dialog; both callbacks run after dismiss has been called.
     */
    public interface TextInputListener {
        void onTextConfirmed(String text);

        void onTextCancelled(String text);
    }

}
