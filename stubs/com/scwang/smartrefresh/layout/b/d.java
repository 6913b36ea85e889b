// Stand-in for SmartRefreshLayout's refresh listener (obfuscated name "d"), which no package
// registry serves.
package com.scwang.smartrefresh.layout.b;

import com.scwang.smartrefresh.layout.a.j;

public interface d {
    /** Called when the user has pulled the layout down far enough to refresh. */
    void a(j refreshLayout);
}
