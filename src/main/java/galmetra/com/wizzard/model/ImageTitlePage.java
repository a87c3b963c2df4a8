/*
 * Image page that also carries a text and is shown through a different fragment, while keeping the
 * parent's data, completion rule and review items.
 */
package galmetra.com.wizzard.model;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import galmetra.com.wizzard.ui.ImageTitleFragment;

public class ImageTitlePage extends ImagePage {
    public String titleview;

    public ImageTitlePage(ModelCallbacks callbacks, String title, Drawable res, String view) {
        super(callbacks, title, res);
        titleview = view;
    }

    @Override
    public Fragment createFragment() {
        return ImageTitleFragment.create(getKey());
    }

    public String getTitleView(){
        return titleview;
    }
}
