// Stand-in for the content SDK's fragment base: not a fragment itself, it builds an androidx or a
// framework fragment on demand whose view is the subclass's layout, set up by initData, initView
// and loadData in that order.
package com.bytedance.sdk.dp.core.business.base;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment {
    protected View containerView;
    protected Fragment supportFragment;
    protected android.app.Fragment frameworkFragment;

    /** A layout resource id, or a ready view. */
    protected abstract Object getLayout();

    protected abstract void initView(View view);

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void loadData();

    View create(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Object layout = getLayout();
        containerView = layout instanceof View ? (View) layout : inflater.inflate((Integer) layout, container, false);
        initData(savedInstanceState);
        initView(containerView);
        loadData();
        return containerView;
    }

    public View findView(int id) {
        return containerView == null ? null : containerView.findViewById(id);
    }

    public Fragment getFragment() {
        if (supportFragment == null) supportFragment = new SupportHost(this);
        return supportFragment;
    }

    public android.app.Fragment getFragment2() {
        if (frameworkFragment == null) frameworkFragment = new FrameworkHost(this);
        return frameworkFragment;
    }

    public Context getContext() {
        if (supportFragment != null && supportFragment.getContext() != null) return supportFragment.getContext();
        return frameworkFragment == null ? null : frameworkFragment.getActivity();
    }

    /** The activity that hosts the fragment. */
    public Context getHostContext() {
        if (supportFragment != null && supportFragment.getActivity() != null) return supportFragment.getActivity();
        return frameworkFragment == null ? null : frameworkFragment.getActivity();
    }

    public Resources getResources() {
        return getContext().getResources();
    }

    public void onDestroyView() {
    }

    public static class SupportHost extends Fragment {
        private final BaseFragment owner;

        public SupportHost() {
            this(null);
        }

        SupportHost(BaseFragment owner) {
            this.owner = owner;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return owner == null ? null : owner.create(inflater, container, savedInstanceState);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            if (owner != null) owner.onDestroyView();
        }
    }

    @SuppressWarnings("deprecation")
    public static class FrameworkHost extends android.app.Fragment {
        private final BaseFragment owner;

        public FrameworkHost() {
            this(null);
        }

        FrameworkHost(BaseFragment owner) {
            this.owner = owner;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return owner == null ? null : owner.create(inflater, container, savedInstanceState);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            if (owner != null) owner.onDestroyView();
        }
    }
}
