/*
 * Hosts a LocalSearchListFragment in container_view and passes it a search type. newIntent stores
 * the type both as an intent extra and in a static field, and onCreate copies it into the
 * fragment's arguments.
 */
package com.meizu.flyme.remotecontrolvideo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.flyme.remotecontrolvideo.fragment.LocalSearchListFragment;
import com.meizu.flyme.tvassistant.R;

/**
 * The search type is carried in the intent extras set by newIntent, so onCreate reads the value
 * requested for this instance.
 */
public class LocalSearchActivity extends ControlBaseActivity {

    LocalSearchListFragment listFragment = null;
    /**
     * Shared by every instance and overwritten by each newIntent call; onCreate uses it only as
     * the default when the launching intent lacks the extra.
     */
    static int searchType;

    @Override
    protected View initContentView(ViewGroup parent) {
        return null;
    }

    public static Intent newIntent(Context packageContext, int mType) {
        Intent intent = new Intent(packageContext, LocalSearchActivity.class);
        searchType = mType;
        intent.putExtra(LocalSearchListFragment.KEY_SEARCH_TYPE, mType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listFragment = LocalSearchListFragment.newInstance();
        Bundle mcArgs = new Bundle();
        mcArgs.putInt(LocalSearchListFragment.KEY_SEARCH_TYPE,
                getIntent().getIntExtra(LocalSearchListFragment.KEY_SEARCH_TYPE, searchType));
        listFragment.setArguments(mcArgs);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // replace removes any fragment already in container_view, so a recreated activity ends up
        // holding one list fragment.
        ft.replace(R.id.container_view, listFragment);
        ft.commitAllowingStateLoss();
    }

}
