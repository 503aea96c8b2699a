/* Stand-in for the CardStackView library, which no package registry serves: the ways a card can be swiped. */
package com.yuyakaido.android.cardstackview;

import java.util.Arrays;
import java.util.List;

public enum Direction {
    Left, Right, Top, Bottom;

    public static final List<Direction> FREEDOM = Arrays.asList(Left, Right, Top, Bottom);
}
