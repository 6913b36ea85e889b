// Stand-in for XRecyclerView's footer callback (obfuscated name "a"), which no package registry
// serves.
package com.jcodecraeer.xrecyclerview;

import android.view.View;

public interface a {
    /** The footer has come into view: the list has been scrolled to its end. */
    void a(View footView);

    /** The wrapped adapter's rows changed; {@code empty} is true when it has none. */
    void a(View footView, boolean empty);
}
