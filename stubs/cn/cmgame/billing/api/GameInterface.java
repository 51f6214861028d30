/*
 * Stand-in for China Mobile's billing SDK (not rebuilt here). Every billing answers unpaid
 * (result 2) unless a test's own call to setBillingResult sets another result; the sound setting
 * is on; exit asks with a plain confirm dialog.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class GameInterface {

    public interface IPayCallback {
        void onResult(int resultCode, String billingIndex, Object obj);
    }

    public interface GameExitCallback {
        void onConfirmExit();

        void onCancelExit();
    }

    private static int billingResult = 2;

    /** For tests only: the result that the following billings answer. */
    public static void setBillingResult(int resultCode) {
        billingResult = resultCode;
    }

    public static void initializeApp(Activity activity) {
    }

    public static void doBilling(Context context, boolean option1, boolean option2,
            String billingIndex, String extra, IPayCallback callback) {
        // Answers at once with the set result and shows no payment screen, unlike the real SDK.
        callback.onResult(billingResult, billingIndex, null);
    }

    public static boolean isMusicEnabled() {
        return true;
    }

    public static void exit(Activity activity, final GameExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", (dialog, which) -> callback.onConfirmExit())
                .setNegativeButton("Cancel", (dialog, which) -> callback.onCancelExit())
                .show();
    }
}
