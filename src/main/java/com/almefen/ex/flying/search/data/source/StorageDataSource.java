/*
 * Keeps recent search terms as RecordsBean rows in a greenDAO table. Each query runs on the disk
 * executor, and results go back through the main executor. One lazily created instance is shared,
 * and once it exists, later getInstance arguments are ignored. saveRecord skips a term that is
 * already stored and removes the first queried row when eight or more exist. loadRecords turns the
 * rows into their texts, and deleteAllRecords clears the table.
 */
package com.almefen.ex.flying.search.data.source;

import android.support.annotation.NonNull;

import com.rumedia.library.log.Logger;
import com.almefen.ex.flying.db.RecordsBeanDao;
import com.almefen.ex.flying.util.AppExecutors;

import java.util.ArrayList;
import java.util.List;

public class StorageDataSource {
    private String TAG = "StorageDataSouce";

    private AppExecutors appExecutors;

    private RecordsBeanDao recordsBeanDao;

    private static StorageDataSource instance;

    private StorageDataSource(@NonNull AppExecutors appExecutors,@NonNull RecordsBeanDao recordsBeanDao) {
        this.appExecutors = appExecutors;
        this.recordsBeanDao = recordsBeanDao;
    }

    public static StorageDataSource getInstance(@NonNull  AppExecutors appExecutors, @NonNull RecordsBeanDao recordsBeanDao) {
        // Checked once without the lock so later calls skip synchronization, and again inside it
        // so two threads that both pass the first check still create one instance.
        if (instance == null) {
            synchronized (StorageDataSource.class){
                if (instance == null) {
                    instance = new StorageDataSource(appExecutors,recordsBeanDao);
                }
            }
        }
        return instance;
    }

    /**
     * 保存搜索记录
     */
    public void saveRecord(String records,@NonNull SaveCallback callback){
        Logger.debug(TAG,"saveRecordBeans");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (records != null) {
                   // Reads every stored row to compare texts; the query sets no order, so
                   // list.get(0) below is simply the first row returned.
                   List<RecordsBean> list = recordsBeanDao.queryBuilder().list();
                    List<String> recordList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        recordList.add(list.get(i).getRecords());
                    }
                   // An equal text already stored means no delete, no insert and no callback.
                   if (!recordList.contains(records)) {
                       // The trim happens only at eight or more rows: eight stored rows drop to
                       // seven, then the insert makes eight again; with seven or fewer nothing is
                       // removed.
                       if (list.size() > 7) {
                           recordsBeanDao.delete(list.get(0));
                       }
                       RecordsBean recordsBean = new RecordsBean();
                       recordsBean.setRecords(records);

                       recordsBeanDao.insertInTx(recordsBean);
                       // onSaved is posted to the main executor, so it runs there rather than on
                       // the disk thread.
                       appExecutors.getMainExecutor().execute(new Runnable() {
                           @Override
                           public void run() {
                               callback.onSaved();
                           }
                       });
                   }
                } else {
                    // A null term writes nothing and reports code 900.
                    callback.onError(900,"RecordBeans is null");
                }
            }
        };
        appExecutors.getDiskExecutor().execute(runnable);
    }

    /**
     * 获取搜索记录
     */
    public void loadRecords(LoadCallback callback) {
        Logger.debug(TAG,"getRecordBeans");

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<RecordsBean> list = recordsBeanDao.queryBuilder().list();
               if (list == null) {
                   Logger.debug(TAG,"VideoBeanDao is null");
               }

                // The queried list is captured by this inner Runnable and turned into texts on the
                // main executor.
                appExecutors.getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // An empty table is reported as error 404 instead of an empty list, so
                        // callers see no history as an error.
                        if (list.size() == 0) {
                            Logger.debug(TAG,"recordBeanDao is null");
                            callback.onError(404,"recordList not found");
                        } else {
                            List<String> recordList = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++) {
                                recordList.add(list.get(i).getRecords());
                            }
                            // Texts keep the order in which the query returned the rows.
                            callback.onRecordsLoaded(recordList);
                        }
                    }
                });
            }
        };
        appExecutors.getDiskExecutor().execute(runnable);
    }




    /**
     * Runs on the disk executor with no callback, so the caller is not told when the table has
     * been cleared.
     */
    public void deleteAllRecords(){
        Logger.debug(TAG,"deleteAllRecordBeans");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                recordsBeanDao.deleteAll();
            }
        };
        appExecutors.getDiskExecutor().execute(runnable);
    }


    public interface SaveCallback {

        void onSaved();

        void onError(int errorCode, String errorMessage);
    }

    public interface LoadCallback {

        void onRecordsLoaded(List<String> recordBeans);

        void onError(int errorCode, String errorMessage);

    }

}
