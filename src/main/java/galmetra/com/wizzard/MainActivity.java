/*
 * Runs a linear wizard over the two pages built in onCreate. The index mCurrent picks which page's
 * fragment fills the wizard_page container, and the Next button advances it. Once mCurrent passes
 * the last page, showCurrent hides the container and writes a review text gathered from every
 * page. Pages report edits through the ModelCallbacks methods, which only refresh whether Next is
 * enabled.
 */
package galmetra.com.wizzard;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import galmetra.com.wizzard.model.ImagePage;
import galmetra.com.wizzard.model.ImageTitlePage;
import galmetra.com.wizzard.model.ModelCallbacks;
import galmetra.com.wizzard.model.Page;
import galmetra.com.wizzard.model.ReviewItem;
import galmetra.com.wizzard.ui.PageFragmentCallbacks;

/**
 * Il wizard: mostra le pagine una alla volta, "Avanti" e' attivo solo se la pagina corrente e'
 * completa, dopo l'ultima mostra il riepilogo dei dati inseriti.
 */
public class MainActivity extends FragmentActivity implements PageFragmentCallbacks, ModelCallbacks {

    /**
     * The order of this list is both the order pages are shown and the order of lines in the
     * review.
     */
    private ArrayList<Page> mPages = new ArrayList<Page>();
    /**
     * Ranges from 0 to mPages.size(); a value equal to the size means the review is showing.
     */
    private int mCurrent = 0;
    private Button mNextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard);
        // Each page gets this activity as its ModelCallbacks, so its data changes come back to
        // onPageDataChanged.
        mPages.add(new ImageTitlePage(this, "Benvenuto", getResources().getDrawable(R.drawable.wizard_title_page), "Benvenuto! Inserisci nome ed email"));
        mPages.add(new ImagePage(this, "Immagine", getResources().getDrawable(R.drawable.wizard_image_page)));
        mNextButton = (Button) findViewById(R.id.wizard_next);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No bound check is needed, because updateBottomBar disables the button when
                // mCurrent is not a completed page, so the index stops at mPages.size().
                mCurrent++;
                showCurrent();
            }
        });
        showCurrent();
    }

    private void showCurrent() {
        if (mCurrent < mPages.size()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.wizard_page, mPages.get(mCurrent).createFragment()).commit();
        } else {
            // With two pages, reaching here means mCurrent is 2 and the review replaces the page
            // area.
            findViewById(R.id.wizard_page).setVisibility(View.GONE);
            ArrayList<ReviewItem> items = new ArrayList<ReviewItem>();
            for (Page page : mPages) {
                page.getReviewItems(items);
            }
            StringBuilder review = new StringBuilder();
            for (ReviewItem item : items) {
                // A null display value prints as empty, so an unset email yields "Your email: ".
                review.append(item.getTitle()).append(": ").append(item.getDisplayValue() != null ? item.getDisplayValue() : "").append('\n');
            }
            ((TextView) findViewById(R.id.wizard_review)).setText(review);
        }
        updateBottomBar();
    }

    private void updateBottomBar() {
        // Also keeps Next disabled on the review screen, where there is no current page.
        mNextButton.setEnabled(mCurrent < mPages.size() && mPages.get(mCurrent).isCompleted());
    }

    @Override
    public Page onGetPage(String key) {
        for (Page page : mPages) {
            // Returns the first match in list order, or null if no page matches the key.
            Page found = page.findByKey(key);
            if (found != null)
                return found;
        }
        return null;
    }

    @Override
    public void onPageDataChanged(Page page) {
        updateBottomBar();
    }

    @Override
    public void onPageTreeChanged() {
        updateBottomBar();
    }
}
