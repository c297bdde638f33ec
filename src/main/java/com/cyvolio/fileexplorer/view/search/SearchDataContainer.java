/*
 * Singleton that keeps one DataContainer per integer key and routes search requests, listeners and
 * post-processing hooks to it; the Activity overloads use the activity's hashCode as that key. A
 * request runs SearchManager.search in a background AsyncTask and passes the raw result through
 * the post operation registered for the requesting module. Both results are cached behind weak
 * references, and the container's listeners are notified on the UI thread. A repeated request with
 * the same keyword and magic replays the cached processed result, unless it is forced or the cache
 * has been collected. Calls for a key that is not registered do nothing.
 */
package com.cyvolio.fileexplorer.view.search;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.cyvolio.fileexplorer.search.SearchManager;
import com.cyvolio.fileexplorer.search.SearchResult;
import com.cyvolio.fileexplorer.search.SearchResultContent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索结果管理类，由于各模块的搜索结果需后继处理，并需根据不同模块分别设置处理。
 * 实现了在当前界面来回切换时的结果缓存，采用的弱引用保存，
 * 同一界面接收搜索结果，保持各模块后继处理方式一致。
 *
 * Demo:
 * --在Activity开始时:
 * SearchDataContainer.getInstance().register(this);
 * --需要获取结果的地方:
 * SearchDataContainer.getInstance().addListener(this, this);
 * --在发起请求的地方:
 * SearchDataContainer.getInstance().requestData(keyword, magic, true, module, data, this);
 * --在Activity结束时:
 * SearchDataContainer.getInstance().unregister(this);
 */
public class SearchDataContainer {
    /**
     * Registering a key again replaces its container, dropping that key's cached results,
     * listeners and post operations.
     */
    private SparseArray<DataContainer> mDataContainers;
    /**
     * Keys of the map a search task passes from doInBackground to onPostExecute.
     */
    private static final String RAW_RESULT = "raw";
    private static final String PROCESSED_RESULT = "processed";

    /**
     * Holder idiom: the instance is created when this nested class is first initialized, on the
     * first getInstance call, and class initialization runs only once.
     */
    static class SearchDataHolder {
        static SearchDataContainer sInstance = new SearchDataContainer();
    }

    public SearchDataContainer() {
        mDataContainers = new SparseArray<SearchDataContainer.DataContainer>();
    }

    public static SearchDataContainer getInstance() {
        return SearchDataHolder.sInstance;
    }

    /**
     * A container with no post operations falls back to DefaultPostOperation for every module.
     */
    public void register(int key) {
        DataContainer dc = new DataContainer();
        mDataContainers.put(key, dc);
    }

    public void register(int key, PostSearchModuleDefinition module, IPostOperation operation) {
        DataContainer dc = new DataContainer();
        dc.setPostSearchOperation(module, operation);
        mDataContainers.put(key, dc);

    }

    /**
     * cancel(true) means a running task calls onCancelled instead of onPostExecute, so listeners
     * get no result from a search begun before unregistering.
     */
    public void unregister(int key) {
        DataContainer dc = mDataContainers.get(key);
        if (dc != null) {
            if (dc.mSearchTask != null) {
                dc.mSearchTask.cancel(true);
            }
            if (dc.mFakeTask != null) {
                dc.mFakeTask.cancel(true);
            }
            dc.removePostSearchOperationAll();
            mDataContainers.remove(key);
        }
    }

    public void addListener(IDataChangeListener listener, int key) {
        DataContainer dc = mDataContainers.get(key);
        if (dc != null) {
            dc.addListener(listener);
        }
    }

    public void removeListener(IDataChangeListener listener, int key) {
        DataContainer dc = mDataContainers.get(key);
        if (dc != null) {
            dc.removeListener(listener);
        }
    }

    public void setPostSearchOperation(PostSearchModuleDefinition module, IPostOperation operation, int key) {
        DataContainer dc = mDataContainers.get(key);
        if (dc != null) {
            dc.setPostSearchOperation(module, operation);
        }
    }

    public void removePostSearchOperation(PostSearchModuleDefinition module, int key) {
        DataContainer dc = mDataContainers.get(key);
        if (dc != null) {
            dc.removePostSearchOperation(module);
        }
    }

    public void requestData(String keyword, long magic, boolean force, PostSearchModuleDefinition module, Bundle bundle, int key) {
        DataContainer dc = mDataContainers.get(key);
        if (dc != null) {
            dc.requestData(keyword, magic, force, module, bundle);
        }
    }

    /**
     * The key is the activity's hashCode, so register, listener calls and unregister have to be
     * made with the same activity instance.
     */
    public void register(Activity activity) {
        register(activity.hashCode());
    }

    public void register(Activity activity, PostSearchModuleDefinition module, IPostOperation operation) {
        register(activity.hashCode(), module, operation);
    }

    public void unregister(Activity activity) {
        unregister(activity.hashCode());
    }

    public void addListener(IDataChangeListener listener, Activity activity) {
        addListener(listener, activity.hashCode());
    }

    public void removeListener(IDataChangeListener listener, Activity activity) {
        removeListener(listener, activity.hashCode());
    }

    public void setPostSearchOperation(PostSearchModuleDefinition module, IPostOperation operation, Activity activity) {
        setPostSearchOperation(module, operation, activity.hashCode());
    }

    public void removePostSearchOperation(PostSearchModuleDefinition module, Activity activity) {
        removePostSearchOperation(module, activity.hashCode());
    }

    public void requestData(String keyword, long magic, boolean force, PostSearchModuleDefinition module, Bundle bundle, Activity activity) {
        requestData(keyword, magic, force, module, bundle, activity.hashCode());
    }

    /**
     * Non-static inner class holding one key's caches, handlers, listeners and tasks; only the
     * latest search task and latest replay task are tracked.
     */
    public class DataContainer {
        /**
         * Weak references let the garbage collector reclaim cached results, and a cleared
         * reference makes the next request search again.
         */
        private WeakReference<SearchResultContent> mSavedRawResults;
        private HashMap<PostSearchModuleDefinition, WeakReference<SearchResultContent>> mSavedProcessedResults;
        private HashMap<PostSearchModuleDefinition, IPostOperation> mHandlerMap;
        private List<IDataChangeListener> mListeners;

        private AsyncTask mSearchTask;
        private AsyncTask mFakeTask;

        public DataContainer() {
            mListeners = new ArrayList<IDataChangeListener>();
            mSavedProcessedResults = new HashMap<PostSearchModuleDefinition, WeakReference<SearchResultContent>>();
            mHandlerMap = new HashMap<PostSearchModuleDefinition, IPostOperation>();
        }

        public void requestData(String keyword, long magic, boolean force, PostSearchModuleDefinition module, Bundle bundle) {
            // A null or empty keyword does nothing: nothing is cancelled and no callback follows.
            if (!TextUtils.isEmpty(keyword)) {
                // Both pending tasks are cancelled first, so only the newest request reaches
                // listeners.
                if (mSearchTask != null) {
                    mSearchTask.cancel(true);
                }
                if (mFakeTask != null) {
                    mFakeTask.cancel(true);
                }
                WeakReference<SearchResultContent> wrc = mSavedProcessedResults.get(module); 
                // For example, a first request for FILE_APP_TAG finds no processed entry for that
                // module and searches; a second request with the same keyword and magic and force
                // false finds both references still alive and replays.
                if (force || mSavedRawResults == null || wrc == null) {
                    runSearchTask(keyword, magic, module, bundle);
                } else {
                    SearchResultContent savedResult = mSavedRawResults.get();
                    SearchResultContent src = wrc.get();
                    if (savedResult == null || src == null) {
                        runSearchTask(keyword, magic, module, bundle);
                    } else {
                        // Matching uses the text and magic stored in the processed result; the raw
                        // result only needs to be still reachable.
                        if (!keyword.equals(src.getSearchtext()) || magic != src.getMagic()) {
                            runSearchTask(keyword, magic, module, bundle);
                        } else {
                            runFakeTask(src, module, bundle);
                        }
                    }
                }
            }
        }

        private void runSearchTask(String keyword, long magic, PostSearchModuleDefinition module, Bundle localdata) {
            // The cache fields are written only in onPostExecute on the UI thread, while the
            // background method touches shared state only through the locked handler map.
            mSearchTask = new AsyncTask<Object, Void, HashMap<String, SearchResultContent>>() {
                private String mText;
                private long mMagic;
                private PostSearchModuleDefinition mType;

                @Override
                protected HashMap<String, SearchResultContent> doInBackground(Object... params) {
                    // Parameters arrive in the order passed to execute: keyword, magic autoboxed
                    // as Long, module.
                    mText = (String) params[0];
                    mMagic = (Long) params[1];
                    mType = (PostSearchModuleDefinition) params[2];
                    List<SearchResult> results = SearchManager.getInstance().search(mText, mMagic);
                    HashMap<String, SearchResultContent> hm = new HashMap<String, SearchResultContent>();
                    SearchResultContent src = new SearchResultContent(results, mText, mMagic);
                    hm.put(RAW_RESULT, src);
                    IPostOperation operation;
                    synchronized (mHandlerMap) {
                        // Looks up with the captured module argument, the same value that mType
                        // holds.
                        operation = mHandlerMap.get(module);
                    }
                    if (operation == null) {
                        operation = new DefaultPostOperation();
                    }
                    // Runs on the background thread; a null result means the raw result is still
                    // cached but nothing is cached per module and listeners are not called.
                    SearchResultContent spr = operation.postProcess(src); //后处理
                    if (spr != null) {
                        hm.put(PROCESSED_RESULT, spr);
                    }
                    return hm;
                }

                @Override
                protected void onPostExecute(HashMap<String, SearchResultContent> result) {
                    super.onPostExecute(result);
                    SearchResultContent src = result.get(RAW_RESULT);
                    if (src != null) {
                        mSavedRawResults = new WeakReference<SearchResultContent>(src);
                    }
                    SearchResultContent spr = result.get(PROCESSED_RESULT);
                    if (spr != null) {
                        // Caching per module lets each module replay its own processed version of
                        // the same search.
                        mSavedProcessedResults.put(module, new WeakReference<SearchResultContent>(spr)); 
                        notifyDataChange(spr, mType, localdata);
                    }
                }
            }.execute(keyword, magic, module);
        }

        private void runFakeTask(SearchResultContent src, PostSearchModuleDefinition module, Bundle bundle) {
            // The cached result is delivered through onPostExecute, so listeners get it
            // asynchronously on the UI thread just as after a real search, and a newer request can
            // cancel it.
            mFakeTask = new AsyncTask<Object, Void, SearchResultContent>() {
                private PostSearchModuleDefinition mType;

                @Override
                protected SearchResultContent doInBackground(Object... params) {
                    // params are the cached result and the module, in the order passed to execute.
                    mType = (PostSearchModuleDefinition) params[1];
                    return (SearchResultContent)params[0];
                }

                @Override
                protected void onPostExecute(SearchResultContent result) {
                    super.onPostExecute(result);
                    notifyDataChange(result, mType, bundle);
                }
            }.execute(src, module);
        }

        public void setPostSearchOperation(PostSearchModuleDefinition module, IPostOperation operation) {
            // Locked because the search task reads this map from its background thread.
            synchronized (mHandlerMap) {
                mHandlerMap.put(module, operation);
            }
        }

        public void removePostSearchOperation(PostSearchModuleDefinition module) {
            synchronized (mHandlerMap) {
                mHandlerMap.remove(module);
            }
        }

        public void removePostSearchOperationAll() {
            synchronized (mHandlerMap) {
                mHandlerMap.clear();
            }
        }

        /**
         * Listener changes share the container's monitor with notifyDataChange, so another thread
         * cannot alter the list during a notification.
         */
        public synchronized void addListener(IDataChangeListener listener) {
            mListeners.add(listener);
        }

        public synchronized void removeListener(IDataChangeListener listener) {
            mListeners.remove(listener);
        }

        /**
         * Listeners are called in the order added, and one added twice is called twice.
         */
        private synchronized void notifyDataChange(SearchResultContent spr, PostSearchModuleDefinition type, Bundle bundle) {
            for (IDataChangeListener listener : mListeners) {
                listener.onDataChanged(spr, type, bundle);
            }
        }

    }

    /**
     * 搜索数据监听器
     */
    public static interface IDataChangeListener {
        /**
         * 数据源改变的callback，发生在requestData后，数据处理完成的时候。
         * 在UI线程中执行。
         */
        public abstract void onDataChanged(SearchResultContent spr, PostSearchModuleDefinition type, Bundle bundle);
    }

    /**
     * 对数据的后处理，在BackgroundThread中运行
     */
    public static interface IPostOperation {
        /**
         * Receives the raw result, which wraps the result list, keyword and magic; the returned
         * object is what listeners receive and what is cached for the module.
         */
        public abstract SearchResultContent postProcess(SearchResultContent src);
    }

    public enum PostSearchModuleDefinition {
        DEFAULT,      //默认不做处理
        FILE_APP_TAG, //文件标签页和应用标签页
    }

    /**
     * Used when no operation is registered for the module; a new instance is created for each such
     * search.
     */
    public class DefaultPostOperation implements IPostOperation {

        @Override
        public SearchResultContent postProcess(SearchResultContent src) {
            return src; //默认不做处理
        }

    }

}
