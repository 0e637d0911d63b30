/*
 * Hosts a single DownloadFragment in download_content, reusing the one the fragment manager
 * already holds so that a recreated screen shows the existing fragment instead of adding another.
 */
package com.veldelin.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.veldelin.fragment.DownloadFragment;
import com.veldelin.ui.activity.R;

/**
 * 此处的下载只填充DownloadFragment
 *
 */
public class DownloadActivity extends BaseActivity  {

    private DownloadFragment downloadFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_downloads);
        // The field is always null in a new instance, so a restored fragment is reused if present,
        // otherwise a fresh one is created.
        downloadFragment = (DownloadFragment) getSupportFragmentManager().findFragmentById(R.id.download_content);
        if(downloadFragment == null) {
            downloadFragment = new DownloadFragment();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        addOrShowFragment(transaction,downloadFragment);
    }

    private void addOrShowFragment(FragmentTransaction transaction, Fragment fragment) {
        // A fragment not yet attached is added; one already attached, such as a restored one, is
        // only shown. Each path commits the transaction it was given.
        if(!fragment.isAdded()){
            transaction.add(R.id.download_content,fragment).commit();
        } else {
            transaction.show(fragment).commit();
        }
    }
}
