/*
 * Static helpers that create this package's dialog fragments, plus the update dialog, and show
 * each one through a new fragment transaction with an open transition. The context must be a
 * FragmentActivity, because each method casts it to reach the support fragment manager.
 */
package com.project.app.tools.dialog;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.project.app.tools.model.UpdateDialogFragment;

public class DialogHelper {

    /**
     * Every show call uses this same tag, so the tag alone does not tell the shown dialogs apart.
     */
    private static String dialogTag = "dialog";


    public static UpdateDialogFragment showConfirmDialog(Context ctx, String updateFlag,
                                                         String newVersion, String oldVersion, String updateMsg, UpdateDialogFragment.ConfirmListener listener) {
        FragmentActivity activity = (FragmentActivity) ctx;
        UpdateDialogFragment updateDialogFragment = UpdateDialogFragment
                .newInstance(updateFlag, newVersion, oldVersion, updateMsg, listener);
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        updateDialogFragment.show(ft, dialogTag);
        return updateDialogFragment;
    }

    /**
     * Dismisses the loading dialog passed in, then shows a new one. The caller keeps the returned
     * instance and passes it back on the next call or to dismissLoadingDialog. Any exception,
     * including a ClassCastException from a context that is not a FragmentActivity, is printed and
     * gives null.
     */
    public static LoadingDialogFragment showLoadingDialog(Context ctx, LoadingDialogFragment loadingDialog, String msg) {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            FragmentActivity activity = (FragmentActivity) ctx;
            LoadingDialogFragment newDialog = LoadingDialogFragment
                    .newInstance(msg);
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            newDialog.show(ft, dialogTag);
            return newDialog;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Passes a null message, so the content row is hidden. It also passes canCancel false, so
     * outside touches and the back key leave the dialog open, and a null back message, so no toast
     * is shown.
     */
    public static CommonDialogFragment showCommonDialog(Context ctx, String title,
                                                        CommonDialogFragment.CommonDialogListener listener) {
        FragmentActivity activity = (FragmentActivity) ctx;
        CommonDialogFragment commonDialog = CommonDialogFragment
                .newInstance(title, null, false, null, listener);
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        commonDialog.show(ft, dialogTag);
        return commonDialog;

    }

    /**
     * Same as showCommonDialog, except that msg fills the content row when it is not empty.
     */
    public static CommonDialogFragment showCommonDialogWithMessage(Context ctx,
                                                                   String title, String msg,
                                                                   CommonDialogFragment.CommonDialogListener listener) {
        FragmentActivity activity = (FragmentActivity) ctx;
        CommonDialogFragment commonDialog = CommonDialogFragment
                .newInstance(title, msg, false, null, listener);
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        commonDialog.show(ft, dialogTag);
        return commonDialog;

    }

    /**
     * 关闭对话框
     *
     * @param loadingDialog
     */
    public static void dismissLoadingDialog(LoadingDialogFragment loadingDialog) {
        // Exceptions from dismiss are printed and not rethrown. A null dialog does nothing.
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
