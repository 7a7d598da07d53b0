package com.valdevia.remote;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.RemoteAppStateService;
import unnamed.ServiceLocator;

/**
 * Host Service of the "blmRemoteRecordService" process; binds to its RemoteAppStateService.
 */
public class MultiProcessRecordService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return (IBinder) ServiceLocator.get(RemoteAppStateService.class);
    }
}
