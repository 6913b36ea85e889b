// Stand-in for SmartRefreshLayout's refresh-layout interface (obfuscated name "j"), which no
// package registry serves. Only the members this app calls.
package com.scwang.smartrefresh.layout.a;

import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.b.d;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public interface j {
    /** Turns the pull-down refresh on or off; turning it off also ends a running refresh. */
    j k(boolean enableRefresh);

    /** Sets the header shown while pulling down. */
    j b(ClassicsHeader header);

    /** Sets the listener told when the user pulls down far enough to refresh. */
    j b(d listener);

    /** The layout itself, as a view group. */
    ViewGroup getLayout();
}
