// Stand-in (small working replacement) for the base-classes library's fragment adapter, written for this
// app: a FragmentPagerAdapter over the fragments added, knowing which one is shown. In lazy mode only the
// shown fragment is resumed and the pager keeps its default neighbours; otherwise every page is kept.
package com.hjq.base;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class BaseFragmentAdapter<F extends Fragment> extends FragmentPagerAdapter {

    private final List<F> mFragments = new ArrayList<>();
    private F mShowFragment;
    private boolean mLazyMode = true;

    public BaseFragmentAdapter(FragmentActivity activity) {
        super(activity.getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addFragment(F fragment) {
        mFragments.add(fragment);
        if (mShowFragment == null) {
            mShowFragment = fragment;
        }
    }

    public void setLazyMode(boolean lazy) {
        mLazyMode = lazy;
    }

    public F getShowFragment() {
        return mShowFragment;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        mShowFragment = (F) object;
        if (!mLazyMode && container instanceof ViewPager) {
            ((ViewPager) container).setOffscreenPageLimit(getCount());
        }
    }
}
