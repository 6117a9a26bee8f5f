/*
 * Singleton that shows fragments in MainActivity's content frame through its support
 * FragmentManager. obtain rebinds the shared instance to the most recently passed activity, so
 * later navigation uses that activity's manager. Of the NavigationManager methods,
 * showFragmentAction shows a ContactFragment built from the display string.
 */
package com.calviza.madrid.navigation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.calviza.madrid.Fragments.ContactFragment;
import com.calviza.madrid.MainActivity;
import com.calviza.madrid.R;

public class FragmentNavigationManager implements NavigationManager {

    private static FragmentNavigationManager sInstance;

    private FragmentManager mFragmentManager;
    private MainActivity mActivity;

    public static FragmentNavigationManager obtain(MainActivity activity) {



        if (sInstance == null) {
            sInstance = new FragmentNavigationManager();
        }
        // The instance is reconfigured on every call, not only on creation, so a recreated
        // activity replaces the earlier one.
        sInstance.configure(activity);
        return sInstance;
    }

    private void configure(MainActivity activity) {
        mActivity = activity;
        mFragmentManager = mActivity.getSupportFragmentManager();
    }

    @Override
    public void showFragmentAction(final String display) {
        showFragment(ContactFragment.newInstance(display), false);
    }

    @Override
    public void showFragmentComedy(String display) {

    }

    @Override
    public void showFragmentDrama(String display) {

    }

    @Override
    public void showFragmentThriller(String display) {

    }

    @Override
    public void showFragmentMusical(String display) {

    }

    private void showFragment(Fragment fragment, boolean allowStateLoss) {

        FragmentManager fm = mFragmentManager;
        // Replacing the content frame and adding the transaction to the back stack lets Back
        // restore the previous fragment.
        FragmentTransaction ft = fm.beginTransaction().replace(R.id.content_frame, fragment);
        ft.addToBackStack("back");
        if (allowStateLoss) {
            ft.commitAllowingStateLoss();
        } else {
            ft.commit();
        }
        // Runs the committed transaction immediately instead of waiting for the main thread's next
        // pass.
        fm.executePendingTransactions();
    }
}
