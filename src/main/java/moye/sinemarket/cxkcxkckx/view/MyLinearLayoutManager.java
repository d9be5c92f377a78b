/*
 * Every list screen here sets this manager; the constructor fixes the orientation to vertical.
 */
package moye.sinemarket.cxkcxkckx.view;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A vertical list layout manager with no arguments.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager() {
        super(LinearLayoutManager.VERTICAL);
    }
}
