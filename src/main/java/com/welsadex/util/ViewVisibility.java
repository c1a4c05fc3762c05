/*
 * Package-private enum with two constants, visible only inside com.welsadex.util.
 */
package com.welsadex.util;

enum ViewVisibility {
    GONE, RIGHT_VISIBLE
}
