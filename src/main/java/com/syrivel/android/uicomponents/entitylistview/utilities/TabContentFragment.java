/*
 * Shows the view built from an XML node inside one tab page. newInstance puts the node into the
 * fragment arguments under "parameter". onCreateView inflates the page layout, keeps its parent
 * container and builds the view into it. It then hands the view to the host activity, which must
 * be a PageFragmentActivity.
 */
package com.syrivel.android.uicomponents.entitylistview.utilities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.syrivel.android.R;
import com.syrivel.domain.appdriver.AppDriverStandardViewFactory;
import com.syrivel.domain.view.IView;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.appdriver.AndroidViewFactoryListener;
import com.syrivel.infrastructure.android.appdriver.AndroidViewProvider;
import com.syrivel.infrastructure.plist.XMLNode;

public class TabContentFragment extends Fragment {

    private ViewGroup mainContainer;

    public static TabContentFragment newInstance(XMLNode nodeParameter) {
        Bundle args = new Bundle();
        args.putSerializable("parameter", nodeParameter);

        TabContentFragment fragment = new TabContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_page_layout, container, false);
        mainContainer = (ViewGroup) fragmentView.findViewById(R.id.parent);
        // mainContainer is assigned on the line above; onBuildView and onViewBuilt both depend on
        // it.
        onBuildView(getParameter());
        return fragmentView;
    }

    protected void onBuildView(XMLNode viewNode) {
        AppDriverStandardViewFactory<View> viewBuilder = new AppDriverStandardViewFactory<>(new AndroidViewProvider(getActivity()), new AndroidViewFactoryListener());
        IView<View> view = viewBuilder.buildView(viewNode, mainContainer);
        onViewBuilt(view);
    }

    protected void onViewBuilt(IView<View> view) {
        mainContainer.addView((View) view);
        PageFragmentActivity myFragmentActivity = (PageFragmentActivity) getActivity();
        // The cast fails when the fragment is hosted by any other activity type.
        myFragmentActivity.afterViewAddedToFragment(view);
    }

    public XMLNode getParameter() {
        // Works only for fragments created through newInstance, which is the only place the
        // "parameter" argument is set.
        return (XMLNode) getArguments().getSerializable("parameter");
    }

}
