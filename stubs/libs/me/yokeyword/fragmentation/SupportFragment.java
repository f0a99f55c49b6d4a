// Stand-in for the Fragmentation library (me.yokeyword.fragmentation), not served by any registry for the
// support library: the app uses no member of its own, so this is a plain support fragment.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;

public class SupportFragment extends Fragment {
}
