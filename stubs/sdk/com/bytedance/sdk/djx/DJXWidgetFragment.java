// Stand-in for the drama SDK's widget fragment: shows its widget's view and starts it when first
// resumed. A fragment restored by the system without its widget shows an empty view.
package com.bytedance.sdk.djx;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class DJXWidgetFragment extends Fragment {
    DJXWidget widget;
    private boolean started;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return widget == null ? new FrameLayout(inflater.getContext()) : widget.createView(inflater.getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (widget != null && !started) {
            started = true;
            widget.start();
        }
    }
}
