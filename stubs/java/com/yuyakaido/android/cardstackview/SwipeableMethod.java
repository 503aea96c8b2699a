/* Stand-in for the CardStackView library, which no package registry serves: Manual, cards move only under the user's finger. */
package com.yuyakaido.android.cardstackview;

public enum SwipeableMethod {
    Manual
}
