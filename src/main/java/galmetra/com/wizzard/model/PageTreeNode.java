/*
 * Finds a page by key and appends the current page sequence to dest.
 */
package galmetra.com.wizzard.model;

import java.util.ArrayList;

public interface PageTreeNode {
    Page findByKey(String key);

    void flattenCurrentPageSequence(ArrayList<Page> dest);
}
