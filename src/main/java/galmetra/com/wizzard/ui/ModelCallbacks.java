/*
 * The same notifications as the model package version, which is the one MainActivity implements.
 */
package galmetra.com.wizzard.ui;

import galmetra.com.wizzard.model.Page;

public interface ModelCallbacks {
    void onPageDataChanged(Page page);

    void onPageTreeChanged();
}
