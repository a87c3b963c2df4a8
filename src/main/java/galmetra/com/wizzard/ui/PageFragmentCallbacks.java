/*
 * Lets a page fragment get its Page model from the host by key.
 */
package galmetra.com.wizzard.ui;

import galmetra.com.wizzard.model.Page;

public interface PageFragmentCallbacks {
    Page onGetPage(String key);
}
