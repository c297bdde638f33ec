/*
 * Handler owned by a horizontal LoadingProgressDialog that rebuilds the dialog message as its
 * stored text followed by the current percentage. For example, progress 30 of max 120 gives a
 * ratio of 0.25, shown as 25% in progress_percent_color after the message.
 */
package com.cyvolio.fileexplorer.view;

import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.cyvolio.fileexplorer.R;

class ProgressMessageHandler extends Handler {
    final LoadingProgressDialog dialog;

    ProgressMessageHandler(LoadingProgressDialog progressDialog) {
        this.dialog = progressDialog;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        int progress = ((LoadingProgressDialog) dialog).progressBar.getProgress();
        int max = ((LoadingProgressDialog) dialog).progressBar.getMax();
        double ratio = ((double) progress) / ((double) max);

        if (dialog.percentFormat != null) {
            int start = 0;
            SpannableStringBuilder tmpStr = new SpannableStringBuilder();
            // An empty or null message leaves start at 0, so the color span covers only the
            // percentage.
            if (!TextUtils.isEmpty(dialog.message)) {
                start = dialog.message.length();
                tmpStr.append(dialog.message);
            }
            String percentStr = dialog.percentFormat.format(ratio);
            tmpStr.append(percentStr);
            // EXCLUSIVE_INCLUSIVE lets the span grow over any text later appended at its end.
            tmpStr.setSpan(new ForegroundColorSpan(dialog.getContext().getResources()
                    .getColor(R.color.progress_percent_color)), start, start + percentStr.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            dialog.setMessageSuper(tmpStr);
        }
    }
}
