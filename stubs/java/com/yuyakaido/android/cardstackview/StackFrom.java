/* Stand-in for the CardStackView library, which no package registry serves: where the cards under the top one show; None lays them straight under it. */
package com.yuyakaido.android.cardstackview;

public enum StackFrom {
    None
}
