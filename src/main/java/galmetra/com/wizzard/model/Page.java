package galmetra.com.wizzard.model;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * Una pagina del wizard: il suo titolo e' anche la chiave, i dati inseriti stanno in mData.
 */
public abstract class Page implements PageTreeNode {
    protected ModelCallbacks mCallbacks;
    protected Bundle mData = new Bundle();
    protected String mTitle;

    protected Page(ModelCallbacks callbacks, String title) {
        mCallbacks = callbacks;
        mTitle = title;
    }

    public Bundle getData() {
        return mData;
    }

    public String getKey() {
        return mTitle;
    }

    public abstract Fragment createFragment();

    public abstract void getReviewItems(ArrayList<ReviewItem> dest);

    public boolean isCompleted() {
        return true;
    }

    @Override
    public Page findByKey(String key) {
        return getKey().equals(key) ? this : null;
    }

    @Override
    public void flattenCurrentPageSequence(ArrayList<Page> dest) {
        dest.add(this);
    }

    /** Chiamato dal fragment dopo aver scritto in getData(). */
    public void notifyDataChanged() {
        mCallbacks.onPageDataChanged(this);
    }
}
