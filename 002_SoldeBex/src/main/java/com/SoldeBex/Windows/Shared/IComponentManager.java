/*
 * Declares the operations a component manager offers: showing Swing components by view name or as
 * ready instances, each under a group and icon, then closing them by position, locking, and
 * unlocking them.
 */
package com.SoldeBex.Windows.Shared;

import javax.swing.JComponent;

public interface IComponentManager {
    void showComponent(String psView,String psGrupo,String psIcono,boolean pbClosable);
    void showComponent(JComponent comp, String psGrupo,String psIcono);
    void closeSelectedComponent();
    void closeAllComponents();
    void closeLeftSelectedComponent();
    void closeRightSelectedComponent();
    void closeAllLeftComponents();
    void closeAllRightComponents();
    void unlockAllComponents();
    JComponent showAndLockComponent(String psFXML, String psGrupo, String psIcono);
}
