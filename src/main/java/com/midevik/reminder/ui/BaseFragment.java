/*
 * Gives fragments a RemoteConfigHelper, built and fetched once the host activity exists.
 */
package com.midevik.reminder.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.midevik.reminder.storage.RemoteConfigHelper;

public class BaseFragment extends Fragment {

    protected RemoteConfigHelper remoteConfig;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // remoteConfig stays null until this callback has run.
        remoteConfig = new RemoteConfigHelper(getActivity());
        remoteConfig.fetch();
    }
}
