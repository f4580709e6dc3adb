/*
 * Runtime-permission helpers for an AppCompatActivity. requestPermission either asks the system
 * directly or first shows RationaleDialog, whose OK button issues the request; the answer arrives
 * in the activity's onRequestPermissionsResult. Both dialogs read a finishOnDismiss flag from
 * their fragment arguments under the key "finish". If the flag is still set when the dialog is
 * dismissed, they show a toast and finish the hosting activity. PermissionDeniedDialog reads that
 * key from getArguments() in onCreateDialog, so whoever shows it must set the arguments
 * beforehand.
 */
package com.calmevel.android.swellpro.util;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Utility class for accessing runtime permissions.
 */
public abstract class PermissionUtils {

    /**
     * Only static members and nested classes are used; instances carry no state.
     */
    public PermissionUtils() {
    }

    /**
     * Requests the given permission with the provided {@code requestCode}.
     * If a rationale should be shown, a rationale dialog is displayed first, otherwise the
     * permission is requested directly.
     */
    public static void requestPermission(AppCompatActivity activity, int requestCode, String permission, boolean finishActivity) {
        // The rationale check is true only when the user has denied this permission before without
        // choosing not to be asked again, so a first request goes straight to the system prompt.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            // Display a dialog with rationale.
            RationaleDialog.newInstance(requestCode, finishActivity).show(activity.getSupportFragmentManager(), "dialog");
        } else {
            // No rationale needed, request the permission directly.
            ActivityCompat.requestPermissions(
                    activity, new String[]{permission}, requestCode);
        }
    }

    /**
     * A dialog that displays a permission denied message.
     */
    public static class PermissionDeniedDialog extends DialogFragment {

        /**
         * Set in onCreateDialog from the arguments, so it holds the caller's choice only once the
         * dialog has been created.
         */
        private boolean finishOnDismiss;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Reading the flag here rather than in a constructor lets a recreated fragment restore
            // it from its saved arguments.
            finishOnDismiss = getArguments().getBoolean("finish");
            // The OK button has no listener, so it only dismisses the dialog, and that leads to
            // onDismiss.
            return new AlertDialog.Builder(getActivity())
                    .setMessage("This sample requires location permission to enable the \\'my location\\' " +
                            "layer. Please try again and grant access to use the location.\\n" +
                            "If the permission has been permanently denied, it can be enabled from the System " +
                            "Settings &gt; Apps &gt; \\'Google Maps API Demos\\")
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // The toast and finish happen only when the caller passed true for "finish".
            if (finishOnDismiss) {
                Toast.makeText(getActivity(),
                        "****",
                        Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        }
    }

    /**
     * A dialog to explain the permission rationale.
     */
    public static class RationaleDialog extends DialogFragment {
        /**
         * Starts false from the constructor, is overwritten from the arguments in onCreateDialog,
         * and is cleared again when OK is clicked.
         */
        private boolean finishOnDismiss;

        /**
         * Fragments are recreated through this no-argument constructor, which is why the settings
         * travel in the arguments Bundle rather than as constructor parameters.
         */
        public RationaleDialog() {
            finishOnDismiss = false;
        }

        /**
         * A new instance of the dialog. If {@code finishActivityOnClick} is true, the calling Activity
         * is finished when the dialog is dismissed without clicking 'Ok'.
         *
         * @param requestCode          The permission request code to be executed after the user clicks
         *                             'Ok'.
         * @param finishActivityOnClick Whether to finish the activity when the dialog is dismissed
         *                             without the user clicking 'Ok'.
         */
        public static RationaleDialog newInstance(int requestCode, boolean finishActivityOnClick) {
            // Values stored in the arguments Bundle survive the fragment being destroyed and
            // recreated, for example on rotation, and onCreateDialog reads them back.
            Bundle arguments = new Bundle();
            arguments.putInt("requestCode", requestCode);
            arguments.putBoolean("finish", finishActivityOnClick);

            RationaleDialog dialog = new RationaleDialog();
            dialog.setArguments(arguments);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Get the arguments from the Bundle.
            final int requestCode = getArguments().getInt("requestCode");
            finishOnDismiss = getArguments().getBoolean("finish");

            // Cancel has no listener, so tapping it, like pressing back, dismisses the dialog with
            // the flag unchanged.
            return new AlertDialog.Builder(getActivity())
                    .setMessage("****")
                    .setPositiveButton(android.R.string.ok, new Dialog.OnClickListener() {

                        // This always asks for fine location, using the request code saved by
                        // newInstance. The flag is cleared because the dialog is dismissed after
                        // the click, and onDismiss would otherwise finish the activity while the
                        // system prompt is showing.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // After click on Ok, request the permission.
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
                            // Do not finish the Activity while requesting permission.
                            finishOnDismiss = false;
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // Reached after Cancel, back or OK. Only the first two still have the flag set, and
            // only when newInstance was given true.
            if (finishOnDismiss) {
                // Don't continue the calling Activity.
                Toast.makeText(getActivity(),
                        "***",
                        Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        }
    }

}
