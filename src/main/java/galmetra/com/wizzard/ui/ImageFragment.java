/*
 * Shows an ImagePage found by key through the hosting activity, plus two text fields bound to the
 * page's data: each edit is written into the page's Bundle and reported with notifyDataChanged.
 * The key travels in the fragment arguments, so a fragment recreated by the system finds its page
 * again in onCreate.
 */
package galmetra.com.wizzard.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import galmetra.com.wizzard.R;
import galmetra.com.wizzard.model.ImagePage;

/**
 * Mostra l'immagine di un ImagePage e i campi nome ed email, che salva nei dati della pagina.
 */
public class ImageFragment extends Fragment {
    protected static final String ARG_KEY = "key";

    protected ImagePage mPage;

    public static ImageFragment create(String key) {
        return withKey(new ImageFragment(), key);
    }

    /**
     * Generic so the subclass's create gets its own type back, with the same argument key.
     */
    protected static <T extends Fragment> T withKey(T fragment, String key) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String key = getArguments().getString(ARG_KEY);
        // The hosting activity must implement PageFragmentCallbacks and the key must name an
        // ImagePage; otherwise the casts throw ClassCastException.
        mPage = (ImagePage) ((PageFragmentCallbacks) getActivity()).onGetPage(key);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_page, container, false);
        ((ImageView) rootView.findViewById(R.id.page_image)).setImageDrawable(mPage.GetBackgroundResource());
        bindField((TextView) rootView.findViewById(R.id.your_name), ImagePage.NAME_DATA_KEY);
        bindField((TextView) rootView.findViewById(R.id.your_email), ImagePage.EMAIL_DATA_KEY);
        return rootView;
    }

    private void bindField(TextView field, final String dataKey) {
        // The text is set before the watcher is added, so restoring the saved value neither
        // rewrites the data nor notifies.
        field.setText(mPage.getData().getString(dataKey));
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The field's text is stored as a String, and a null Editable is stored as null.
                mPage.getData().putString(dataKey, editable != null ? editable.toString() : null);
                mPage.notifyDataChanged();
            }
        });
    }
}
