/*
 * Shows a two-button confirmation dialog that can only be left by pressing a button. Confirm takes
 * the builder from createDialog, adds both buttons, and turns off back-key and outside-touch
 * dismissal.
 */
package com.drareto.upgrade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ApkUpgradeDialog {

    /**
     * Presents a non-cancelable confirmation dialog with a positive and a negative button.
     *
     * @param context      应用上下文
     * @param titleText    标题文本
     * @param messageText  内容文本
     * @param buttonTryText        按钮文本
     */
    public static void Confirm(Context context, CharSequence titleText, CharSequence messageText, CharSequence buttonTryText, DialogInterface.OnClickListener tryHandler, CharSequence buttonCancelText, DialogInterface.OnClickListener cancelHandler) {

        AlertDialog.Builder dlg = createDialog(context, titleText, messageText);
        dlg.setPositiveButton(buttonTryText, tryHandler);
        dlg.setNegativeButton(buttonCancelText, cancelHandler);
        AlertDialog alertDialog = dlg.create();
        // With both cancel paths disabled, the only way to close the dialog is to press the
        // positive or the negative button.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Creates a dialog builder with the message and, if given, the title.
     *
     * @param context    应用上下文
     * @param messageText  内容文本
     * @param titleText      标题文本
     * @return An alert dialog builder
     */
    private static AlertDialog.Builder createDialog(Context context, CharSequence titleText, CharSequence messageText)
    {
        // The message is always set, even when null, while the title is added only when given.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(messageText);
        // A null title leaves the dialog without a title area.
        if(titleText != null)
            builder.setTitle(titleText);

        return builder;
    }
}
