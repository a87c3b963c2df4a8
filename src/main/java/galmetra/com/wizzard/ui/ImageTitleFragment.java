/*
 * Reuses ImageFragment's view and field bindings and adds the page title text, making that view
 * visible.
 */
package galmetra.com.wizzard.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import galmetra.com.wizzard.R;
import galmetra.com.wizzard.model.ImageTitlePage;

/**
 * Come ImageFragment, con in piu' il testo del titolo della pagina.
 */
public class ImageTitleFragment extends ImageFragment {

    /**
     * Uses withKey so the key lands in the same argument that the parent's onCreate reads.
     */
    public static ImageTitleFragment create(String key) {
        return withKey(new ImageTitleFragment(), key);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        TextView title = (TextView) rootView.findViewById(R.id.page_title);
        // The cast requires the key to resolve to an ImageTitlePage; mPage is already set by the
        // parent's onCreate.
        title.setText(((ImageTitlePage) mPage).getTitleView());
        title.setVisibility(View.VISIBLE);
        return rootView;
    }
}
