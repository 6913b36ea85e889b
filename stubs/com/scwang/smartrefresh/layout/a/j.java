// Stand-in for SmartRefreshLayout's refresh-layout interface (obfuscated name "j"), which no
// package registry serves. Only the members this app calls.
package com.scwang.smartrefresh.layout.a;

import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.b.d;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public interface j {
    /** Ends a running refresh: the header closes. */
    j k(boolean success);

    /** Sets the header shown while pulling down. */
    j b(ClassicsHeader header);

    /** Sets the listener told when the user pulls down far enough to refresh. */
    j b(d listener);

    /** The layout itself, as a view group. */
    ViewGroup getLayout();
}
