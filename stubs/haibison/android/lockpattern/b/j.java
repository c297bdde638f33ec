/*
 * Stand-in for the lock-pattern library's loading task (not served by a registry), under the name
 * this app's callers use: an AsyncTask that shows a progress view while it runs.
 */
package haibison.android.lockpattern.b;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

public abstract class j<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private final View progressView;

    public j(Context context, View progressView) {
        this.progressView = progressView;
    }

    @Override
    protected void onPreExecute() {
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        hideProgress();
    }

    @Override
    protected void onCancelled() {
        hideProgress();
    }

    private void hideProgress() {
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }
}
