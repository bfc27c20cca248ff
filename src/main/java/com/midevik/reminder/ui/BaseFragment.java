package com.midevik.reminder.ui;

import android.os.Bundle;
import android.support.v4.app.i;

import com.midevik.reminder.storage.RemoteConfigHelper;

public class BaseFragment extends i {

    protected RemoteConfigHelper remoteConfig;

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        // Each fragment builds its own RemoteConfigHelper and starts a fetch.
        remoteConfig = new RemoteConfigHelper(l());
        remoteConfig.fetch();
    }
}
