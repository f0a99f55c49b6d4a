// Stand-in for the FlycoTabLayout library (com.flyco.tablayout), not served by any registry: tab click listener.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
