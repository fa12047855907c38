/*
 * Builds a confirm dialog whose title, message and back-key text come from the fragment's
 * arguments, which newInstance writes and onCreateDialog reads back. A non-null listener selects a
 * layout with both cancel and OK buttons; with no listener a second layout is used and only OK is
 * wired. The "iscanback" flag controls both cancelling by outside touch and the back key, and the
 * back key can also show a toast.
 */
package com.project.app.tools.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.project.app.tools.util.StringUtils;
import com.project.app.tools.util.ToastUtils;
import com.qhj.evaluate.xjh.R;

public class CommonDialogFragment extends DialogFragment {
    String title;
    String message;
    /**
     * String flag rather than boolean: "-1" keeps the dialog open on outside touch and consumes
     * the back key; any other value, such as the "1" newInstance writes for true, lets it cancel.
     */
    String canCancel = "-1";
    String backMessage;
    /**
     * cancelTitle and submitTitle are read from the "canceltitle" and "submittitle" argument keys.
     * newInstance writes neither key, so with its arguments both stay null and the buttons keep
     * the layout's own text.
     */
    String cancelTitle;
    String submitTitle;
    /**
     * Kept by this instance only. It is not stored in the arguments, so a recreated fragment has
     * none.
     */
    CommonDialogListener listener;

    /**
     * Everything except the listener goes into the arguments Bundle, and the boolean is turned
     * into "1" or "-1". Example: canCancel false stores "-1", which onCreateDialog reads as not
     * cancellable.
     */
    public static CommonDialogFragment newInstance(String title, String message,
                                                   boolean canCancel, String backMsg, CommonDialogListener listener) {
        CommonDialogFragment frag = new CommonDialogFragment();
        frag.listener = listener;
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("backmessage", backMsg);
        String isCancel = canCancel ? "1" : "-1";
        args.putString("iscanback", isCancel);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields are refreshed from the arguments each time the dialog is built, so values set
        // directly on the fields before this call are overwritten.
        Bundle bundle = getArguments();
        title = bundle.getString("title");
        message = bundle.getString("message");
        backMessage = bundle.getString("backmessage");
        canCancel = bundle.getString("iscanback");
        cancelTitle = bundle.getString("canceltitle");
        submitTitle = bundle.getString("submittitle");

        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();

        // newInstance always writes "iscanback", so for fragments it creates canCancel is non-null
        // here.
        if (canCancel.equals("-1")) {
            dialog.setCanceledOnTouchOutside(false);
        } else {
            dialog.setCanceledOnTouchOutside(true);
        }

        // show() runs before the window content is set, so the custom layout is applied to a
        // dialog that is already created.
        dialog.show();
        Window window = dialog.getWindow();
        // The listener chooses the layout. Only the first layout's cancel button is looked up and
        // wired.
        if (listener != null) {
            window.setContentView(R.layout.common_alert_dialog);

            LinearLayout llContent = (LinearLayout) window.findViewById(R.id.llContent);
            LinearLayout llCancel = (LinearLayout) window.findViewById(R.id.llCancel);
            TextView txtContent = (TextView) window.findViewById(R.id.txtContent);

            TextView txtTitle = (TextView) window.findViewById(R.id.txtTitle);
            if (!StringUtils.isEmpty(title)) {
                txtTitle.setText(title);
            }
            llCancel.setVisibility(View.VISIBLE);
            llContent.setVisibility(View.VISIBLE);
            // An empty message hides the whole content row instead of leaving a blank area.
            if (!StringUtils.isEmpty(message)) {
                txtContent.setText(message);
                llContent.setVisibility(View.VISIBLE);
            } else {
                llContent.setVisibility(View.GONE);
            }
            TextView txtCancel = (TextView) window.findViewById(R.id.txtCancel);
            if (!StringUtils.isEmpty(cancelTitle)) {
                txtCancel.setText(cancelTitle);
            }
            txtCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                    dialog.dismiss();
                }
            });

        } else {
            window.setContentView(R.layout.common_alert_dialog2);
            TextView txtTitle = (TextView) window.findViewById(R.id.txtTitle);
            if (!StringUtils.isEmpty(title)) {
                txtTitle.setText(title);
            }
            LinearLayout llContent = (LinearLayout) window.findViewById(R.id.llContent);
            TextView txtContent = (TextView) window.findViewById(R.id.txtContent);
            if (!StringUtils.isEmpty(message)) {
                txtContent.setText(message);
                llContent.setVisibility(View.VISIBLE);
            } else {
                llContent.setVisibility(View.GONE);
            }
        }
        // txtOk is looked up after either branch, so both layouts must define R.id.txtOk or the
        // next calls fail on a null view.
        TextView txtOk = (TextView) window.findViewById(R.id.txtOk);
        if (!StringUtils.isEmpty(submitTitle)) {
            txtOk.setText(submitTitle);
        }
        // OK calls onSubmit when a listener exists, then always dismisses. With no listener it
        // only closes the dialog.
        txtOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSubmit();
                }
                dialog.dismiss();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back shows backMessage once, on release, if one is set. It is consumed when not
                // cancellable; otherwise default handling cancels the dialog without calling
                // listener.onCancel.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!StringUtils.isEmpty(backMessage) && event.getAction() == KeyEvent.ACTION_UP) {
                        ToastUtils.showToast(getActivity(), backMessage);
                    }
                    if (canCancel.equals("-1")) {
                        return true;
                    }
                }
                return false;
            }
        });

        return dialog;
    }

    /**
     * onSubmit comes from the OK button and onCancel only from the cancel button. Cancelling by
     * outside touch does not call either method.
     */
    public interface CommonDialogListener {
        void onSubmit();

        void onCancel();
    }
}
