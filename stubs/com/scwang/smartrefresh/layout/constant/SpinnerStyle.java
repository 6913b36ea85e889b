// Stand-in for SmartRefreshLayout's SpinnerStyle, which no package registry serves.
package com.scwang.smartrefresh.layout.constant;

/** How the header moves while the content is pulled down. */
public enum SpinnerStyle {
    /** The header slides down together with the content. */
    Translate,
    /** The header stays put behind the content, which slides down to reveal it. */
    FixedBehind
}
