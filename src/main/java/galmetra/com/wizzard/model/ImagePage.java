/*
 * Page model that holds a drawable and collects a name and an email. It counts as complete once a
 * name is set, and it adds both values to the review list.
 */
package galmetra.com.wizzard.model;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.util.ArrayList;

import galmetra.com.wizzard.ui.ImageFragment;

public class ImagePage extends Page {
    public static final String EMAIL_DATA_KEY = "email";
    public static final String NAME_DATA_KEY = "name";

    protected Drawable imgRes;

    public ImagePage(ModelCallbacks callbacks, String title, Drawable res) {
        super(callbacks, title);
        imgRes = res;
    }

    @Override
    public Fragment createFragment() {
        return ImageFragment.create(getKey());
    }

    @Override
    public void getReviewItems(ArrayList<ReviewItem> dest) {
        // The third argument ties each review line back to this page's key.
        dest.add(new ReviewItem("Your name", mData.getString(NAME_DATA_KEY), getKey(), -1));
        dest.add(new ReviewItem("Your email", mData.getString(EMAIL_DATA_KEY), getKey(), -1));
    }

    @Override
    public boolean isCompleted() {
        // Only the name is required; a missing or empty email still lets isCompleted return true.
        if (TextUtils.isEmpty(mData.getString(NAME_DATA_KEY))) {
            return false;
        }

        return true;
    }

    public Drawable GetBackgroundResource(){
        return imgRes;
    }
}
