/*
 * Shows a modal loading dialog with one line of text. newInstance stores the message in the
 * arguments, and onCreateDialog reads it back and uses the R.string.lodding_msg resource when it
 * is empty. Outside touches and the back key both leave the dialog open, so it closes only when
 * dismiss is called.
 */
package com.project.app.tools.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import com.project.app.tools.util.StringUtils;
import com.qhj.evaluate.xjh.R;

public class LoadingDialogFragment extends DialogFragment {
    String message;

    public static LoadingDialogFragment newInstance(String message) {
        LoadingDialogFragment frag = new LoadingDialogFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        message = getArguments().getString("message");
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        // Touching outside does not close it. Together with the key listener below, this keeps the
        // dialog up until code dismisses it.
        alertDialog.setCanceledOnTouchOutside(false);
        // The dialog is shown before setContentView, so the progress layout is put on a window
        // that already exists.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.custom_progressdialog);
        String defaultMessage = getActivity().getString(R.string.lodding_msg);
        // Example: newInstance(null) or newInstance("") shows the resource text, while
        // newInstance("Saving") shows "Saving".
        String prompt = !StringUtils.isEmpty(message) ? message : defaultMessage;
        TextView text = (TextView) window.findViewById(R.id.id_tv_loadingmsg);
        text.setText(prompt);

        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key is consumed so the loading dialog stays open
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        return alertDialog;
    }
}
