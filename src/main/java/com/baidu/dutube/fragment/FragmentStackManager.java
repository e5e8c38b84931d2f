/*
 * Keeps one static stack of fragments and applies each change as a fragment transaction. push
 * replaces the container's content and puts every fragment after the first on the back stack. pop
 * removes the top fragment, and removeForActivity removes every stacked fragment that belongs to a
 * given activity. All of this state is static, so the lazily made singleton from getInstance holds
 * none of it.
 */
package com.baidu.dutube.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.Stack;

public class FragmentStackManager {
    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private volatile static FragmentStackManager instance;
    /**
     * Created by the first push; pop and removeForActivity dereference it directly, so push must
     * have run first.
     */
    private static Stack<Fragment> fragmentStack;

    private FragmentStackManager() {
    }

    public static FragmentStackManager getInstance() {

        if (instance == null) {

            synchronized (FragmentStackManager.class) {
                if (instance == null) {
                    instance = new FragmentStackManager();
                }
            }
        }

        return instance;
    }

    public static synchronized void push(FragmentActivity activity, Fragment fragment, int containerId, String... tags) {

        if (fragmentStack == null) {
            fragmentStack = new Stack<>();
        }

        fragmentStack.push(fragment);
        FragmentTransaction trans = activity.getSupportFragmentManager().beginTransaction();
        trans.replace(containerId, fragment);

        // The first fragment is committed without a back-stack entry, so Back cannot undo the
        // initial replace.
        if (fragmentStack.size() > 1) {
            trans.addToBackStack(null);
        }

        trans.commit();
    }

    public static Fragment pop(FragmentActivity activity) {

        // Takes the top of the stack and removes that fragment from the activity, whatever
        // position it held in the back stack.
        Fragment fragment = fragmentStack.pop();
        FragmentTransaction trans = activity.getSupportFragmentManager().beginTransaction();
        trans.remove(fragment);
        trans.commit();
        return fragment;
    }

    public static void removeForActivity(FragmentActivity activity) {

        int size = fragmentStack.size();
        for (int i = 0; i < size; i++) {
            Fragment f = fragmentStack.get(i);
            // Identity comparison: only fragments attached to this exact activity are removed.
            if (f != null && activity == f.getActivity()) {
                FragmentManager fm = f.getFragmentManager();
                FragmentTransaction trans = fm.beginTransaction();
                trans.remove(f);
                fragmentStack.remove(i);
                trans.commit();
                // the stack shrank, so the next fragment now sits at this index
                i--;
                // Keeps the loop bound equal to the stack's new size.
                size--;
            }
        }
    }

    public static void clearIfEmpty() {
        if (fragmentStack != null && fragmentStack.isEmpty()) {
            fragmentStack.clear();
        }
    }
}
