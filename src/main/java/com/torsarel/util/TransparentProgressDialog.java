package com.torsarel.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinner on a transparent dialog, shown while data loads; cancel() closes it.
 */
public class TransparentProgressDialog extends Dialog {

  public TransparentProgressDialog(Context context) {
    super(context);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    setCancelable(false);
    setContentView(new ProgressBar(context));
  }

  /**
   * Shaped like ProgressDialog.show; the spinner shows no title or message.
   */
  public static TransparentProgressDialog show(Context context, CharSequence title, CharSequence message) {
    TransparentProgressDialog dialog = new TransparentProgressDialog(context);
    dialog.show();
    return dialog;
  }
}
