/*
 * Notifies the page host when page data or the page set changes.
 */
package galmetra.com.wizzard.model;

public interface ModelCallbacks {
    void onPageDataChanged(Page page);

    void onPageTreeChanged();
}
