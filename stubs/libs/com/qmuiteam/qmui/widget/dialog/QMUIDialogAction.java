// Stand-in for QMUI 1.x (com.qmuiteam.qmui.widget), not served by any registry: dialog action listener type.
package com.qmuiteam.qmui.widget.dialog;

public class QMUIDialogAction {

    public interface ActionListener {
        void onClick(QMUIDialog dialog, int index);
    }
}
