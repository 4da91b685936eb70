// Stands in for the SDK's AtViewerActionListener: told of each user action before the viewer does it.
package com.activetree.common.action;

import com.activetree.common.exception.AtUserActionVetoException;

import java.awt.event.ActionEvent;

public interface AtViewerActionListener {
    void viewerActionPerformed(ActionEvent evt) throws AtUserActionVetoException;
}
