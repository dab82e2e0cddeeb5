/*
 * Builds an alert dialog around a single EditText holding the text given to getInstance. Each edit
 * goes at once to the hosting activity, if that activity implements OnTextLayerCallback. The text
 * travels in the fragment's arguments rather than a field, so it is still there when the system
 * recreates the fragment. OK only closes the dialog, because every change has already been
 * delivered.
 */
package com.tornemex.photoeditor.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Edits a text entity's text; every change reaches the activity through OnTextLayerCallback.
 */
public class TextEditorDialogFragment extends DialogFragment {

    private static final String ARG_TEXT = "editor_text_arg";

    public interface OnTextLayerCallback {
        void textChanged(@NonNull String text);
    }

    public static TextEditorDialogFragment getInstance(String textValue) {
        Bundle args = new Bundle();
        args.putString(ARG_TEXT, textValue);
        TextEditorDialogFragment fragment = new TextEditorDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText editText = new EditText(getActivity());
        editText.setText(getArguments().getString(ARG_TEXT));
        // Puts the cursor after the last character, so typing continues the existing text.
        editText.setSelection(editText.length());
        // The watcher is added after setText, so the starting text does not trigger a textChanged
        // call.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checked on every change, so a host without the callback receives nothing and no
                // ClassCastException is thrown.
                if (getActivity() instanceof OnTextLayerCallback) {
                    ((OnTextLayerCallback) getActivity()).textChanged(s.toString());
                }
            }
        });
        return new AlertDialog.Builder(getActivity())
                .setView(editText)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
