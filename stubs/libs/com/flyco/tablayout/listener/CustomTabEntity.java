// Stand-in for the FlycoTabLayout library (com.flyco.tablayout), not served by any registry: one tab's data.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {

    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
