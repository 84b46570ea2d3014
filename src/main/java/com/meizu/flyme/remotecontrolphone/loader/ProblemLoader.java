package com.meizu.flyme.remotecontrolphone.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

import com.meizu.flyme.remotecontrolphone.database.DatabaseContract.Help2;
import com.meizu.flyme.remotecontrolphone.database.DatabaseContract.Problem2;
import com.meizu.flyme.remotecontrolphone.entity.Problem;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the help topics with, for each, its general answer (the steps of device 0), reloading
 * whenever the problem or help table changes (the help sync writes the answers after the topics).
 */
public class ProblemLoader extends AsyncTaskLoader<List<Problem>> {

    private Context context;

    private ContentObserver observer = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            forceLoad();
        }
    };

    public ProblemLoader(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public List<Problem> loadInBackground() {
        List<Problem> problems = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(Problem2.contentUri,
                new String[]{"problem_id", "name", "type"}, null, null, "_id");
        if (cursor == null) {
            return problems;
        }
        try {
            while (cursor.moveToNext()) {
                Problem problem = new Problem();
                problem.id = cursor.getInt(0);
                problem.name = cursor.getString(1);
                problem.type = cursor.getString(2);
                problem.des = queryDescription(problem.id);
                problems.add(problem);
            }
        } finally {
            cursor.close();
        }
        return problems;
    }

    private String queryDescription(int problemId) {
        StringBuilder des = new StringBuilder();
        Cursor cursor = context.getContentResolver().query(Help2.contentUri, new String[]{"des"},
                "problem_id=? AND device_id=0", new String[]{String.valueOf(problemId)}, "step");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    if (des.length() > 0) {
                        des.append('\n');
                    }
                    des.append(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
        }
        return des.toString();
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        context.getContentResolver().registerContentObserver(Problem2.contentUri, true, observer);
        context.getContentResolver().registerContentObserver(Help2.contentUri, true, observer);
        forceLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        context.getContentResolver().unregisterContentObserver(observer);
    }
}
