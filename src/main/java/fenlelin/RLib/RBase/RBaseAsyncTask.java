package fenlelin.RLib.RBase;

import android.os.AsyncTask;

/**
 * RLib の非同期タスク基底
 */
public abstract class RBaseAsyncTask<P, Q, R> extends AsyncTask<P, Q, R> {
}
